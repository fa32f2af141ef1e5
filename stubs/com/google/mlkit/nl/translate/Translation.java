// Stand-in for ML Kit translation (not served, and no served package translates). Downloading marks
// the language pair's model as present for this process; translating fails as ML Kit does while the
// pair's model is missing, and otherwise gives the text as it is. Tasks complete on the main thread,
// after the call returns.
package com.google.mlkit.nl.translate;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.model.DownloadConditions;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class Translation {

    private static final Set<String> downloadedPairs = Collections.synchronizedSet(new HashSet<>());

    public static Translator getClient(TranslatorOptions options) {
        final String pair = options.sourceLanguage + ">" + options.targetLanguage;
        return new Translator() {
            @Override
            public Task<String> translate(String text) {
                return Tasks.call(TaskExecutors.MAIN_THREAD, () -> {
                    if (!downloadedPairs.contains(pair)) {
                        throw new IllegalStateException("Translation model files not found for " + pair);
                    }
                    return text;
                });
            }

            @Override
            public Task<Void> downloadModelIfNeeded(DownloadConditions conditions) {
                return Tasks.call(TaskExecutors.MAIN_THREAD, () -> {
                    downloadedPairs.add(pair);
                    return null;
                });
            }
        };
    }
}
