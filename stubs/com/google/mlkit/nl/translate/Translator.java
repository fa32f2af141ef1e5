// Stand-in for ML Kit translation's Translator.
package com.google.mlkit.nl.translate;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.common.model.DownloadConditions;

public interface Translator {

    Task<String> translate(String text);

    Task<Void> downloadModelIfNeeded(DownloadConditions conditions);
}
