/*
 * Loads and saves a clone's badge flag, hue, saturation, lightness and label in a
 * shared-preferences file named "app_custom_" plus the package name, so each package has its own
 * file. load fills defaults for keys that are missing (badge on, each colour value 127) and, when
 * no label is stored, builds one by formatting the installed app's label into a string resource.
 * save writes the same keys back, and getIcon loads the package's icon through AppIconLoader.
 */
package com.cytazo.space.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.cytazo.space.PolestarApp;
import com.cytazo.space.R;
import com.cytazo.space.util.AppIconLoader;
import com.cytazo.space.util.DebugLog;
import com.cytazo.space.util.ResourceUtil;

/**
 * Per-app customization of a clone, stored in shared preferences.
 */

public class CloneAppConfig {

    public String packageName;
    public boolean badge;
    public boolean hasCustomLabel;
    public int hue;
    public int saturation;
    public int lightness;
    /**
     * Holds either the stored custom label or a generated one; hasCustomLabel tells which.
     */
    public String label;

    /**
     * Private so that instances come only from load, which always sets packageName.
     */
    private CloneAppConfig() {
    }

    public static CloneAppConfig load(String packageName) {
        CloneAppConfig config = new CloneAppConfig();
        SharedPreferences prefs =
                PolestarApp.getApp().getSharedPreferences("app_custom_" + packageName, Context.MODE_PRIVATE);
        config.badge = prefs.getBoolean("badge", true);
        config.hue = prefs.getInt("hue", 127);
        config.saturation = prefs.getInt("sat", 127);
        config.lightness = prefs.getInt("light", 127);

        config.label = prefs.getString("label", null);

        config.packageName = packageName;
        // This is computed before the fallback below, so a generated default label never counts as
        // custom, and neither does an empty one.
        config.hasCustomLabel = !TextUtils.isEmpty(config.label);

        if (TextUtils.isEmpty(config.label)) {
            try {
                PackageManager pm = PolestarApp.getApp().getPackageManager();
                // Throws when the package isn't installed; the catch below logs it and the label
                // stays null or empty.
                ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
                config.label = String.format(ResourceUtil.getString(R.string.clone_label_tag),
                        pm.getApplicationLabel(appInfo));
            } catch (Exception e) {
                DebugLog.logException(e);
            }
        }

        return config;
    }

    public Bitmap getIcon() {
        return AppIconLoader.loadIcon(PolestarApp.getApp(), packageName);
    }

    public void save() {
        SharedPreferences prefs =
                PolestarApp.getApp().getSharedPreferences("app_custom_" + packageName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("badge", badge);
        editor.putInt("hue", hue);
        editor.putInt("sat", saturation);
        editor.putInt("light", lightness);
        // Only a label marked custom is stored; otherwise the next load generates it again.
        editor.putString("label", hasCustomLabel ? label : null);
        // commit writes before returning, so a load right after this call sees the new values.
        editor.commit();
    }

}
