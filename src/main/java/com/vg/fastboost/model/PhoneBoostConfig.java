/*
 * Decides when to show a phone-boost notification. init schedules an alarm one minute out, and
 * each checkStatus runs checkTask, which reloads the config and then passes through a series of
 * gates. It reschedules the alarm if the last notification was too recent or the daily count is
 * used up. When used memory exceeds the condition, it records the time, bumps the count, asks
 * StayService to notify and schedules the next alarm; otherwise it retries every minute.
 */
package com.vg.fastboost.model;

import android.content.Context;

import com.fennovex.utils.PercentUtil;
import com.fennovex.utils.stats.StatsLogger;
import com.vg.fastboost.service.StayService;
import com.vg.fastboost.utils.MemoryUtil;
import com.vg.fastboost.utils.log.AppLog;

public class PhoneBoostConfig extends BoostConfig {

    private static final String TAG = "PhoneBoostConfig";
    private static final String ACTION_CONFIG_PHONE_BOOST = "action_config_phone_boost";
    private static final String KEY_PHONE_BOOST_CONFIG = "key_phone_boost_time";
    private static final String KEY_PHONE_BOOST_RESET = "key_phone_boost_reset";
    private static final String KEY_PHONE_BOOST_COUNT = "key_phone_boost_count";

    @Override
    public void init(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("common_config_settings", Context.MODE_PRIVATE);
        counter = 0;
        AppLog.d(TAG, "init set alarm");
        scheduleAlarm(context, ACTION_CONFIG_PHONE_BOOST, System.currentTimeMillis() + 60 * 1000);
    }

    @Override
    public void checkStatus(Context context) {
        AppLog.d(TAG, "checkStatus ACTION_CONFIG_PHONE_BOOST");
        postDelayed(checkTask, 0);
    }


    private Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            try {
                AppLog.d(TAG, "memCheckTask start");
                PhoneBoostConfigLoader.loadConfig(PhoneBoostConfig.this);
                // A disabled switch or a failed percent check returns without scheduling any alarm
                // or retry here.
                if (!mainEnabled) {
                    AppLog.d(TAG, "memCheckTask mainSwitch false");
                    return;
                }
                if (!PercentUtil.check(mainPercent)) {
                    AppLog.d(TAG, "memCheckTask mainPercent false");
                    return;
                }
                // Example: with an interval of three hours and the last notification one hour ago,
                // the alarm is set two hours from now.
                long lastConfigTime = preferences.getLong(KEY_PHONE_BOOST_CONFIG, 0);
                if (System.currentTimeMillis() - lastConfigTime < interval) {
                    AppLog.d(TAG, "memCheckTask set alarm by interval");
                    StatsLogger.logEvent("phone_boost", "trigger_interval");
                    scheduleAlarm(context, ACTION_CONFIG_PHONE_BOOST, lastConfigTime + interval);
                    return;
                }

                long lastResetTime = preferences.getLong(KEY_PHONE_BOOST_RESET, 0);
                // The count resets once more than 24 hours have passed since the last reset, not
                // at midnight. A first run with no saved reset time always resets.
                if(System.currentTimeMillis() - lastResetTime > 24 * 60 * 60 * 1000) {
                    preferences.edit().putLong(KEY_PHONE_BOOST_COUNT, 0)
                            .putLong(KEY_PHONE_BOOST_RESET, System.currentTimeMillis()).apply();
                }

                long lastCount = preferences.getLong(KEY_PHONE_BOOST_COUNT, 0);
                AppLog.d(TAG, "memCheckTask lastCount = " + lastCount);
                if (lastCount >= frequency) {
                    AppLog.d(TAG, "memCheckTask set alarm by one day");
                    StatsLogger.logEvent("phone_boost", "trigger_frequency");
                    // The next attempt is timed from the last notification, not from now.
                    scheduleAlarm(context, ACTION_CONFIG_PHONE_BOOST, lastConfigTime + 24 * 60 * 60 * 1000);
                    return;
                }

                int percent = MemoryUtil.usedMemoryPercent(MemoryScanner.instance.getMemoryInfo());
                AppLog.d(TAG, "memCheckTask percent = " + percent + " condition = " + condition);
                // The test is strictly greater: with condition 80, a reading of exactly 80 leads
                // to a retry instead.
                if (percent > condition) {
                    AppLog.d(TAG, "memCheckTask Show Notification");
                    preferences.edit().putLong(KEY_PHONE_BOOST_CONFIG, System.currentTimeMillis())
                            .putLong(KEY_PHONE_BOOST_COUNT, lastCount + 1).apply();
                    StayService.startWithAction(context, "action_phone_boost_notify");
                    StatsLogger.logEvent("phone_boost", "trigger_condition");
                    scheduleAlarm(context, ACTION_CONFIG_PHONE_BOOST, System.currentTimeMillis() + interval);
                } else {
                    // Reposts the same runnable each minute while memory stays at or below the
                    // condition, without touching the alarm; an exception anywhere ends the run
                    // without scheduling another.
                    postDelayed(this, 60 * 1000);
                }

            } catch (Exception e) {
                //ignore
            }
        }
    };

}
