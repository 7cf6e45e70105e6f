/*
 * Turns the typed text into a QR code bitmap on each tap of create: ZXing's QRCodeWriter gives a
 * SIZE by SIZE BitMatrix, and toBitmap paints it black on white.
 */
package qrcode.barcode.reader.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import qrcode.barcode.reader.R;

/**
 * Encodes the typed text as a QR code and shows it.
 */
public class CreatorActivity extends BaseActivity {
    /**
     * Used both as the size asked of the writer and as toBitmap's loop bounds, so the two must
     * stay equal.
     */
    private static final int SIZE = 512;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_creator);
        final EditText text = findViewById(R.id.text);
        final ImageView code = findViewById(R.id.code);
        findViewById(R.id.create).setOnClickListener(v -> {
            String value = text.getText().toString();
            // Empty text shows the enter_text message and skips encoding, so the image keeps what
            // it showed before.
            if (value.isEmpty()) {
                a.a.a.b_2.a(this, getString(R.string.enter_text)).show();
                return;
            }
            try {
                code.setImageBitmap(toBitmap(new QRCodeWriter().encode(value, BarcodeFormat.QR_CODE, SIZE, SIZE)));
            } catch (WriterException e) {
                a.a.a.b_2.a(this, e.getMessage()).show();
            }
        });
    }

    private static Bitmap toBitmap(BitMatrix matrix) {
        int[] pixels = new int[SIZE * SIZE];
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                // Row-major order: pixel (3, 2) lands at 2 * 512 + 3 = 1027.
                pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888);
    }
}
