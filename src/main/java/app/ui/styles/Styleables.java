package app.ui.styles;

import com.misalin.video_translate.R;

/**
 * Styleable arrays of the app's own views.
 */
public final class Styleables {

    // index 0: stroke colour, index 1: stroke width in dp
    public static final int[] StrokedTextAttrs = R.styleable.StrokedTextView;
}
