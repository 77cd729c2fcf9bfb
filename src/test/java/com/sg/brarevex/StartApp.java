/*
 * Launches the app's launcher activity under Robolectric, then follows the chain of screens each
 * one starts and saves a PNG of each. Every pass builds the activity from the intent the previous
 * screen started, runs the main looper so timed routing can fire, draws the window, and takes the
 * next started intent. The chain ends when a screen starts nothing or after ten screens.
 */
package com.sg.brarevex;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (`mvn -B test -Dtest=StartApp`; surefire's default run leaves it out):
 * Robolectric is the host. It launches the manifest's launcher activity, lets each screen route on
 * to the next one it starts, and writes a PNG of every screen shown to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.setUp();
        // setPackage limits the query to this app's own activities.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        // Fails with a message, instead of an index error at get(0), when the manifest has no
        // launcher.
        assertFalse("no launcher activity in the manifest", launchers.isEmpty());
        // setClassName returns the same intent, so the first screen gets the launcher action and
        // category, now with an explicit target.
        Intent next = main.setClassName(RuntimeEnvironment.getApplication(), launchers.get(0).activityInfo.name);
        File dir = new File("target/screens");
        dir.mkdirs();
        // The cap of ten also stops screens that keep starting each other.
        for (int i = 1; next != null && i <= 10; i++) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            // Moving the looper clock 5 s lets delayed posts come due, such as a splash screen's
            // timed start of the next screen.
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            // For i = 3 and SplashScreen this gives 03-SplashScreen.png, so the files sort in the
            // order shown.
            File png = new File(dir, String.format("%02d-%s.png", i, type.getSimpleName()));
            screenshot(activity, png);
            System.out.println("screen " + i + ": " + type.getName() + " -> " + png);
            // Only the oldest intent the screen started is followed; null ends the loop.
            next = shadowOf(activity).getNextStartedActivity();
        }
    }

    static void screenshot(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out at exactly 720x1280 matches the bitmap, so every screen is
        // drawn at the same size whatever size its window had.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
