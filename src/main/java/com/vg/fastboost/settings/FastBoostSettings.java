/*
 * Reads and writes auto boost state as named keys: the enabled flag, whether the user set it, a
 * one-shot trigger, the boost count, and wall-clock timestamps in milliseconds. Every instance
 * opens the same named preferences file. The framework caches one SharedPreferences object per
 * name, so separate instances created by receivers, the service and AutoBoostUtil all see each
 * other's writes. AutoBoostUtil reads the enabled flag, trigger and count. FastBoostReceiver
 * clears the trigger, stamps the time and raises the count.
 */
package com.vg.fastboost.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.cytazo.space.settings.SettingHelper;

/**
 * Thin wrapper over the "Setting_prefs" file, except for the attribution getters, which read
 * SettingHelper's store. Setters use apply(), so the disk write is asynchronous, but later reads in
 * this process see the new value.
 */
public class FastBoostSettings {

    /**
     * Kept only so the attribution getters can build a SettingHelper.
     */
    private Context context;
    private SharedPreferences prefs;
    public FastBoostSettings(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("Setting_prefs", Context.MODE_PRIVATE);
    }
    public void saveLastBoostTime() {

        prefs.edit().putLong("last_boost_time", System.currentTimeMillis()).apply();

    }
    public void saveLastDaySpot() {

        prefs.edit().putLong("last_day_spot", System.currentTimeMillis()).apply();

    }

    /**
     * Returns 0 when the day spot has never been saved.
     */
    public long getLastDaySpot() {
        return prefs.getLong("last_day_spot", 0);
    }

    /**
     * Read through SettingHelper, which stores the attribution. Returns null
     * when no attribution status has been stored.
     */
    public String getAfStatus() {

        return new SettingHelper(context).getAfStatus();
    }
    /**
     * Comes from the same SettingHelper store as the attribution status.
     */
    public String getMediaSource(){
        return new SettingHelper(context).getMediaSource();
    }

    /**
     * Writes the setting and the user flag in two separate edits. Only the first,
     * "enable_auto_boost", is read by isAutoBoostEnabled.
     */
    public void setAutoBoostEnabled(boolean value, boolean isUserOn) {

        prefs.edit().putBoolean("enable_auto_boost", value).apply();
        prefs.edit().putBoolean("set_auto_boost_user", isUserOn).apply();

    }
    public boolean isAutoBoostUser() {
        return prefs.getBoolean("set_auto_boost_user", false);
    }

    public boolean isAutoBoostEnabled() {

        return prefs.getBoolean("enable_auto_boost", false);
    }

    /**
     * One of the conditions in isAutoBoostAllowed. FastBoostReceiver sets it false once a boost
     * starts.
     */
    public void setAutoBoostTrigger(boolean value) {
        prefs.edit().putBoolean("auto_boost_trigger", value).apply();
    }

    public void saveLastAutoBoostTime() {

        prefs.edit().putLong("last_auto_boost_time", System.currentTimeMillis()).apply();
    }

    public boolean isAutoBoostTrigger() {
        return prefs.getBoolean("auto_boost_trigger", false);
    }

    /**
     * Defaults to 0. AutoBoostUtil compares it against the config maxCount.
     */
    public int getBoostCount() {

        return prefs.getInt("current_fast_boost_count", 0);
    }

    public void setBoostCount(int fboostCount) {
        prefs.edit().putInt("current_fast_boost_count", fboostCount).apply();
    }

    /**
     * Shares its key with saveLastAutoBoostTime, which writes the current time.
     */
    public void setLastAutoBoostTime(long time) {

        prefs.edit().putLong("last_auto_boost_time", time).apply();
    }
    /**
     * Returns 0 when no auto boost time has been stored.
     */
    public long getLastAutoBoostTime() {
        return prefs.getLong("last_auto_boost_time", 0);
    }

    public void setAutoSaverCount(int count) {
        prefs.edit().putInt("auto_saver_count", count).apply();
    }

}
