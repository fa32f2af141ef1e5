/*
 * A LinearLayout that takes over a drag from its children once the finger moves farther than the
 * system touch slop. A down event records the start point, and each move event compares the larger
 * axis distance with the slop. Up and cancel events reset the start point. Taps that stay within
 * the slop reach the children as usual.
 */
package com.misalin.video_translate.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

// Support move linear layout event.
public class LinearLayoutMove extends LinearLayout {
    /**
     * Read from the view's context while the field is initialised, which happens after the
     * LinearLayout constructor has set the context.
     */
    public float touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    public float downX;
    public float downY;

    public LinearLayoutMove(Context context) {
        super(context);
    }

    public LinearLayoutMove(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // The distances are measured from the down point on each axis. With a slop of 8
                // px, a move of 5 right and 10 down gives a maximum of 10, so the layout
                // intercepts.
                float dx = Math.abs(x - downX);
                float dy = Math.abs(y - downY);
                // Take over the gesture once it moves beyond the touch slop
                return Math.max(dx, dy) > touchSlop;
            case MotionEvent.ACTION_UP:
                // Resetting to zero keeps a later gesture from comparing against an old start
                // point.
                downX = downY = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                downX = downY = 0;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
