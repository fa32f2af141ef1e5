package app.colorseekbar;

import android.util.Log;

/**
 * Logging helper gated by a static flag; nothing is logged until enabled is set true, since a
 * boolean field defaults to false.
 */
public class DebugLog
{
    public static boolean enabled;

    public static void log(String message)
    {
        if (enabled) {
            Log.i("ColorSeekBarLib", message);
        }
    }

    public static void logMeasureSpec(int mode)
    {
        if (enabled) {
            switch (mode) {
                case 0:
                    Log.i("ColorSeekBarLib", "UNSPECIFIED");
                    break;
                // These literals are the MeasureSpec mode bits: AT_MOST is 0x80000000 and EXACTLY
                // is 0x40000000, so pass the mode part of a spec, not the whole spec.
                case -2147483648:
                    Log.i("ColorSeekBarLib", "AT_MOST");
                    break;
                case 1073741824:
                    Log.i("ColorSeekBarLib", "EXACTLY");
                    break;
                default:
                    Log.i("ColorSeekBarLib", String.valueOf(mode));
            }
        }
    }
}
