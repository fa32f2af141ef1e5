/*
 * Covers starting translation from the main screen and the floating service it drives. The start
 * button goes through the language-model dialog, the overlay permission, screen-capture consent
 * and then starting or stopping MainService depending on MainService.running. Other tests build
 * MainService directly with a ServiceController to drive its overlays, recognition, translation,
 * dragging and rotation. They also cover the notification's Stop action through
 * TransparentActivity and the ad screen. Services built here are tracked in services and destroyed
 * after each test, unless a test destroyed one itself and removed it from the list.
 */
package com.misalin.video_translate;

import static com.misalin.video_translate.AppTestBase.idle;
import static com.misalin.video_translate.AppTestBase.idleUntil;
import static com.misalin.video_translate.AppTestBase.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import app.selectrect.SelectRectView;
import app.translate.LanguageCodes;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.model.DownloadConditions;
import com.google.mlkit.nl.translate.Translator;
import com.misalin.video_translate.domain.main.MainActivity_;
import com.misalin.video_translate.domain.main.TransparentActivity;
import com.misalin.video_translate.domain.main.service.AdsFullActivity_;
import com.misalin.video_translate.domain.main.service.MainService;
import com.orhanobut.hawk.Hawk;
import com.subtitle.core.util.CropUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import app.ocr.capture.ScreenCapturer;


/**
 * The start button, the floating service, the notification's Stop and the ad screen, joined as the
 * app joins them, and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class TranslationServiceTest extends AppTestBase {

    private final Context app = RuntimeEnvironment.getApplication();
    private final List<ServiceController<MainService>> services = new ArrayList<>();

    @Before
    public void setUp() {
        // Cleared before each test, so a value left by an earlier test cannot carry over.
        ScreenCapturer.resultData = null;
    }

    @After
    public void tearDown() {
        // Destroys only the services still listed. A test that destroys one itself removes it
        // first, so no service is destroyed twice.
        for (ServiceController<MainService> controller : services) {
            controller.destroy();
        }
    }

    private ServiceController<MainService> startService() {
        // Goes through create and then startCommand with flags 0 and start id 1, as the system
        // does, and idles so work posted during start has run.
        ServiceController<MainService> controller = Robolectric.buildService(MainService.class).create().startCommand(0, 1);
        services.add(controller);
        idle();
        return controller;
    }

    /**
     * Clicks a button of the newest alert dialog and idles, so work its handler posted has run
     * before the caller checks the result.
     */
    private static AlertDialog press(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        idle();
        return dialog;
    }

    private static String service(Intent intent) {
        // Returns null when no intent is queued, so callers can compare the result directly.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static void drainServices(ShadowActivity activity) {
        // The empty body is intended: the loop condition pops every queued started and stopped
        // service. Later checks then see only what the next click does.
        while (activity.getNextStartedService() != null || activity.getNextStoppedService() != null) {
        }
    }

    @Test
    public void startButton_downloadsThePairAsksForOverlayPermissionThenStartsAndStopsTheService() {
        MainActivity_ activity = launch();
        ShadowActivity shadow = shadowOf(activity);
        // With the source at its English default and the target set to French, the first click
        // asks to download the model. The positive button adds "EnglishFrench" to the saved
        // downloaded string.
        LanguageCodes.setTargetLanguage("French");

        activity.startButton.performClick();
        assertEquals("Need to download language translation model",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Hawk.<String>get("downloaded").contains("EnglishFrench"));

        // Without overlay permission the click shows the permission dialog. Its positive button
        // opens the overlay settings for this package, started for a result.
        ShadowSettings.setCanDrawOverlays(false);
        activity.startButton.performClick();
        assertEquals(activity.getString(R.string.permission),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        Intent overlaySettings = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlaySettings.getAction());
        assertEquals("package:" + app.getPackageName(), overlaySettings.getDataString());

        // With permission granted, the click starts the service and asks for screen-capture
        // consent under REQUEST_CODE_SCREEN_CAPTURE. A cancelled consent shows the retry message,
        // and that dialog's positive button asks again.
        ShadowSettings.setCanDrawOverlays(true);
        activity.startButton.performClick();
        assertEquals(MainService.class.getName(), service(shadow.getNextStartedService()));
        ShadowActivity.IntentForResult consent = shadow.getNextStartedActivityForResult();
        assertEquals(MainActivity_.REQUEST_CODE_SCREEN_CAPTURE, consent.requestCode);
        shadow.receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Application needs permission to take screen shots. Please try again!",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        consent = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(consent.intent, Activity.RESULT_OK, new Intent());

        drainServices(shadow);
        // Once consent has been given, a click starts the service without asking for consent
        // again.
        activity.startButton.performClick();
        assertEquals(MainService.class.getName(), service(shadow.getNextStartedService()));
        assertNull(shadow.getNextStartedActivityForResult());

        drainServices(shadow);
        // With the running flag set, the same button stops the service and starts nothing.
        MainService.running = true;
        activity.startButton.performClick();
        assertEquals(MainService.class.getName(), service(shadow.getNextStoppedService()));
        assertNull(shadow.getNextStartedService());
    }

    @Test
    public void ensureLanguageModel_englishNeedsNoDownloadAndCancelStopsTheService() {
        // English to English needs no model, so the click starts the service without showing any
        // dialog.
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity_ activity = launch();
        ShadowActivity shadow = shadowOf(activity);
        activity.startButton.performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(MainService.class.getName(), service(shadow.getNextStartedService()));

        drainServices(shadow);
        // For a Spanish source the download dialog appears. Its neutral button stops the service,
        // starts nothing and records no Spanish model.
        LanguageCodes.setSourceLanguage("Spanish");
        activity.startButton.performClick();
        press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(MainService.class.getName(), service(shadow.getNextStoppedService()));
        assertNull(shadow.getNextStartedService());
        assertFalse(Hawk.<String>get("downloaded", "English").contains("Spanish"));
    }

    @Test
    public void startIcon_followsTheServiceThroughCaptureFlag() {
        MainActivity_ activity = launch();
        ServiceController<MainService> controller = startService();
        // The start icon shows the started drawable while the service lives and the stopped one
        // after it is destroyed. The service is removed from the list first, so tearDown does not
        // destroy it again.
        assertEquals(R.drawable.ic_started, shadowOf(activity.startButton.getDrawable()).getCreatedFromResId());
        services.remove(controller);
        controller.destroy();
        idle();
        assertEquals(R.drawable.ic_stoped, shadowOf(activity.startButton.getDrawable()).getCreatedFromResId());
    }

    private static Bitmap textBitmap(String text) {
        // Black 40 px text on a white 420 by 80 bitmap, drawn from x 12 on baseline 55, which the
        // real recogniser reads.
        Bitmap bitmap = Bitmap.createBitmap(420, 80, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(40);
        canvas.drawText(text, 12, 55, paint);
        return bitmap;
    }

    /**
     * Starts a service, selects the area and starts capture, leaving the subtitle overlay up for
     * the tests that use it.
     */
    private MainService selectAndStart() {
        MainService service = startService().get();
        service.selectRectView.performClick();
        idle();
        service.startView.performClick();
        idle();
        return service;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void service_selectsStartsTranslatesRecognisedTextAndStops() throws Exception {
        ServiceController<MainService> controller = startService();
        MainService service = controller.get();
        // On start, the control bar is attached as a window, the foreground notification's first
        // action is Stop, and only the select button shows.
        assertTrue(service.rootLayout.isAttachedToWindow());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Stop", notification.actions[0].title.toString());
        assertEquals(View.VISIBLE, service.selectRectView.getVisibility());
        assertEquals(View.GONE, service.startView.getVisibility());

        // The saved orientation flag is set to the current orientation next to a saved 240 by 90
        // area at y 200. The rect window that opens then takes those numbers.
        Hawk.put("isNgang", CropUtil.landscape);
        Hawk.put("rectWidth", 240);
        Hawk.put("rectHeight", 90);
        Hawk.put("rectY", 200);
        service.selectRectView.performClick();
        idle();
        assertTrue(service.rectView.isAttachedToWindow());
        assertEquals(240, service.rectParams.width);
        assertEquals(200, service.rectParams.y);
        assertEquals(View.VISIBLE, service.startView.getVisibility());

        // The subtitle is created on start, so it takes the text colour saved just before.
        Hawk.put("textColor", Color.YELLOW);
        service.startView.performClick();
        idle();
        // Starting replaces the rect window with the subtitle window. The capture crop takes the
        // area's width of 240, and the width stays saved.
        assertFalse(service.rectView.isAttachedToWindow());
        assertTrue(service.subtitleView.isAttachedToWindow());
        assertEquals(Color.YELLOW, service.subtitleView.getCurrentTextColor());
        assertEquals(240, service.screenCapture.cropWidth);
        assertEquals(240, (int) Hawk.<Integer>get("rectWidth"));
        assertEquals(View.VISIBLE, service.stopView.getVisibility());

        // Recognition runs off the main thread, so the main looper is run until the subtitle shows
        // the recognised text.
        service.recognizer.recognize(textBitmap("HELLO WORLD"));
        idleUntil(() -> service.subtitleView.getText().toString().contains("HELLO WORLD"));
        service.subtitleView.setText("");
        // Text made of the previous text plus one more word counts as mostly known and is not
        // shown again. New text is shown and cleared after 3 s on the test clock.
        service.onTextRecognized(service.lastText + " AGAIN");
        idle();
        assertEquals("", service.subtitleView.getText().toString());
        service.onTextRecognized("GOOD MORNING");
        idle();
        assertEquals("GOOD MORNING", service.subtitleView.getText().toString());
        scheduler.advanceTimeBy(3, TimeUnit.SECONDS);
        idle();
        assertEquals("", service.subtitleView.getText().toString());

        int x = service.subtitleParams.x;
        int y = service.subtitleParams.y;
        // A drag from (100, 100) to (130, 160) moves the subtitle by 30 and 60, and the lift saves
        // the new position.
        touch(service.subtitleView, MotionEvent.ACTION_DOWN, 100, 100);
        touch(service.subtitleView, MotionEvent.ACTION_MOVE, 130, 160);
        touch(service.subtitleView, MotionEvent.ACTION_UP, 130, 160);
        assertEquals(x + 30, (int) Hawk.<Integer>get("textViewX"));
        assertEquals(y + 60, (int) Hawk.<Integer>get("textViewY"));

        // Stop removes the subtitle, brings back the select button and opens the full-screen ad
        // activity. Destroying the service then detaches the bar and clears the running flag.
        service.stopView.performClick();
        idle();
        assertFalse(service.subtitleView.isAttachedToWindow());
        assertEquals(View.VISIBLE, service.selectRectView.getVisibility());
        Intent ads = shadowOf(service).getNextStartedActivity();
        assertEquals(AdsFullActivity_.class.getName(), ads.getComponent().getClassName());

        services.remove(controller);
        controller.destroy();
        idle();
        assertFalse(service.rootLayout.isAttachedToWindow());
        assertFalse(MainService.running);
    }

    @Test
    public void controlBar_dragsAndRotationResetsItAndTheCapture() {
        MainService service = selectAndStart();
        int x = service.layoutParams.x;
        // A drag that starts on a button: the bar takes the gesture over once it passes the slop.
        for (int step = 0; step <= 60; step += 20) {
            touch(service.rootLayout, step == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 30 + step, 30);
        }
        touch(service.rootLayout, MotionEvent.ACTION_UP, 90, 30);
        assertEquals(x + 20, service.layoutParams.x);

        // A configuration change puts the bar back at (0, 0), removes the subtitle and returns to
        // the select state.
        service.onConfigurationChanged(new Configuration());
        idle();
        assertEquals(0, service.layoutParams.x);
        assertEquals(0, service.layoutParams.y);
        assertFalse(service.subtitleView.isAttachedToWindow());
        assertEquals(View.VISIBLE, service.selectRectView.getVisibility());
        assertEquals(View.GONE, service.stopView.getVisibility());
    }

    @Test
    public void recognitionFailures_pendingModelResetsTheOverlayOtherErrorsOnlyTell() {
        MainService service = selectAndStart();
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);

        // A recogniser that fails with a general message or no message only shows a toast and
        // leaves the subtitle up. The model-download message gets its own toast and resets the
        // overlay to the select state.
        service.recognizer.recognizer = image -> Tasks.forException(new Exception("Internal error"));
        service.recognizer.recognize(bitmap);
        idle();
        assertEquals("Failed recognize text", ShadowToast.getTextOfLatestToast());
        assertTrue(service.subtitleView.isAttachedToWindow());

        service.recognizer.recognizer = image -> Tasks.forException(new Exception());
        ShadowToast.reset();
        service.recognizer.recognize(bitmap);
        idle();
        assertEquals("Failed recognize text", ShadowToast.getTextOfLatestToast());

        service.recognizer.recognizer = image -> Tasks.forException(new Exception("Waiting for the model to be downloaded"));
        service.recognizer.recognize(bitmap);
        idle();
        assertEquals("Failed recognize text, please try again later", ShadowToast.getTextOfLatestToast());
        assertFalse(service.subtitleView.isAttachedToWindow());
        assertEquals(View.VISIBLE, service.selectRectView.getVisibility());
    }

    private static Translator failingTranslator(String message) {
        // A translator whose translate always fails with the given message, while its model
        // download succeeds at once.
        return new Translator() {
            @Override
            public Task<String> translate(String text) {
                return Tasks.forException(new Exception(message));
            }

            @Override
            public Task<Void> downloadModelIfNeeded(DownloadConditions conditions) {
                return Tasks.forResult(null);
            }
        };
    }

    @Test
    public void translationFailures_missingModelResetsTheOverlayOtherFailuresOnlyTell() throws Exception {
        MainService service = selectAndStart();
        // The wrapper's public field named translator is swapped by reflection for the failing
        // fakes.
        java.lang.reflect.Field translator = service.translator.getClass().getField("translator");
        translator.setAccessible(true);

        // A failure with no message only shows a toast. A missing-model message shows the waiting
        // toast and removes the subtitle.
        translator.set(service.translator, failingTranslator(null));
        service.onTextRecognized("ONE");
        idle();
        assertEquals("Failed translate text", ShadowToast.getTextOfLatestToast());
        assertTrue(service.subtitleView.isAttachedToWindow());

        translator.set(service.translator, failingTranslator("Translation model files not found for en>fr"));
        service.onTextRecognized("TWO");
        idle();
        assertEquals("Please waiting for the language translation model download", ShadowToast.getTextOfLatestToast());
        assertFalse(service.subtitleView.isAttachedToWindow());
    }

    @Test
    public void isMostlyKnown_whenAtLeastHalfTheWordsWereInThePreviousText() {
        MainService service = startService().get();
        // "the quick red dog" shares two of four words with the previous text and counts. "a slow
        // red fox" shares one of four and does not. "quick" alone does not count, although it is
        // in the previous text. "he" does not match "the", so only whole words count.
        service.lastText = "the quick brown fox";
        assertTrue(service.isMostlyKnown("the quick red dog"));
        assertFalse(service.isMostlyKnown("a slow red fox"));
        assertFalse(service.isMostlyKnown("quick"));
        assertFalse(service.isMostlyKnown("the red dog"));
        assertFalse(service.isMostlyKnown("he quick red dog"));
    }

    @Test
    public void isOverlapping_whenAnEdgeOfTheSubtitleLiesInTheBand_andATranslationThenMovesItUp() {
        MainService service = selectAndStart();
        service.subtitleView.setText("Subtitle");
        idle();
        int[] location = new int[2];
        // The subtitle's top and bottom on screen are compared with the band from rectTop to
        // rectBottom.
        service.subtitleView.getLocationOnScreen(location);
        int top = location[1];
        int bottom = top + service.subtitleView.getHeight();

        // A band lying strictly inside the subtitle, or wholly below it, contains neither edge and
        // does not overlap. A band across the top or the bottom edge does.
        service.rectTop = top + 1;
        service.rectBottom = bottom - 1;
        assertFalse(service.isOverlapping());
        service.rectTop = bottom + 10;
        service.rectBottom = bottom + 50;
        assertFalse(service.isOverlapping());
        service.rectTop = top - 50;
        service.rectBottom = top + 1;
        assertTrue(service.isOverlapping());
        service.rectTop = bottom - 1;
        service.rectBottom = bottom + 50;
        assertTrue(service.isOverlapping());

        // With the band still across the subtitle's bottom edge, a translation moves the subtitle
        // up by 15 dp.
        int y = service.subtitleParams.y;
        service.onTranslated("Moved");
        assertEquals(y - CropUtil.dpToPx(15, service), service.subtitleParams.y);
    }

    @Test
    public void selectRect_movesAndResizesToAtLeast30dpKeptOnScreen() {
        WindowManager windowManager = app.getSystemService(WindowManager.class);
        // The screen is set to 480 by 800 and the area to 200 by 100. A drag from (10, 10) to (60,
        // 40) moves the area by 50 and 30.
        CropUtil.width = 480;
        CropUtil.height = 800;
        WindowManager.LayoutParams params = CropUtil.createLayoutParams();
        params.width = 200;
        params.height = 100;
        SelectRectView rect = new SelectRectView(app, windowManager, params);
        windowManager.addView(rect, params);
        idle();
        touch(rect, MotionEvent.ACTION_DOWN, 10, 10);
        touch(rect, MotionEvent.ACTION_MOVE, 60, 40);
        assertEquals(50, params.x);
        assertEquals(30, params.y);

        View handle = rect.findViewById(R.id.custom_select_rect_view_iv_edit_rect);

        // Dragging the resize handle back to (0, 0) stops at the 30 dp minimum in both directions.
        touch(handle, MotionEvent.ACTION_DOWN, 300, 300);
        touch(handle, MotionEvent.ACTION_MOVE, 0, 0);
        assertEquals(CropUtil.dpToPx(30, app), params.width);
        assertEquals(CropUtil.dpToPx(30, app), params.height);

        // Dragging past the screen's corner clamps the size to the room left from the area's
        // position to the screen's edges.
        touch(handle, MotionEvent.ACTION_MOVE, 1000, 1300);
        touch(handle, MotionEvent.ACTION_UP, 1000, 1300);
        assertEquals(480 - rect.getLocationX(), params.width);
        assertEquals(800 - rect.getLocationY(), params.height);
        // The window is removed so it does not stay attached after the test.
        windowManager.removeView(rect);
    }

    @Test
    public void notificationStop_clearsNotificationsStopsTheServiceAndCloses() {
        MainService service = selectAndStart();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(notifications).size());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The Stop action's pending intent opens TransparentActivity, which clears all
        // notifications, stops the service and finishes.
        Intent stop = shadowOf(notification.actions[0].actionIntent).getSavedIntent();

        TransparentActivity activity = Robolectric.buildActivity(TransparentActivity.class, stop).setup().get();
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(MainService.class.getName(), service(shadowOf(activity).getNextStoppedService()));
        assertTrue(activity.isFinishing());

        // Destroyed while recognising: its timer is cancelled, and a cancelled timer takes no tasks.
        Timer timer = service.debounceTimer;
        // Index 0 is the one service selectAndStart built. Scheduling on a cancelled
        // java.util.Timer throws IllegalStateException.
        services.remove(0).destroy();
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }

    @Test
    public void adScreen_showsTheLoadingDialogAndClosesWhenTheAdFailsToLoad() {
        // Only created, so the loading dialog shows while the ad loads. After an idle the ad has
        // failed, the dialog is closed and the screen finishes.
        AdsFullActivity_ activity = Robolectric.buildActivity(AdsFullActivity_.class).create().get();
        assertTrue(activity.loadingDialog.isShowing());
        idle();
        assertFalse(activity.loadingDialog.isShowing());
        assertTrue(activity.isFinishing());

        // Rotated while the ad loads: the system destroys the screen under its dialog.
        ActivityController<AdsFullActivity_> rotated = Robolectric.buildActivity(AdsFullActivity_.class).create();
        ProgressDialog loading = rotated.get().loadingDialog;
        // Destroying the screen with the dialog still up must close the dialog, and the idle
        // afterwards must run without error.
        rotated.destroy();
        assertFalse(loading.isShowing());
        idle();
    }
}
