/*
 * Static shortcuts to android.util.Log: log writes at verbose level, d at debug and e at error,
 * each under the caller's tag.
 */
package com.vg.fastboost.utils.log;

import android.util.Log;

public class AppLog {

    public static void log(String tag, String message) {
        Log.v(tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
