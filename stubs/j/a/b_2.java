// Stand-in for the permissions helper (shrunk j.a.b): a(context, permissions) tells whether all are granted.
package j.a;

import android.content.Context;
import android.content.pm.PackageManager;

public class b_2 {
    public static boolean a(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
