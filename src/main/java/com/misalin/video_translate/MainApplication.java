/*
 * Sets up shared libraries once when the process starts: Hawk storage, the Mobile Ads SDK with an
 * empty completion callback, and App Center with analytics and crash reporting.
 */
package com.misalin.video_translate;

import android.annotation.SuppressLint;
import android.app.Application;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;
import com.orhanobut.hawk.Hawk;

@SuppressLint("Registered")
public class MainApplication extends Application {
    @Override
    public void onCreate() {
        // The framework requires the base onCreate to run before the libraries below are set up.
        super.onCreate();
        Log.e("abc","main application");
        Hawk.init(this).build();
        MobileAds.initialize(this, initializationStatus -> {
        });
        AppCenter.start(this, "<APP_CENTER_APP_SECRET>",
                Analytics.class, Crashes.class);
    }
}
