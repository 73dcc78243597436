/*
 * Copies the index of each newly selected home page into HomeActivity's currentPageIndex field.
 * The scroll callbacks are left empty.
 */
package lib.cover.app.ui.home;

import androidx.viewpager.widget.ViewPager;

import com.zaldavex.maker.ui.home.HomeActivity;

/**
 * Keeps HomeActivity.currentPageIndex on the page shown, so the auto-scroll goes on from there.
 */
public class HomePageChangeListener implements ViewPager.OnPageChangeListener {
    public final HomeActivity activity;

    public HomePageChangeListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Runs on every selection, whether it came from a swipe or from code, so the stored index
        // always matches the page shown.
        activity.currentPageIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
