// Stand-in for androidx ActivityCompat (shrunk c.i.d.a): a(activity, permissions, code) asks the host for them.
package c.i.d;

import android.app.Activity;

public class a_2 {
    public static void a(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
