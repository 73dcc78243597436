// Stand-in for androidx.viewpager.widget.ViewPager: keeps the current page's fragment view (and its neighbours beside it) and tells page listeners.
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewPager extends FrameLayout {
    private FragmentStatePagerAdapter adapter;
    private int currentItem;
    private final Map<Integer, Fragment> pages = new HashMap<>();
    private OnPageChangeListener pageChangeListener;
    private final List<OnPageChangeListener> pageChangeListeners = new ArrayList<>();

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public void setAdapter(FragmentStatePagerAdapter newAdapter) {
        for (Map.Entry<Integer, Fragment> page : pages.entrySet()) {
            adapter.destroyItem(this, page.getKey(), page.getValue());
        }
        pages.clear();
        adapter = newAdapter;
        currentItem = 0;
        showCurrent();
    }

    public FragmentStatePagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Clamped to the pages there are; listeners hear onPageSelected when the page changes. */
    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (item == currentItem) {
            return;
        }
        currentItem = item;
        showCurrent();
        List<OnPageChangeListener> listeners = new ArrayList<>(pageChangeListeners);
        // Unlike ViewPager, which tells the listener set by setOnPageChangeListener before the
        // added ones, this stub tells it last, and onPageScrolled and onPageScrollStateChanged are
        // never called at all.
        if (pageChangeListener != null) {
            listeners.add(pageChangeListener);
        }
        for (OnPageChangeListener listener : listeners) {
            listener.onPageSelected(item);
        }
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        pageChangeListeners.add(listener);
    }

    /** Like ViewPager's offscreen limit of 1: the current page and its neighbours exist, the rest are destroyed. */
    private void showCurrent() {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        for (Integer position : new ArrayList<>(pages.keySet())) {
            if (Math.abs(position - currentItem) > 1) {
                adapter.destroyItem(this, position, pages.remove(position));
            }
        }
        for (int position = currentItem - 1; position <= currentItem + 1; position++) {
            if (position >= 0 && position < adapter.getCount() && !pages.containsKey(position)) {
                // Unlike ViewPager, no startUpdate, setPrimaryItem or finishUpdate call is made
                // around instantiateItem and destroyItem here.
                pages.put(position, adapter.instantiateItem(this, position));
            }
        }
        requestLayout();
    }

    /** Each page fills the pager, placed beside the current one by its distance from it. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        for (Map.Entry<Integer, Fragment> page : pages.entrySet()) {
            View view = page.getValue().getView();
            if (view != null && view.getParent() == this) {
                view.offsetLeftAndRight((page.getKey() - currentItem) * width);
            }
        }
    }
}
