/*
 * Declares callbacks for a translation result, a general translation failure or a missing
 * translation model.
 */
package app.ocr.capture;

public interface TranslateCallback {
    void onTranslated(String message);

    void onTranslationFailed(String message);

    void onModelNotFound(String url);
}
