// Stand-in for androidx.recyclerview.widget.LinearLayoutManager: orientation, reverse and stack-from-end of a RecyclerView.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager {
    public int orientation;
    public boolean reverseLayout;
    public boolean stackFromEnd;
    RecyclerView recyclerView;
    int pendingPosition = -1;
    int pendingOffset;

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this(orientation, reverseLayout);
    }

    public LinearLayoutManager(int orientation, boolean reverseLayout) {
        this.orientation = orientation;
        this.reverseLayout = reverseLayout;
    }

    public void setStackFromEnd(boolean stackFromEnd) {
        this.stackFromEnd = stackFromEnd;
        if (recyclerView != null) {
            recyclerView.requestLayout();
        }
    }

    /** Applied at the next layout. */
    public void scrollToPositionWithOffset(int position, int offset) {
        // Scrolls at once if already laid out; the library waits for layout and, when reversed,
        // measures the offset from the end.
        pendingPosition = position;
        pendingOffset = offset;
        if (recyclerView != null) {
            recyclerView.requestLayout();
            if (recyclerView.isLaidOut()) {
                applyScroll();
            }
        }
    }

    void applyScroll() {
        recyclerView.scrollToItem(pendingPosition, pendingOffset);
        pendingPosition = -1;
    }
}
