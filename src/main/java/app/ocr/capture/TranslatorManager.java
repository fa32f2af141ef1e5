package app.ocr.capture;

import androidx.annotation.NonNull;

import app.translator.core.language.LanguageCodes;

import b.b.b.b.l.j;
import b.b.e.b.a.f_2;
import b.b.e.b.a.g;

import com.orhanobut.hawk.Hawk;

/**
 * Translates between the stored source and target languages, fixed when the instance is built.
 */
public class TranslatorManager {

    public final f_2 translator;
    public TranslateCallback listener;
    public g options;

    public TranslatorManager(TranslateCallback listener) {

        g.a_2 builder = new g.a_2();
        // Languages are read once; changing them later needs a new manager.
        builder.a(LanguageCodes.toLanguageCode(LanguageCodes.getSourceLanguage()));
        builder.b(LanguageCodes.toLanguageCode(LanguageCodes.getTargetLanguage()));
        options = builder.a();

        translator = b.b.e.b.a.e_2.a(options);
        this.listener = listener;
        // The model download starts immediately, so an early translate call can hit the
        // model-not-found path.
        markModelDownloaded();
    }

    public void translate(String message) {

        j<String> task = translator.b(message);

        task.a(new b.b.b.b.l.g<String>() {
            @Override
            public void a(@NonNull String s) {
                if (listener != null) listener.onTranslated(s);
            }
        });

        task.a(new b.b.b.b.l.f_2() {
            @Override
            public void a(@NonNull Exception e) {

                // Only this specific message text maps to onModelNotFound; any other failure,
                // including a null message, is reported as a plain failure.
                if (e.getMessage() != null && e.getMessage().contains("Translation model files not found")) {
                    // Both failure callbacks receive an empty string, never the exception detail.
                    if (listener != null) listener.onModelNotFound("");
                    return;
                }

                if (listener != null) listener.onTranslationFailed("");
            }
        });
    }

    public final void markModelDownloaded() {
        final String source = "" + LanguageCodes.getSourceLanguage();
        final String target = "" + LanguageCodes.getTargetLanguage();

        // Default download conditions, with no extra requirement set.
        b.b.e.a.b.b_2 downloadConditions =
                new b.b.e.a.b.b_2.a_2()
                        .a();

        j<Void> downloadTask = translator.a(downloadConditions);
        downloadTask
                .a(new b.b.b.b.l.g<Void>() {
                    @Override
                    public void a(@NonNull Void v) {
                        // Appends source and target to a stored string that starts from "English"
                        // when absent; repeated downloads append duplicates.
                        String curr = Hawk.get("downloaded", "English");
                        Hawk.put("downloaded", curr + source + target);
                    }
                })
                .a(new b.b.b.b.l.f_2() {
                    @Override
                    public void a(@NonNull Exception e) {
                        // Download failures are ignored.
                    }
                });
    }
}
