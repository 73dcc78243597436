// Stand-in for androidx.fragment.app.FragmentActivity: an Activity with a fragment manager and a back dispatcher.
package androidx.fragment.app;

import android.app.Activity;

import androidx.activity.OnBackPressedDispatcher;

public class FragmentActivity extends Activity {
    public OnBackPressedDispatcher f = new OnBackPressedDispatcher(this::finish);
    private c.m.a.i_2 fragments;

    public c.m.a.i_2 g() {
        if (fragments == null) {
            fragments = new c.m.a.i_2(this);
        }
        return fragments;
    }
}
