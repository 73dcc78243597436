// Stand-in for androidx.appcompat.app.AlertController: only its params b_2 (title, buttons, view) are used.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class AlertController {
    /** AlertParams: f title, i/k positive text/listener, l/n negative text/listener, view the content. */
    public static class b_2 {
        public final Context a;
        public CharSequence f;
        public CharSequence i;
        public DialogInterface.OnClickListener k;
        public CharSequence l;
        public DialogInterface.OnClickListener n;
        public View view;

        public b_2(Context context) {
            a = context;
        }
    }
}
