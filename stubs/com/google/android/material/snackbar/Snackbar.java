// Stand-in for com.google.android.material.snackbar.Snackbar: hands its text on to a Toast.
package com.google.android.material.snackbar;

import android.view.View;
import android.widget.Toast;

public class Snackbar {
    private final Toast toast;

    private Snackbar(Toast toast) {
        this.toast = toast;
    }

    /** duration in ms (or Snackbar's -1 short / 0 long); 2750 ms and more shows a long Toast. */
    public static Snackbar make(View view, CharSequence text, int duration) {
        boolean isLong = duration == 0 || duration >= 2750;
        return new Snackbar(Toast.makeText(view.getContext(), text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT));
    }

    public void show() {
        toast.show();
    }
}
