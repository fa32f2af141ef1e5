package com.misalin.video_translate;

import android.annotation.SuppressLint;

@SuppressLint("Registered")
public final class MainApplication_ extends MainApplication {
  /**
   * Subclass hook: setup runs first, then the base onCreate initialisation.
   */
  @Override
  public void onCreate() {
    setup();
    super.onCreate();
  }

  // Runs before the base class onCreate; nothing to prepare here.
  public final void setup() {
  }
}
