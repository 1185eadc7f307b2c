package com.cytazo.space.util;

import android.preference.PreferenceManager;

import com.cytazo.space.PolestarApp;

/**
 * Reads the app's default preferences.
 */
public class PrefsUtil {

    public static String getString(String key) {
        return PreferenceManager.getDefaultSharedPreferences(PolestarApp.getApp()).getString(key, null);
    }
}
