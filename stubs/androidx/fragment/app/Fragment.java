// Stand-in for androidx.fragment.app.Fragment: arguments, host activity and a view put into a container.
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    public Bundle mArguments;
    private FragmentActivity host;
    private View view;
    private String tag;
    private int containerId;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public Bundle getArguments() {
        return mArguments;
    }

    public void setArguments(Bundle args) {
        mArguments = args;
    }

    public FragmentActivity getActivity() {
        return host;
    }

    public Context getContext() {
        return host;
    }

    public boolean isAdded() {
        return host != null;
    }

    public Resources getResources() {
        if (host == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        }
        return host.getResources();
    }

    public LayoutInflater getLayoutInflater() {
        return host.getLayoutInflater();
    }

    public View getView() {
        return view;
    }

    public String getTag() {
        return tag;
    }

    public int getId() {
        return containerId;
    }

    public void startActivity(Intent intent, Bundle options) {
        if (host == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        host.startActivity(intent, options);
    }

    /** For the fragment manager. */
    public void performAdd(FragmentActivity activity, ViewGroup container, String fragmentTag) {
        host = activity;
        tag = fragmentTag;
        containerId = container.getId();
        // Only onCreateView runs, with a null saved state; the library also calls onAttach,
        // onCreate, onViewCreated and the start and resume callbacks.
        view = onCreateView(activity.getLayoutInflater(), container, null);
        if (view != null && view.getParent() == null) {
            container.addView(view);
        }
    }

    /**
     * No onDestroyView, onDestroy or onDetach runs here, unlike the library.
     */
    public void performRemove() {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
        host = null;
    }
}
