/*
 * Drives the settings screen and the screens around it against local servers that report a store
 * version and whether the app has moved. settings() reaches SettingScreen through the dashboard
 * once its tour is over, while other tests start a screen directly. startNext takes the activity
 * that the previous screen started. The tests cover the rows and pages settings opens, the stored
 * language and backup choices, and the consent row that shows only in the EEA. They also cover
 * version comparison for updates, the help carousel, the exit screen's server-supplied ads and the
 * app-moved notice, including its empty state.
 */
package com.sg.brarevex;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.DebugGeography;
import com.sg.brarevex.datawraper.storage.AppPref;
import com.sg.brarevex.screens.DemoActivity;
import com.sg.brarevex.screens.ExitScreen;
import com.sg.brarevex.screens.FAQScreen;
import com.sg.brarevex.screens.InfoScreen;
import com.sg.brarevex.screens.LicenseDetailScreen;
import com.sg.brarevex.screens.MainScreen;
import com.sg.brarevex.screens.PrivacyPolicyScreen;
import com.sg.brarevex.screens.SettingScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.LocalServers;

import static com.sg.brarevex.StartTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4 and 5: settings and its rows; help, exit and the app-moved notice. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    private LocalServers servers;

    @Before
    public void setUp() throws Exception {
        servers = host();
        // Each test starts from store version 1.0 and no app-moved status; tests change these only
        // where they need to.
        servers.setStoreVersion("1.0");
        servers.setStatusChanged(false);
    }

    /** The dashboard's settings icon, once the first-run tour is over. */
    private static SettingScreen settings() {
        MainScreen dashboard = start(MainScreen.class);
        endTour(dashboard);
        click(dashboard, R.id.ivSetting);
        return startNext(dashboard, SettingScreen.class);
    }

    @Test
    public void settings_rowsOpenWhatTheyName() {
        SettingScreen settings = settings();
        click(settings, R.id.llLicense);
        startNext(settings, LicenseDetailScreen.class);
        click(settings, R.id.llPrivacy);
        startNext(settings, PrivacyPolicyScreen.class);
        click(settings, R.id.llFAQ);
        startNext(settings, FAQScreen.class);
        click(settings, R.id.llShareApp);
        // The share row starts a wrapper intent whose EXTRA_INTENT holds the actual ACTION_SEND,
        // and that intent's text must carry the package name.
        Intent share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(app().getPackageName()));
        click(settings, R.id.llRateApp);
        assertNotNull("no rate dialog", shownDialogWith(R.id.tvRate));
        click(settings, R.id.llInApp);
        assertNotNull("no buy dialog", shownDialogWith(R.id.tvBuy));
    }

    @Test
    public void settingsPages_licenceTextPrivacyPageFromConsentServerAndMailForQuestions() throws Exception {
        LicenseDetailScreen licence = start(LicenseDetailScreen.class);
        // The licence text is a page bundled in the app's assets, loaded directly.
        assertEquals("file:///android_asset/license/licenses.html",
                shadowOf((WebView) licence.findViewById(R.id.wvAll)).getLastLoadedUrl());
        click(licence, R.id.llBack); // the back area around the arrow
        assertTrue(licence.isFinishing());
        PrivacyPolicyScreen privacy = start(PrivacyPolicyScreen.class);
        WebView page = privacy.findViewById(R.id.wvAll);
        // The privacy page URL is loaded asynchronously, so it is awaited; the app name appears
        // with its space written as +.
        assertTrue("privacy page not loaded", waitFor(() -> shadowOf(page).getLastLoadedUrl() != null));
        assertEquals(servers.baseUrl() + "privacy-policy?app=Storage+Manager", shadowOf(page).getLastLoadedUrl());
        FAQScreen faq = start(FAQScreen.class);
        click(faq, R.id.clAskQue);
        Intent mail = shadowOf(faq).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
    }

    @Test
    public void language_chosenLanguageAppliesAndIsKeptAcrossRestart() {
        SettingScreen settings = settings();
        click(settings, R.id.llLanguage);
        Dialog languages = shownDialogWith(R.id.rgLanguage);
        assertTrue(((RadioButton) languages.findViewById(R.id.rbEnglish)).isChecked());
        // Choosing a language closes the dialog at once, with no confirm step.
        click(languages.findViewById(R.id.rbGerman));
        assertFalse(languages.isShowing());
        // a screen started later (as after a restart) comes up in German, and the dialog shows it chosen
        SettingScreen again = start(SettingScreen.class);
        assertEquals("de", again.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("Sprache", ((TextView) ((ViewGroup) again.findViewById(R.id.llLanguage)).getChildAt(0)).getText().toString());
        click(again, R.id.llLanguage);
        assertTrue(((RadioButton) shownDialogWith(R.id.rgLanguage).findViewById(R.id.rbGerman)).isChecked());
    }

    @Test
    public void backupSwitch_isKeptUnderIsBackup() {
        SettingScreen settings = settings();
        SwitchCompat backup = settings.findViewById(R.id.swBackup);
        assertFalse(backup.isChecked());
        click(backup);
        // Each read uses the opposite default, so only a stored value can pass: true is checked
        // with default false, and false with default true.
        assertTrue(AppPref.getInstance(app()).getValue("isBackup", false));
        assertTrue(((SwitchCompat) start(SettingScreen.class).findViewById(R.id.swBackup)).isChecked());
        // The second tap goes to the first screen's switch, which is still live after another
        // SettingScreen was started on top of it.
        click(backup);
        assertFalse(AppPref.getInstance(app()).getValue("isBackup", true));
    }

    @Test
    public void consentRow_onlyForEeaUsers() throws Exception {
        installedFromStore();
        freeHome();
        // Outside the EEA the consent flow ends by setting ADS_CONSENT_SET_KEY, and settings then
        // hides the consent row.
        assertTrue(waitFor(() -> AppPref.getInstance(app()).getValue("ADS_CONSENT_SET_KEY", false)));
        assertEquals(View.GONE, start(SettingScreen.class).findViewById(R.id.llConsent).getVisibility());

        // Forcing the EEA debug geography makes the next home start show the consent dialog.
        ConsentInformation.getInstance(app()).setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);
        freeHome();
        assertTrue(waitFor(() -> shownDialogWith(R.id.tvNonPersonalize) != null));
        click(shownDialogWith(R.id.tvNonPersonalize).findViewById(R.id.tvNonPersonalize));
        // The local server records which consent button was sent; the non-personalised choice
        // arrives as button2.
        assertTrue(waitFor(() -> "button2".equals(servers.getLastConsentButton())));
        assertTrue(AppPref.getInstance(app()).getValue("SHOW_NON_PERSONALIZE_ADS_KEY", false));
        SettingScreen settings = start(SettingScreen.class);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.llConsent).getVisibility());
        click(settings, R.id.llConsent);
        assertTrue("no consent dialog from settings", waitFor(() -> shownDialogWith(R.id.tvContinue) != null));
    }

    @Test
    public void updateRow_newerVersionShowsTheDialog_sameVersionShowsNone() throws Exception {
        SettingScreen settings = start(SettingScreen.class);
        click(settings, R.id.llCheckUpdate);
        String upToDate = app().getString(R.string.app_is_up_to_date);
        // With the store at 1.0 no update is offered, only the up-to-date toast.
        assertTrue(waitFor(() -> upToDate.equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shownDialogWith(R.id.tvUpdateNow));

        servers.setStoreVersion("0.99"); // an older store version is no update
        // The toast record is cleared so that the wait below sees a new toast rather than the
        // first one.
        ShadowToast.reset();
        click(settings, R.id.llCheckUpdate);
        assertTrue(waitFor(() -> upToDate.equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shownDialogWith(R.id.tvUpdateNow));

        // 1.1 is newer, so the dialog opens and its update button is visible; no toast reset is
        // needed because this wait is on the dialog.
        servers.setStoreVersion("1.1");
        click(settings, R.id.llCheckUpdate);
        assertTrue("no update dialog", waitFor(() -> shownDialogWith(R.id.tvUpdateNow) != null));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.btnUpdate).getVisibility());
    }

    @Test
    public void help_carouselShowsThePagesAndSwipes() {
        MainScreen dashboard = start(MainScreen.class);
        endTour(dashboard);
        click(dashboard, R.id.ivInfo);
        InfoScreen help = startNext(dashboard, InfoScreen.class);
        ViewPager pages = help.findViewById(R.id.vpInfo);
        // The carousel has seven pages; setCurrentItem(1) moves one page on, as a swipe would.
        assertEquals(7, pages.getAdapter().getCount());
        pages.setCurrentItem(1);
        assertEquals(1, pages.getCurrentItem());
        click(help, R.id.llBack);
        assertTrue(help.isFinishing());
    }

    @Test
    public void exit_adFreeBackShowsTheServersHouseAds() throws Exception {
        AppPref.getInstance(app()).setValue("REMOVE_ADS_KEY", true);
        MainScreen dashboard = start(MainScreen.class);
        // The dashboard saves the server's ads to this file in the app's data folder, and the exit
        // screen is opened only once the file exists.
        File adData = new File(app().getApplicationInfo().dataDir, app.util.AppPaths.adDataFileName);
        assertTrue("server ads not saved", waitFor(adData::exists));
        dashboard.onBackPressed();
        ExitScreen exit = startNext(dashboard, ExitScreen.class);
        int[] ads = {R.id.llAds1, R.id.llAds2, R.id.llAds3, R.id.llAds4};
        String[] names = {"Photo Cleaner", "Music Box", "Quick Notes", "Battery Saver"};
        for (int i = 0; i < 4; i++) {
            View ad = exit.findViewById(ads[i]);
            assertEquals(View.VISIBLE, ad.getVisibility());
            // Each ad slot is a layout whose second child holds the app name, in the server's
            // order.
            assertEquals(names[i], ((TextView) ((ViewGroup) ad).getChildAt(1)).getText().toString());
        }
        click(exit, R.id.llAds2);
        Dialog store = shownDialogWith(R.id.tvYes);
        assertNotNull("no store dialog", store);
        click(store.findViewById(R.id.tvYes));
        // Confirming opens the store page of the second ad's package on the local server.
        assertEquals(servers.baseUrl() + "store/details?id=com.example.app2", shadowOf(exit).getNextStartedActivity().getDataString());
        click(exit, R.id.btnNo);
        assertTrue(exit.isFinishing());
    }

    @Test
    public void appMoved_dashboardOpensTheNoticeWhichLinksTheNewApp() throws Exception {
        servers.setStatusChanged(true);
        MainScreen dashboard = start(MainScreen.class);
        // With the moved status set, the dashboard finishes itself and starts the notice; both
        // happen after the server answers, which is why there is a wait.
        assertTrue("notice not opened", waitFor(dashboard::isFinishing));
        DemoActivity notice = startNext(dashboard, DemoActivity.class);
        assertEquals("Storage Manager 2", ((TextView) notice.findViewById(R.id.tvName)).getText().toString());
        assertEquals("This app has moved to a new home.", ((TextView) notice.findViewById(R.id.tvDescription)).getText().toString());
        click(notice, R.id.tvNavigate);
        // The notice's link opens the new app's store page.
        assertEquals(servers.baseUrl() + "store/details?id=com.example.newapp", shadowOf(notice).getNextStartedActivity().getDataString());
    }

    @Test
    public void appMovedNotice_withoutSavedDataStaysEmpty() {
        // Started directly, the notice has no saved server answer to show.
        DemoActivity notice = start(DemoActivity.class);
        assertEquals("", ((TextView) notice.findViewById(R.id.tvDescription)).getText().toString());
        click(notice, R.id.tvNavigate);
        assertNull(shadowOf(notice).getNextStartedActivity());
    }
}
