// Stand-in for androidx.fragment.app.FragmentTransaction: replace/remove, committed on the main looper.
package androidx.fragment.app;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class FragmentTransaction {
    public final FragmentManagerImpl manager;
    private final List<Runnable> ops = new ArrayList<>();

    public FragmentTransaction(FragmentManagerImpl manager) {
        this.manager = manager;
    }

    /** The container's other fragments go, this one is added. */
    public FragmentTransaction replace(int containerId, Fragment fragment, String tag) {
        ops.add(() -> {
            ViewGroup container = manager.host.findViewById(containerId);
            if (container == null) {
                throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(containerId));
            }
            for (Fragment old : new ArrayList<>(manager.added)) {
                if (old != fragment && old.getId() == containerId) {
                    manager.remove(old);
                }
            }
            if (!manager.added.contains(fragment)) {
                manager.add(container, fragment, tag);
            }
        });
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        ops.add(() -> manager.remove(fragment));
        return this;
    }

    /** The operations run on the main looper. */
    public int commit() {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (Runnable op : ops) {
                op.run();
            }
        });
        // Returns 0 here, while the library returns -1 for a transaction not added to the back
        // stack.
        return 0;
    }
}
