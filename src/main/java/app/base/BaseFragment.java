package app.base;

import androidx.fragment.app.Fragment;

import c.m.a.q;

/**
 * Base of the app's fragments. dismissStickers and P0 are one action: take this fragment off the
 * screen through its activity's fragment manager.
 */
public class BaseFragment extends Fragment {

    public void dismissStickers() {
        q transaction = getActivity().g().a();
        transaction.remove(this);
        transaction.a();
    }

    public void P0() {
        dismissStickers();
    }
}
