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
    public Bundle g;
    private FragmentActivity host;
    private View view;
    private String tag;
    private int containerId;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public Bundle getArguments() {
        return g;
    }

    public void setArguments(Bundle args) {
        g = args;
    }

    public void j(Bundle args) {
        setArguments(args);
    }

    public FragmentActivity getActivity() {
        return host;
    }

    public FragmentActivity g() {
        return host;
    }

    public Context getContext() {
        return host;
    }

    public Context n() {
        return host;
    }

    public boolean Z() {
        return host != null;
    }

    public Resources getResources() {
        if (host == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        }
        return host.getResources();
    }

    public Resources C() {
        return getResources();
    }

    public LayoutInflater v() {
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
        view = onCreateView(activity.getLayoutInflater(), container, null);
        if (view != null && view.getParent() == null) {
            container.addView(view);
        }
    }

    public void performRemove() {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
        host = null;
    }
}
