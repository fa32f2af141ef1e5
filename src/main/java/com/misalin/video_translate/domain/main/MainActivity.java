/*
 * Runs the main settings screen of a screen-translation app. It shows whether MainService is
 * running, lets the user pick source and target languages, and edits the caption style on a sample
 * text view: text color, stroke color and width, text size, and an optional background. Each style
 * and language choice is written to Hawk under a string key, so setupViews and loadSettings
 * rebuild the screen from storage. A start press runs ensureLanguageModel, then
 * checkOverlayPermission, then startTranslationService, which toggles MainService and asks for
 * screen-capture consent when ScreenCapturer holds no grant yet; onActivityResult stores that
 * grant. CaptureFlag events from EventBus keep the start icon in step with MainService.running,
 * and UpdateChecker results come back through onUpdates and onError.
 */
package com.misalin.video_translate.domain.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import app.ocr.capture.ScreenCapturer;
import app.ocr.capture.TranslatorManager;
import app.language.dialog.LanguageSearchDialog;
import app.language.dialog.RatingDialog;
import app.language.dialog.UpdateDialog;
import app.settings.CaptureFlag;
import app.main.bridge.MainTranslateCallback;
import app.update.api.UpdateChecker;
import app.update.api.UpdateInfo;
import app.translate.LanguageCodes;

import app.seekbar.SeekBarListener;
import app.seekbar.SeekBarState;

import com.google.android.gms.ads.AdView;
import com.orhanobut.hawk.Hawk;
import com.rtugeek.android.colorseekbar.ColorSeekBar;
import com.misalin.video_translate.R;
import com.misalin.video_translate.custom_view.StrokedTextView;
import com.misalin.video_translate.domain.main.service.MainService;
import com.warkiz.widget.IndicatorSeekBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.functions.Action1;
import rx.subjects.PublishSubject;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;

/**
 * The public view fields start null and must be assigned before setupViews runs, because
 * setupViews and loadSettings use them without null checks; MainActivity_ assigns them in
 * onViewChanged.
 */
@SuppressLint("Registered")
public class MainActivity extends AppCompatActivity implements UpdateChecker.UpdateListener {

    public AdView adBanner;

    public ImageView startButton;

    public ImageView menuButton;

    public ColorSeekBar textColorBar;

    public ColorSeekBar strokeColorBar;

    public StrokedTextView sampleText;

    public IndicatorSeekBar textSizeBar;

    public IndicatorSeekBar strokeSizeBar;

    public CheckBox backgroundCheckBox;

    public ColorSeekBar backgroundColorBar;

    public LinearLayout backgroundColorLayout;

    public FrameLayout adContainer;

    public TextView sourceLanguageText;

    public TextView targetLanguageText;

    public LinearLayout settingsLayout;

    public LinearLayout moreLayout;

    public ImageView moreIcon;


    /**
     * Created in initStrokeColorSubject, which loadSettings calls before it attaches the stroke
     * color listener that pushes into it; an onNext before that would hit a null field.
     */
    public PublishSubject<Integer> strokeColorSubject;

    /**
     * Set when the user accepts the model download. From then on, ensureLanguageModel skips the
     * downloaded-language check for the life of this activity instance and goes straight to the
     * overlay permission step.
     */
    public boolean downloadStarted = false;

    public void setupViews() {
        // Registration lets onStartStopService receive CaptureFlag events. It has to happen before
        // the service can post a state change that the icon should follow.
        EventBus.getDefault().register(this);
        LanguageCodes.loadBannerAd(adBanner, adContainer);
        LanguageCodes.addPressScaleEffect(startButton, 0.5f);

        LanguageCodes.addPressScaleEffect(menuButton, 0.5f);

        // Kept in a static field on ScreenCapturer. requestScreenCapture reads it to build the
        // consent intent, so this assignment must come before any start press.
        ScreenCapturer.projectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);

        // The first icon comes from the static running flag; later changes arrive through
        // onStartStopService.
        if(MainService.running){
            startButton.setImageResource(R.drawable.ic_started);
        }else{
            startButton.setImageResource(R.drawable.ic_stoped);
        }

        // Counts this launch and may show the rating dialog. The update check reports back through
        // the UpdateListener methods onUpdates and onError.
        maybeShowRatingPrompt();
        UpdateChecker updateChecker = new UpdateChecker(MainActivity.this);
        updateChecker.checkForUpdate();

        // Runs before the language setup below. It restores every style value and attaches the
        // control listeners.
        loadSettings();
        // On the first launch only, the device locale's language name in English becomes the
        // target language if LanguageCodes.allLanguages contains it. For example, a German locale
        // gives "German", while a name missing from the list falls back to "English". The flag is
        // then cleared so later launches keep the user's own choice.
        if(Hawk.<Boolean>get("first", true)){
            String displayLanguage = Locale.getDefault().getDisplayLanguage(Locale.ENGLISH);
            if (!LanguageCodes.allLanguages.contains(displayLanguage)) {
                displayLanguage = "English";
            }
            LanguageCodes.setTargetLanguage(displayLanguage);
            Hawk.put("first",false);
        }
        sourceLanguageText.setText(LanguageCodes.getSourceLanguage());
        targetLanguageText.setText(LanguageCodes.getTargetLanguage());

        // The more panel opens expanded only on the first launch and collapsed after that.
        // Rotation 180 marks the expanded arrow, the same convention toggleSettingsPanel uses.
        if(Hawk.<Boolean>get("firstSetting", true)){
            Hawk.put("firstSetting",false);
            moreLayout.setVisibility(View.VISIBLE);
            moreIcon.setRotation(180);
        }else{
            moreLayout.setVisibility(View.GONE);
            moreIcon.setRotation(0);
        }
    }

    /**
     * Each call makes a fresh subject and a new subscription. The stroke bar listener must be
     * attached afterwards so that it feeds the current subject.
     */
    public final void initStrokeColorSubject() {
        strokeColorSubject = PublishSubject.create();
        // Stroke color changes reach the sample text debounced by 400 ms
        strokeColorSubject.debounce(400L, TimeUnit.MILLISECONDS).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer subject) {
                sampleText.setStrokeColor(subject);
            }
        });
    }

    /**
     * Flips the more panel between visible and gone and keeps the arrow in step: 180 degrees when
     * shown, 0 when hidden.
     */
    public void toggleSettingsPanel() {
        if(moreLayout.getVisibility() == View.GONE) {
            moreLayout.setVisibility(View.VISIBLE);
            moreIcon.setRotation(180);
        } else {
            moreLayout.setVisibility(View.GONE);
            moreIcon.setRotation(0);
        }

    }

    /**
     * Offers only the languages from LanguageCodes.getLatinLanguages as sources, with the current
     * source preselected. A pick updates the label and the stored language, then stops
     * MainService, so the user has to start it again.
     */
    public void pickSourceLanguage() {
        LanguageSearchDialog languageSearchDialog = LanguageSearchDialog.newInstance(MainActivity.this,
                LanguageCodes.getLatinLanguages(), LanguageCodes.getSourceLanguage(), new LanguageSearchDialog.OnLanguageSelectedListener() {
                    @Override
                    public void onLanguageSelected(String language) {
                        sourceLanguageText.setText(language);
                        LanguageCodes.setSourceLanguage(language);
                        // Any exception from stopService is swallowed, so the new choice is still
                        // kept if stopping fails.
                        try {
                            stopService(new Intent(MainActivity.this, MainService.class));
                        } catch (Exception ignore) {
                        }
                    }
                });
        languageSearchDialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Same flow as pickSourceLanguage, but it draws on the full language list and updates the
     * target side.
     */
    public void pickTargetLanguage() {
        LanguageSearchDialog languageSearchDialog = LanguageSearchDialog.newInstance(MainActivity.this,
                LanguageCodes.getAllLanguages(), LanguageCodes.getTargetLanguage(), new LanguageSearchDialog.OnLanguageSelectedListener() {
                    @Override
                    public void onLanguageSelected(String language) {
                        targetLanguageText.setText(language);
                        LanguageCodes.setTargetLanguage(language);
                        try {
                            stopService(new Intent(MainActivity.this, MainService.class));
                        } catch (Exception ignore) {
                        }
                    }
                });
        languageSearchDialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Checks that translation models exist for both languages before starting. The stored
     * "downloaded" string, "English" when nothing is stored, is tested by substring containment.
     * So with nothing stored, only an English-to-English pair passes, and source "English" with
     * target "French" brings up the download dialog.
     */
    public void ensureLanguageModel() {
        // Once a download has been started from this screen, the model check is bypassed.
        if (downloadStarted) {
            checkOverlayPermission();
            return;
        }

        if (Hawk.<String>get("downloaded", "English").contains(LanguageCodes.getSourceLanguage()) && Hawk.<String>get("downloaded", "English").contains(LanguageCodes.getTargetLanguage())) {
            checkOverlayPermission();
        } else {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(getResources().getString(R.string.app_name));
            alert.setMessage("Need to download language translation model");
            alert.setCancelable(false);

            // Marks the download as started and builds a TranslatorManager with a callback bound
            // to this activity. Nothing here waits for it, so the next start press goes straight
            // to the overlay check.
            alert.setPositiveButton("Download", (dialog, id) -> {
                downloadStarted = true;
                new TranslatorManager(new MainTranslateCallback(MainActivity.this));

                dialog.dismiss();
            });

            // Cancel also stops MainService, ignoring any exception.
            alert.setNeutralButton("Cancel", (dialog, id) -> {
                dialog.dismiss();
                try {
                    stopService(new Intent(MainActivity.this, MainService.class));
                } catch (Exception ignore) {
                }
            });

            alert.show();
        }
    }

    /**
     * Opens the system screen-capture consent screen; the answer arrives in onActivityResult under
     * REQUEST_CODE_SCREEN_CAPTURE. It needs ScreenCapturer.projectionManager, which setupViews
     * sets.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void requestScreenCapture() {
        startActivityForResult(ScreenCapturer.projectionManager.createScreenCaptureIntent(), REQUEST_CODE_SCREEN_CAPTURE);
    }

    /**
     * For each style value, reads it from Hawk with its default, applies it to both the sample
     * text and its control, then attaches a listener that updates the sample and writes the new
     * value back. The stroke subject is created first because the stroke listener pushes into it.
     */
    public final void loadSettings() {
        initStrokeColorSubject();

        Log.e("settings", " textsize:" + Hawk.get("textSize", 16));

        // All three reads use the same default, so the sample and the bar agree when nothing has
        // been stored yet.
        sampleText.setTextColor(Hawk.get("textColor", -526345));
        textColorBar.setColor(Hawk.get("textColor", -526345));
        // Moves the thumb to the stored color's index on the bar, so thumb position and color
        // match after a restart.
        textColorBar.setColorBarPosition(textColorBar.getColorIndexPosition(Hawk.get("textColor", -526345)));
        textColorBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int position, int alpha, int color) {
                Log.e("textcolor", color + " " + position);
                sampleText.setTextColor(color);
                Hawk.put("textColor", color);
            }
        });

        sampleText.setStrokeColor(Hawk.get("strokeColor", -16646144));
        strokeColorBar.setColor(Hawk.get("strokeColor", -16646144));
        strokeColorBar.setColorBarPosition(textColorBar.getColorIndexPosition(Hawk.get("strokeColor", -16646144)));
        strokeColorBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int position, int alpha, int color) {
                // Unlike text color, stroke color reaches the sample only through the debounced
                // subject, but the stored value is written on every change.
                strokeColorSubject.onNext(color);
                Log.e("stroketcolor", color + " " + position);
                Hawk.put("strokeColor", color);
            }
        });

        // The stored size, 16 by default, is applied before the bar's range of 5 to 40 is set.
        sampleText.setTextSize(Hawk.<Integer>get("textSize", 16));
        textSizeBar.setProgress(Hawk.<Integer>get("textSize", 16));
        textSizeBar.setMin(5f);
        textSizeBar.setMax(40f);
        textSizeBar.setOnSeekChangeListener(new SeekBarListener() {
            @Override
            public void onSeeking(SeekBarState seekBarState) {
                // The seek position serves as both the sample size and the stored "textSize".
                sampleText.setTextSize(seekBarState.position);
                Hawk.put("textSize", seekBarState.position);
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) {

            }
        });

        // Stroke width defaults to 2 and is edited on a 0 to 10 bar; each move updates the sample
        // and "strokeSize" together.
        sampleText.setStrokeWidth(Hawk.<Integer>get("strokeSize", 2));
        strokeSizeBar.setProgress(Hawk.<Integer>get("strokeSize", 2));
        strokeSizeBar.setMin(0f);
        strokeSizeBar.setMax(10f);
        strokeSizeBar.setOnSeekChangeListener(new SeekBarListener() {
            @Override
            public void onSeeking(SeekBarState seekBarState) {
                sampleText.setStrokeWidth(seekBarState.position);
                Hawk.put("strokeSize", seekBarState.position);
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) {

            }
        });

        // The checked state is restored before any listener is attached, so this restore does not
        // trigger a write back or a visibility change.
        backgroundCheckBox.setChecked(Hawk.<Boolean>get("cbBackground", false));
        backgroundCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The new state is stored first and then read back, so both branches below act on
                // the value just chosen.
                Hawk.put("cbBackground", isChecked);

                if (Hawk.<Boolean>get("cbBackground", false)) {
                    backgroundColorLayout.setVisibility(View.VISIBLE);
                } else {
                    backgroundColorLayout.setVisibility(View.GONE);
                }

                // A checked box paints the stored "bgColor" behind the sample; an unchecked box
                // leaves the background transparent.
                if (Hawk.<Boolean>get("cbBackground", false)) {
                    sampleText.setBackgroundColor(Hawk.get("bgColor", -526345));
                } else {
                    sampleText.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        });

        // Applies the restored checkbox state once here, because the setChecked call above ran
        // before the listener existed.
        if (Hawk.<Boolean>get("cbBackground", false)) {
            backgroundColorLayout.setVisibility(View.VISIBLE);
        } else {
            backgroundColorLayout.setVisibility(View.GONE);
        }

        if (Hawk.<Boolean>get("cbBackground", false)) {
            sampleText.setBackgroundColor(Hawk.get("bgColor", -526345));
        } else {
            sampleText.setBackgroundColor(Color.TRANSPARENT);
        }
        backgroundColorBar.setColor(Hawk.get("bgColor", -526345));
        backgroundColorBar.setColorBarPosition(backgroundColorBar.getColorIndexPosition(Hawk.get("bgColor", -526345)));
        // The background color is always stored, but it shows on the sample only while the
        // checkbox is checked.
        backgroundColorBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int position, int alpha, int color) {
                Log.e("bgColor", color + " " + position);
                Hawk.put("bgColor", color);
                if (Hawk.<Boolean>get("cbBackground", false)) {
                    sampleText.setBackgroundColor(Hawk.get("bgColor", -526345));
                } else {
                    sampleText.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        });
    }

    /**
     * Matched in onActivityResult to recognize the answer from the screen-capture consent screen.
     */
    public static final int REQUEST_CODE_SCREEN_CAPTURE = 105;

    /**
     * Toggles MainService. On Android 6.0 and above without overlay permission, it opens the
     * system overlay settings page for this package instead, using request code 1102.
     */
    public final void startTranslationService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            Log.e("abc", "sersion: " + Build.VERSION.SDK_INT);
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, 1102);
        } else {
            // When the service is not running, any leftover instance is stopped before a fresh
            // start, and consent is requested only if ScreenCapturer holds no grant yet. When it
            // is running, the press just stops it.
            if (!MainService.running) {
                try {
                    stopService(new Intent(this, MainService.class));
                } catch (Exception ignore) {
                }
                startService(new Intent(this, MainService.class));
                if (ScreenCapturer.resultData == null) {
                    requestScreenCapture();
                }
            } else {
                try {
                    stopService(new Intent(this, MainService.class));
                } catch (Exception ignore) {
                }
            }
        }
    }

    /**
     * On Android 6.0 and above without overlay permission, shows an explanation dialog. Its
     * settings button calls startTranslationService, which opens the overlay settings page because
     * the permission is still missing. Otherwise it starts directly.
     */
    public final void checkOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(getResources().getString(R.string.app_name));
            alert.setMessage(getResources().getString(R.string.permission));
            alert.setCancelable(false);
            alert.setPositiveButton(getResources().getString(R.string.settings), (dialog, id) -> {
                startTranslationService();
            });
            alert.setNeutralButton(getResources().getString(R.string.cancel), (dialog, id) -> dialog.dismiss());

            alert.show();

        } else {
            startTranslationService();
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SCREEN_CAPTURE) {
            // Code and data are stored even when data is null, so a later startTranslationService
            // sees no grant and asks again.
            ScreenCapturer.resultCode = resultCode;
            ScreenCapturer.resultData = data;

            // Null data counts as a refusal: Retry reopens the consent screen, and Cancel stops
            // MainService.
            if (ScreenCapturer.resultData != null) {
                Log.e("ok", "ok");
            } else {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle(getResources().getString(R.string.app_name));
                alert.setMessage("Application needs permission to take screen shots. Please try again!");
                alert.setCancelable(false);
                alert.setPositiveButton("Retry", (dialog, id) -> {
                    requestScreenCapture();
                });

                alert.setNeutralButton("Cancel", (dialog, id) -> {
                    dialog.dismiss();
                    try {
                        stopService(new Intent(MainActivity.this, MainService.class));
                    } catch (Exception ignore) {
                    }
                });

                alert.show();
            }
        }
    }

    /**
     * The launch counter under "rating" starts at 1 and is incremented on every call before the
     * check. The prompt appears when the value read is a multiple of 5 and "rated" is false. For
     * example, stored 1 to 4 show nothing, while stored 5 shows the dialog and leaves 6; the next
     * prompt comes at 10.
     */
    public final void maybeShowRatingPrompt() {
        int launchCount = Hawk.<Integer>get("rating", 1);
        boolean rated = Hawk.<Boolean>get("rated", false);
        Hawk.put("rating", launchCount + 1);
        // The nonzero test keeps a stored 0 from passing the modulo check.
        if (launchCount != 0 && (launchCount % 5) == 0 && !rated) {
            RatingDialog ratingDialog = new RatingDialog(MainActivity.this);
            ratingDialog.showRatingDialog();
        }
    }

    /**
     * Shows the options menu anchored on the tapped view; the listener returns false for every
     * item.
     */
    public void showOptionsMenu(View view) {
        PopupMenu popup = new PopupMenu(this, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_main, popup.getMenu());
        popup.setOnMenuItemClickListener(menuItem -> {
            // The tutorial item tries the YouTube app URI first and opens the web page only when
            // no app handles it.
            if (menuItem.getItemId() == R.id.mn_tutorial) {
                Intent intentLinkYoutube = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:iSJeCJaVjzo"));
                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=iSJeCJaVjzo"));
                try {
                    startActivity(intentLinkYoutube);
                } catch (ActivityNotFoundException ex) {
                    startActivity(webIntent);
                }
            } else if (menuItem.getItemId() == R.id.mn_rate_app) {
                // The rate item opens the store app for the package name from resources, falling
                // back to the store web page when no app handles market links.
                Uri uri = Uri.parse("market://details?id=" + getResources().getString(R.string.package_name));
                Intent intentStore = new Intent(Intent.ACTION_VIEW, uri);
                intentStore.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(intentStore);
                } catch (ActivityNotFoundException exx) {
                    //if not available go to website
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getResources().getString(R.string.package_name))));
                }
            } else if (menuItem.getItemId() == R.id.mn_report_bugs) {

                // The bug report gathers SDK level, release, manufacturer, device name, ANDROID_ID
                // and app version into an email body; the version stays empty if the lookup fails.
                String systemVersion = android.os.Build.VERSION.SDK;
                String androidVersion = Build.VERSION.RELEASE;
                String deviceManufacturer = Build.MANUFACTURER;
                String deviceName = Build.DEVICE;
                String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                String versionName = "";
                try {
                    versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }


                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "feedback@app.example", null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "[ EZ Auto Click ]");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "Android version: " + systemVersion + "(" + androidVersion + ")\n" +
                        "Device: " + deviceManufacturer + " - " + deviceName + "\n App version: " + versionName + "\n Id: " + id + "\n...");
                startActivity(Intent.createChooser(emailIntent, "Send email..."));
            } else if (menuItem.getItemId() == R.id.mn_share) {
                // The share item sends plain text ending with the store link; any exception is
                // ignored.
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "EZ Auto Click");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "Auto Click Game\nEasy using Auto Click.\n" + "https://play.google.com/store/apps/details?id=" + getResources().getString(R.string.package_name));
                    startActivity(Intent.createChooser(shareIntent, "choose one"));
                } catch (Exception e) {
                }

            }
            return false;
        });

        popup.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in setupViews.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread so the icon can be changed directly. The event's content is
     * never read; only MainService.running decides the icon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartStopService(CaptureFlag messageEvent) {
        Log.e("abc", "OnMessageEvent " + MainService.running);
        if(MainService.running){
            startButton.setImageResource(R.drawable.ic_started);
        }else{
            startButton.setImageResource(R.drawable.ic_stoped);
        }
    }

    /**
     * Looks for the entry whose package matches this app. A required update with a higher version
     * code bumps "countUpdateApp" on every check. Without a cancel button the dialog shows each
     * time. With one, it shows only when the counter is a multiple of getCountShowDialog; for
     * example, 3 gives a dialog on the 3rd, 6th and later checks.
     */
    @Override
    public void onUpdates(List<UpdateInfo> updateInfos) {
        if (updateInfos == null) {
            return;
        }
        for (int i = 0; i < updateInfos.size(); i++) {
            if (updateInfos.get(i).getPackageName().equals(getApplicationContext().getPackageName())) {
                Log.e("abc", "zô dk 1");
                try {
                    int versionCodeCurrent = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                    Log.e("abc", "versionCodeCurrent " + versionCodeCurrent);


                    if (updateInfos.get(i).getVersionCode() > versionCodeCurrent && updateInfos.get(i).isRequiredUpdate()) {
                        int countUpdateApp = Hawk.get("countUpdateApp", 0);
                        countUpdateApp++;
                        Hawk.put("countUpdateApp", countUpdateApp);
                        if (!updateInfos.get(i).isShowCancelButton()) {
                            // No dialog is shown while the activity is finishing.
                            if (!isFinishing())
                                new UpdateDialog(MainActivity.this, false).showUpdateDialog();
                        } else {
                            if (countUpdateApp % updateInfos.get(i).getCountShowDialog() == 0)
                                if (!isFinishing())
                                    new UpdateDialog(MainActivity.this, true).showUpdateDialog();
                        }


                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Update check failures are ignored.
     */
    @Override
    public void onError(Throwable t) {

    }
}
