// Stand-in for the recyclerview dimen ids (shrunk c.s.a): the item-touch helper's swipe escape velocities.
package c.s;

public final class a_2 {
    public static final int item_touch_helper_swipe_escape_velocity = album.cover.creator.R.dimen.item_touch_helper_swipe_escape_velocity;
    public static final int item_touch_helper_swipe_escape_max_velocity = album.cover.creator.R.dimen.item_touch_helper_swipe_escape_max_velocity;
}
