package com.vg.fastboost.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytazo.space.PolestarApp;
import com.cytazo.space.TestApps;
import com.fennovex.utils.ads.AdHelper;
import com.google.android.gms.ads.AdView;
import com.vg.fastboost.MemoryShadow;
import com.vg.fastboost.R;
import com.vg.fastboost.settings.FastBoostSettings;
import com.vg.fastboost.utils.MemoryUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MemoryShadow.class)
public class FBActivityTest {
    private FastBoostSettings settings;

    @Before
    public void setUp() {
        ShadowChoreographer.setPaused(true);
        MemoryShadow.reset();
        AdHelper.release(PolestarApp.getApp(), AdHelper.placementId);
        settings = new FastBoostSettings(PolestarApp.getApp());
    }

    @After
    public void tearDown() {
        com.google.android.gms.ads.c.fill = false;
    }

    /** Moves the clock a frame at a time, so that each frame runs. */
    private static void idle(long millis) {
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static FBActivity start() {
        Intent intent = new Intent(PolestarApp.getApp(), FBActivity.class).putExtra("entry_point", "Test");
        return Robolectric.buildActivity(FBActivity.class, intent).setup().get();
    }

    private static String result(FBActivity activity) {
        return ((TextView) activity.findViewById(R.id.boost_result_info)).getText().toString();
    }

    @Test
    public void killsTheRunningAppsThenShowsTheFreedMemoryAndClosesAfterTheCountdown() throws InterruptedException {
        MemoryShadow.run("com.example.game", "com.example.game", 10006, 11, 30720);
        MemoryShadow.run("com.example.music", "com.example.music", 10007, 14, 5000);
        final FBActivity activity = start();
        TestApps.waitFor(() -> MemoryShadow.killed.size() == 2);
        assertEquals(List.of("com.example.game", "com.example.music"), MemoryShadow.killed);
        assertEquals("", result(activity));
        Thread.sleep(300); // the kill thread's pause after the last kill
        idle(6000);
        assertTrue(result(activity), result(activity).contains(MemoryUtil.formatBytes(35720L * 1024)));
        assertFalse(activity.isFinishing());
        View close = activity.findViewById(R.id.btn_close);
        idle(2200);
        assertEquals(View.VISIBLE, close.getVisibility());
        idle(5200);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withNoAppsTheResultStillWaitsForTheMinimumTime() throws InterruptedException {
        FBActivity activity = start();
        idle(5000);
        assertEquals("", result(activity));
        idle(1100);
        assertTrue(result(activity).contains("0B"));
        assertTrue(MemoryShadow.killed.isEmpty());
    }

    @Test
    public void theMoreMenuTurnsAutoBoostOffOnceConfirmed() {
        settings.setAutoBoostEnabled(true, false);
        FBActivity activity = start();
        activity.findViewById(R.id.btn_more).performClick();
        idle(50);
        View popup = shadowOf(PolestarApp.getApp()).getLatestPopupWindow().getContentView();
        ListView menu = (ListView) popup;
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        idle(50);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(settings.isAutoBoostEnabled());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(50);
        assertFalse(settings.isAutoBoostEnabled());
        assertTrue(settings.isAutoBoostUser());
    }

    @Test
    public void anAutoBoostLaunchPostponesTheNextAutoBoost() {
        settings.setAutoBoostTrigger(true);
        long before = System.currentTimeMillis();
        start();
        long after = System.currentTimeMillis();
        assertFalse(settings.isAutoBoostTrigger());
        long last = settings.getLastAutoBoostTime();
        assertTrue(last >= before - 900000 && last <= after - 900000);
    }

    @Test
    public void showsTheBannerOfItsSlotAndReleasesItWhenDestroyed() {
        com.google.android.gms.ads.c.fill = true;
        Intent intent = new Intent(PolestarApp.getApp(), FBActivity.class);
        org.robolectric.android.controller.ActivityController<FBActivity> controller =
                Robolectric.buildActivity(FBActivity.class, intent).setup();
        idle(50);
        RelativeLayout container = (RelativeLayout) controller.get().findViewById(R.id.ad_container);
        View banner = container.getChildAt(container.getChildCount() - 1);
        assertTrue(banner instanceof AdView);
        assertFalse(AdHelper.get(AdHelper.placementId).isPending());
        controller.pause().stop().destroy();
        assertTrue(banner.getParent() == null);
        assertFalse(AdHelper.get(AdHelper.placementId).isPending());
    }
}
