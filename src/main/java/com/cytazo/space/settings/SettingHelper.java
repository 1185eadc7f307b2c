/*
 * Keeps a few app-wide values in the "af_setting" preferences file: the first-launch time, whether
 * a conversion was saved, and the af status and media source strings. Each setter writes with
 * apply, so it returns before the value reaches disk.
 */
package com.cytazo.space.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingHelper {

    private Context context;
    private SharedPreferences preferences;

    public SettingHelper(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("af_setting", Context.MODE_PRIVATE);
    }

    /**
     * A stored 0 means no launch was recorded, so only the first call stores the current time and
     * later calls keep it.
     */
    public void recordFirstLaunch() {
        if (getFirstLaunch() == 0) {
            preferences.edit().putLong("first_launch", System.currentTimeMillis()).apply();
        }
    }

    public long getFirstLaunch() {
        return preferences.getLong("first_launch", 0);
    }

    public boolean isConversionSaved() {
        return preferences.getBoolean("af_conv_saved", false);
    }

    public void setConversionSaved(boolean saved) {
        preferences.edit().putBoolean("af_conv_saved", saved).apply();
    }

    public void setAfStatus(String source) {
        preferences.edit().putString("af_status", source).apply();
    }

    public void setMediaSource(String source) {
        preferences.edit().putString("af_media_source", source).apply();
    }

    /**
     * Returns null until setAfStatus has stored a value.
     */
    public String getAfStatus() {
        return preferences.getString("af_status", null);
    }

    public String getMediaSource() {
        return preferences.getString("af_media_source", null);
    }

}
