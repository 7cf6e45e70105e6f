/*
 * Launcher screen whose three buttons call the BaseActivity helpers openScanner, openCreator and
 * openHistory; its test checks that they start the scanner, creator and history screens.
 */
package qrcode.barcode.reader.ui;

import android.os.Bundle;

import qrcode.barcode.reader.R;

/**
 * The launcher: one button for each of the shared helpers.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_main);
        findViewById(R.id.scan).setOnClickListener(v -> openScanner());
        findViewById(R.id.create).setOnClickListener(v -> openCreator());
        findViewById(R.id.history).setOnClickListener(v -> openHistory());
    }
}
