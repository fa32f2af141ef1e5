/*
 * Binds MainActivity's view fields and click handlers once the layout is set, then hands off to
 * setupViews. onCreate makes this instance's notifier the current one, registers the activity with
 * it, restores the previous notifier, and only then sets activity_main. Every setContentView
 * overload notifies that notifier, which calls onViewChanged, so the fields are assigned before
 * setupViews uses them.
 */
package com.misalin.video_translate.domain.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.misalin.video_translate.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("Registered")
public final class MainActivity_
  extends MainActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Per-instance notifier; each setContentView overload fires it, which leads to onViewChanged.
   */
  public final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
  
  @Override
  public <T extends View> T internalFindViewById(int id)
  {
    return findViewById(id);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // The swap has to surround registration: registerOnViewChangedListener attaches to whichever
    // notifier is current, so this puts the activity on its own notifier and then restores the
    // previous one.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier_);
    registerViewChangedListener(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The layout is set after super.onCreate, so view binding and setupViews run once the base
    // activity has been created.
    setContentView(R.layout.activity_main);
  }
  
  @Override
  public void setContentView(int layoutResId)
  {
    super.setContentView(layoutResId);
    this.viewChangedNotifier_.notifyViewChanged(this);
  }
  
  public final void registerViewChangedListener(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  // Binds the views once the content view is set and wires their click handlers
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    this.adBanner = hasViews.internalFindViewById(R.id.activity_main_ad_banner_medium);
    this.startButton = hasViews.internalFindViewById(R.id.activity_main_iv_start);
    this.menuButton = hasViews.internalFindViewById(R.id.img_menu);
    this.textColorBar = hasViews.internalFindViewById(R.id.activity_main_text_color);
    this.strokeColorBar = hasViews.internalFindViewById(R.id.activity_main_stroke_color);
    this.sampleText = hasViews.internalFindViewById(R.id.activity_main_stv_sample);
    this.textSizeBar = hasViews.internalFindViewById(R.id.activity_main_sb_text_size);
    this.strokeSizeBar = hasViews.internalFindViewById(R.id.activity_main_sb_stroke_size);
    this.backgroundCheckBox = hasViews.internalFindViewById(R.id.activity_main_cb_enable_bg);
    this.backgroundColorBar = hasViews.internalFindViewById(R.id.activity_main_background_color);
    this.backgroundColorLayout = hasViews.internalFindViewById(R.id.activity_main_ll_bg_color);
    this.adContainer = hasViews.internalFindViewById(R.id.activity_main_fl_contain_ads);
    this.sourceLanguageText = hasViews.internalFindViewById(R.id.activity_main_tv_language_source);
    this.targetLanguageText = hasViews.internalFindViewById(R.id.activity_main_tv_language_target);
    this.settingsLayout = hasViews.internalFindViewById(R.id.activity_main_ll_settings);
    this.moreLayout = hasViews.internalFindViewById(R.id.activity_main_ll_more);
    this.moreIcon = hasViews.internalFindViewById(R.id.activity_main_iv_more);
    View sourceLanguageView = hasViews.internalFindViewById(R.id.activity_main_ll_language_source);
    View targetLanguageView = hasViews.internalFindViewById(R.id.activity_main_ll_language_target);
    // Each listener is attached only if its view exists in the layout. Start runs
    // ensureLanguageModel, the settings row toggles the more panel, the two language rows open the
    // pickers, and the menu button opens the options menu anchored on itself.
    if (this.startButton != null) {
      this.startButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          MainActivity_.this.ensureLanguageModel();
        }
      });
    }
    if (this.settingsLayout != null) {
      this.settingsLayout.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          MainActivity_.this.toggleSettingsPanel();
        }
      });
    }
    if (sourceLanguageView != null) {
      sourceLanguageView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          MainActivity_.this.pickSourceLanguage();
        }
      });
    }
    if (targetLanguageView != null) {
      targetLanguageView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          MainActivity_.this.pickTargetLanguage();
        }
      });
    }
    if (this.menuButton != null) {
      this.menuButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          MainActivity_.this.showOptionsMenu(view);
        }
      });
    }
    // Runs last, after every field is assigned. Because it runs on every onViewChanged, each later
    // setContentView call repeats the whole setup.
    setupViews();
  }
  
  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.viewChangedNotifier_.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View view)
  {
    super.setContentView(view);
    this.viewChangedNotifier_.notifyViewChanged(this);
  }
}
