/*
 * Foreground service that floats a small control bar over other apps and lets the user place a
 * capture rectangle. It gives the rectangle's bounds to a screen capturer built around a text
 * recognizer and shows translations of recognized text in a draggable subtitle window.
 * onStartCommand builds the windows and helpers, and the select, start and stop buttons walk
 * through placing the rectangle, starting capture and resetting. Recognized text reaches
 * onTextRecognized and is translated only when it doesn't mostly repeat the previous text;
 * onTranslated displays the result and nudges the subtitle up while it overlaps the rectangle.
 * resetOverlay is shared by stop, errors, configuration changes and destruction. Positions and
 * styles are kept in Hawk, and a debounce subject empties the subtitle after quiet periods.
 */
package com.misalin.video_translate.domain.main.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import app.ocr.capture.OcrRecognizer;
import app.ocr.capture.OcrResultListener;
import app.ocr.capture.ScreenCapturer;
import app.ocr.capture.TranslateCallback;
import app.ocr.capture.TranslatorManager;
import app.settings.CaptureFlag;
import app.selectrect.SelectRectView;
import com.subtitle.core.util.CropUtil;

import com.orhanobut.hawk.Hawk;
import com.misalin.video_translate.R;
import com.misalin.video_translate.custom_view.LinearLayoutMove;
import com.misalin.video_translate.custom_view.StrokedTextView;
import com.misalin.video_translate.domain.main.TransparentActivity;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;
import rx.subjects.PublishSubject;

public class MainService extends Service implements OcrResultListener, TranslateCallback {

    /**
     * Set in initViews or lazily in updateScreenSize, and nulled at the end of onDestroy.
     */
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public LinearLayoutMove rootLayout;

    public ImageView selectRectView, startView, stopView;
    public SelectRectView rectView;

    public OcrRecognizer recognizer;
    public ScreenCapturer screenCapture;
    public TranslatorManager translator;

    /**
     * The previous recognized text, which isMostlyKnown compares word by word against the new one.
     */
    public String lastText = "";
    public String currentText = "";
    /**
     * Screen y-range of the capture rectangle, recorded when start is pressed and read by
     * isOverlapping.
     */
    public int rectTop, rectBottom;

    public StrokedTextView subtitleView;
    public WindowManager.LayoutParams subtitleParams, rectParams;

    /**
     * Each push restarts the three-second quiet window after which the subtitle is emptied; the
     * pushed value itself is always "".
     */
    public PublishSubject<String> debounceSubject;
    /**
     * Created on each start press; resetOverlay cancels and nulls it.
     */
    public Timer debounceTimer;

    /**
     * Reused buffer for getLocationOnScreen, so each overlap check writes into the same array.
     */
    public int[] location = new int[2];
    public boolean debounceExpired;

    /**
     * True from onStartCommand until onDestroy; static so it can be read without a service
     * instance.
     */
    public static boolean running;

    @SuppressLint("ClickableViewAccessibility")
    public final void setupSubtitleTouch() {
        subtitleView.setOnTouchListener(new View.OnTouchListener() {

            // Drag state lives in the listener object, so it carries over between the events of
            // one gesture.
            int xDown, yDown, oldX, oldY;
            boolean isDowned = false;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The first event of a gesture, whatever its action, records the pointer and
                // window origin; UP or CANCEL clears the flag so the next touch starts over.
                if (!isDowned) {
                    isDowned = true;
                    xDown = (int) motionEvent.getRawX();
                    yDown = (int) motionEvent.getRawY();
                    oldX = subtitleParams.x;
                    oldY = subtitleParams.y;
                    // Restarts the clear countdown, so text being dragged isn't emptied
                    // mid-gesture.
                    debounceSubject.onNext("");
                    Log.e("action","down...."+"xDown:"+xDown+" yDown:"+yDown+" oldX:"+oldX+" oldY:"+oldY);
                }
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // The pointer's movement since the down event is added to the saved window
                        // origin: down at raw (100,500) with the window at (0,300), then a move to
                        // (130,460), puts the window at (30,260).
                        int newX = (int) motionEvent.getRawX() - xDown;
                        int newY = (int) motionEvent.getRawY() - yDown;
                        Log.e("action","move...."+ newX +" "+newY);
                        subtitleParams.x = oldX + newX;
                        subtitleParams.y = oldY + newY;
                        try {
                            // Fails when the subtitle window isn't attached; that failure is
                            // ignored.
                            windowManager.updateViewLayout(subtitleView, subtitleParams);
                        } catch (Exception ignored) {
                        }
                        debounceSubject.onNext("");

                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // The final position is what the start button restores the next time the
                        // orientation matches the saved one.
                        Hawk.put("textViewX",subtitleParams.x);
                        Hawk.put("textViewY",subtitleParams.y);
                        isDowned = false;
                        break;
                }
                // The gesture is consumed, so the later events of the drag come here.
                return true;
            }
        });
    }


    /**
     * getRealSize includes the system bars. The result goes into CropUtil's shared static fields,
     * and a square screen counts as landscape: 1080x2340 gives landscape false, 2340x1080 gives
     * true.
     */
    public final void updateScreenSize() {
        // windowManager is null before initViews and after onDestroy, so it is fetched here if
        // needed.
        if (windowManager==null)
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        Point realSize = new Point();
        display.getRealSize(realSize);
        CropUtil.width = realSize.x;
        CropUtil.height = realSize.y;
        if (CropUtil.width<CropUtil.height){
            CropUtil.landscape= false;
        }else {
            CropUtil.landscape=true;
        }
    }

    /**
     * Only the control bar is attached here; the rectangle and subtitle windows are added later by
     * the select and start buttons.
     */
    public final void initViews() {
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        LayoutInflater inflater = LayoutInflater.from(this);
        rootLayout = (LinearLayoutMove) inflater.inflate(R.layout.layout_service_main, null);
        selectRectView = rootLayout.findViewById(R.id.service_main_iv_select_rect);
        startView = rootLayout.findViewById(R.id.service_main_iv_start);
        stopView = rootLayout.findViewById(R.id.service_main_iv_stop);
        layoutParams = CropUtil.createLayoutParams();
        windowManager.addView(rootLayout, layoutParams);


        // This service implements the recognizer's and translator's listener interfaces, and
        // results come back through onTextRecognized and onTranslated.
        recognizer = new OcrRecognizer(this, this);
        screenCapture = new ScreenCapturer(this, windowManager, recognizer);
        translator = new TranslatorManager(this);
        subtitleParams = CropUtil.createLayoutParams();
        subtitleView = new StrokedTextView(this);
        rectParams = CropUtil.createLayoutParams();

        // The subject must exist before any touch or translation pushes to it.
        setupDebounce();

        // Sets the hidden privateFlags bit 0x40 on the subtitle window
        try {
            final Field privateFlagsField = subtitleParams.getClass().getField("privateFlags");
            final int privateFlags = (int) privateFlagsField.get(subtitleParams);
            privateFlagsField.set(subtitleParams, privateFlags | 0x00000040);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        screenCapture.initialize();
        // The control bar goes back to the origin, since its dragged position may be off screen
        // after the rotation.
        layoutParams.x = 0;
        layoutParams.y = 0;
        windowManager.updateViewLayout(rootLayout, layoutParams);
        // Must run before select is pressed again, because select compares CropUtil.landscape with
        // the orientation saved under isNgang.
        updateScreenSize();
        resetOverlay();
        try {
            // The rectangle is dropped so it is placed again for the new orientation; the call
            // fails harmlessly if it isn't attached.
            windowManager.removeView(rectView);
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onTextRecognized(String text) {
        // Empty results are skipped and leave lastText unchanged.
        if (text.isEmpty()) return;
        Log.e("onSuccessRecognize",currentText);
        // isMostlyKnown also stores the text in currentText, which then becomes lastText. Every
        // non-empty result becomes the baseline for the next, even one that wasn't translated.
        if (!isMostlyKnown(text)){
            translator.translate(text);
            Log.e("onSuccessRecognizekhac",text);

        }
        lastText = currentText;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onRecognitionError(String error) {
        // Only a toast; capture and the overlay stay as they are.
        Toast.makeText(this, "Failed recognize text", Toast.LENGTH_SHORT).show();
    }

    // True when at least half of the words already appeared in the previous text
    public final boolean isMostlyKnown(String text) {
        currentText = text;
        // Words are split on single spaces, so a one-word text always returns false and is always
        // translated.
        String[] words = currentText.split(" ");
        if (words.length < 2) return false;

        // contains is exact and case-sensitive. With last "hello big world" and text "hello small
        // world now", 2 of 4 words match, and 2*2 >= 4 returns true, so the text is skipped.
        List<String> lastWords = Arrays.asList(lastText.split(" "));
        int count = 0;
        for (int i = 0; i < words.length; i++) {
            if (lastWords.contains(words[i])) {
                count++;
            }
        }
        return count * 2 >= words.length;
    }

    @Override
    public void onModelNotFound(String text) {
        Toast.makeText(this, "Please waiting for the language translation model download", Toast.LENGTH_SHORT).show();
        // The overlay goes back to the select state, so the user must press select and start
        // again.
        resetOverlay();
    }

    @Override
    public void onModelPending(String text) {
        Toast.makeText(this, "Failed recognize text, please try again later", Toast.LENGTH_SHORT).show();

        resetOverlay();
    }

    /**
     * Tests vertical overlap only: true when the subtitle's top or bottom edge lies within
     * [rectTop, rectBottom], inclusive. With the rectangle at 400–500 and the subtitle at 450–520,
     * the top edge at 450 is inside, so the result is true.
     */
    public final boolean isOverlapping() {
        subtitleView.getLocationOnScreen(location);
        int top1 = location[1];
        int bot1 = location[1] + subtitleView.getHeight();

        int top2 = rectTop;
        int bot2 = rectBottom;
        Log.e("isViewOverlay"," top2:"+top2+" bot2:"+bot2+" bot1:"+bot1+" top1:"+top1);
        if(bot1 >= top2
                && bot1 <= bot2
                || top1 >= top2
                && top1 <= bot2
        ) {
            return true;
        }

        return false;
    }

    /**
     * When no capture was started, debounceTimer is null and cancel throws; the outer catch logs
     * it, so the button reset below still runs.
     */
    public final void resetOverlay() {
        try {
            screenCapture.release();
            try {
                windowManager.removeView(subtitleView);
            } catch (Exception ignored) {

            }
            debounceTimer.cancel();
            debounceTimer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Back to the first step: only the select button is visible.
        selectRectView.setVisibility(View.VISIBLE);
        startView.setVisibility(View.GONE);
        stopView.setVisibility(View.GONE);
    }

    @Override
    public void onTranslated(String result) {
        subtitleView.setText(result);
        // New text restarts the countdown, so it stays up for at least three seconds.
        debounceSubject.onNext("");
        Log.e("debounce","_________"+result);
        Log.e("isViewOverlay2","--------------------"+isOverlapping());
        // Each overlapping translation lifts the subtitle by dpToPx(15), so it climbs step by step
        // until it clears the rectangle; the new y is not saved to Hawk.
        if (isOverlapping()){
            subtitleParams.y -= CropUtil.dpToPx(15,this);
            try {
                windowManager.updateViewLayout(subtitleView, subtitleParams);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onTranslationFailed(String error) {
        Toast.makeText(this, "Failed translate text", Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Intent notificationIntent = new Intent(this, TransparentActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // FLAG_ONE_SHOT lets the notification's Stop action fire the pending intent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_ONE_SHOT);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // From Android O, notifications need a channel, so it is created here and named on the
        // builder below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_name);
            NotificationChannel mChannel = new NotificationChannel("channel_7", name, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(mChannel);
        }

        NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .addAction(0, "Stop", pendingIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nBuilder.setChannelId("channel_7");
        }

        Notification notification = nBuilder.build();
        // The same id is used for notify and startForeground, so both show the one notification.
        notificationManager.notify(1117, notification);
        startForeground(1117, notification);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
        // Subscribers to CaptureFlag learn that capture has stopped.
        EventBus.getDefault().post(new CaptureFlag(false));
        // Each window is removed in its own try, since any of them may not be attached.
        try {windowManager.removeView(rootLayout);} catch (Exception ignored) {}
        try {windowManager.removeView(rectView);} catch (Exception ignored) {}
        try {windowManager.removeView(subtitleView);} catch (Exception ignored) {}
        // A recognition still running is ended with the service, as the stop button ends it.
        resetOverlay();

        // Nulled only after resetOverlay, which still uses windowManager to remove the subtitle.
        windowManager = null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("service","onStartCommand");
        running = true;
        // The order matters: the views must exist before their listeners are set, and
        // updateScreenSize fills CropUtil's size before any button is pressed.
        EventBus.getDefault().post(new CaptureFlag(true));
        initViews();
        setupRootDrag();
        setupSubtitleTouch();
        setupButtons();
        updateScreenSize();
        // START_NOT_STICKY: if the system kills the service, it isn't recreated.
        return START_NOT_STICKY;
    }

    /**
     * The three buttons form a cycle of select, then start, then stop, with one of them visible at
     * a time.
     */
    public final void setupButtons() {
        CropUtil.setupView(selectRectView);
        CropUtil.setupView(startView);
        CropUtil.setupView(stopView);

        selectRectView.setVisibility(View.VISIBLE);
        startView.setVisibility(View.GONE);
        stopView.setVisibility(View.GONE);

        rectView = new SelectRectView(this, windowManager, rectParams);

        selectRectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("rect"," x: "+Hawk.get("locationX",0)+" y:"+Hawk.get("locationY", 0));

                // Reuse the saved rectangle only if it was saved in the same orientation
                if (CropUtil.landscape==Hawk.get("isNgang",false)){
                    // With nothing saved yet, the Hawk defaults give a 200x50 dp rectangle at the
                    // origin.
                    rectParams.width = Hawk.get("rectWidth",CropUtil.dpToPx(200,MainService.this));
                    rectParams.height = Hawk.get("rectHeight",  CropUtil.dpToPx(50,MainService.this));
                    rectParams.x = Hawk.get("rectX", 0);
                    rectParams.y = Hawk.get("rectY", 0);
                }else {
                    // When the saved rectangle came from the other orientation, a fresh 300x50 dp
                    // rectangle at the origin is used.
                    rectParams.width = CropUtil.dpToPx(300,MainService.this);
                    rectParams.height = CropUtil.dpToPx(50,MainService.this);
                    rectParams.x = 0;
                    rectParams.y = 0;
                }
                try {
                    // Adding fails while the rectangle is still attached; the failure is ignored
                    // and the existing window stays.
                    windowManager.addView(rectView, rectParams);
                } catch (Exception ignored) {
                }

                selectRectView.setVisibility(View.GONE);
                startView.setVisibility(View.VISIBLE);
                stopView.setVisibility(View.GONE);
            }
        });

        startView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rectangle's position, its actual view size and the current orientation are
                // saved, for select to reuse in the same orientation.
                Hawk.put("rectX", rectParams.x);
                Hawk.put("rectY", rectParams.y);
                Hawk.put("rectWidth",rectView.getWidth());
                Hawk.put("rectHeight", rectView.getHeight());
                Hawk.put("isNgang",CropUtil.landscape);
                rectTop = rectView.getLocationY();
                rectBottom = rectView.getLocationY() + rectView.getHeight();

                // The default subtitle sits 40 dp below the saved rectangle's y: if dpToPx(40)
                // gives 120 and rectY is 600, the subtitle goes to 720.
                int yOffset= CropUtil.dpToPx(40,MainService.this);
                int defaultSubtitleY= Hawk.get("rectY",0)+ yOffset;
                if (CropUtil.landscape==Hawk.get("isNgang",false)) {
                    // A position saved by dragging the subtitle wins over the default below the
                    // rectangle.
                    subtitleParams.x = Hawk.get("textViewX", 0);
                    subtitleParams.y = Hawk.get("textViewY", defaultSubtitleY);
                }else {
                    subtitleParams.x = 0;
                    subtitleParams.y = defaultSubtitleY;
                }
                // Style settings come from Hawk, with these fallbacks when nothing is stored.
                subtitleView.setTextColor(Hawk.get("textColor", -526345));
                subtitleView.setStrokeColor(Hawk.get("strokeColor", -16646144));
                subtitleView.setTextSize(Hawk.get("textSize", 16));
                subtitleView.setStrokeWidth(Hawk.get("strokeSize", 2));
                subtitleView.setTypeface(null, Typeface.BOLD);
                subtitleView.setGravity(Gravity.CENTER);
                // A background colour is drawn only when the cbBackground setting is on; otherwise
                // the subtitle is transparent.
                if (Hawk.get("cbBackground",false)){
                    subtitleView.setBackgroundColor(Hawk.get("bgColor",-526345));
                }else {
                    subtitleView.setBackgroundColor(Color.TRANSPARENT);
                }

                try {
                    // The rectangle window is taken off the screen before the subtitle is added.
                    windowManager.removeView(rectView);
                } catch (Exception ignored) {

                }

                try {
                    windowManager.addView(subtitleView, subtitleParams);
                } catch (Exception ignored) {
                }

                debounceTimer = new Timer();
                TimerTask debounceTask = new TimerTask() {
                    @Override
                    public void run() {
                        debounceExpired = true;
                    }
                };

                // Fires at once and then every 1500 ms, setting debounceExpired each time.
                debounceTimer.schedule(debounceTask, 0, 1500);

                // The capturer receives the rectangle's location and size as its crop region.
                screenCapture.setCropRegion(rectView.getLocationX(), rectView.getLocationY(), rectView.getWidth(), rectView.getHeight());

                selectRectView.setVisibility(View.GONE);
                startView.setVisibility(View.GONE);
                stopView.setVisibility(View.VISIBLE);
            }
        });

        stopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetOverlay();

                // The context is a service, so the ad activity is started as a new task.
                AdsFullActivity_.IntentBuilder_ intent = AdsFullActivity_.intent(MainService.this);
                intent.flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.start();

            }
        });
    }

    /**
     * Same drag as the subtitle's, but the position isn't saved, and onConfigurationChanged moves
     * the bar back to the origin.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void setupRootDrag() {
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            int xDown, yDown, oldX, oldY;
            boolean isDowned = false;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (!isDowned) {
                    isDowned = true;
                    xDown = (int) motionEvent.getRawX();
                    yDown = (int) motionEvent.getRawY();
                    oldX = layoutParams.x;
                    oldY = layoutParams.y;
                    Log.e("action","down...."+"xDown:"+xDown+" yDown:"+yDown+" oldX:"+oldX+" oldY:"+oldY);

                }
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        int newX = (int) motionEvent.getRawX() - xDown;
                        int newY = (int) motionEvent.getRawY() - yDown;
                        Log.e("action","move...."+ newX +" "+newY);

                        layoutParams.x = oldX + newX;
                        layoutParams.y = oldY + newY;
                        try {
                            windowManager.updateViewLayout(rootLayout, layoutParams);
                        } catch (Exception ignored) {
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        isDowned = false;
                        break;
                }
                // Returning false passes each event on to the layout's own handling; later MOVE
                // events reach this listener only if that handling claims the gesture.
                return false;
            }
        });
    }


    // Clears the subtitle once no new text has arrived for 3 seconds
    public final void setupDebounce() {
        debounceSubject = PublishSubject.create();
        // debounce passes on only the last value after three seconds with no new push. Its
        // callback runs off the main thread, so the view is changed through a Handler on the main
        // looper.
        debounceSubject.debounce(3000, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(final String text) {
                        Log.e("debounce",""+text);
                        try {
                            new Handler(MainService.this.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    Log.e("debounce",".."+text);
                                    // The pushed value is ignored; the subtitle is always emptied.
                                    subtitleView.setText("");
                                }
                            });
                        } catch (final Exception ignored) {}
                    }
                });
    }
}
