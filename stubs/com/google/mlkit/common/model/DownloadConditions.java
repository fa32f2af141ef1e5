// Stand-in for ML Kit's DownloadConditions: the stand-in translator downloads under any conditions.
package com.google.mlkit.common.model;

public class DownloadConditions {

    public static class Builder {

        public DownloadConditions build() {
            return new DownloadConditions();
        }
    }
}
