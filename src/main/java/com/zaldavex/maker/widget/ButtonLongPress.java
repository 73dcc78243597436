package com.zaldavex.maker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

/**
 * An image button that runs its click listener once when pressed and then again every 50 ms
 * while it is held, after a first pause of 300 ms.
 */
public class ButtonLongPress extends ImageButton {
    public View.OnClickListener clickListener;
    public Runnable repeat = new Runnable() {
        @Override
        public void run() {
            clickListener.onClick(ButtonLongPress.this);
            postDelayed(this, 50);
        }
    };

    public ButtonLongPress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clickListener == null) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            setPressed(true);
            clickListener.onClick(this);
            postDelayed(repeat, 300);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setPressed(false);
            removeCallbacks(repeat);
        }
        return true;
    }
}
