package com.misalin.video_translate;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.function.BooleanSupplier;

final class TestSupport {

    /**
     * Retrofit delivers its callbacks on Android's main thread only when it sees the Dalvik VM, so the
     * host shows it one while Retrofit picks its platform (once per sandbox).
     */
    static void useAndroidRetrofitPlatform() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, TestSupport.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Runs the main looper until the condition holds, for work that other threads finish.
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    // A tap at the given share of the view's width.
    static void tapAt(View view, float share) {
        float x = view.getWidth() * share;
        touch(view, MotionEvent.ACTION_DOWN, x, view.getHeight() / 2f);
        touch(view, MotionEvent.ACTION_UP, x, view.getHeight() / 2f);
    }
}
