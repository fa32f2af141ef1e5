/*
 * Checks the main screen through real launches made with AppTestBase.launch. Several tests launch
 * twice in one test and expect the second launch to read back what Hawk saved during the first.
 * Seek bars are driven by taps at a share of their width, and pickers, popup menus and alert
 * dialogs are reached through Robolectric shadows. The update check is pointed at a MockWebServer
 * by swapping a system property around the launch.
 */
package com.misalin.video_translate;

import static com.misalin.video_translate.AppTestBase.idle;
import static com.misalin.video_translate.AppTestBase.idleUntil;
import static com.misalin.video_translate.AppTestBase.tapAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import app.language.dialog.LanguageSearchDialog;
import app.translate.LanguageCodes;
import app.update.api.UpdateInfo;

import com.misalin.video_translate.domain.main.MainActivity;
import com.misalin.video_translate.domain.main.MainActivity_;
import com.misalin.video_translate.domain.main.service.MainService;
import com.orhanobut.hawk.Hawk;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;


/**
 * The main screen's jobs, with the app started as Android starts it, and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestBase {

    private static final String PACKAGE = "com.misalin.video_translate";
    @Test
    public void start_bindsEveryViewAndTakesTheDeviceLanguageOnFirstLaunch() throws Exception {
        // With French as the device language and nothing saved yet, the target language is taken
        // from the device and saved. The source stays at Hawk's default, English.
        Locale.setDefault(Locale.FRENCH);
        MainActivity_ activity = launch();

        // getFields returns public fields, inherited ones included. Every public field of a View
        // type must be bound after setup, and a failure names the unbound field.
        for (Field field : MainActivity.class.getFields()) {
            if (View.class.isAssignableFrom(field.getType())) {
                assertNotNull(field.getName(), field.get(activity));
            }
        }
        assertSame(activity.adContainer, activity.adBanner.getParent());
        assertEquals("English", activity.sourceLanguageText.getText().toString());
        assertEquals("French", activity.targetLanguageText.getText().toString());
        assertEquals("French", LanguageCodes.getTargetLanguage());
        // On the first launch the settings panel starts open, with its arrow turned 180 degrees.
        assertEquals(View.VISIBLE, activity.moreLayout.getVisibility());
        assertEquals(180f, activity.moreIcon.getRotation(), 0f);
    }

    @Test
    public void firstLaunchLanguage_isEnglishForAnUnofferedLanguageAndIsChosenOnce() {
        // "ln" has no entry in the offered codes, so its English name is not in the list and the
        // target falls back to English. The later German launch still shows English, because the
        // choice made at the first launch is kept.
        Locale.setDefault(new Locale("ln"));
        assertEquals("English", launch().targetLanguageText.getText().toString());
        Locale.setDefault(Locale.GERMAN);
        assertEquals("English", launch().targetLanguageText.getText().toString());
    }

    @Test
    public void subtitleStyle_followsEachControlIsSavedAndRestored() {
        MainActivity_ activity = launch();

        // A tap at 40% of the bar's width picks a colour. The sample text takes it and Hawk stores
        // the same value, and the colour must differ from the excluded value, which shows the tap
        // changed it.
        tapAt(activity.textColorBar, 0.4f);
        int textColor = activity.sampleText.getCurrentTextColor();
        assertEquals(textColor, (int) Hawk.<Integer>get("textColor"));
        assertNotEquals(-526345, textColor);

        // The stroke colour is saved at once, but it reaches the sample only after the test clock
        // moves 400 ms. The delay runs on the computation scheduler that AppTestBase replaced with
        // a TestScheduler.
        tapAt(activity.strokeColorBar, 0.6f);
        int strokeColor = Hawk.get("strokeColor");
        assertNotEquals(strokeColor, activity.sampleText.strokeColor);
        scheduler.advanceTimeBy(400, TimeUnit.MILLISECONDS);
        assertEquals(strokeColor, activity.sampleText.strokeColor);

        // A tap at the full width gives the bar's top value, 40. The sample's size is compared in
        // pixels, converted from 40 sp, with half a pixel of tolerance for rounding.
        tapAt(activity.textSizeBar, 1f);
        assertEquals(40, (int) Hawk.<Integer>get("textSize"));
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 40,
                activity.getResources().getDisplayMetrics());
        assertEquals(size, activity.sampleText.getTextSize(), 0.5f);

        // The invalidation flag is cleared first, so the later check proves that this tap, setting
        // the stroke to 0 at the bar's left end, redrew the sample.
        shadowOf(activity.sampleText).clearWasInvalidated();
        tapAt(activity.strokeSizeBar, 0f);
        idle();
        assertTrue(shadowOf(activity.sampleText).wasInvalidated());
        assertEquals(0, (int) Hawk.<Integer>get("strokeSize"));
        assertEquals(0f, activity.sampleText.strokeWidth, 0f);

        // Checking the background box shows its colour row. A tap at 20% then sets the sample's
        // background to a ColorDrawable of the saved colour.
        activity.backgroundCheckBox.performClick();
        assertTrue(Hawk.<Boolean>get("cbBackground"));
        assertEquals(View.VISIBLE, activity.backgroundColorLayout.getVisibility());
        tapAt(activity.backgroundColorBar, 0.2f);
        int background = Hawk.get("bgColor");
        assertEquals(background, ((ColorDrawable) activity.sampleText.getBackground()).getColor());

        // A second launch in the same test must restore every control from the values saved above.
        MainActivity_ again = launch();
        assertEquals(textColor, again.sampleText.getCurrentTextColor());
        assertEquals(strokeColor, again.sampleText.strokeColor);
        assertEquals(size, again.sampleText.getTextSize(), 0.5f);
        assertEquals(0f, again.sampleText.strokeWidth, 0f);
        assertTrue(again.backgroundCheckBox.isChecked());
        assertEquals(View.VISIBLE, again.backgroundColorLayout.getVisibility());
        assertEquals(background, ((ColorDrawable) again.sampleText.getBackground()).getColor());
    }

    @Test
    public void settingsPanel_moreRowTogglesItAndOnlyTheFirstLaunchOpensIt() {
        MainActivity_ activity = launch();
        // Each click on the settings row flips the panel and the arrow between 0 and 180 degrees.
        // A second launch starts with the panel closed, since only the first launch opens it.
        activity.settingsLayout.performClick();
        assertEquals(View.GONE, activity.moreLayout.getVisibility());
        assertEquals(0f, activity.moreIcon.getRotation(), 0f);
        activity.settingsLayout.performClick();
        assertEquals(View.VISIBLE, activity.moreLayout.getVisibility());
        assertEquals(180f, activity.moreIcon.getRotation(), 0f);

        MainActivity_ again = launch();
        assertEquals(View.GONE, again.moreLayout.getVisibility());
        assertEquals(0f, again.moreIcon.getRotation(), 0f);
    }

    /**
     * After the click and an idle, the picker must be the most recently added fragment, so the
     * last entry of the fragment list is taken as the dialog.
     */
    private LanguageSearchDialog openPicker(MainActivity_ activity, View row) {
        row.performClick();
        idle();
        List<androidx.fragment.app.Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return (LanguageSearchDialog) fragments.get(fragments.size() - 1);
    }

    private static RecyclerView list(LanguageSearchDialog dialog) {
        return dialog.getView().findViewById(R.id.dialog_language_source_lv_choose);
    }

    @Test
    public void languages_pickerFiltersShowsSavesAndStopsTheService() {
        MainActivity_ activity = launch();
        // The source picker lists only the Latin-script languages, the ones the recogniser reads.
        LanguageSearchDialog source = openPicker(activity, (View) activity.sourceLanguageText.getParent());
        assertEquals(LanguageCodes.getLatinLanguages().size(), list(source).getAdapter().getItemCount());

        EditText search = source.getView().findViewById(R.id.dialog_languag_source_edt_search);
        // The first row's holder is kept from before filtering. "ge" would match Georgian and
        // German in the full list, but Georgian is not Latin-script, so one row remains.
        RecyclerView.ViewHolder stale = list(source).findViewHolderForAdapterPosition(0);
        search.setText("ge");
        assertEquals(1, list(source).getAdapter().getItemCount());
        // A row tapped before the filtered list is laid out again is ignored.
        stale.itemView.performClick();
        assertTrue(source.isAdded());
        // Once the looper lays the filtered list out again, the new row 0 is German. Tapping it
        // shows and saves German, stops MainService and closes the picker.
        idle();
        list(source).findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertEquals("German", activity.sourceLanguageText.getText().toString());
        assertEquals("German", LanguageCodes.getSourceLanguage());
        assertEquals(MainService.class.getName(),
                shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        assertFalse(source.isAdded());

        LanguageSearchDialog target = openPicker(activity, (View) activity.targetLanguageText.getParent());
        search = target.getView().findViewById(R.id.dialog_languag_source_edt_search);
        // Clearing the search text brings back the whole list, so an empty filter keeps every
        // language.
        search.setText("ja");
        search.setText("");
        assertEquals(LanguageCodes.getAllLanguages().size(), list(target).getAdapter().getItemCount());

        // Rotation: the system recreates the open picker without its list and listener.
        launched.get(0).recreate();
        idle();
        // After recreation no fragment is left, so the picker is not shown again in its broken
        // state.
        assertTrue(launched.get(0).get().getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void filterLanguages_keepsNamesStartingWithTheTextIgnoringCase() {
        // Built directly with the full list and "English". filterLanguages keeps names that start
        // with the text, ignoring case. "gE" gives Georgian and German in list order. "erman"
        // appears inside German but not at its start, so nothing matches, and "Englishman" is
        // longer than any name.
        LanguageSearchDialog dialog = LanguageSearchDialog.newInstance(RuntimeEnvironment.getApplication(),
                LanguageCodes.getAllLanguages(), "English", null);
        assertEquals(Arrays.asList("Georgian", "German"), dialog.filterLanguages("gE"));
        assertEquals(Collections.emptyList(), dialog.filterLanguages("erman"));
        assertEquals(Collections.emptyList(), dialog.filterLanguages("Englishman"));
    }

    /**
     * Calls the popup's item listener directly with the menu item, standing in for a user tap on a
     * shown menu.
     */
    private static void choose(PopupMenu popup, int itemId) {
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    @Test
    public void optionsMenu_eachItemStartsItsIntent() {
        MainActivity_ activity = launch();
        // Each item starts one activity, read in order from the shadow. Report bugs and share wrap
        // their real intent in a chooser, so the inner intent is read from EXTRA_INTENT.
        activity.menuButton.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();

        choose(popup, R.id.mn_tutorial);
        assertEquals("vnd.youtube:iSJeCJaVjzo", shadowOf(activity).getNextStartedActivity().getDataString());
        choose(popup, R.id.mn_rate_app);
        assertEquals("market://details?id=" + PACKAGE, shadowOf(activity).getNextStartedActivity().getDataString());
        choose(popup, R.id.mn_report_bugs);
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@app.example", mail.getData().getSchemeSpecificPart());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("App version: 1.0"));
        choose(popup, R.id.mn_share);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + PACKAGE));
    }

    @Test
    public void ratingPrompt_showsOnTheFifthLaunchUntilRatingIsPressed() {
        // Launches one to four show no dialog, and the fifth shows the rating prompt. Its positive
        // button saves rated and opens the store page for this package.
        for (int i = 1; i < 5; i++) {
            launch();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
        MainActivity_ fifth = launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rating App", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(Hawk.<Boolean>get("rated"));
        assertEquals("market://details?id=" + PACKAGE, shadowOf(fifth).getNextStartedActivity().getDataString());

        // The shadow's dialog record is reset, so the next null check covers only this launch.
        // Even with the counter at 10, no prompt follows once rated is true.
        ShadowAlertDialog.reset();
        Hawk.put("rating", 10);
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Points the update check at the mock server through the update.base.url property while run
     * executes. The old value is put back and the server is shut down, even if run throws.
     */
    private static void withUpdateServer(MockWebServer server, Runnable run) throws Exception {
        String base = System.getProperty("update.base.url");
        server.start();
        System.setProperty("update.base.url", server.url("/").toString());
        try {
            run.run();
        } finally {
            System.setProperty("update.base.url", base);
            server.shutdown();
        }
    }

    @Test
    public void updateCheck_fetchedNewerRequiredVersionShowsTheDialogWithoutCancel() throws Exception {
        MockWebServer server = new MockWebServer();
        // One update entry for this package: version 2, required, with no cancel button and a show
        // count of 3.
        server.enqueue(new MockResponse().setBody("[{\"packageName\":\"" + PACKAGE + "\",\"versionCode\":2,"
                + "\"requiredUpdate\":true,\"showCancelButton\":false,\"countShowDialog\":3}]"));
        withUpdateServer(server, () -> {
            launch();
            try {
                // The request completes off the main thread, so the main looper is run until the
                // dialog appears: at most 500 rounds of 20 ms, about 10 s. The request path must
                // be /updateAppApi.
                idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
                assertEquals("/updateAppApi", server.takeRequest().getPath());
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Update App", shadowOf(dialog).getTitle().toString());
            // With showCancelButton false the neutral button, the cancel, is not visible.
            assertNotEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        });
    }

    @Test
    public void updateCheck_serverErrorOrNoServerShowsNothing() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setResponseCode(500));
        withUpdateServer(server, () -> {
            launch();
            try {
                // After the server's single request is answered with 500, the extra 300 ms and
                // idle give a late callback time to post a dialog. The second launch runs after
                // the server is shut down and the property restored, and it must show nothing
                // either.
                idleUntil(() -> server.getRequestCount() == 1);
                Thread.sleep(300);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        });
        launch();
        Thread.sleep(300);
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private static UpdateInfo update(String packageName, int versionCode, boolean required, boolean cancel) {
        UpdateInfo info = new UpdateInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.requiredUpdate = required;
        info.showCancelButton = cancel;
        // A show count of 2 in every entry built here, which the last test relies on.
        info.countShowDialog = 2;
        return info;
    }

    @Test
    public void updateDialog_onlyForANewerRequiredVersionOfThisPackage_withCancelEveryNthCheck() {
        MainActivity_ activity = launch();
        // A null list is ignored. None of the three entries qualifies: the first is not a newer
        // version, the second belongs to another package, and the third is not required.
        activity.onUpdates(null);
        activity.onUpdates(Arrays.asList(update(PACKAGE, 1, true, false), update("other.app", 2, true, false),
                update(PACKAGE, 2, false, false)));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        List<UpdateInfo> cancelable = Collections.singletonList(update(PACKAGE, 2, true, true));
        // With the show count at 2, the first check of a cancelable update shows nothing and the
        // second shows the dialog with its neutral cancel button visible.
        activity.onUpdates(cancelable);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        activity.onUpdates(cancelable);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
    }
}
