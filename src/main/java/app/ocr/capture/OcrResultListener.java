/*
 * Declares the callbacks through which OcrRecognizer delivers recognized text, a failure message
 * or a pending-model message.
 */
package app.ocr.capture;

public interface OcrResultListener {
    void onTextRecognized(String text);
    void onRecognitionError(String error);
    void onModelPending(String pendingMsg);
}
