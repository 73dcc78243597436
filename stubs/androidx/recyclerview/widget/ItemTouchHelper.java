// Stand-in for androidx.recyclerview.widget.ItemTouchHelper: long-press drag of RecyclerView items through its Callback.
package androidx.recyclerview.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

import java.util.ArrayList;
import java.util.List;

public class ItemTouchHelper extends RecyclerView.ItemDecoration implements RecyclerView.OnChildAttachStateChangeListener {
    public static final int UP = 1;
    public static final int DOWN = 2;

    public RecyclerView mRecyclerView;
    public Callback mCallback;
    public final List<RecoverAnimation> mRecoverAnimations = new ArrayList<>();
    public RecyclerView.ViewHolder mSelected;
    public int mActivePointerId = -1;
    public ItemTouchHelperGestureListener mItemTouchHelperGestureListener;
    public GestureDetectorCompat mGestureDetector;
    public float mSwipeEscapeVelocity;
    public float mMaxSwipeVelocity;
    public int mSlop;
    public final RecyclerView.OnItemTouchListener mOnItemTouchListener = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent event) {
            if (mGestureDetector != null) {
                mGestureDetector.onTouchEvent(event);
            }
            if (mSelected == null) {
                return false;
            }
            handle(event);
            return true;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent event) {
            if (mGestureDetector != null) {
                mGestureDetector.onTouchEvent(event);
            }
            handle(event);
        }
    };

    public ItemTouchHelper(Callback callback) {
        mCallback = callback;
    }

    public abstract static class Callback {
        public abstract int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

        public abstract boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target);

        public abstract void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);

        /** Idle flags in bits 0-7, swipe flags in 8-15, drag flags in 16-23. */
        public static int makeMovementFlags(int dragFlags, int swipeFlags) {
            return (swipeFlags | dragFlags) | (swipeFlags << 8) | (dragFlags << 16);
        }

        /** The dragged item is let go. */
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Only translation is reset; the library's clearView also restores the elevation it
            // raised during the drag.
            viewHolder.itemView.setTranslationX(0);
            viewHolder.itemView.setTranslationY(0);
        }
    }

    public static class RecoverAnimation {
        public RecyclerView.ViewHolder mViewHolder;
    }

    /** Gesture listener: a long press starts dragging the item under it while mShouldReactToLongPress is true. */
    public class ItemTouchHelperGestureListener extends GestureDetector.SimpleOnGestureListener {
        public boolean mShouldReactToLongPress = true;

        @Override
        public void onLongPress(MotionEvent event) {
            if (!mShouldReactToLongPress || mRecyclerView == null) {
                return;
            }
            RecyclerView.ViewHolder holder = holderAt(event);
            // Only drag flags are checked; the library also requires the callback's
            // isLongPressDragEnabled() to return true.
            if (holder != null && ((mCallback.getMovementFlags(mRecyclerView, holder) >> 16) & 0xff) != 0) {
                mSelected = holder;
                mActivePointerId = event.getPointerId(0);
            }
        }
    }

    /** Releases the velocity tracker; this stand-in tracks no velocity. */
    public void releaseVelocityTracker() {
    }

    /** The dragged view left the list: the drag ends. */
    @Override
    public void onChildViewDetachedFromWindow(View view) {
        if (mSelected != null && mSelected.itemView == view) {
            mSelected = null;
            mActivePointerId = -1;
        }
    }

    private RecyclerView.ViewHolder holderAt(MotionEvent event) {
        float px = event.getX() + mRecyclerView.getScrollX();
        float py = event.getY() + mRecyclerView.getScrollY();
        for (int i = mRecyclerView.getChildCount() - 1; i >= 0; i--) {
            View child = mRecyclerView.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && px >= child.getLeft() && px < child.getRight()
                    && py >= child.getTop() && py < child.getBottom()) {
                return mRecyclerView.getChildViewHolder(child);
            }
        }
        return null;
    }

    private void handle(MotionEvent event) {
        if (mSelected == null) {
            return;
        }
        int action = event.getActionMasked();
        // A move calls onMove as soon as the pointer is over another item, onSwiped is never
        // called, and the dragged view is not moved with the finger. The library checks
        // canDropOver and overlap thresholds, draws the item under the finger and animates it back
        // before clearView.
        if (action == MotionEvent.ACTION_MOVE) {
            RecyclerView.ViewHolder target = holderAt(event);
            if (target != null && target != mSelected) {
                mCallback.onMove(mRecyclerView, mSelected, target);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mCallback.clearView(mRecyclerView, mSelected);
            mSelected = null;
            mActivePointerId = -1;
        }
    }
}
