package app.ocr.capture;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import b.b.b.b.l.f_2;
import b.b.b.b.l.g;
import b.b.b.b.l.j;

/**
 * Wraps a text recognizer and reports results to one listener.
 */
public class OcrRecognizer {

    public b.b.e.c.b.c_2 recognizer;
    public OcrResultListener listener;

    public OcrRecognizer(Context context, OcrResultListener listener) {
        this.recognizer = b.b.e.c.b.b_2.a(b.b.e.c.b.f.a_2.c);
        this.listener = listener;
    }

    public void recognize(Bitmap bitmap) {
        runRecognition(bitmap);
    }

    public final void runRecognition(Bitmap bitmap) {
        // Rotation 0 means the bitmap is taken upright as captured.
        b.b.e.c.a.b_2 img = b.b.e.c.a.b_2.a(bitmap, 0);
        j<b.b.e.c.b.a_2> task = recognizer.a(img);

        task.a(new g<b.b.e.c.b.a_2>() {
            @Override
            public void a(@NonNull b.b.e.c.b.a_2 result) {
                // A null result is reported as empty text rather than skipped.
                String resultText = result != null ? result.a() : "";
                if (listener != null) listener.onTextRecognized(resultText);
            }
        });

        task.a(new f_2() {
            @Override
            public void a(@NonNull Exception e) {
                // The lowercased copy is only for matching; listeners still receive the original
                // message, which may be null.
                String msg = e.getMessage() != null ? e.getMessage().toLowerCase() : null;
                if (msg == null) msg = "No text.";

                // Messages mentioning waiting or downloaded are treated as a model not yet
                // available, not as a failure.
                if (msg.contains("waiting") || msg.contains("downloaded")) {
                    // This failure path has no null check on the listener, unlike the success
                    // path.
                    listener.onModelPending(e.getMessage());
                } else {
                    listener.onRecognitionError(e.getMessage());
                }
            }
        });
    }
}
