package com.sg.brarevex;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.sg.brarevex.screens.MainScreen;
import com.sg.brarevex.screens.SplashScreen;
import com.sg.brarevex.screens.StartActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the start, settings and purchase tests share: starting screens, clicks, waits, dialogs. */
final class StartTestSupport {
    private StartTestSupport() {
    }

    /**
     * The host's part (Host.setUp), and the device's primary shared storage volume, which
     * Environment.isExternalStorageManager looks up; as on a fresh install, all-files access is
     * not granted yet.
     */
    static standin.LocalServers host() throws Exception {
        standin.LocalServers servers = Host.setUp();
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("primary");
        shadowOf(app().getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app().getApplicationInfo().uid, app().getPackageName(), AppOpsManager.MODE_DEFAULT);
        return servers;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(app(), screen));
    }

    /** Starts the activity that the given screen started last, with the intent it gave. */
    static <T extends Activity> T startNext(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(expected.getSimpleName() + " was not started", next);
        assertTrue("started " + next.getComponent(), next.getComponent().getClassName().equals(expected.getName()));
        return start(expected, next);
    }

    /** Clicks as a person does, then lets the main thread run (ButterKnife re-arms its click guard there). */
    static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** Lets the main thread and the app's background work (HTTP, tasks) run until the condition holds, 5 s at most. */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    /** Launcher -> SplashScreen, whose delayed routing starts the next screen. */
    static SplashScreen splash() {
        return start(SplashScreen.class, launcherIntent());
    }

    static StartActivity freeHome() {
        SplashScreen splash = splash();
        ShadowLooper.idleMainLooper(SplashScreen.SPLASH_DELAY_MS, TimeUnit.MILLISECONDS);
        return startNext(splash, StartActivity.class);
    }

    /** The dashboard as a free user reaches it: the home screen's phone tile. */
    static MainScreen dashboard() {
        StartActivity home = freeHome();
        click(home, R.id.clPhone);
        return startNext(home, MainScreen.class);
    }

    /** On the first run the tour covers the dashboard; a tap outside its circles ends it. */
    static void endTour(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        TapTargetView tour = null;
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof TapTargetView) tour = (TapTargetView) decor.getChildAt(i);
        }
        assertNotNull("no tour on the first run", tour);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        float x = decor.getWidth() - 2, y = decor.getHeight() - 2;
        tour.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        tour.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /** The dialog on screen that holds the view with this id, or null. */
    static Dialog shownDialogWith(int id) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) return dialog;
        }
        return null;
    }

    /** The host grants all-files access (Settings > Special app access on a device). */
    static void grantAllFilesAccess() {
        shadowOf(app().getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app().getApplicationInfo().uid, app().getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    /** The device's package installer records the store as the app's installer. */
    @SuppressWarnings("deprecation")
    static void installedFromStore() {
        app().getPackageManager().setInstallerPackageName(app().getPackageName(), "com.android.vending");
    }

    static Intent launcherIntent() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        String name = app().getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
        return main.setClassName(app(), name);
    }
}
