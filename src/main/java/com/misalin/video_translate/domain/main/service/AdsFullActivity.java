/*
 * Shows a loading dialog that can't be cancelled, then requests a full-screen interstitial ad. The
 * ad is shown as soon as it loads, and the activity finishes when the ad is closed, clicked,
 * leaves the app or fails to load. showLoading creates the dialog and then calls loadFullAd, whose
 * listener dismisses that dialog in each callback. The callbacks use loadingDialog without a null
 * check, so loadFullAd must only run after showLoading has set it.
 */
package com.misalin.video_translate.domain.main.service;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import com.misalin.video_translate.R;

@SuppressLint({"Registered", "NonConstantResourceId"})
public class AdsFullActivity extends AppCompatActivity {

    // Null until showLoading runs, which is why onDestroy checks it before dismissing.
    public ProgressDialog loadingDialog;

    public void showLoading() {
        loadingDialog = new ProgressDialog(AdsFullActivity.this);
        loadingDialog.setMessage("Loading Ads...");
        // With cancelling turned off, the back key can't close the dialog; only the ad callbacks
        // or onDestroy remove it.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        loadFullAd();
    }

    public final void loadFullAd() {
        // Final so the anonymous listener below can call show on this same ad once it has loaded.
        final InterstitialAd fullAd = new InterstitialAd(this);
        fullAd.setAdUnitId(getResources().getString(R.string.id_ad_full));
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("BD7BCADF3AED5CD9D79153DFA84658ED").build();
        fullAd.loadAd(adRequest);
        // Every callback except a successful load closes the screen
        fullAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                loadingDialog.dismiss();
                finish();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                loadingDialog.dismiss();
                finish();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                loadingDialog.dismiss();
                finish();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // A successful load shows the ad and drops the dialog but keeps the activity open;
                // onAdClosed finishes it afterwards.
                fullAd.show();
                loadingDialog.dismiss();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                loadingDialog.dismiss();
                finish();
            }
        });
    }

    // A screen destroyed while the ad loads, as on rotation, closes its dialog with it; later
    // callbacks then find it already dismissed.
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
