/*
 * Drives the boost bottom sheet over two fixed running apps placed directly in RunningAppModel.
 * One test reads the list, the title count and the button's total, then taps the button. The other
 * lets the countdown run out, and checks that the close button and Back only finish the activity.
 * Each test launches the activity, moves the main looper clock in frames with idle(), and then
 * inspects the sheet dialog's views or the next activity started.
 */
package com.vg.fastboost.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.vg.fastboost.R;
import com.vg.fastboost.model.RunningAppInfo;
import com.vg.fastboost.model.RunningAppModel;
import com.vg.fastboost.utils.MemoryUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BDActivityTest {

    @Before
    public void setUp() {
        // With frames paused, animations and the countdown move only as far as idle() advances the
        // clock.
        ShadowChoreographer.setPaused(true);
        RunningAppModel.instance.getRunningApps().clear();
        // 3145728 KB is 3 × 1024 × 1024 KB, which the list shows as "3GB". The second app's 512
        // stays "512KB".
        RunningAppModel.instance.getRunningApps().add(new RunningAppInfo(new int[]{11}, 10006, "com.example.game", "Game", 3145728, null, null));
        RunningAppModel.instance.getRunningApps().add(new RunningAppInfo(new int[]{14}, 10007, "com.example.music", "Music", 512, null, null));
    }

    private static void idle(long millis) {
        // Steps of 16 ms until millis is reached. idle(50) runs 4 steps (64 ms) and idle(5200)
        // runs 325 steps (exactly 5200 ms).
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static void assertBoostStarted(BDActivity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FBActivity.class.getName(), started.getComponent().getClassName());
        // The boost screen is told it was opened from the bottom sheet, and the sheet's activity
        // finishes behind it.
        assertEquals("BottomSheet", started.getStringExtra("entry_point"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsTheRunningAppsAndBoostsFromTheButton() {
        BDActivity activity = Robolectric.buildActivity(BDActivity.class).setup().get();
        idle(50);
        // The sheet is shown as a dialog, so its views are found from the dialog window and not
        // from the activity.
        android.view.View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RecyclerView list = (RecyclerView) sheet.findViewById(R.id.bottom_sheet_recycle_view);
        assertEquals(2, list.getChildCount());
        assertEquals("Game", ((TextView) list.getChildAt(0).findViewById(R.id.app_name)).getText().toString());
        assertEquals("3GB", ((TextView) list.getChildAt(0).findViewById(R.id.app_size)).getText().toString());
        assertEquals("512KB", ((TextView) list.getChildAt(1).findViewById(R.id.app_size)).getText().toString());
        // The title begins with the number of listed apps, here 2.
        assertTrue(((TextView) sheet.findViewById(R.id.fast_boost_bottom_title)).getText().toString().startsWith("2"));
        TextView button = (TextView) sheet.findViewById(R.id.boost_button);
        // The button shows the sum of both apps: 3145728 + 512 = 3146240 KB, times 1024 to get
        // bytes for formatBytes.
        assertEquals(activity.getString(R.string.card_action_mem) + " " + MemoryUtil.formatBytes(3146240L * 1024),
                button.getText().toString());
        button.performClick();
        assertBoostStarted(activity);
    }

    @Test
    public void theEndOfTheCountdownBoostsAndCloseOrBackOnlyFinishes() {
        BDActivity activity = Robolectric.buildActivity(BDActivity.class).setup().get();
        // Without any tap, the countdown finishes within 5200 ms and starts the boost by itself.
        idle(5200);
        assertBoostStarted(activity);

        BDActivity closed = Robolectric.buildActivity(BDActivity.class).setup().get();
        idle(50);
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.btn_close).performClick();
        idle(5200);
        assertTrue(closed.isFinishing());
        // After close, the countdown that follows starts nothing, and the activity only finishes.
        assertNull(shadowOf(closed).getNextStartedActivity());

        BDActivity dismissed = Robolectric.buildActivity(BDActivity.class).setup().get();
        idle(50);
        ShadowDialog.getLatestDialog().onBackPressed();
        idle(5200);
        assertTrue(dismissed.isFinishing());
        assertNull(shadowOf(dismissed).getNextStartedActivity());
    }
}
