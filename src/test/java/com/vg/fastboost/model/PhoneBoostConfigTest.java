/*
 * Tests the periodic phone boost check. BoostManager schedules an alarm, and firing that alarm
 * runs a check on another thread. The check either does nothing, moves the alarm on, or starts
 * StayService to post a notification, depending on the published config, the stored boost time and
 * count, and the used-memory share that usedMemory() sets. fireAlarm() sends the alarm's pending
 * intent and waits until the alarm shows the expected trigger time. The last test passes the
 * started intent to the service and checks the notification it builds.
 */
package com.vg.fastboost.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.cytazo.space.PolestarApp;
import com.cytazo.space.TestApps;
import com.fennovex.utils.Containers;
import com.vg.fastboost.MemoryShadow;
import com.vg.fastboost.R;
import com.vg.fastboost.activity.FBActivity;
import com.vg.fastboost.service.StayService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MemoryShadow.class)
public class PhoneBoostConfigTest {
    /**
     * One day in milliseconds, the step the alarm moves once the daily count is used up.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private PolestarApp app;
    private SharedPreferences prefs;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        app = PolestarApp.getApp();
        prefs = app.getSharedPreferences("common_config_settings", Context.MODE_PRIVATE);
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Clears services started earlier, so each assertNull below sees only this test's starts.
        shadowOf(app).clearStartedServices();
        // Registering schedules the phone boost alarm that every test reads.
        BoostManager.getInstance().register(app);
        // 95% used by default, above the condition of 90 that configure() publishes.
        usedMemory(95);
    }

    private static void usedMemory(int percent) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = 1000;
        // For example, 95 gives 50 free out of 1000, which is 95% used.
        info.availMem = 1000 - percent * 10;
        MemoryShadow.activityManager().setMemoryInfo(info);
    }

    private static void configure(boolean enabled, int percent) throws Exception {
        // Publishes the switch and percent under test, together with a frequency of 3, an interval
        // of 20000 ms and a condition of 90, the values the tests below run into.
        Containers.publish(new JSONObject().put("phone_boost_main_enable", enabled)
                .put("phone_boost_main_percent", percent).put("phone_boost_frequency", 3)
                .put("phone_boost_interval", 20000).put("phone_boost_condition", 90));
    }

    private long alarmTime() {
        // Exactly one alarm is expected at any time.
        assertEquals(1, alarms.getScheduledAlarms().size());
        return alarms.getScheduledAlarms().get(0).triggerAtTime;
    }

    /** Fires the phone boost alarm and waits for the check's thread to move it (or a while). */
    private void fireAlarm(long expectedAlarm) throws Exception {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals("action_config_phone_boost", shadowOf(alarm.operation).getSavedIntent().getAction());
        alarm.operation.send();
        // Runs the receiver on the main looper so that the check's thread is started.
        shadowOf(Looper.getMainLooper()).idle();
        if (expectedAlarm == alarm.triggerAtTime) {
            // When the alarm should not move, there is no change to poll for, so the test only
            // gives the thread time to act.
            Thread.sleep(300);
        } else {
            // The check's thread cancels the alarm before setting it again: read the list once.
            TestApps.waitFor(() -> {
                List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
                return scheduled.size() == 1 && scheduled.get(0).triggerAtTime == expectedAlarm;
            });
        }
    }

    @Test
    public void theSwitchAndThePercentStopTheCheck() throws Exception {
        long first = alarmTime();
        // The first alarm is set about 60000 ms after registration, within 1 s.
        assertTrue(Math.abs(first - System.currentTimeMillis() - 60000) < 1000);
        configure(false, 100);
        // With the switch off, nothing starts and the alarm keeps its time.
        fireAlarm(first);
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(first, alarmTime());
        configure(true, 0);
        // With the switch on but a percent of 0, the check also stops without moving the alarm.
        fireAlarm(first);
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(first, alarmTime());
    }

    @Test
    public void withinTheIntervalOrOverTheDailyCountTheAlarmIsMovedOn() throws Exception {
        // The last boost was 5 s ago with a 20000 ms interval, so the alarm moves to last + 20000.
        long last = System.currentTimeMillis() - 5000;
        prefs.edit().putLong("key_phone_boost_time", last).commit();
        fireAlarm(last + 20000);
        assertNull(shadowOf(app).getNextStartedService());

        last = System.currentTimeMillis() - 30000;
        // The count of 3 equals the frequency and the reset was 1 s ago, so the alarm moves a full
        // day past the last boost.
        prefs.edit().putLong("key_phone_boost_time", last).putLong("key_phone_boost_count", 3)
                .putLong("key_phone_boost_reset", System.currentTimeMillis() - 1000).commit();
        fireAlarm(last + DAY);
        assertNull(shadowOf(app).getNextStartedService());

        // Once the reset time is more than a day old, the count starts again, and this run's boost
        // makes it 1.
        prefs.edit().putLong("key_phone_boost_reset", System.currentTimeMillis() - DAY - 1).commit();
        alarms.getScheduledAlarms().get(0).operation.send();
        TestApps.waitFor(() -> prefs.getLong("key_phone_boost_count", 0) == 1);
    }

    @Test
    public void overTheConditionTheNotificationIsPostedElseTheCheckIsRetried() throws Exception {
        // 90% used equals the condition but does not exceed it, so nothing is posted and the count
        // stays 0.
        usedMemory(90);
        fireAlarm(alarmTime());
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(0, prefs.getLong("key_phone_boost_count", 0));

        usedMemory(91);
        // Advancing the main looper 60 s lets the retried check run, and it now sees 91%.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        final Intent[] started = new Intent[1];
        TestApps.waitFor(() -> (started[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals("action_phone_boost_notify", started[0].getAction());
        assertEquals(1, prefs.getLong("key_phone_boost_count", 0));
        long notified = prefs.getLong("key_phone_boost_time", 0);
        assertTrue(Math.abs(notified - System.currentTimeMillis()) < 1000);
        // The next alarm is one interval after the notification time, within 1 s.
        assertEquals(notified + 20000, alarmTime(), 1000);

        // The host hands the started intent to the service, which posts the notification.
        ServiceController<StayService> service = Robolectric.buildService(StayService.class, started[0]).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.phone_boost_notify_title), shadowOf(notification).getContentTitle().toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(FBActivity.class.getName(), open.getComponent().getClassName());
        // The notification opens the boost screen, labelled with this entry point.
        assertEquals("PhoneBoostNotification", open.getStringExtra("entry_point"));
        service.destroy();
    }
}
