// Stand-in for Google Mobile Ads' AdListener, with the members AdsFullActivity overrides under the
// names it uses; each does nothing until overridden.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void p() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void a() {
    }

    public void onAdLoaded() {
    }

    public void e() {
    }
}
