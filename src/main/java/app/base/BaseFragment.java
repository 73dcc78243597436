package app.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

/**
 * Base of the app's fragments. dismiss takes this fragment off the screen through its activity's
 * fragment manager.
 */
public class BaseFragment extends Fragment {

    public void dismiss() {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.remove(this);
        transaction.commit();
    }
}
