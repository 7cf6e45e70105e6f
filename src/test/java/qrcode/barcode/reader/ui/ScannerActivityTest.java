/*
 * Robolectric tests that drive the ZXingScannerView inside ScannerActivity with a shadow camera
 * and hand-made preview frames. They check the saved history, the result dialog and what each
 * dialog button does. startScanner must run first: it waits for the camera and gives it a preview
 * size, which scan reads to build its frames.
 */
package qrcode.barcode.reader.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import me.dm7.barcodescanner.core.CameraPreview;
import me.dm7.barcodescanner.core.CameraWrapper;
import me.dm7.barcodescanner.zxing.ZXingScannerView;
import qrcode.barcode.reader.app.Application;
import qrcode.barcode.reader.storage.HistoryStorage;

@RunWith(RobolectricTestRunner.class)
public class ScannerActivityTest {
    private ScannerActivity activity;
    private ZXingScannerView scanner;
    private Camera camera;

    @Before
    public void startScanner() throws InterruptedException {
        // Registers camera 0 with orientation 90, so the scanner has a camera to open and treats
        // frames as portrait.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        activity = Robolectric.setupActivity(ScannerActivity.class);
        scanner = (ZXingScannerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The camera opens on the scanner's own thread.
        for (int i = 0; i < 500 && camera == null; i++) {
            idle();
            // Reads the private mCameraWrapper by reflection each round; the loop gives up after
            // 500 rounds of at least 10 ms.
            CameraWrapper wrapper = ReflectionHelpers.getField(scanner, "mCameraWrapper");
            camera = wrapper == null ? null : wrapper.mCamera;
            Thread.sleep(10);
        }
        // As on a device once the preview surface is ready: the camera gets its preview size.
        ReflectionHelpers.<CameraPreview>getField(scanner, "mPreview").showCameraPreview();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Shows the camera a frame with a QR code of the text in the framing rect. */
    private AlertDialog scan(String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        // The scanner turns the frame clockwise for portrait: rotated (rx, ry) is camera (ry, h - 1 - rx).
        Rect rect = scanner.getFramingRectInPreview(h, w);
        // The code is square, so it takes the shorter side of the rect.
        int side = Math.min(rect.width(), rect.height());
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // The buffer holds w * h * 3 / 2 bytes, the size of a YUV 4:2:0 frame. Only the first w *
        // h luminance bytes are filled white; the rest stay zero.
        byte[] frame = new byte[w * h * 3 / 2];
        Arrays.fill(frame, 0, w * h, (byte) 255);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) {
                    // Code pixel (x, y) sits at turned (rect.left + x, rect.top + y), so it goes
                    // to camera column rect.top + y and row h - 1 - rect.left - x. For example,
                    // with w = 640, h = 480 and rect at 0, 0, pixel (0, 0) goes to 479 * 640 =
                    // 306560.
                    frame[(rect.top + y) + (h - 1 - rect.left - x) * w] = 0;
                }
            }
        }
        // Cleared first, so getLatestDialog returns null when this frame raises no dialog.
        ShadowDialog.reset();
        // Calls the scanner's preview callback directly, as the camera would with a new frame.
        scanner.onPreviewFrame(frame, camera);
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    private Intent open(String text) throws Exception {
        // The neutral button is Open: the buttons read Copy, Open and Scan again as positive,
        // neutral and negative.
        click(scan(text), AlertDialog.BUTTON_NEUTRAL);
        return shadowOf(activity).getNextStartedActivity();
    }

    private String opened(String text) throws Exception {
        Intent intent = open(text);
        // Joins action, data and type into one string; an unset part prints as null.
        return intent.getAction() + " " + intent.getDataString() + " " + intent.getType();
    }

    @Test
    public void scanIsSavedToHistoryAndShownInResultDialog() throws Exception {
        AlertDialog dialog = scan("Hello scanner");

        // History starts empty in each test, so this scan is item 0.
        assertEquals("QR_CODE", Application.getHistory().getItems().get(0).format);
        assertTrue(HistoryStorage.load(activity, "history").contains("Hello scanner"));
        TextView title = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals("Scan result: Hello scanner [Copy, Open, Scan again]", title.getText() + ": " + message.getText() + " "
                + Arrays.asList(dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText(),
                dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText(), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText()));
    }

    @Test
    public void copyPutsRawTextOnClipboard() throws Exception {
        click(scan("MATMSG:TO:a@example.com;;"), AlertDialog.BUTTON_POSITIVE);

        var clip = ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        assertEquals("Scanned text: MATMSG:TO:a@example.com;;", clip.getDescription().getLabel() + ": " + clip.getItemAt(0).getText());
        assertEquals("Text copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openStartsWhatFitsTheCodeType() throws Exception {
        assertEquals("android.intent.action.VIEW https://example.com/page null", opened("https://example.com/page"));
        assertEquals("android.intent.action.VIEW geo:40.5,-74.25 null", opened("geo:40.5,-74.25"));
        assertEquals("android.intent.action.DIAL tel:+15551234 null", opened("tel:+15551234"));
        assertEquals("android.intent.action.VIEW just some words text/plain", opened("just some words"));

        // A mailto link becomes a SEND of type message/rfc822, with the body, to, cc and bcc as
        // extras.
        Intent mail = open("mailto:to@example.com?cc=cc@example.com&bcc=bcc@example.com&body=Hi");
        assertEquals("android.intent.action.SEND message/rfc822 Hi to@example.com cc@example.com bcc@example.com",
                mail.getAction() + " " + mail.getType() + " " + mail.getStringExtra(Intent.EXTRA_TEXT) + " "
                + mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0] + " " + mail.getStringArrayExtra(Intent.EXTRA_CC)[0]
                + " " + mail.getStringArrayExtra(Intent.EXTRA_BCC)[0]);

        // The started intent carries the SENDTO intent in its EXTRA_INTENT extra. The numbers
        // become smsto:+111;+222;, with the body as sms_body.
        Intent sms = open("sms:+111,+222?body=Hello").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("android.intent.action.SENDTO smsto:+111;+222; Hello", sms.getAction() + " " + sms.getDataString() + " " + sms.getStringExtra("sms_body"));
    }

    @Test
    public void openWifiTurnsItOnAndJoinsTheNetwork() throws Exception {
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Wifi is turned off first, to check that opening a network turns it on.
        wifi.setWifiEnabled(false);
        open("WIFI:T:WPA;S:Home;P:secret;;");
        open("WIFI:T:WEP;S:Old;P:abcde;;");
        open("WIFI:S:Guest;H:true;;");
        // From here on addNetwork fails, so the Refused network is never configured.
        shadowOf(wifi).setAddNetworkFailure();
        open("WIFI:S:Refused;;");

        assertTrue(wifi.isWifiEnabled());
        String joined = "";
        for (var n : wifi.getConfiguredNetworks()) {
            joined += n.SSID + " " + n.preSharedKey + " " + n.wepKeys[0] + " " + n.allowedKeyManagement + " " + n.hiddenSSID + ", ";
        }
        // WPA keeps its quoted key as preSharedKey, WEP keeps it as wepKeys[0] with key management
        // {0}, and the keyless hidden network gets {0} and hiddenSSID true.
        assertEquals("\"Home\" \"secret\" null {} false, \"Old\" null \"abcde\" {0} false, \"Guest\" null null {0} true, ", joined);
        // The last network enabled has id 2; the failed add of Refused does not change it.
        assertEquals(2, (int) shadowOf(wifi).getLastEnabledNetwork().first);
    }

    @Test
    public void openWithNoAppShowsTheMatchingMessage() throws Exception {
        // Makes starting an intent that no activity resolves fail, so each open falls through to
        // its no-app toast and starts nothing.
        shadowOf(activity.getApplication()).checkActivities(true);
        String[] cases = {"https://example.com", "No suitable app found!", "mailto:a@example.com", "No suitable app found!",
                "geo:1,2", "No maps app found!", "tel:123", "No calling app found!", "smsto:123:Hi", "No sms app found!",
                "plain words", "No app found to open text!"};
        for (int i = 0; i < cases.length; i += 2) {
            assertNull(open(cases[i]));
            assertEquals(cases[i + 1], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void closingTheDialogResumesScanning() throws Exception {
        AlertDialog first = scan("first");
        // Null because the second frame raised no new dialog.
        assertNull("no frame is decoded while the dialog shows", scan("ignored"));
        // Cancelling, rather than pressing a button, checks that dismissal itself resumes
        // scanning.
        first.cancel();
        idle();
        // The negative button, Scan again, also resumes scanning before the third frame.
        click(scan("second"), AlertDialog.BUTTON_NEGATIVE);
        scan("third");

        // ignored is not saved: only first, second and third are.
        assertEquals(3, Application.getHistory().getItems().size());
        assertEquals("third", Application.getHistory().getItems().get(2).text);
    }
}
