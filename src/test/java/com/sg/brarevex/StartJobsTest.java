/*
 * Robolectric tests that drive the app the way a person does, from the launcher through the splash
 * screen's routing to the home screen, the storage dashboard and their dialogs. Each test gets its
 * own host from host() in setUp, and the local servers it returns control the store version and
 * record consent replies. The screens are chained with StartTestSupport: startNext builds the
 * activity the previous screen started, click runs the main looper afterwards, and waitFor polls
 * for background work. Preference keys such as REMOVE_ADS_KEY, written before a screen is built or
 * clicked, decide which way the app routes.
 */
package com.sg.brarevex;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.DebugGeography;
import com.sg.brarevex.application.BaseApplication;
import com.sg.brarevex.datawraper.storage.AppPref;
import com.sg.brarevex.screens.FindDuplicateFilesActivity;
import com.sg.brarevex.screens.LargeFileScreen;
import com.sg.brarevex.screens.MainScreen;
import com.sg.brarevex.screens.SettingScreen;
import com.sg.brarevex.screens.SplashScreen;
import com.sg.brarevex.screens.StartActivity;
import com.sg.brarevex.screens.StorageActivity;
import com.sg.brarevex.screens.ExitScreen;
import com.sg.brarevex.utils.view.ProgressWheel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.LocalServers;

import static com.sg.brarevex.StartTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-3 and 6-8: start, the free-user home, the storage dashboard, update check, consent and purchase, reminder. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    private LocalServers servers;

    @Before
    public void setUp() throws Exception {
        servers = host();
        // Version 1.0 is the baseline; only the update test raises it to 2.0 and then expects the
        // update dialog.
        servers.setStoreVersion("1.0");
        servers.setStatusChanged(false);
    }

    @Test
    public void start_splashShowsVersionThenOpensFreeHome() {
        SplashScreen splash = splash();
        assertSame(app(), BaseApplication.getInstance());
        assertNotNull(BaseApplication.getAppComponent());
        assertEquals("Version " + BuildConfig.VERSION_NAME, ((TextView) splash.findViewById(R.id.tvAppVersion)).getText().toString());
        // Advancing exactly SPLASH_DELAY_MS runs the splash screen's delayed routing.
        ShadowLooper.idleMainLooper(SplashScreen.SPLASH_DELAY_MS, TimeUnit.MILLISECONDS);
        startNext(splash, StartActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void start_adFreeUserGoesToDashboard() {
        // Written before the splash screen is built, so its routing treats the user as ad-free and
        // opens MainScreen instead of StartActivity.
        AppPref.getInstance(app()).setValue("REMOVE_ADS_KEY", true);
        SplashScreen splash = splash();
        ShadowLooper.idleMainLooper(SplashScreen.SPLASH_DELAY_MS, TimeUnit.MILLISECONDS);
        startNext(splash, MainScreen.class);
    }

    @Test
    public void freeHome_phoneTileOpensDashboardRateTileAsksForRating() {
        StartActivity home = freeHome();
        click(home, R.id.ivRateApp);
        Dialog rate = shownDialogWith(R.id.tvRate);
        assertNotNull("no rate dialog", rate);
        click(rate.findViewById(R.id.tvRate));
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals("market://details?id=" + app().getPackageName(), store.getDataString());
        click(home, R.id.clPhone);
        startNext(home, MainScreen.class);
    }

    @Test
    public void paidFeatures_unpaidGetTheBuyDialog_paidOpenAfterStorageAccess() {
        StartActivity home = freeHome();
        // Each gated tile must show the buy dialog and start nothing. The dialog is dismissed
        // because shownDialogWith only matches dialogs still showing, so the next tile's check
        // can't pass on the old dialog.
        for (int tile : new int[]{R.id.clLargeFile, R.id.clDuplicateFiles, R.id.ivAddFree}) {
            click(home, tile);
            Dialog buy = shownDialogWith(R.id.tvBuy);
            assertNotNull("no buy dialog", buy);
            assertNull(shadowOf(home).getNextStartedActivity());
            buy.dismiss();
        }
        MainScreen dashboard = start(MainScreen.class);
        // On the first run the tour covers the dashboard and takes the taps, so it is ended before
        // clicking.
        endTour(dashboard);
        click(dashboard, R.id.ivAdFree);
        assertNotNull("no buy dialog on the dashboard", shownDialogWith(R.id.tvBuy));
        assertNull(shadowOf(dashboard).getNextStartedActivity());

        // The same home instance now opens both screens, so the test expects the gate to read the
        // preference and the access at click time.
        AppPref.getInstance(app()).setValue("REMOVE_ADS_KEY", true);
        grantAllFilesAccess();
        click(home, R.id.clLargeFile);
        startNext(home, LargeFileScreen.class);
        click(home, R.id.clDuplicateFiles);
        startNext(home, FindDuplicateFilesActivity.class);
    }

    @Test
    public void dashboard_showsInternalStorageEndsTourAndOpensCards() {
        // 60 GiB disk (shown in its 64 GB size class), 16 GiB free: 48 of 64 GB used
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 15728640, 4194304, 4194304);
        MainScreen dashboard = dashboard();
        // 75 is 48/64: used space is the 64 GB size class minus 16 GiB free, not the 60 GiB disk
        // minus 16.
        assertEquals(75, ((ProgressWheel) dashboard.findViewById(R.id.pwInternal)).getPercentage());
        assertEquals("48.00 GB / 64.00 GB", ((TextView) dashboard.findViewById(R.id.tvInternalSize)).getText().toString());

        click(dashboard, R.id.ivSetting);
        // While the tour is up, a tap on the settings icon starts nothing.
        assertNull("taps go through the tour", shadowOf(dashboard).getNextStartedActivity());
        endTour(dashboard);
        assertTrue(AppPref.getInstance(app()).getValue("sequence", false));
        click(dashboard, R.id.ivSetting);
        startNext(dashboard, SettingScreen.class);
        // Settings opened without all-files access; the storage card is only opened after access
        // is granted.
        grantAllFilesAccess();
        click(dashboard, R.id.llInternalStorage);
        // -1 as the default means a missing extra fails the check; 0 is what the internal storage
        // card sends.
        assertEquals(0, startNext(dashboard, StorageActivity.class).getIntent().getIntExtra("screenType", -1));
    }

    @Test
    public void dashboardCards_askForStorageAccessFirst() {
        MainScreen dashboard = start(MainScreen.class);
        endTour(dashboard);
        click(dashboard, R.id.llInternalStorage);
        Dialog ask = shownDialogWith(R.id.tvAllow);
        assertNotNull("no storage access dialog", ask);
        assertNull(shadowOf(dashboard).getNextStartedActivity());
        // Allow sends the system's all-files access settings screen instead of opening storage.
        click(ask.findViewById(R.id.tvAllow));
        Intent settings = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        // Access is granted before the result is delivered, as when the user turns it on in
        // settings and comes back.
        grantAllFilesAccess();
        shadowOf(dashboard).receiveResult(settings, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertEquals(0, startNext(dashboard, StorageActivity.class).getIntent().getIntExtra("screenType", -1));
    }

    @Test
    public void dashboardBack_adFreeAsksInExitScreen_freeLeaves() {
        MainScreen free = start(MainScreen.class);
        // A free user's back press finishes the dashboard; an ad-free user's opens ExitScreen
        // instead.
        free.onBackPressed();
        assertTrue(free.isFinishing());
        AppPref.getInstance(app()).setValue("REMOVE_ADS_KEY", true);
        MainScreen paid = start(MainScreen.class);
        paid.onBackPressed();
        assertFalse(paid.isFinishing());
        startNext(paid, ExitScreen.class);
    }

    @Test
    public void updateCheck_newerStoreVersionShowsUpdateDialog() throws Exception {
        servers.setStoreVersion("2.0");
        MainScreen dashboard = dashboard();
        // The update check finishes on a background thread, so the dialog is polled for.
        assertTrue("no update dialog", waitFor(() -> shownDialogWith(R.id.tvUpdateNow) != null));
        Dialog update = shownDialogWith(R.id.tvUpdateNow);
        assertTrue(((TextView) update.findViewById(R.id.tvAppVersion)).getText().toString().endsWith("2.0"));
        click(update.findViewById(R.id.tvUpdateNow));
        assertEquals("market://details?id=" + app().getPackageName(), shadowOf(dashboard).getNextStartedActivity().getDataString());
        // Tapping update opens the store page and also finishes the dashboard.
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void consent_eeaUserIsAskedAndTheChoiceGoesToTheServer() throws Exception {
        // Recorded before the first screen is built, so the app sees the store as its installer
        // from the start.
        installedFromStore();
        ConsentInformation.getInstance(app()).setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);
        freeHome();
        assertTrue("no consent dialog", waitFor(() -> shownDialogWith(R.id.tvContinue) != null));
        Dialog consent = shownDialogWith(R.id.tvContinue);
        assertEquals("Your privacy in " + app().getString(R.string.app_name),
                ((TextView) consent.findViewById(R.id.tvTitle)).getText().toString());
        click(consent.findViewById(R.id.tvContinue));
        // Polls until the servers record the continue tap as "button1".
        assertTrue(waitFor(() -> "button1".equals(servers.getLastConsentButton())));
        // Reads with a default of false, so only a stored true passes.
        assertTrue(AppPref.getInstance(app()).getValue("EEA_USER", false));
        assertTrue(AppPref.getInstance(app()).getValue("ADS_CONSENT_SET_KEY", false));
    }

    @Test
    public void consent_userOutsideEeaIsNotAsked() throws Exception {
        installedFromStore();
        freeHome();
        assertTrue(waitFor(() -> AppPref.getInstance(app()).getValue("ADS_CONSENT_SET_KEY", false)));
        // The default of true makes a missing key fail; the test needs an explicit false.
        assertFalse(AppPref.getInstance(app()).getValue("EEA_USER", true));
        assertNull(shownDialogWith(R.id.tvContinue));
    }

    @Test
    public void purchase_buyRunsTheUnpaidBillingFlowAndTheGateStays() {
        StartActivity home = freeHome();
        click(home, R.id.ivAddFree);
        click(shownDialogWith(R.id.tvBuy).findViewById(R.id.tvBuy));
        // With no purchase completed, the flow leaves both flags false and the large-file tile
        // still gated.
        ShadowLooper.idleMainLooper();
        assertFalse(AppPref.getInstance(app()).getValue("REMOVE_ADS_KEY", false));
        assertFalse(AppPref.getInstance(app()).getValue("IS_PURCHASE_PENDING", false));
        click(home, R.id.clLargeFile);
        assertNotNull(shownDialogWith(R.id.tvBuy));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    private static List<WorkInfo> reminders() throws Exception {
        // Work is looked up by its unique name, and the lookup waits at most 5 s.
        return WorkManager.getInstance(app()).getWorkInfosForUniqueWork("NotificationWorkStart").get(5, TimeUnit.SECONDS);
    }

    private static WorkInfo.State reminderState() {
        try {
            List<WorkInfo> work = reminders();
            // Null unless exactly one job exists, so a second reminder scheduled by the repeated
            // dashboard start fails the ENQUEUED check.
            return work.size() == 1 ? work.get(0).getState() : null;
        } catch (Exception e) {
            // A failed or timed-out lookup returns null, so waitFor keeps polling.
            return null;
        }
    }

    private static Notification reminderShown() {
        for (Notification n : shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications()) {
            // Matched by text against the app's notification_description string.
            if (app().getString(R.string.notification_description).equals(n.extras.getString(Notification.EXTRA_TEXT))) return n;
        }
        return null;
    }

    @Test
    public void reminder_dashboardSchedulesOneAndItsWorkPostsTheNotification() throws Exception {
        dashboard();
        // A second dashboard start must not add a second reminder.
        start(MainScreen.class);
        assertTrue(waitFor(() -> reminderState() == WorkInfo.State.ENQUEUED));
        assertNull(reminderShown());
        // Moves the main looper's clock 25 hours so the reminder's scheduled delay can pass.
        ShadowLooper.idleMainLooper(25, TimeUnit.HOURS);
        assertTrue("no reminder", waitFor(() -> reminderShown() != null));
        PendingIntent tap = reminderShown().contentIntent;
        // The intent inside the tap's PendingIntent opens SplashScreen with launchedFromNotif set.
        Intent opens = shadowOf(tap).getSavedIntent();
        assertEquals(SplashScreen.class.getName(), opens.getComponent().getClassName());
        assertTrue(opens.getBooleanExtra("launchedFromNotif", false));
    }

    @Test
    public void reminder_offlineWaitsForTheNetwork() throws Exception {
        ConnectivityManager cm = app().getSystemService(ConnectivityManager.class);
        // A disconnected Wi-Fi network set as the active network.
        NetworkInfo offline = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setActiveNetworkInfo(offline);
        dashboard();
        ShadowLooper.idleMainLooper(25, TimeUnit.HOURS);
        // The work succeeds even while offline, but nothing is posted yet.
        assertTrue(waitFor(() -> reminderState() == WorkInfo.State.SUCCEEDED));
        // Runs any posts left from the work before checking that nothing was shown.
        ShadowLooper.idleMainLooper();
        assertNull("reminder posted offline", reminderShown());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Only after the connectivity broadcast is the reminder expected to appear.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue("no reminder once online", waitFor(() -> reminderShown() != null));
    }
}
