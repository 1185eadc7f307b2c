/*
 * Each method writes at one Android log level (info, debug, verbose or error), and logException
 * includes the full stack trace.
 */
package com.cytazo.space.util;

import android.util.Log;

/**
 * Log lines of the clone part, under one tag.
 */
public class DebugLog {

    private static final String TAG = "CloneSpace";

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void log(String message) {
        Log.v(TAG, message);
    }

    public static void logException(Throwable e) {
        Log.e(TAG, Log.getStackTraceString(e));
    }
}
