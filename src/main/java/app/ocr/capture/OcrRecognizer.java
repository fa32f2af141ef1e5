/*
 * Runs ML Kit Latin-script text recognition on a bitmap and reports the outcome through an
 * OcrResultListener. recognize hands off to runRecognition, which wraps the bitmap as an unrotated
 * InputImage and starts an asynchronous task on the shared recognizer. Success goes to
 * onTextRecognized; a failure goes to onModelPending or onRecognitionError, depending on the
 * exception message.
 */
package app.ocr.capture;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;

public class OcrRecognizer {

    public TextRecognizer recognizer;
    public OcrResultListener listener;

    public OcrRecognizer(Context context, OcrResultListener listener) {
        // The client uses the default Latin options; the context argument is not stored.
        this.recognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS);
        this.listener = listener;
    }

    public void recognize(Bitmap bitmap) {
        runRecognition(bitmap);
    }

    public final void runRecognition(Bitmap bitmap) {
        // Rotation 0 means the bitmap is read as already upright.
        InputImage img = InputImage.fromBitmap(bitmap, 0);
        Task<Text> task = recognizer.process(img);

        task.addOnSuccessListener(new OnSuccessListener<Text>() {
            @Override
            public void onSuccess(@NonNull Text result) {
                String resultText = result != null ? result.getText() : "";
                if (listener != null) listener.onTextRecognized(resultText);
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Matching uses a lowercased copy, while the listener gets the original message. A
                // null message becomes the fallback text only for matching, so it goes to
                // onRecognitionError as null.
                String msg = e.getMessage() != null ? e.getMessage().toLowerCase() : null;
                if (msg == null) msg = "No text.";

                // For example, "Waiting for the model to be downloaded" lowercases to text
                // containing both words, so it is reported as pending rather than as an error.
                if (msg.contains("waiting") || msg.contains("downloaded")) {
                    listener.onModelPending(e.getMessage());
                } else {
                    listener.onRecognitionError(e.getMessage());
                }
            }
        });
    }
}
