/*
 * Mutable holder for seek bar values. The constructor ignores its argument, so every field starts
 * at Java defaults.
 */
package app.seekbar;

import com.warkiz.widget.IndicatorSeekBar;

public class SeekBarState{
    public SeekBarState(IndicatorSeekBar seekBar) {
    }
    public int count;
    public int position;
    public float offset;
    public String text;
    public boolean enabled;
}
