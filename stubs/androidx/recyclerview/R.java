// Stand-in for the recyclerview library's R: the item-touch helper's swipe escape velocities.
package androidx.recyclerview;

public final class R {
    public static final class dimen {
        public static final int item_touch_helper_swipe_escape_velocity = album.cover.creator.R.dimen.item_touch_helper_swipe_escape_velocity;
        public static final int item_touch_helper_swipe_escape_max_velocity = album.cover.creator.R.dimen.item_touch_helper_swipe_escape_max_velocity;
    }
}
