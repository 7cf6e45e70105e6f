/*
 * Keeps one History for the whole process: onCreate loads it from the JSON saved under key
 * "history", and getHistory returns that same object, so every screen reads and changes the one
 * list.
 */
package qrcode.barcode.reader.app;

import android.util.Log;

import qrcode.barcode.reader.storage.History;
import qrcode.barcode.reader.storage.HistoryStorage;

public class Application extends android.app.Application {
    private static History history;

    public static History getHistory() {
        return history;
    }

    /**
     * Stand-in for the analytics service, which can't be had here: the event name goes to the log.
     */
    public static void logCustomEvent(String name) {
        Log.i("Analytics", name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        history = History.fromJson(HistoryStorage.load(this, "history"));
    }
}
