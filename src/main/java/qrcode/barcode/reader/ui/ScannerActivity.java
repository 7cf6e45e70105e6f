/*
 * Shows a full-screen live camera scanner and acts on each decoded barcode. The scanner view
 * starts in onResume with this activity as its result handler and stops in onPause. Each result
 * reaching handleResult is parsed with ZXing's ResultParser to get its type, then added to the
 * shared history and persisted, then shown in a dialog. The dialog's buttons either copy the raw
 * text or pass it to openResult, which builds an intent or a Wi-Fi configuration for that type.
 * Closing the dialog in any way resumes the camera preview, so scanning continues.
 */
package qrcode.barcode.reader.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.zxing.Result;
import com.google.zxing.client.result.EmailAddressParsedResult;
import com.google.zxing.client.result.GeoParsedResult;
import com.google.zxing.client.result.GeoResultParser;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.SMSParsedResult;
import com.google.zxing.client.result.TelParsedResult;
import com.google.zxing.client.result.TelResultParser;
import com.google.zxing.client.result.URIParsedResult;
import com.google.zxing.client.result.URIResultParser;
import com.google.zxing.client.result.WifiParsedResult;
import com.google.zxing.client.result.WifiResultParser;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import qrcode.barcode.reader.R;
import qrcode.barcode.reader.app.Application;
import qrcode.barcode.reader.storage.HistoryStorage;

public class ScannerActivity extends BaseActivity implements
        ZXingScannerView.ResultHandler {
    /**
     * Also logged as a custom event when the screen is created.
     */
    private static final String TAG = "ScannerActivity";
    /**
     * Created in onCreate and used by every lifecycle callback after it, so those callbacks depend
     * on onCreate having run first.
     */
    private ZXingScannerView scannerView;

    /**
     * Puts the raw decoded text on the system clipboard with the scanned_text label and shows a
     * short toast. If setting the clip throws, a failure toast is shown and the exception does not
     * reach the dialog's click handler.
     */
    private void copyToClipboard(Result rawResult) {
        ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        String label = getString(R.string.scanned_text);
        ClipData clip = ClipData.newPlainText(label, rawResult.getText());
        try {
            manager.setPrimaryClip(clip);
            a.a.a.b_2.b(this, getString(R.string.text_copied),
                    Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            a.a.a.b_2.c(this,
                    getString(R.string.unable_to_copy), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Picks an action from resultType. Email, URI, geo, tel, SMS and any other text each start an
     * activity, while WIFI adds and joins the network directly. Every startActivity is inside
     * try/catch, so a missing handler app shows a message and does not crash the screen.
     */
    private void openResult(Result rawResult, ParsedResultType resultType) {
        switch (resultType) {
            case EMAIL_ADDRESS:
                // The cast holds because resultType came from ResultParser.parseResult on this
                // same result in handleResult, and for EMAIL_ADDRESS that parser yields an
                // EmailAddressParsedResult.
                EmailAddressParsedResult emailAddressResult = (EmailAddressParsedResult) ResultParser
                        .parseResult(rawResult);
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type narrows the targets to email apps, leaving out every
                // other app that accepts plain text.
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_EMAIL,
                        emailAddressResult.getTos());
                emailIntent.putExtra(Intent.EXTRA_BCC,
                        emailAddressResult.getBCCs());
                emailIntent.putExtra(Intent.EXTRA_CC, emailAddressResult.getCCs());
                emailIntent.putExtra(Intent.EXTRA_TEXT, emailAddressResult.getBody());
                Log.d(TAG, "openData: "+new Gson().toJson(emailAddressResult.toString()));
                try {
                    startActivity(emailIntent);
                } catch (Exception e) {
                    a.a.a.b_2.a(this,
                            getString(R.string.no_suitable_app_found)).show();
                }
                break;

            case URI:
                URIResultParser uriResultParser = new URIResultParser();
                URIParsedResult resultParsed = uriResultParser.parse(rawResult);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(resultParsed.getURI()));
                Log.d(TAG, "openData: "+new Gson().toJson(resultParsed));
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    a.a.a.b_2.a(this,
                            getString(R.string.no_suitable_app_found)).show();
                }
                break;
            case GEO:
                GeoResultParser geoResultParser = new GeoResultParser();
                GeoParsedResult geoResultParsed = geoResultParser.parse(rawResult);
                Intent mapIntent = new Intent(Intent.ACTION_VIEW);
                // getGeoURI gives a geo: URI, which map apps handle with ACTION_VIEW.
                mapIntent.setData(Uri.parse(geoResultParsed.getGeoURI()));
                Log.d(TAG, "openData: "+new Gson().toJson(geoResultParsed));
                try {
                    startActivity(mapIntent);
                } catch (Exception e) {
                    a.a.a.b_2.a(this, "No maps app found!").show();
                }
                break;
            case TEL:
                TelResultParser telResultParser = new TelResultParser();
                TelParsedResult telParsedResult = telResultParser.parse(rawResult);
                // ACTION_DIAL only fills in the dialer with the tel: URI, and the user still
                // places the call, so no call permission is needed.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse(telParsedResult.getTelURI()));
                Log.d(TAG, "openData: "+new Gson().toJson(telParsedResult));
                try {
                    startActivity(callIntent);
                } catch (Exception e) {
                    a.a.a.b_2.a(this, "No calling app found!").show();
                }
                break;
            case SMS:
                SMSParsedResult smsParsedResult = (SMSParsedResult) ResultParser.parseResult(rawResult);
                Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
                StringBuilder sb = new StringBuilder();
                // Each recipient is followed by a semicolon, so the numbers 123 and 456 give
                // smsto:123;456; with a trailing separator.
                for (String number : smsParsedResult.getNumbers()) {
                    sb.append(number).append(";");
                }
                smsIntent.setData(Uri.parse("smsto:" + sb));
                // sms_body is the extra that messaging apps read as the pre-filled message text.
                smsIntent.putExtra("sms_body", smsParsedResult.getBody());
                Log.d(TAG, "openData: " + smsParsedResult.getSMSURI());
                try {
                    // The chooser lets the user pick the messaging app for each scan.
                    startActivity(Intent.createChooser(smsIntent, "Send sms..."));
                } catch (Exception e) {
                    a.a.a.b_2.a(this, "No sms app found!").show();
                }
                break;

            case WIFI:
                WifiResultParser wifiResultParser = new WifiResultParser();
                WifiParsedResult wifiParsedResult = wifiResultParser.parse(rawResult);
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                // The radio is switched on first so the configuration below can be added and
                // joined in this same pass.
                if (!wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(true);
                }
                WifiConfiguration conf = new WifiConfiguration();
                // WifiConfiguration expects the SSID and passphrase in double quotes
                conf.SSID = "\"" + wifiParsedResult.getSsid() + "\"";
                if (wifiParsedResult.isHidden()) {
                    conf.hiddenSSID = true;
                }
                String password = wifiParsedResult.getPassword();
                // A non-empty password is wrapped in quotes, so abc becomes "abc"; a null or empty
                // password is stored unchanged.
                conf.preSharedKey = password != null && !password.isEmpty() ? "\"" + password + "\"" : password;
                // Open and WEP networks use no key management; a WEP key goes in the first key slot.
                String type = wifiParsedResult.getNetworkEncryption();
                if ("nopass".equals(type) || "WEP".equals(type)) {
                    conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                    // For WEP, slot 0 receives the value already quoted above, and for nopass it
                    // gets null.
                    conf.wepKeys[0] = "WEP".equals(type) ? conf.preSharedKey : null;
                    conf.preSharedKey = null;
                }

                // The network is added; unless the system refuses it, the current one is dropped, the
                // new id enabled with the others disabled, and then a reconnect is requested, in that order.
                int netId = wifiManager.addNetwork(conf);
                if (netId == -1) {
                    break;
                }
                wifiManager.disconnect();
                wifiManager.enableNetwork(netId, true);
                wifiManager.reconnect();
                break;
            default:
                // Any other type, plain text included, is offered through ACTION_VIEW with the raw
                // text as data and text/plain as its type.
                Intent textIntent = new Intent(Intent.ACTION_VIEW);
                textIntent.setDataAndType(Uri.parse(rawResult.getText()), "text/plain");
                try {
                    startActivity(textIntent);
                } catch (Exception e) {
                    a.a.a.b_2.a(this, "No app found to open text!").show();
                }
                break;
        }
    }

    /**
     * Appends an entry to the shared history from Application.getHistory(), holding a fresh id,
     * ZXing's display text, the barcode format name, the parsed type and the raw result. The whole
     * history is then rewritten as JSON under the name history, so each scan rewrites everything
     * stored so far.
     */
    private void saveToHistory(Result rawResult, ParsedResultType resultType) {
        Application.getHistory().addItem(HistoryStorage.newItemId(), ResultParser.parseResult(rawResult).getDisplayResult() ,rawResult.getBarcodeFormat().toString(),resultType , rawResult);
        HistoryStorage.save(this, "history", Application.getHistory().toJson());

    }

    @Override
    public void handleResult(final Result rawResult) {
        // The type is worked out once, before the dialog, and shared by the history entry and the
        // Open button.
        final ParsedResultType resultType = ResultParser.parseResult(rawResult).getType();
        // Saving happens before the dialog is shown, so every scan is recorded even if the user
        // just dismisses it.
        saveToHistory(rawResult, resultType);

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.scan_result)
                .setMessage(rawResult.getText())
                .setPositiveButton(getString(R.string.copy),  new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        copyToClipboard(rawResult);
                        Application.logCustomEvent("Copy");
                    }
                })
                .setNeutralButton(getString(R.string.open), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        openResult(rawResult, resultType);
                        Application.logCustomEvent("Open-dialog");
                    }
                })
                .setNegativeButton(getString(R.string.scan_again), null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The scanner view stops sending results after it hands one over, so the
                        // preview is resumed here with this activity as handler. The dialog is
                        // cancelable, so this runs whether it closes by a button or the back key.
                        scannerView.resumeCameraPreview(ScannerActivity.this);
                    }
                })
                .setCancelable(true);

        builder.show();
        Log.i("ppp", resultType.name());
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        // The view is built in code and becomes the whole content view, but the camera does not
        // start until onResume.
        scannerView = new ZXingScannerView(this);
        setContentView(scannerView);
        Application.logCustomEvent(TAG);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stopping the camera on pause releases it while the screen is not in the foreground.
        scannerView.stopCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is set before startCamera so that results from the first frames reach
        // handleResult.
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (scannerView != null) {
        }
    }


}
