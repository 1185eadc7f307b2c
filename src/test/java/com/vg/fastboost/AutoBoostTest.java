/*
 * Robolectric tests of auto-boost. StayService answers the auto-boost broadcast and starts a boost
 * screen when the settings, the published auto_boost_configure and the stored attribution allow
 * it. MemoryScanner's monitor sets the trigger from memory use, and UsbConnectionReceiver turns
 * power and unlock intents into that broadcast. Memory figures come from MemoryShadow,
 * configuration from Containers.publish and attribution from conversion data fed to the app. Setup
 * enables auto-boost with the trigger set, a cap of three boosts and 50% memory use, so each test
 * starts from a state in which the broadcast can act.
 */
package com.vg.fastboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cytazo.space.PolestarApp;
import com.cytazo.space.TestApps;
import com.cytazo.space.settings.SettingHelper;
import com.fennovex.utils.Containers;
import com.vg.fastboost.activity.BDActivity;
import com.vg.fastboost.activity.FBActivity;
import com.vg.fastboost.model.MemoryScanner;
import com.vg.fastboost.receiver.UsbConnectionReceiver;
import com.vg.fastboost.service.StayService;
import com.vg.fastboost.settings.FastBoostSettings;
import com.vg.fastboost.utils.AutoBoostUtil;

import org.junit.After;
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
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MemoryShadow.class)
public class AutoBoostTest {
    /**
     * Action of the broadcast that StayService answers and the receiver sends.
     */
    private static final String ACTION_AUTO_BOOST = "com.superclean.optimizer.a.action.autoBoost";
    private PolestarApp app;
    private FastBoostSettings settings;

    @Before
    public void setUp() throws Exception {
        app = PolestarApp.getApp();
        MemoryShadow.reset();
        settings = new FastBoostSettings(app);
        // mc 3 caps the boosts and attr limits matches to non-organic installs; the empty ms list
        // puts no limit on the media source.
        configure("{\"e\":1, \"i\":1800000, \"rs\":70, \"mc\":3, \"mv\":-1, \"attr\":[\"non-organic\"], \"ms\":[]}");
        settings.setAutoBoostEnabled(true, true);
        settings.setAutoBoostTrigger(true);
        // Under the rate and within the day, so that the service's memory monitor leaves the
        // trigger and the count alone.
        usedMemory(50);
        settings.saveLastDaySpot();
    }

    @After
    public void tearDown() {
        // The monitor runs on its own thread, so it is stopped here to keep it from changing
        // settings after the test.
        MemoryScanner.instance.stopMonitor();
    }

    private static void configure(String autoBoost) throws Exception {
        Containers.publish("auto_boost_configure", autoBoost);
    }

    private static void usedMemory(int percent) {
        // Sets memory use as a percent of a 1000-unit total; for example, 70 gives availMem 300,
        // which is 70% used and equal to the configured rs of 70.
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = 1000;
        info.availMem = 1000 - percent * 10;
        MemoryShadow.activityManager().setMemoryInfo(info);
    }

    /** Conversion data as AppsFlyer's server would send it to the listener the app registers. */
    private void conversion(String afStatus, String mediaSource) {
        // Feeds conversion data straight to the app's callback; the first test shows that the
        // first conversion is stored and later ones don't replace it.
        app.onInstallConversionDataLoaded(Map.of("af_status", afStatus, "media_source", mediaSource));
    }

    private Intent nextStarted() {
        // Idles the main looper first so that a broadcast receiver can start its activity before
        // the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void theServiceAnswersAutoBoostAndSetsThePhoneBoostAlarmUntilDestroyed() {
        conversion("Non-organic", "FacebookAds");
        conversion("Organic", "other");
        SettingHelper stored = new SettingHelper(app);
        assertEquals(List.of("Non-organic", "FacebookAds"), List.of(stored.getAfStatus(), stored.getMediaSource()));
        // Creating the service schedules the phone-boost alarm about 60 seconds ahead. Destroying
        // the service stops its answer, so the later broadcast starts nothing and leaves the
        // trigger set.
        ServiceController<StayService> service = Robolectric.buildService(StayService.class).create();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals("action_config_phone_boost", shadowOf(alarm.operation).getSavedIntent().getAction());
        assertTrue(Math.abs(alarm.triggerAtTime - System.currentTimeMillis() - 60000) < 1000);

        // With a matching non-organic attribution the boost opens FBActivity with entry point
        // DirectAutoBoost, clears the trigger and adds one to the count.
        app.sendBroadcast(new Intent(ACTION_AUTO_BOOST));
        Intent started = nextStarted();
        assertEquals(FBActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("DirectAutoBoost", started.getStringExtra("entry_point"));
        assertFalse(settings.isAutoBoostTrigger());
        assertEquals(1, settings.getBoostCount());

        settings.setAutoBoostTrigger(true);
        service.destroy();
        app.sendBroadcast(new Intent(ACTION_AUTO_BOOST));
        assertNull(nextStarted());
        assertTrue(settings.isAutoBoostTrigger());
    }

    @Test
    public void theBroadcastDoesNothingUnlessEveryConditionHolds() throws Exception {
        Robolectric.buildService(StayService.class).create();
        // Each block breaks one condition: the count at the cap of 3, auto-boost disabled, mv 0,
        // and then e 0. None of them starts an activity or uses up the trigger or count.
        settings.setBoostCount(3);
        app.sendBroadcast(new Intent(ACTION_AUTO_BOOST));
        assertNull(nextStarted());
        settings.setBoostCount(0);
        settings.setAutoBoostEnabled(false, true);
        app.sendBroadcast(new Intent(ACTION_AUTO_BOOST));
        assertNull(nextStarted());
        settings.setAutoBoostEnabled(true, true);
        configure("{\"e\":1, \"mc\":3, \"mv\":0}");
        app.sendBroadcast(new Intent(ACTION_AUTO_BOOST));
        assertNull(nextStarted());
        configure("{\"e\":0, \"mc\":3}");
        app.sendBroadcast(new Intent(ACTION_AUTO_BOOST));
        assertNull(nextStarted());
        assertTrue(settings.isAutoBoostTrigger());
        assertEquals(0, settings.getBoostCount());
    }

    @Test
    public void withoutAMatchingAttributionTheRunningAppsAreLoadedThenShown() throws InterruptedException {
        // An organic install doesn't match attr non-organic, so the boost first loads the running
        // apps and then opens BDActivity asynchronously, which is why the test polls for it.
        conversion("Organic", "organic");
        Robolectric.buildService(StayService.class).create();
        MemoryShadow.run("com.example.game", "com.example.game", 10006, 11, 2048);
        app.sendBroadcast(new Intent(ACTION_AUTO_BOOST));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, settings.getBoostCount());
        final Intent[] started = new Intent[1];
        TestApps.waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(BDActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(1, com.vg.fastboost.model.RunningAppModel.instance.getRunningApps().size());
    }

    @Test
    public void theMonitorSetsTheTriggerOverTheRateWithinTheLimitsAndResetsCountsDaily() throws InterruptedException {
        // 80% used is over the rate, but with the count at the cap the monitor leaves the trigger
        // unset.
        usedMemory(80);
        settings.setAutoBoostTrigger(false);
        settings.setBoostCount(3);
        settings.saveLastDaySpot();
        MemoryScanner.instance.startMonitor();
        Thread.sleep(200);
        assertFalse(settings.isAutoBoostTrigger());

        settings.setBoostCount(0);
        // Under the cap, a last boost time of now still keeps the trigger unset, so a gap since
        // the last boost is also required.
        settings.setLastAutoBoostTime(System.currentTimeMillis());
        idleFor(5000);
        assertFalse(settings.isAutoBoostTrigger());

        settings.setLastAutoBoostTime(0);
        // 60% is below the rate of 70, so nothing is set; 70 then sets the trigger, so reaching
        // the rate is enough.
        usedMemory(60);
        idleFor(5000);
        assertFalse(settings.isAutoBoostTrigger());

        usedMemory(70);
        idleFor(5000);
        TestApps.waitFor(settings::isAutoBoostTrigger);

        // A new day whose first check is under the rate still resets the day's count.
        settings.setAutoBoostTrigger(false);
        settings.setBoostCount(3);
        usedMemory(50);
        // Zeroing the stored day spot makes the next check treat the day as new.
        app.getSharedPreferences("Setting_prefs", 0).edit().putLong("last_day_spot", 0).commit();
        idleFor(5000);
        // The count resets even though memory is below the rate, and the trigger stays clear until
        // memory rises to 90%.
        TestApps.waitFor(() -> settings.getBoostCount() == 0);
        assertTrue(settings.getLastDaySpot() > 0);
        assertFalse(settings.isAutoBoostTrigger());
        usedMemory(90);
        idleFor(5000);
        TestApps.waitFor(settings::isAutoBoostTrigger);
    }

    /** Moves the clock past the monitor's next run and gives its thread time to run. */
    private static void idleFor(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(200);
    }

    @Test
    public void unplugOrUnlockSendsTheAutoBoostBroadcastOnlyWhenAllowed() {
        UsbConnectionReceiver receiver = new UsbConnectionReceiver();
        // Connecting power sends nothing, and disconnecting sends the broadcast while the trigger
        // is set. Unlocking sends it only when the trigger is set.
        receiver.onReceive(app, new Intent(Intent.ACTION_POWER_CONNECTED));
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        receiver.onReceive(app, new Intent(Intent.ACTION_POWER_DISCONNECTED));
        assertEquals(ACTION_AUTO_BOOST, shadowOf(app).getBroadcastIntents().get(0).getAction());
        settings.setAutoBoostTrigger(false);
        receiver.onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
        assertEquals(1, shadowOf(app).getBroadcastIntents().size());
        settings.setAutoBoostTrigger(true);
        receiver.onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
        assertEquals(2, shadowOf(app).getBroadcastIntents().size());
    }

    @Test
    public void attributionMatchesTheConfiguredStatusAndMediaSource() throws Exception {
        SettingHelper stored = new SettingHelper(app);
        // Status is compared ignoring case. With an ms list the stored source must match too, also
        // ignoring case. Without attr any status passes, and with neither list even a null source
        // matches.
        assertFalse(AutoBoostUtil.isAttributionMatch(app));
        stored.setAfStatus("NON-ORGANIC");
        assertTrue(AutoBoostUtil.isAttributionMatch(app));
        configure("{\"e\":1, \"attr\":[\"non-organic\"], \"ms\":[\"FacebookAds\"]}");
        assertFalse(AutoBoostUtil.isAttributionMatch(app));
        stored.setMediaSource("facebookads");
        assertTrue(AutoBoostUtil.isAttributionMatch(app));
        stored.setAfStatus("organic");
        assertFalse(AutoBoostUtil.isAttributionMatch(app));
        configure("{\"e\":1, \"ms\":[\"facebookads\"]}");
        assertTrue(AutoBoostUtil.isAttributionMatch(app));
        configure("{\"e\":1}");
        stored.setMediaSource(null);
        assertTrue(AutoBoostUtil.isAttributionMatch(app));
    }
}
