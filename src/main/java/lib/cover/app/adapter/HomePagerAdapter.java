/*
 * Supplies the home ViewPager with fragments from a list given at construction. Page n is the
 * list's element n, and the page count is the list's size.
 */
package lib.cover.app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * The home pager's pages, in list order.
 */
public class HomePagerAdapter extends FragmentStatePagerAdapter {
    public final List<Fragment> fragments;

    public HomePagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager);
        // The list is stored by reference, not copied, so changes to it show up in getItem and
        // getCount.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // The position must be below getCount(), or List.get throws.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
