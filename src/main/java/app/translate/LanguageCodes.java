package app.translate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The languages the translator offers, by English name, with the chosen pair kept in Hawk
 * ("English" until one is picked), and the small view helpers the screens share.
 */
public class LanguageCodes {

    // The translator's language codes, in the order of their English names.
    private static final String[] CODES = {"af", "sq", "ar", "be", "bn", "bg", "ca", "zh", "hr", "cs",
            "da", "nl", "en", "eo", "et", "fi", "fr", "gl", "ka", "de", "el", "gu", "ht", "he", "hi", "hu",
            "is", "id", "ga", "it", "ja", "kn", "ko", "lv", "lt", "mk", "ms", "mt", "mr", "no", "fa", "pl",
            "pt", "ro", "ru", "sk", "sl", "es", "sw", "sv", "tl", "ta", "te", "th", "tr", "uk", "ur", "vi",
            "cy"};

    // Those written in Latin script, the only script the text recogniser reads.
    private static final List<String> LATIN_CODES = Arrays.asList("af", "sq", "ca", "hr", "cs", "da",
            "nl", "en", "eo", "et", "fi", "fr", "gl", "de", "ht", "hu", "is", "id", "ga", "it", "lv", "lt",
            "ms", "mt", "no", "pl", "pt", "ro", "sk", "sl", "es", "sw", "sv", "tl", "tr", "vi", "cy");

    /**
     * Names as Locale.getDisplayLanguage(Locale.ENGLISH) gives them, so the device language can be
     * matched against this list.
     */
    public static final List<String> allLanguages = new ArrayList<>();
    private static final List<String> latinLanguages = new ArrayList<>();

    static {
        for (String code : CODES) {
            String name = new Locale(code).getDisplayLanguage(Locale.ENGLISH);
            allLanguages.add(name);
            if (LATIN_CODES.contains(code)) {
                latinLanguages.add(name);
            }
        }
    }

    public static List<String> getAllLanguages() {
        return allLanguages;
    }

    public static List<String> getLatinLanguages() {
        return latinLanguages;
    }

    public static String toLanguageCode(String language) {
        return CODES[allLanguages.indexOf(language)];
    }

    public static String getSourceLanguage() {
        return Hawk.get("sourceLanguage", "English");
    }

    public static void setSourceLanguage(String language) {
        Hawk.put("sourceLanguage", language);
    }

    public static String getTargetLanguage() {
        return Hawk.get("targetLanguage", "English");
    }

    public static void setTargetLanguage(String language) {
        Hawk.put("targetLanguage", language);
    }

    public static void loadBannerAd(AdView adBanner, FrameLayout adContainer) {
        adBanner.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shrinks the view to the given scale while it is pressed; the touch is not consumed, so its
     * click listener still runs.
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void addPressScaleEffect(View view, final float scale) {
        view.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    v.setScaleX(scale);
                    v.setScaleY(scale);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.setScaleX(1f);
                    v.setScaleY(1f);
                    break;
            }
            return false;
        });
    }

    public static void applyClickEffect(View view) {
        addPressScaleEffect(view, 0.95f);
    }

    public static void hideKeyboard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
