/*
 * Writes info-level log lines under one fixed tag, but only while the shared static flag is on;
 * the measure-spec helper turns a mode into its name.
 */
package app.colorseekbar;

import android.util.Log;
import android.view.View.MeasureSpec;

public class DebugLog
{
    /**
     * Static and never initialised here, so it starts false and nothing is logged until a caller
     * sets it.
     */
    public static boolean enabled;

    public static void log(String message)
    {
        if (enabled) {
            Log.i("ColorSeekBarLib", message);
        }
    }

    // Takes the mode part of a spec, not the whole spec.
    public static void logMeasureSpec(int mode)
    {
        if (enabled) {
            switch (mode) {
                case MeasureSpec.UNSPECIFIED:
                    Log.i("ColorSeekBarLib", "UNSPECIFIED");
                    break;
                case MeasureSpec.AT_MOST:
                    Log.i("ColorSeekBarLib", "AT_MOST");
                    break;
                case MeasureSpec.EXACTLY:
                    Log.i("ColorSeekBarLib", "EXACTLY");
                    break;
                default:
                    Log.i("ColorSeekBarLib", String.valueOf(mode));
            }
        }
    }
}
