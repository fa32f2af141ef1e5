package com.subtitle.core.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import app.translate.LanguageCodes;

import com.misalin.video_translate.custom_view.StrokedTextView;

/**
 * Screen size and orientation as MainService last read them, and the overlay windows' setup.
 */
public class CropUtil {

    public static int width;
    public static int height;
    public static boolean landscape;

    /**
     * A translucent overlay window that takes no focus, sized to its content and placed from the
     * top-left corner by x and y.
     */
    public static WindowManager.LayoutParams createLayoutParams() {
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        return params;
    }

    public static int dpToPx(int dp, Context context) {
        return StrokedTextView.dpToPx(context, dp);
    }

    public static void setupView(View view) {
        LanguageCodes.addPressScaleEffect(view, 0.8f);
    }
}
