// Stand-in for androidx FragmentManagerImpl (shrunk c.m.a.i): the concrete fragment manager of a FragmentActivity.
package c.m.a;

import androidx.fragment.app.FragmentActivity;

public class i_2 extends h_2 {
    public i_2(FragmentActivity host) {
        super(host);
    }
}
