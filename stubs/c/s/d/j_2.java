// Stand-in for androidx ItemTouchHelper (shrunk c.s.d.j): long-press drag of RecyclerView items through its Callback.
package c.s.d;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class j_2 extends RecyclerView.m implements RecyclerView.p {
    public static final int UP = 1;
    public static final int DOWN = 2;

    public RecyclerView r;
    public d_2 m;
    public final List<f_2> p = new ArrayList<>();
    public RecyclerView.ViewHolder x;
    public int y = -1;
    public e_2 A;
    public c.i.k.c_2 z;
    public float f;
    public float g;
    public int q_2;
    public final RecyclerView.r B = new RecyclerView.r() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent event) {
            if (z != null) {
                z.a(event);
            }
            if (x == null) {
                return false;
            }
            handle(event);
            return true;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent event) {
            if (z != null) {
                z.a(event);
            }
            handle(event);
        }
    };

    public j_2(d_2 callback) {
        m = callback;
    }

    /** Callback (shrunk ItemTouchHelper.Callback). */
    public abstract static class d_2 {
        public abstract int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

        public abstract boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target);

        public abstract void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);

        /** Idle flags in bits 0-7, swipe flags in 8-15, drag flags in 16-23. */
        public static int makeMovementFlags(int dragFlags, int swipeFlags) {
            return (swipeFlags | dragFlags) | (swipeFlags << 8) | (dragFlags << 16);
        }

        /** clearView: the dragged item is let go. */
        public void a(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            viewHolder.itemView.setTranslationX(0);
            viewHolder.itemView.setTranslationY(0);
        }
    }

    /** Recover animation (shrunk f): e is its view holder. */
    public static class f_2 {
        public RecyclerView.ViewHolder e;
    }

    /** Gesture listener: a long press starts dragging the item under it while b is true. */
    public class e_2 extends GestureDetector.SimpleOnGestureListener {
        public boolean b = true;

        @Override
        public void onLongPress(MotionEvent event) {
            if (!b || r == null) {
                return;
            }
            RecyclerView.ViewHolder holder = holderAt(event);
            if (holder != null && ((m.getMovementFlags(r, holder) >> 16) & 0xff) != 0) {
                x = holder;
                y = event.getPointerId(0);
            }
        }
    }

    /** Releases the velocity tracker; this stand-in tracks no velocity. */
    public void a() {
    }

    /** The dragged view left the list: the drag ends. */
    @Override
    public void b(View view) {
        if (x != null && x.itemView == view) {
            x = null;
            y = -1;
        }
    }

    private RecyclerView.ViewHolder holderAt(MotionEvent event) {
        float px = event.getX() + r.getScrollX();
        float py = event.getY() + r.getScrollY();
        for (int i = r.getChildCount() - 1; i >= 0; i--) {
            View child = r.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && px >= child.getLeft() && px < child.getRight()
                    && py >= child.getTop() && py < child.getBottom()) {
                return r.getChildViewHolder(child);
            }
        }
        return null;
    }

    private void handle(MotionEvent event) {
        if (x == null) {
            return;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            RecyclerView.ViewHolder target = holderAt(event);
            if (target != null && target != x) {
                m.onMove(r, x, target);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            m.a(r, x);
            x = null;
            y = -1;
        }
    }
}
