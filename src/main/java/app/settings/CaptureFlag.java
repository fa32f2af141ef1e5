/*
 * Defines a class whose constructor takes an initial boolean but keeps nothing, so its instances
 * hold no state.
 */
package app.settings;

public class CaptureFlag {

    public CaptureFlag(boolean initialState) {
    }
}
