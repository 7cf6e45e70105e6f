/*
 * Robolectric tests that type text into CreatorActivity and click create. They check the result by
 * decoding the shown bitmap back to text with ZXing, or, for empty text, by the latest toast and
 * an empty image view.
 */
package qrcode.barcode.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import qrcode.barcode.reader.R;

@RunWith(RobolectricTestRunner.class)
public class CreatorActivityTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own freshly set-up activity.
     */
    private final CreatorActivity activity = Robolectric.setupActivity(CreatorActivity.class);
    private final ImageView code = activity.findViewById(R.id.code);

    private void create(String text) {
        ((EditText) activity.findViewById(R.id.text)).setText(text);
        activity.findViewById(R.id.create).performClick();
    }

    private String decodeShownCode() throws Exception {
        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // RGBLuminanceSource and HybridBinarizer turn the ARGB pixels into black and white for
        // QRCodeReader, which throws if it finds no code, failing the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    @Test
    public void createShowsQrCodeOfTypedText() throws Exception {
        create("first text");
        assertEquals("first text", decodeShownCode());
    }

    @Test
    public void emptyTextShowsMessageAndNoCode() {
        create("");
        assertEquals("Enter some text first", ShadowToast.getTextOfLatestToast());
        // A null drawable shows that no bitmap was ever set.
        assertNull(code.getDrawable());
    }
}
