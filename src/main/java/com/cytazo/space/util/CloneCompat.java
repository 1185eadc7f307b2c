package com.cytazo.space.util;

import android.os.Build;
import android.text.TextUtils;

import java.util.Arrays;

public class CloneCompat {

    /** Colon-separated packages whose new clones start locked. */
    private static final String CONFIG_LOCK_CLONE_LIST = "lock_clone_list";

    public static boolean needsLock(String packageName) {
        String lockList = PrefsUtil.getString(CONFIG_LOCK_CLONE_LIST);
        return !TextUtils.isEmpty(lockList) && Arrays.asList(lockList.split(":")).contains(packageName);
    }

    /**
     * Decided by the device's maker: Xiaomi devices use the phone window type.
     */
    public static boolean needsPhoneWindowType() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
