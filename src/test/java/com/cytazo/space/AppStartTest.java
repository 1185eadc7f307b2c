/*
 * Robolectric tests that boot the real application. The first test checks what app start-up did:
 * StayService was the first service started, a first-launch time was saved, and the main
 * interstitial is pending. It then launches a screen, waits for its progress bar to go, and draws
 * the top window to a PNG. The second test sends a boot broadcast and checks the first log line
 * under the CloneSpace tag.
 */
package com.cytazo.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.cytazo.space.settings.SettingHelper;
import com.fennovex.utils.ads.AdHelper;
import com.vg.fastboost.service.StayService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command: the host creates the app, launches the launcher activity (or the
 * activity named by -Dactivity) and writes a picture of its screen under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void startsTheAppAndShowsItsScreen() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof PolestarApp);
        PolestarApp app = PolestarApp.getApp();
        // getNextStartedService pops the earliest service started since the app was created, so
        // this asserts that StayService came first, not merely that it was started.
        assertEquals(StayService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(new SettingHelper(app).getFirstLaunch() > 0);
        assertTrue(AdHelper.get("main_inter").isPending());
        String name = System.getProperty("activity", "");
        // An empty or absent activity property opens the package's launcher activity; otherwise
        // the name is resolved in com.vg.fastboost.activity, so -Dactivity=MainActivity gives
        // com.vg.fastboost.activity.MainActivity.
        Intent intent = name.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, "com.vg.fastboost.activity." + name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // Frames run only when the clock is moved, so that the screen is seen as it first shows.
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // The add-clone screen lists the apps on a worker thread: wait for its list.
        View progress = activity.findViewById(R.id.progressBar);
        // Polls up to 100 times with 20 ms real sleeps, about two seconds, while the progress bar
        // is visible; each idle runs the main-thread posts that the worker left. A screen with no
        // progress bar skips the loop.
        for (int i = 0; i < 100 && progress != null && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Moves the paused clock 100 ms so the first frames and short delayed posts run before
        // drawing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        if (name.isEmpty()) {
            assertEquals(app.getString(R.string.add_clone_title), activity.getTitle().toString());
        }
        // A showing dialog covers the activity, so its window is drawn instead.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View screen = (dialog != null && dialog.isShowing() ? dialog.getWindow() : activity.getWindow())
                .getDecorView().getRootView();
        // Width and height come from the laid-out decor view; a zero size would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target", "screen-" + type.getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    @Test
    public void bootReachesTheWakeReceiver() {
        PolestarApp.getApp().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // Reads only the first CloneSpace log entry, so any earlier line under that tag would fail
        // the test.
        assertTrue(ShadowLog.getLogsForTag("CloneSpace").get(0).msg.startsWith("Awake for"));
    }
}
