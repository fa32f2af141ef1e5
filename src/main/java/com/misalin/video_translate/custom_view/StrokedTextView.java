/*
 * A text view that draws an outline around its glyphs. Stroke colour and width come from XML
 * attributes, default to the text colour and zero, and the width is converted from dp to whole
 * pixels. When the width is positive, onDraw draws the text twice: once filled in the normal
 * colour and once stroked in the stroke colour. The normal colour is restored after the second
 * pass.
 */
package com.misalin.video_translate.custom_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.misalin.video_translate.R;

public class StrokedTextView extends AppCompatTextView {

    public int strokeColor;
    public float strokeWidth;

    public StrokedTextView(Context context) {
        this(context, null, 0);
    }

    public StrokedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null){
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StrokedTextView);

            // the stroke width is given in dp
            strokeColor = a.getColor(R.styleable.StrokedTextView_strokeColor,
                    getCurrentTextColor());
            // The width is read as a plain float in dp, not as a dimension, so it is converted by
            // hand below.
            strokeWidth = a.getFloat(R.styleable.StrokedTextView_strokeWidth, 0.0f);

            a.recycle();
        } else {
            strokeColor = getCurrentTextColor();
            strokeWidth = 0;
        }

        // This runs in both branches. A zero width stays zero, which turns off the stroke pass in
        // onDraw.
        strokeWidth = dpToPx(context, strokeWidth);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (strokeWidth > 0) {
            Paint paint = getPaint();
            paint.setStyle(Paint.Style.FILL);

            // The fill pass draws first so that the stroke pass lies over the glyph edges.
            super.onDraw(canvas);

            int currentTextColor = getCurrentTextColor();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            setTextColor(strokeColor);
            super.onDraw(canvas);
            // Restoring the colour keeps getCurrentTextColor and the next fill pass at the normal
            // text colour.
            setTextColor(currentTextColor);
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * Rounds to the nearest pixel. For example, 2 dp at density 1.5 gives 3.0 + 0.5 = 3.5, which
     * is truncated to 3.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        // posted, since the stroke colour may arrive from a background thread
        postInvalidate();
    }

    /**
     * Unlike the XML path, this stores the value as given, with no dp conversion.
     */
    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        postInvalidate();
    }

}
