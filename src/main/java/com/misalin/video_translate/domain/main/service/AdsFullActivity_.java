/*
 * Extends AdsFullActivity through the AndroidAnnotations runtime: it sets the activity_ads_full
 * layout and, once that layout is in place, calls showLoading, which starts the ad flow. While
 * super.onCreate runs, onCreate makes this activity's own notifier the current one, so the
 * listener registration in injectDelegate lands on it; afterwards the previous notifier is
 * restored. All three setContentView overrides notify that notifier, which calls back
 * onViewChanged. The nested IntentBuilder_ builds the launch intent from any Context.
 */
package com.misalin.video_translate.domain.main.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.misalin.video_translate.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings("unused")
@SuppressLint({"NonConstantResourceId","Registered"})
public final class AdsFullActivity_
    extends AdsFullActivity
    implements HasViews, OnViewChangedListener
{

    public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current before, so it can be put back
        // after super.onCreate and the swap lasts only for this creation.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectDelegate(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires notifyViewChanged, so onViewChanged and the ad request follow
        // at once; when the activity is recreated, this runs again with a new dialog and a new
        // request.
        setContentView(R.layout.activity_ads_full);
    }

    public final void injectDelegate(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AdsFullActivity_.IntentBuilder_ intent(Context context) {
        return new AdsFullActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        showLoading();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AdsFullActivity_.IntentBuilder_>
    {

        public Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, AdsFullActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A set fragment receives the result. Otherwise an Activity context starts for result
            // with lastOptions, and any other context, such as a service, can only start plainly:
            // requestCode is dropped and the caller must add FLAG_ACTIVITY_NEW_TASK itself.
            if (fragment_!= null) {
                fragment_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
