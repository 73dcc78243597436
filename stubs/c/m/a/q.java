// Stand-in for androidx FragmentTransaction (shrunk c.m.a.q): replace/remove, committed on the main looper.
package c.m.a;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public abstract class q {
    public final i_2 manager;
    private final List<Runnable> ops = new ArrayList<>();

    public q(i_2 manager) {
        this.manager = manager;
    }

    /** replace(containerId, fragment, tag): the container's other fragments go, this one is added. */
    public q b(int containerId, Fragment fragment, String tag) {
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

    public q remove(Fragment fragment) {
        ops.add(() -> manager.remove(fragment));
        return this;
    }

    /** commit: the operations run on the main looper. */
    public int a() {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (Runnable op : ops) {
                op.run();
            }
        });
        return 0;
    }
}
