// Stand-in for the appcompat AlertDialog (shrunk c.b.k.k): built by k_2.a_2 from AlertController.b_2 params.
package c.b.k;

import android.app.AlertDialog;
import android.content.Context;

import androidx.appcompat.app.AlertController;

public class k_2 extends AlertDialog {
    public k_2(Context context) {
        super(context);
    }

    /** Builder (shrunk k.a): field a holds the params, a() creates the dialog. */
    public static class a_2 {
        public final AlertController.b_2 a;

        public a_2(Context context) {
            a = new AlertController.b_2(context);
        }

        public k_2 a() {
            k_2 dialog = new k_2(a.a);
            dialog.setTitle(a.f);
            if (a.i != null) {
                dialog.setButton(BUTTON_POSITIVE, a.i, a.k);
            }
            if (a.l != null) {
                dialog.setButton(BUTTON_NEGATIVE, a.l, a.n);
            }
            if (a.view != null) {
                dialog.setView(a.view);
            }
            return dialog;
        }
    }
}
