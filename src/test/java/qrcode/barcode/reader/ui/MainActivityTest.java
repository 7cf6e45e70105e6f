/*
 * Checks that the manifest's launcher activity is MainActivity and that each of its buttons starts
 * the matching screen.
 */
package qrcode.barcode.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import qrcode.barcode.reader.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherStartsMainActivityWhoseButtonsOpenEachScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Resolves the launcher intent through the package manager, so the test follows the
        // manifest rather than naming MainActivity.
        String launcher = app.getPackageManager().resolveActivity(launch, 0).activityInfo.name;
        // Builds that class by name with the launch intent, then checks that it is MainActivity.
        Activity main = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), launch).setup().get();
        assertEquals(MainActivity.class, main.getClass());

        int[] buttons = {R.id.scan, R.id.create, R.id.history};
        Class<?>[] screens = {ScannerActivity.class, CreatorActivity.class, HistoryActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // Each getNextStartedActivity call takes one recorded start off the list, so each loop
            // checks the intent from its own click.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
