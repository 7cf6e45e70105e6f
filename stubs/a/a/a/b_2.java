// Stand-in for the toast library a.a.a.b_2, which no registry serves under that name: just the three
// calls the app makes, each handing on to android.widget.Toast.
package a.a.a;

import android.content.Context;
import android.widget.Toast;

public class b_2 {

    public static Toast a(Context context, String text) {
        return Toast.makeText(context, text, Toast.LENGTH_SHORT);
    }

    public static Toast b(Context context, String text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast c(Context context, String text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
