// Stand-in for the IndicatorSeekBar widget library (not served), written from MainActivity's calls:
// a track and a thumb for a whole-number progress kept within min and max. Touching and dragging
// sets the progress and tells the listener: start on down, the progress while seeking, stop on up.
package com.warkiz.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.seekbar.SeekBarListener;
import app.seekbar.SeekBarState;

public class IndicatorSeekBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float min = 0;
    private float max = 100;
    private float progress;
    private SeekBarListener listener;

    public IndicatorSeekBar(Context context) {
        super(context);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMin(float min) {
        this.min = min;
        setProgress(progress);
    }

    public void setMax(float max) {
        this.max = max;
        setProgress(progress);
    }

    public void setProgress(float progress) {
        this.progress = Math.max(min, Math.min(max, progress));
        invalidate();
    }

    public void setOnSeekChangeListener(SeekBarListener listener) {
        this.listener = listener;
    }

    private float thumbRadius() {
        return getHeight() / 2f;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
            if (listener != null) listener.onStartTrackingTouch(this);
        }
        float trackWidth = getWidth() - 2 * thumbRadius();
        // The progress is always rounded to a whole number here, whereas the library can be set to
        // keep a float progress.
        setProgress(Math.round(min + (event.getX() - thumbRadius()) / trackWidth * (max - min)));
        if (listener != null) {
            SeekBarState state = new SeekBarState(this);
            state.position = Math.round(progress);
            // onSeeking fires on every touch event here, even when the progress has not changed,
            // while the library reports only changes.
            listener.onSeeking(state);
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                listener.onStopTrackingTouch(this);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = thumbRadius();
        float x = r + (getWidth() - 2 * r) * (progress - min) / (max - min);
        paint.setStrokeWidth(r / 3);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(r, r, getWidth() - r, r, paint);
        paint.setColor(Color.rgb(0x15, 0x65, 0xC0));
        canvas.drawLine(r, r, x, r, paint);
        canvas.drawCircle(x, r, r * 0.8f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(r);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(String.valueOf(Math.round(progress)), x, r * 1.35f, paint);
    }
}
