/*
 * Thin static wrappers that pass a tag and message straight to android.util.Log at verbose, info,
 * error or debug level; nothing is stored or filtered here.
 */
package com.fennovex.utils.log;

import android.util.Log;

public class AnalyticsLogger {

    public static void log(String tag, String message) {
        Log.v(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
