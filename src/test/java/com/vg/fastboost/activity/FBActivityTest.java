/*
 * Exercises the boost screen against MemoryShadow. Running apps are killed on a background thread,
 * while the result, flying icons, close button and auto-close follow the main looper clock that
 * idle() moves one frame at a time. Other tests cover the more menu that turns auto boost off, the
 * time stored for an auto boost launch, and ad handling. For ads, a banner replaces an unfilled
 * Facebook ad and Facebook requests pause, and a shown Facebook ad has its views made clickable
 * according to a published blacklist. setUp clears the shadow and the cached ad, and tearDown
 * resets the static fill flags, so tests do not leak state into one another.
 */
package com.vg.fastboost.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytazo.space.PolestarApp;
import com.cytazo.space.TestApps;
import com.cytazo.space.settings.SettingHelper;
import com.facebook.ads.NativeAd;
import com.fennovex.utils.Containers;
import com.fennovex.utils.ads.AdHelper;
import com.fennovex.utils.ads.FbNoFillTracker;
import com.google.android.gms.ads.AdView;
import com.vg.fastboost.MemoryShadow;
import com.vg.fastboost.R;
import com.vg.fastboost.settings.FastBoostSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MemoryShadow.class)
public class FBActivityTest {
    private FastBoostSettings settings;

    @Before
    public void setUp() {
        ShadowChoreographer.setPaused(true);
        // Processes, kills and services from earlier tests would otherwise still be visible.
        MemoryShadow.reset();
        // Drops any ad cached for the placement, so each launch requests its own.
        AdHelper.release(PolestarApp.getApp(), AdHelper.placementId);
        settings = new FastBoostSettings(PolestarApp.getApp());
    }

    @After
    public void tearDown() {
        // These static flags decide whether a request fills, and they would otherwise carry over
        // into the next test.
        com.google.android.gms.ads.c.fill = false;
        NativeAd.fill = false;
    }

    /** Moves the clock a frame at a time, so that each frame runs. */
    private static void idle(long millis) {
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static FBActivity start() {
        // The entry point is a plain label for the screen to read.
        Intent intent = new Intent(PolestarApp.getApp(), FBActivity.class).putExtra("entry_point", "Test");
        return Robolectric.buildActivity(FBActivity.class, intent).setup().get();
    }

    private static String result(FBActivity activity) {
        return ((TextView) activity.findViewById(R.id.boost_result_info)).getText().toString();
    }

    @Test
    public void killsTheRunningAppsThenShowsTheFreedMemoryAndClosesAfterTheCountdown() throws InterruptedException {
        // Three apps of 800 MB: over 2 GB in all.
        MemoryShadow.run("com.example.game", "com.example.game", 10006, 11, 819200);
        MemoryShadow.run("com.example.music", "com.example.music", 10007, 14, 819200);
        MemoryShadow.run("com.example.maps", "com.example.maps", 10008, 15, 819200);
        final FBActivity activity = start();
        // Kills happen off the main thread, so the test polls until all three are recorded, in
        // launch order.
        TestApps.waitFor(() -> MemoryShadow.killed.size() == 3);
        assertEquals(List.of("com.example.game", "com.example.music", "com.example.maps"), MemoryShadow.killed);
        // All apps are already killed, but the result text stays empty until the animation has
        // shown it.
        assertEquals("", result(activity));
        Thread.sleep(300); // the kill thread's pause after the last kill
        // Running 6000 ms of frames plays the animation with one icon per killed app.
        idle(6000);
        ViewGroup flying = (ViewGroup) activity.findViewById(R.id.animation_container);
        assertEquals(3, flying.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertNotNull(((ImageView) flying.getChildAt(i)).getDrawable());
        }
        // 3 × 800 MB = 2400 MB, and 2400 / 1024 ≈ 2.34, which the result shows as "2.3GB". The
        // failure message is the full text.
        assertTrue(result(activity), result(activity).contains("2.3GB"));
        assertFalse(activity.isFinishing());
        View close = activity.findViewById(R.id.btn_close);
        // The close button is visible within 2200 ms of the result, but the activity finishes only
        // after a further 5200 ms.
        idle(2200);
        assertEquals(View.VISIBLE, close.getVisibility());
        idle(5200);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withNoAppsTheResultStillWaitsForTheMinimumTime() throws InterruptedException {
        FBActivity activity = start();
        // With nothing to kill, the result is still blank at 5000 ms and shows "0B" by 6100 ms.
        idle(5000);
        assertEquals("", result(activity));
        idle(1100);
        assertTrue(result(activity).contains("0B"));
        assertTrue(MemoryShadow.killed.isEmpty());
    }

    @Test
    public void autoBoostIsOnAtStartUntilTheMoreMenuTurnsItOff() {
        // On a fresh install, auto boost is on and is not marked as a user choice.
        assertTrue(settings.isAutoBoostEnabled());
        assertFalse(settings.isAutoBoostUser());
        FBActivity activity = start();
        activity.findViewById(R.id.btn_more).performClick();
        idle(50);
        View popup = shadowOf(PolestarApp.getApp()).getLatestPopupWindow().getContentView();
        ListView menu = (ListView) popup;
        // The first item of the more menu opens a confirmation dialog.
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        idle(50);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Opening the dialog does not change the setting; only the positive button does.
        assertTrue(settings.isAutoBoostEnabled());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(50);
        assertFalse(settings.isAutoBoostEnabled());
        assertTrue(settings.isAutoBoostUser());
        // Running the app's onCreate again keeps the user's choice off.
        PolestarApp.getApp().onCreate();
        assertFalse(settings.isAutoBoostEnabled());
    }

    @Test
    public void anAutoBoostLaunchPostponesTheNextAutoBoost() {
        // Marks the next launch as coming from auto boost.
        settings.setAutoBoostTrigger(true);
        long before = System.currentTimeMillis();
        start();
        long after = System.currentTimeMillis();
        assertFalse(settings.isAutoBoostTrigger());
        long last = settings.getLastAutoBoostTime();
        // The launch clears the flag and stores a time between the start and end of the launch,
        // each minus 900000 ms.
        assertTrue(last >= before - 900000 && last <= after - 900000);
    }

    @Test
    public void withoutAFacebookAdShowsTheBannerOfItsSlotAndPausesFacebookRequests() {
        // Only the banner side fills here, so the Facebook request comes back empty.
        com.google.android.gms.ads.c.fill = true;
        Intent intent = new Intent(PolestarApp.getApp(), FBActivity.class);
        org.robolectric.android.controller.ActivityController<FBActivity> controller =
                Robolectric.buildActivity(FBActivity.class, intent).setup();
        idle(50);
        RelativeLayout container = (RelativeLayout) controller.get().findViewById(R.id.ad_container);
        // The banner is added as the container's last child, while child 0 is the Facebook
        // template, which stays hidden.
        View banner = container.getChildAt(container.getChildCount() - 1);
        assertTrue(banner instanceof AdView);
        assertEquals(View.GONE, container.getChildAt(0).getVisibility());
        // The empty Facebook answer is recorded as a no-fill for the placement, and no request is
        // left pending.
        assertTrue(new FbNoFillTracker(PolestarApp.getApp(), AdHelper.placementId).hasNoFill());
        assertFalse(AdHelper.get(AdHelper.placementId).isPending());
        controller.pause().stop().destroy();
        // Destroying the activity detaches the banner from the container.
        assertTrue(banner.getParent() == null);
        assertFalse(AdHelper.get(AdHelper.placementId).isPending());

        // While paused, a Facebook ad that would fill is not asked for.
        NativeAd.fill = true;
        // The Facebook ad would now fill, but the stored no-fill keeps it from being requested, so
        // the banner shows again.
        FBActivity again = start();
        idle(50);
        container = (RelativeLayout) again.findViewById(R.id.ad_container);
        assertEquals(View.GONE, container.getChildAt(0).getVisibility());
        assertTrue(container.getChildAt(container.getChildCount() - 1) instanceof AdView);
    }

    private static View startWithFacebookAd() {
        NativeAd.fill = true;
        FBActivity activity = start();
        idle(50);
        View template = ((ViewGroup) activity.findViewById(R.id.ad_container)).getChildAt(0);
        assertEquals(View.VISIBLE, template.getVisibility());
        return template;
    }

    private static List<Boolean> clickable(View template) {
        List<Boolean> clickable = new ArrayList<>();
        // Title, cover image, icon, detail and action button, in that order.
        for (int id : new int[]{R.id.title, R.id.coverImage, R.id.icon, R.id.detail, R.id.action_btn}) {
            clickable.add(template.findViewById(id).hasOnClickListeners());
        }
        return clickable;
    }

    @Test
    public void showsTheFacebookAdInItsTemplateClickableAsTheBlackListAllowsAndReportsClicks() throws Exception {
        View template = startWithFacebookAd();
        assertEquals(List.of("Sample app", "A plain ad: no network is reached.", "Install"), List.of(
                ((TextView) template.findViewById(R.id.title)).getText().toString(),
                ((TextView) template.findViewById(R.id.detail)).getText().toString(),
                ((TextView) template.findViewById(R.id.action_btn)).getText().toString()));
        assertNotNull(((ImageView) template.findViewById(R.id.icon)).getDrawable());
        assertEquals(List.of(true, true, true, true, true), clickable(template));
        // The ad held for the placement is the Facebook one.
        assertEquals("fb", AdHelper.get(AdHelper.placementId).requestNative(null).type);
        template.findViewById(R.id.title).performClick();
        List<ShadowLog.LogItem> reports = ShadowLog.getLogsForTag("AppsFlyerStatsManager");
        // The click report names the Facebook placement.
        assertEquals("reportFbAdClick :fast_boost_native_fb", reports.get(reports.size() - 1).msg);

        // Publishes an enabled blacklist that names one media source for the Facebook native slot.
        Containers.publish("fast_boost_native", "fb_native:fast_boost_native_fb",
                "fb_blacklist_config", "{\"e\":1,\"ms\":[\"blocked_network\"]}");
        new SettingHelper(PolestarApp.getApp()).setMediaSource("Blocked_Network");
        // The stored media source differs from the listed one only in case, and the test expects
        // only the action button to stay clickable.
        assertEquals(List.of(false, false, false, false, true), clickable(startWithFacebookAd()));
    }
}
