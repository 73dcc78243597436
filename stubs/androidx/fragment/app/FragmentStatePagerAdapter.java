// Stand-in for androidx.fragment.app.FragmentStatePagerAdapter: a ViewPager adapter whose pages are fragments.
package androidx.fragment.app;

import android.view.ViewGroup;

public abstract class FragmentStatePagerAdapter {
    private final FragmentManager fragmentManager;

    public FragmentStatePagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    public abstract int getCount();

    /**
     * Calls getItem each time; the library reuses a position's held fragment.
     */
    public Fragment instantiateItem(ViewGroup container, int position) {
        Fragment fragment = getItem(position);
        fragmentManager.add(container, fragment, null);
        return fragment;
    }

    public void destroyItem(ViewGroup container, int position, Fragment fragment) {
        fragmentManager.remove(fragment);
    }
}
