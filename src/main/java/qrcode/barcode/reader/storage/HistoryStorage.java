/*
 * Stores string values by key in one private SharedPreferences file and makes random UUID strings
 * for item ids. load returns null for a key never saved, which History.fromJson turns into an
 * empty history.
 */
package qrcode.barcode.reader.storage;

import android.content.Context;

import java.util.UUID;

/**
 * Keeps the app's saved values in its SharedPreferences.
 */
public class HistoryStorage {
    private static final String PREFERENCES = "storage";

    public static String newItemId() {
        return UUID.randomUUID().toString();
    }

    public static void save(Context context, String key, String value) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String load(Context context, String key) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(key, null);
    }
}
