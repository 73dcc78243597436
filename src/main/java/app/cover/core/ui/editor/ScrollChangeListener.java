package app.cover.core.ui.editor;

import android.view.View;
import android.view.ViewGroup;

import com.zaldavex.maker.ui.edit.EditActivity;

/**
 * Shows the menu's left hint while it is scrolled away from its start and the right hint while
 * more of it lies beyond the right edge.
 */
public class ScrollChangeListener implements View.OnScrollChangeListener {
    public EditActivity activity;

    public ScrollChangeListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        int contentWidth = ((ViewGroup) view).getChildAt(0).getWidth();
        activity.scrollLeftIcon.setVisibility(scrollX > 0 ? View.VISIBLE : View.INVISIBLE);
        activity.scrollRightIcon.setVisibility(scrollX + view.getWidth() < contentWidth ? View.VISIBLE : View.INVISIBLE);
    }
}
