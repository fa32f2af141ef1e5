/*
 * Implements TranslateCallback with a constructor that keeps nothing and three empty handlers, so
 * every translation result, failure or missing-model notice passed to it is dropped.
 */
package app.main.bridge;

import app.ocr.capture.TranslateCallback;

import com.misalin.video_translate.domain.main.MainActivity;

public class MainTranslateCallback implements TranslateCallback {

    public MainTranslateCallback(MainActivity activity) {
    }

    @Override
    public void onTranslated(String text) { }

    @Override
    public void onTranslationFailed(String text) { }

    @Override
    public void onModelNotFound(String text) { }
}
