// Stand-in for androidx.fragment.app.BackStackRecord: the transaction class of the fragment manager.
package androidx.fragment.app;

public class BackStackRecord extends FragmentTransaction {
    public BackStackRecord(FragmentManagerImpl manager) {
        super(manager);
    }
}
