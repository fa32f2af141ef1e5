/*
 * Wraps an ML Kit on-device Translator built for the source and target languages from
 * LanguageCodes, and reports results through a TranslateCallback. The constructor builds the
 * options, gets the client and at once starts a model download. When that download succeeds, the
 * language pair is appended to a string stored with Hawk. translate runs asynchronously and splits
 * failures into a missing-model case and a general one.
 */
package app.ocr.capture;

import androidx.annotation.NonNull;

import app.translate.LanguageCodes;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.common.model.DownloadConditions;
import com.google.mlkit.nl.translate.Translation;
import com.google.mlkit.nl.translate.Translator;
import com.google.mlkit.nl.translate.TranslatorOptions;

import com.orhanobut.hawk.Hawk;

public class TranslatorManager {

    public final Translator translator;
    public TranslateCallback listener;
    public TranslatorOptions options;

    public TranslatorManager(TranslateCallback listener) {

        TranslatorOptions.Builder builder = new TranslatorOptions.Builder();
        // The languages are read only once here, so later changes in LanguageCodes do not affect
        // this instance.
        builder.setSourceLanguage(LanguageCodes.toLanguageCode(LanguageCodes.getSourceLanguage()));
        builder.setTargetLanguage(LanguageCodes.toLanguageCode(LanguageCodes.getTargetLanguage()));
        options = builder.build();

        translator = Translation.getClient(options);
        this.listener = listener;
        // Nothing waits for this download, so translate can run before the model is present.
        markModelDownloaded();
    }

    public void translate(String message) {

        Task<String> task = translator.translate(message);

        task.addOnSuccessListener(new OnSuccessListener<String>() {
            @Override
            public void onSuccess(@NonNull String s) {
                if (listener != null) listener.onTranslated(s);
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {

                // Only a message containing this exact phrase counts as a missing model. Any other
                // failure, including one with a null message, goes to onTranslationFailed, and
                // neither call passes the exception's text on.
                if (e.getMessage() != null && e.getMessage().contains("Translation model files not found")) {
                    if (listener != null) listener.onModelNotFound("");
                    return;
                }

                if (listener != null) listener.onTranslationFailed("");
            }
        });
    }

    public final void markModelDownloaded() {
        // Concatenating with the literal turns the language values into strings, captured at this
        // call for the success callback.
        final String source = "" + LanguageCodes.getSourceLanguage();
        final String target = "" + LanguageCodes.getTargetLanguage();

        // Default conditions put no Wi-Fi or charging requirement on the download.
        DownloadConditions downloadConditions =
                new DownloadConditions.Builder()
                        .build();

        Task<Void> downloadTask = translator.downloadModelIfNeeded(downloadConditions);
        downloadTask
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(@NonNull Void v) {
                        // The stored record grows by appending. For example, "English" with source
                        // French and target German becomes "EnglishFrenchGerman". "English" is the
                        // default when nothing is stored, and each successful download appends the
                        // pair again.
                        String curr = Hawk.get("downloaded", "English");
                        Hawk.put("downloaded", curr + source + target);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // Download failures are ignored.
                    }
                });
    }
}
