/*
 * Holds scanned codes in a list and converts the whole object to and from JSON with Gson, field by
 * field, including each ZXing Result. Callers add with addItem or change the list from getItems
 * directly. They must then save toJson's output themselves for the change to last.
 */
package qrcode.barcode.reader.storage;

import com.google.gson.Gson;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResultType;

import java.util.ArrayList;
import java.util.List;

/**
 * The scanned codes, oldest first, as saved to and loaded from JSON.
 */
public class History {
    private final List<Item> items = new ArrayList<>();

    public static class Item {
        public final String id;
        public final String text;
        public final String format;
        public final ParsedResultType type;
        public final Result result;

        Item(String id, String text, String format, ParsedResultType type, Result result) {
            this.id = id;
            this.text = text;
            this.format = format;
            this.type = type;
            this.result = result;
        }
    }

    public void addItem(String id, String text, String format, ParsedResultType type, Result result) {
        items.add(new Item(id, text, format, type, result));
    }

    public List<Item> getItems() {
        // The live list, not a copy: the history screen removes rows through it.
        return items;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    // Nothing saved yet gives an empty history.
    public static History fromJson(String json) {
        return json == null ? new History() : new Gson().fromJson(json, History.class);
    }
}
