package app.seekbar;

import com.warkiz.widget.IndicatorSeekBar;

/**
 * Told by IndicatorSeekBar when a touch starts, while the progress moves, and when it ends.
 */
public interface SeekBarListener {

    // While seeking; the state's position holds the progress.
    void onSeeking(SeekBarState seekBarState);

    // The touch starts.
    void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar);

    // The touch ends.
    void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar);
}
