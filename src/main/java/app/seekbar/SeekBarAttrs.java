/*
 * Index constants and an attribute-id array for an indicator seek bar, laid out the way
 * Context.obtainStyledAttributes and TypedArray expect. The constants run from 0 to 37 with no
 * gaps, one for each of the 38 array entries. Each constant is the position in the array of the
 * attribute its name describes, so the constants and array entries must stay in the same order.
 * For example, passing IndicatorSeekBar_isb_max (6) to a TypedArray getter reads the seventh
 * entry's value.
 */
package app.seekbar;

/**
 * Holds only static constants and is never instantiated by the shown code, so the values can be
 * used without any setup.
 */
public final class SeekBarAttrs {
    /**
     * The constants follow the alphabetical order of their names. Inserting an attribute means
     * shifting every later index and its array slot together.
     */
    public static final int IndicatorSeekBar_isb_clear_default_padding = 0;

    public static final int IndicatorSeekBar_isb_indicator_color = 1;

    public static final int IndicatorSeekBar_isb_indicator_content_layout = 2;

    public static final int IndicatorSeekBar_isb_indicator_text_color = 3;

    public static final int IndicatorSeekBar_isb_indicator_text_size = 4;

    public static final int IndicatorSeekBar_isb_indicator_top_content_layout = 5;

    public static final int IndicatorSeekBar_isb_max = 6;

    public static final int IndicatorSeekBar_isb_min = 7;

    public static final int IndicatorSeekBar_isb_only_thumb_draggable = 8;

    public static final int IndicatorSeekBar_isb_progress = 9;

    public static final int IndicatorSeekBar_isb_progress_value_float = 10;

    public static final int IndicatorSeekBar_isb_r2l = 11;

    public static final int IndicatorSeekBar_isb_seek_smoothly = 12;

    public static final int IndicatorSeekBar_isb_show_indicator = 13;

    public static final int IndicatorSeekBar_isb_show_thumb_text = 14;

    public static final int IndicatorSeekBar_isb_show_tick_marks_type = 15;

    public static final int IndicatorSeekBar_isb_show_tick_texts = 16;

    public static final int IndicatorSeekBar_isb_thumb_adjust_auto = 17;

    public static final int IndicatorSeekBar_isb_thumb_color = 18;

    public static final int IndicatorSeekBar_isb_thumb_drawable = 19;

    public static final int IndicatorSeekBar_isb_thumb_size = 20;

    public static final int IndicatorSeekBar_isb_thumb_text_color = 21;

    public static final int IndicatorSeekBar_isb_tick_marks_color = 22;

    public static final int IndicatorSeekBar_isb_tick_marks_drawable = 23;

    public static final int IndicatorSeekBar_isb_tick_marks_ends_hide = 24;

    public static final int IndicatorSeekBar_isb_tick_marks_size = 25;

    public static final int IndicatorSeekBar_isb_tick_marks_swept_hide = 26;

    public static final int IndicatorSeekBar_isb_tick_texts_array = 27;

    public static final int IndicatorSeekBar_isb_tick_texts_color = 28;

    public static final int IndicatorSeekBar_isb_tick_texts_size = 29;

    public static final int IndicatorSeekBar_isb_tick_texts_typeface = 30;

    public static final int IndicatorSeekBar_isb_ticks_count = 31;

    public static final int IndicatorSeekBar_isb_track_background_color = 32;

    public static final int IndicatorSeekBar_isb_track_background_size = 33;

    public static final int IndicatorSeekBar_isb_track_progress_color = 34;

    public static final int IndicatorSeekBar_isb_track_progress_size = 35;

    public static final int IndicatorSeekBar_isb_track_rounded_corners = 36;

    public static final int IndicatorSeekBar_isb_user_seekable = 37;

    /**
     * Each entry's position must equal the matching index constant above, because a lookup by
     * constant reads this slot. Adding or removing an entry without renumbering the constants
     * makes reads return another attribute's value.
     */
    public static final int[] IndicatorSeekBar = new int[] {
            2130903218, 2130903219, 2130903220, 2130903221,
            2130903222, 2130903223, 2130903224, 2130903225,
            2130903226, 2130903227, 2130903228, 2130903229,
            2130903230, 2130903231, 2130903232, 2130903233,
            2130903234, 2130903235, 2130903236, 2130903237,
            2130903238, 2130903239, 2130903240, 2130903241,
            2130903242, 2130903243, 2130903244, 2130903245,
            2130903246, 2130903247, 2130903248, 2130903249,
            2130903250, 2130903251, 2130903252, 2130903253,
            2130903254, 2130903255
    };
}
