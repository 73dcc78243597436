// Stand-in for the colour picker's ColorPickerDialogBuilder (shrunk e.e.a.j.c): a dialog holding the wheel.
package e.e.a.j;

import android.content.Context;

import c.b.k.k_2;

public class c_2 {
    public final k_2.a_2 a_5;
    public final Integer[] n = new Integer[5];
    public final e.e.a.c_2 c;

    public c_2(Context context) {
        a_5 = new k_2.a_2(context);
        c = new e.e.a.c_2(context);
    }

    /** build: the wheel starts at n[0] and is the dialog's view. */
    public k_2 a() {
        if (n[0] != null) {
            c.setSelectedColor(n[0]);
        }
        a_5.a.view = c;
        return a_5.a();
    }
}
