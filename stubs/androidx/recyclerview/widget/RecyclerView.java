// Stand-in for androidx.recyclerview.widget.RecyclerView: a ViewGroup that creates, binds and lays out every adapter item, and scrolls.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a view and holder for every adapter item and never recycles them; the library creates
 * views only for the visible range and reuses them.
 */
public class RecyclerView extends ViewGroup {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private Adapter<?> adapter;
    private LinearLayoutManager layoutManager;
    private final List<ViewHolder> holders = new ArrayList<>();
    private final List<OnItemTouchListener> touchListeners = new ArrayList<>();
    private final List<OnChildAttachStateChangeListener> attachListeners = new ArrayList<>();
    private OnItemTouchListener activeTouchListener;
    private int contentLength;
    private float downAt;
    private float lastAt;
    private boolean scrolling;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract static class ItemDecoration {
    }

    /** Told when an item view is removed. */
    public interface OnChildAttachStateChangeListener {
        void onChildViewDetachedFromWindow(View view);
    }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent event);

        void onTouchEvent(RecyclerView rv, MotionEvent event);
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public int getAdapterPosition() {
            return position;
        }
    }

    /** The adapter's observers. */
    public static class AdapterDataObservable {
        final List<RecyclerView> views = new ArrayList<>();

        public void notifyChanged() {
            for (RecyclerView view : new ArrayList<>(views)) {
                view.rebuild();
            }
        }

        public void notifyItemRangeChanged(int position, int count) {
            for (RecyclerView view : new ArrayList<>(views)) {
                // Rebinds at once; the library rebinds changed items during the next layout pass.
                view.rebind(position, count);
            }
        }

        void moved(int from, int to) {
            for (RecyclerView view : new ArrayList<>(views)) {
                view.move(from, to);
            }
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        public final AdapterDataObservable mObservable = new AdapterDataObservable();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            mObservable.notifyChanged();
        }

        public final void notifyItemChanged(int position) {
            mObservable.notifyItemRangeChanged(position, 1);
        }

        /**
         * The payload is dropped and the two-argument onBindViewHolder is called; the library
         * passes payloads to onBindViewHolder(holder, position, payloads).
         */
        public final void notifyItemRangeChanged(int position, int count, Object payload) {
            mObservable.notifyItemRangeChanged(position, count);
        }

        public final void notifyItemMoved(int from, int to) {
            mObservable.moved(from, to);
        }
    }

    public void setAdapter(Adapter<?> newAdapter) {
        if (adapter != null) {
            adapter.mObservable.views.remove(this);
        }
        for (int i = holders.size() - 1; i >= 0; i--) {
            removeHolder(i);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.mObservable.views.add(this);
            rebuild();
        }
    }

    public void setLayoutManager(LinearLayoutManager manager) {
        layoutManager = manager;
        if (manager != null) {
            manager.recyclerView = this;
        }
        requestLayout();
    }

    /**
     * Has no effect here; in the library a fixed size lets adapter updates skip a full relayout.
     */
    public void setHasFixedSize(boolean fixed) {
    }

    /**
     * Has no effect here, as no views are cached; the library keeps this many off-screen views for
     * reuse without rebinding.
     */
    public void setItemViewCacheSize(int size) {
    }

    /** Item decorations draw nothing here. */
    public void addItemDecoration(ItemDecoration decoration) {
    }

    public void removeItemDecoration(ItemDecoration decoration) {
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        touchListeners.add(listener);
    }

    public void removeOnItemTouchListener(OnItemTouchListener listener) {
        touchListeners.remove(listener);
        if (activeTouchListener == listener) {
            activeTouchListener = null;
        }
    }

    public void addOnChildAttachStateChangeListener(OnChildAttachStateChangeListener listener) {
        attachListeners.add(listener);
    }

    public void removeOnChildAttachStateChangeListener(OnChildAttachStateChangeListener listener) {
        attachListeners.remove(listener);
    }

    /**
     * Returns null for a view that is not one of its items; the library throws
     * IllegalArgumentException for a view whose parent is another view.
     */
    public ViewHolder getChildViewHolder(View child) {
        for (ViewHolder holder : holders) {
            if (holder.itemView == child) {
                return holder;
            }
        }
        return null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void bind(ViewHolder holder, int position) {
        holder.position = position;
        ((Adapter) adapter).onBindViewHolder(holder, position);
    }

    private void removeHolder(int index) {
        ViewHolder holder = holders.remove(index);
        holder.position = -1;
        removeView(holder.itemView);
        for (OnChildAttachStateChangeListener listener : new ArrayList<>(attachListeners)) {
            listener.onChildViewDetachedFromWindow(holder.itemView);
        }
    }

    /** Data set changed: holders are made or dropped to match the count, and all rebound. */
    void rebuild() {
        int count = adapter.getItemCount();
        for (int i = holders.size() - 1; i >= count; i--) {
            removeHolder(i);
        }
        for (int i = 0; i < count; i++) {
            if (i >= holders.size()) {
                // Always asks for view type 0; the library passes getItemViewType(position), so
                // adapters can return different holders.
                ViewHolder holder = adapter.onCreateViewHolder(this, 0);
                holders.add(holder);
                addView(holder.itemView, i);
            }
            bind(holders.get(i), i);
        }
        requestLayout();
    }

    void rebind(int position, int count) {
        for (int i = position; i < position + count && i < holders.size(); i++) {
            if (i >= 0) {
                bind(holders.get(i), i);
            }
        }
        requestLayout();
    }

    void move(int from, int to) {
        if (from < 0 || to < 0 || from >= holders.size() || to >= holders.size()) {
            return;
        }
        // Reorders holders and views immediately without rebinding; the library applies the move
        // at the next layout and animates it with its item animator.
        ViewHolder holder = holders.remove(from);
        holders.add(to, holder);
        removeViewInLayout(holder.itemView);
        addViewInLayout(holder.itemView, to, holder.itemView.getLayoutParams(), true);
        for (int i = 0; i < holders.size(); i++) {
            holders.get(i).position = i;
        }
        // Placed at once, so that a drag in progress sees the rows where they now are.
        if (isLaidOut()) {
            onLayout(false, getLeft(), getTop(), getRight(), getBottom());
        }
        requestLayout();
        invalidate();
    }

    /** Gives the event to the touch listener that took the gesture, or asks each one to take it. */
    private boolean dispatchToListeners(MotionEvent event) {
        int action = event.getActionMasked();
        if (activeTouchListener != null) {
            activeTouchListener.onTouchEvent(this, event);
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                activeTouchListener = null;
            }
            return true;
        }
        for (OnItemTouchListener listener : new ArrayList<>(touchListeners)) {
            if (listener.onInterceptTouchEvent(this, event)) {
                activeTouchListener = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL ? null : listener;
                return true;
            }
        }
        return false;
    }

    private int maxScroll() {
        return Math.max(0, contentLength - (vertical() ? getHeight() : getWidth()));
    }

    /** A drag along the list past the touch slop scrolls it, kept within its content. */
    private boolean scroll(MotionEvent event) {
        float at = vertical() ? event.getY() : event.getX();
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downAt = at;
            lastAt = at;
            scrolling = false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            scrolling |= Math.abs(at - downAt) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (scrolling) {
                int to = Math.max(0, Math.min(maxScroll(), Math.round((vertical() ? getScrollY() : getScrollX()) + lastAt - at)));
                // Moves this view's own scroll offset, so children keep their laid-out positions;
                // the library's scrollTo does nothing, and it scrolls by offsetting child views
                // through its layout manager.
                scrollTo(vertical() ? 0 : to, vertical() ? to : 0);
                lastAt = at;
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Release ends scrolling with no fling, where the library flings with the gesture's
            // velocity.
            boolean was = scrolling;
            scrolling = false;
            return was;
        }
        return scrolling;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return dispatchToListeners(event) || scroll(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Keeps the gesture while there are touch listeners or room to scroll, so they see the rest of it.
        return dispatchToListeners(event) || scroll(event) || !touchListeners.isEmpty() || maxScroll() > 0;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams lp) {
        return lp instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) lp) : new MarginLayoutParams(lp);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams lp) {
        return lp instanceof MarginLayoutParams;
    }

    private boolean vertical() {
        return layoutManager == null || layoutManager.orientation == VERTICAL;
    }

    private int span() {
        return layoutManager instanceof GridLayoutManager ? Math.max(1, ((GridLayoutManager) layoutManager).spanCount) : 1;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int span = span();
        int widthSize = MeasureSpec.getSize(widthSpec);
        int heightSize = MeasureSpec.getSize(heightSpec);
        int padW = getPaddingLeft() + getPaddingRight();
        int padH = getPaddingTop() + getPaddingBottom();
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int main = 0;
        int cross = 0;
        int lineMain = 0;
        for (int i = 0; i < holders.size(); i++) {
            View child = holders.get(i).itemView;
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childW;
            int childH;
            if (vertical()) {
                int cell = MeasureSpec.makeMeasureSpec(Math.max(0, widthSize - padW) / span,
                        MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY);
                childW = getChildMeasureSpec(cell, lp.leftMargin + lp.rightMargin, lp.width);
                childH = getChildMeasureSpec(unspecified, lp.topMargin + lp.bottomMargin, lp.height);
            } else {
                int cell = MeasureSpec.makeMeasureSpec(Math.max(0, heightSize - padH) / span,
                        MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY);
                childW = getChildMeasureSpec(unspecified, lp.leftMargin + lp.rightMargin, lp.width);
                childH = getChildMeasureSpec(cell, lp.topMargin + lp.bottomMargin, lp.height);
            }
            child.measure(childW, childH);
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            int along = vertical() ? h : w;
            int across = vertical() ? w : h;
            lineMain = Math.max(lineMain, along);
            cross = Math.max(cross, span == 1 ? across : across * span);
            if (i % span == span - 1 || i == holders.size() - 1) {
                main += lineMain;
                lineMain = 0;
            }
        }
        int contentW = (vertical() ? cross : main) + padW;
        int contentH = (vertical() ? main : cross) + padH;
        setMeasuredDimension(resolveSize(Math.max(contentW, getSuggestedMinimumWidth()), widthSpec),
                resolveSize(Math.max(contentH, getSuggestedMinimumHeight()), heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int span = span();
        boolean reverse = layoutManager != null && layoutManager.reverseLayout;
        boolean stackFromEnd = layoutManager != null && layoutManager.stackFromEnd;
        int width = right - left - getPaddingLeft() - getPaddingRight();
        int height = bottom - top - getPaddingTop() - getPaddingBottom();
        int cellCross = (vertical() ? width : height) / span;
        int[] lineStart = new int[holders.size()];
        int main = 0;
        int lineMain = 0;
        for (int n = 0; n < holders.size(); n++) {
            int i = reverse ? holders.size() - 1 - n : n;
            View child = holders.get(i).itemView;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int along = vertical() ? child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin
                    : child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            lineMain = Math.max(lineMain, child.getVisibility() == GONE ? 0 : along);
            if (n % span == span - 1 || n == holders.size() - 1) {
                for (int k = n - n % span; k <= n; k++) {
                    lineStart[reverse ? holders.size() - 1 - k : k] = main;
                }
                main += lineMain;
                lineMain = 0;
            }
        }
        contentLength = main + (vertical() ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight());
        // A reversed list, or one stacked from the end, is aligned with the end of the view (not both).
        int shift = (reverse != stackFromEnd) ? Math.max(0, (vertical() ? height : width) - main) : 0;
        for (int n = 0; n < holders.size(); n++) {
            int i = reverse ? holders.size() - 1 - n : n;
            View child = holders.get(i).itemView;
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int col = n % span;
            int x;
            int y;
            if (vertical()) {
                x = getPaddingLeft() + col * cellCross + lp.leftMargin;
                y = getPaddingTop() + shift + lineStart[i] + lp.topMargin;
            } else {
                x = getPaddingLeft() + shift + lineStart[i] + lp.leftMargin;
                y = getPaddingTop() + col * cellCross + lp.topMargin;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
        if (layoutManager != null && layoutManager.pendingPosition >= 0) {
            layoutManager.applyScroll();
        }
    }

    /** Scrolls so that the item at position starts offset pixels from the list start. */
    void scrollToItem(int position, int offset) {
        if (position < 0 || position >= holders.size()) {
            return;
        }
        View child = holders.get(position).itemView;
        if (vertical()) {
            scrollTo(0, Math.max(0, child.getTop() - getPaddingTop() - offset));
        } else {
            scrollTo(Math.max(0, child.getLeft() - getPaddingLeft() - offset), 0);
        }
    }
}
