// Stand-in for androidx FragmentManager (shrunk c.m.a.h): a(tag) finds an added fragment, a() begins a transaction.
package c.m.a;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class h_2 {
    public final FragmentActivity host;
    public final List<Fragment> added = new ArrayList<>();

    public h_2(FragmentActivity host) {
        this.host = host;
    }

    public Fragment a(String tag) {
        for (Fragment fragment : added) {
            if (tag != null && tag.equals(fragment.getTag())) {
                return fragment;
            }
        }
        return null;
    }

    public q a() {
        return new a_2((i_2) this);
    }

    public void add(ViewGroup container, Fragment fragment, String tag) {
        if (added.contains(fragment)) {
            return;
        }
        added.add(fragment);
        fragment.performAdd(host, container, tag);
    }

    public void remove(Fragment fragment) {
        if (added.remove(fragment)) {
            fragment.performRemove();
        }
    }
}
