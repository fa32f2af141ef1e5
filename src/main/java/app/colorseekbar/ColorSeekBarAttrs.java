/*
 * Holds an attribute id array for the color seek bar together with named indexes into it; each
 * constant from 0 to 13 gives the position of one entry in the fourteen-entry array, so
 * ColorSeekBar_barHeight, which is 1, points at the second id.
 */
package app.colorseekbar;

public final class ColorSeekBarAttrs {

    public static final int[] ColorSeekBar;
    public static final int ColorSeekBar_alphaBarPosition = 0;
    public static final int ColorSeekBar_barHeight = 1;
    public static final int ColorSeekBar_barMargin = 2;
    public static final int ColorSeekBar_barRadius = 3;
    public static final int ColorSeekBar_bgColor = 4;
    public static final int ColorSeekBar_colorBarPosition = 5;
    public static final int ColorSeekBar_colorSeeds = 6;
    public static final int ColorSeekBar_disabledColor = 7;
    public static final int ColorSeekBar_isVertical = 8;
    public static final int ColorSeekBar_maxPosition = 9;
    public static final int ColorSeekBar_showAlphaBar = 10;
    public static final int ColorSeekBar_showColorBar = 11;
    public static final int ColorSeekBar_showThumb = 12;
    public static final int ColorSeekBar_thumbHeight = 13;

    static {
        // The array is filled in a static block, and its order must match the index constants
        // above.
        ColorSeekBar = new int[]{2130903083, 2130903098, 2130903100, 2130903101, 2130903104, 2130903131, 2130903140, 2130903160, 2130903217, 2130903336, 2130903372, 2130903374, 2130903377, 2130903416};
    }
}
