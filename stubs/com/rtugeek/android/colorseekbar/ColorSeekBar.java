// Stand-in for the ColorSeekBar widget library (not served), written from MainActivity's calls: a bar
// of colours running through its seed colours, with a thumb at the current position. Touching or
// dragging along the bar picks the colour under the finger and tells the listener.
package com.rtugeek.android.colorseekbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Canvas;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.colorseekbar.DebugLog;

/**
 * Unlike the library, this stub draws no alpha bar, so the listener gets no alpha bar position,
 * and the seed colours are fixed here.
 */
public class ColorSeekBar extends View {

    private static final int[] SEEDS = {Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, Color.MAGENTA, Color.WHITE};
    private static final int MAX_POSITION = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int position;
    private int color = SEEDS[0];
    private OnColorChangeListener onColorChangeListener;

    public ColorSeekBar(Context context) {
        super(context);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnColorChangeListener {
        void onColorChangeListener(int position, int alpha, int color);
    }

    public void setOnColorChangeListener(OnColorChangeListener onColorChangeListener) {
        this.onColorChangeListener = onColorChangeListener;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setColorBarPosition(int position) {
        this.position = Math.max(0, Math.min(MAX_POSITION, position));
        color = colorAt(this.position);
        invalidate();
    }

    // The position on the bar whose colour is nearest to the given one.
    public int getColorIndexPosition(int color) {
        int best = 0;
        int bestDistance = Integer.MAX_VALUE;
        for (int p = 0; p <= MAX_POSITION; p++) {
            int c = colorAt(p);
            int dr = Color.red(c) - Color.red(color);
            int dg = Color.green(c) - Color.green(color);
            int db = Color.blue(c) - Color.blue(color);
            int distance = dr * dr + dg * dg + db * db;
            if (distance < bestDistance) {
                best = p;
                bestDistance = distance;
            }
        }
        return best;
    }

    private int colorAt(int position) {
        float f = position * (SEEDS.length - 1) / (float) MAX_POSITION;
        int i = Math.min((int) f, SEEDS.length - 2);
        float t = f - i;
        int from = SEEDS[i];
        int to = SEEDS[i + 1];
        return Color.rgb(Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * t),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * t),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t));
    }

    private float thumbRadius() {
        return getHeight() / 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Logging the height measure mode is extra to the library; the measuring itself is left to
        // View's default.
        DebugLog.logMeasureSpec(MeasureSpec.getMode(heightMeasureSpec));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        float barWidth = getWidth() - 2 * thumbRadius();
        setColorBarPosition(Math.round((event.getX() - thumbRadius()) / barWidth * MAX_POSITION));
        DebugLog.log("position " + position + " color " + color);
        if (onColorChangeListener != null) {
            // The alpha argument is always 255 here, because colorAt builds only opaque colours
            // and the listener fires only after setColorBarPosition has set the colour.
            onColorChangeListener.onColorChangeListener(position, Color.alpha(color), color);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = thumbRadius();
        float right = getWidth() - r;
        paint.setShader(new LinearGradient(r, 0, right, 0, SEEDS, null, Shader.TileMode.CLAMP));
        canvas.drawRect(r, r / 2, right, getHeight() - r / 2, paint);
        paint.setShader(null);
        float x = r + (right - r) * position / MAX_POSITION;
        paint.setColor(Color.DKGRAY);
        canvas.drawCircle(x, r, r, paint);
        paint.setColor(color);
        canvas.drawCircle(x, r, r * 0.7f, paint);
    }
}
