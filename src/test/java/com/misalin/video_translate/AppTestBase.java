package com.misalin.video_translate;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.misalin.video_translate.domain.main.MainActivity_;
import com.misalin.video_translate.domain.main.service.MainService;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/**
 * Robolectric tests of the app: RxJava's timed operators run on a test clock, and each launched main
 * screen is closed again, so that it leaves EventBus.
 */
public abstract class AppTestBase {

    protected final TestScheduler scheduler = new TestScheduler();
    protected final List<ActivityController<MainActivity_>> launched = new ArrayList<>();

    @Before
    public void setUpApp() {
        useAndroidRetrofitPlatform();
        RxJavaHooks.setOnComputationScheduler(s -> scheduler);
        MainService.running = false;
    }

    @After
    public void tearDownApp() {
        for (ActivityController<MainActivity_> controller : launched) {
            controller.pause().stop().destroy();
        }
        RxJavaHooks.reset();
    }

    protected MainActivity_ launch() {
        ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class).setup();
        launched.add(controller);
        idle();
        return controller.get();
    }

    /**
     * Retrofit delivers its callbacks on Android's main thread only when it sees the Dalvik VM, so the
     * host shows it one while Retrofit picks its platform (once per sandbox).
     */
    private static void useAndroidRetrofitPlatform() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, AppTestBase.class.getClassLoader());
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
