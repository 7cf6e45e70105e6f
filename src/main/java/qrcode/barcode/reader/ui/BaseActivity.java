/*
 * Base for the app's screens: it wraps each activity's context with CalligraphyContextWrapper
 * before attachment and offers package-level helpers that start the scanner, creator and history
 * screens.
 */
package qrcode.barcode.reader.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // The wrapping has to happen here, before the context is attached, so that it applies to
        // everything the activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    void openScanner() {
        startActivity(new Intent(this, ScannerActivity.class));
    }

    void openCreator() {
        startActivity(new Intent(this, CreatorActivity.class));
    }

    void openHistory() {
        startActivity(new Intent(this, HistoryActivity.class));
    }
}
