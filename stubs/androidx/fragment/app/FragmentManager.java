// Stand-in for androidx.fragment.app.FragmentManager: finds an added fragment by tag, begins a transaction.
package androidx.fragment.app;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class FragmentManager {
    public final FragmentActivity host;
    public final List<Fragment> added = new ArrayList<>();

    public FragmentManager(FragmentActivity host) {
        this.host = host;
    }

    /**
     * Returns the first-added match; the library scans added fragments newest first, then the
     * other active ones.
     */
    public Fragment findFragmentByTag(String tag) {
        for (Fragment fragment : added) {
            if (tag != null && tag.equals(fragment.getTag())) {
                return fragment;
            }
        }
        return null;
    }

    public FragmentTransaction beginTransaction() {
        return new BackStackRecord((FragmentManagerImpl) this);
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
