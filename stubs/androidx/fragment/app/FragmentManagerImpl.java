// Stand-in for androidx.fragment.app.FragmentManagerImpl: the concrete fragment manager of a FragmentActivity.
package androidx.fragment.app;

public class FragmentManagerImpl extends FragmentManager {
    public FragmentManagerImpl(FragmentActivity host) {
        super(host);
    }
}
