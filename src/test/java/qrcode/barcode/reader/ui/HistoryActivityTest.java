/*
 * Robolectric tests of HistoryActivity that seed two scans, open the screen, and check the rows, a
 * swipe that deletes the first row, and a reload from the saved JSON. Rows are read as views, so
 * the list must be laid out first, which openList does by idling the main looper.
 */
package qrcode.barcode.reader.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResultType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import qrcode.barcode.reader.app.Application;
import qrcode.barcode.reader.storage.History;
import qrcode.barcode.reader.storage.HistoryStorage;

/**
 * Native graphics make draw paint real pixels, which the colour checks need.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    /**
     * Adds the scans to the in-memory history and saves it, so memory and storage agree before
     * each test.
     */
    @Before
    public void twoScans() {
        History history = Application.getHistory();
        history.addItem(HistoryStorage.newItemId(), "https://example.com", "QR_CODE", ParsedResultType.URI,
                new Result("https://example.com", null, null, BarcodeFormat.QR_CODE));
        history.addItem(HistoryStorage.newItemId(), "4006381333931", "EAN_13", ParsedResultType.PRODUCT,
                new Result("4006381333931", null, null, BarcodeFormat.EAN_13));
        HistoryStorage.save(RuntimeEnvironment.getApplication(), "history", history.toJson());
    }

    private static RecyclerView openList() {
        HistoryActivity activity = Robolectric.setupActivity(HistoryActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // The screen's content view is the RecyclerView itself.
        return (RecyclerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static String row(RecyclerView list, int position) {
        // Child index equals adapter position here only because both rows fit on screen,
        // unscrolled.
        View row = list.getChildAt(position);
        return ((TextView) row.findViewById(android.R.id.text1)).getText() + " | "
                + ((TextView) row.findViewById(android.R.id.text2)).getText();
    }

    @Test
    public void listsEachScanWithFormatAndType() {
        RecyclerView list = openList();

        assertEquals("https://example.com | QR_CODE · URI", row(list, 0));
        assertEquals("4006381333931 | EAN_13 · PRODUCT", row(list, 1));
    }

    @Test
    public void leftSwipeDeletesTheRow() {
        RecyclerView list = openList();
        float x = list.getWidth() - 20, y = list.getChildAt(0).getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Twenty moves of 14 px, 16 ms apart, drag the finger 280 px left over 320 ms, idling the
        // looper after each move so the drag is drawn.
        for (int i = 1; i <= 20; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 16 * i, MotionEvent.ACTION_MOVE, x - 14 * i, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        // Mid-swipe: red behind the row, the white icon centred in its right end.
        Bitmap painted = Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888);
        list.draw(new Canvas(painted));
        // Two pixels from the right edge, at the first row's middle, must be the red background.
        assertEquals(0xfff44336, painted.getPixel(list.getWidth() - 2, (int) y));
        // x = width - y is as far from the right edge as the row's middle is from its top, which
        // is the centre of a square at the row's right end.
        assertEquals(Color.WHITE, painted.getPixel(list.getWidth() - (int) y, (int) y));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 340, MotionEvent.ACTION_UP, x - 280, y, 0));
        // Two seconds let the release animation end and onSwiped run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("4006381333931", Application.getHistory().getItems().get(0).text);
        String saved = HistoryStorage.load(list.getContext(), "history");
        assertFalse(saved.contains("https://example.com"));
        assertTrue(saved.contains("4006381333931"));
    }

    @Test
    public void savedHistoryComesBackAfterRestart() {
        // Clearing only memory and then rerunning onCreate shows that the rows come from storage;
        // onCreate also replaces the History object.
        Application.getHistory().getItems().clear();
        RuntimeEnvironment.getApplication().onCreate();

        assertEquals("4006381333931 | EAN_13 · PRODUCT", row(openList(), 1));
        // The Result survives the JSON round trip with its barcode format.
        assertEquals(BarcodeFormat.EAN_13, Application.getHistory().getItems().get(1).result.getBarcodeFormat());
    }
}
