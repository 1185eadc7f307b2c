/*
 * Turns the app's stats events into single info-level log lines under the "Stats" tag, written
 * through AnalyticsLogger.info. Each named helper picks a fixed category and passes its value as
 * the action, logEvent joins the two as "category: action", and logSimpleEvent writes a bare event
 * name. The Context arguments are accepted everywhere, but only logResume and logPause read
 * theirs, to name the calling screen. Nothing is sent anywhere but the log.
 */
package com.fennovex.utils.stats;

import android.content.Context;

import com.fennovex.utils.log.AnalyticsLogger;

/**
 * The app's stats events. Each event is written with its values through AnalyticsLogger.
 */
public class StatsLogger {

    private static final String TAG = "Stats";

    public static void log(String message) {
        AnalyticsLogger.info(TAG, message);
    }

    /**
     * Example: logEvent("Boost", "notification") writes "Boost: notification"; a null category or
     * action shows up as the text "null" through string concatenation.
     */
    public static void logEvent(String category, String action) {
        AnalyticsLogger.info(TAG, category + ": " + action);
    }

    /**
     * The context is not read, so this gives exactly the same line as the two-argument form.
     */
    public static void logEvent(Context context, String category, String action) {
        logEvent(category, action);
    }

    public static void logSimpleEvent(String event) {
        AnalyticsLogger.info(TAG, event);
    }

    public static void logEntryPoint(Context context, String entryPoint) {
        logEvent("Entry Point", entryPoint);
    }

    public static void logBoost(Context context, String clickSource) {
        logEvent("Boost", clickSource);
    }

    /**
     * The count is written in decimal, so 3 gives "Auto Boost Count: 3".
     */
    public static void logCount(Context context, int count) {
        logEvent("Auto Boost Count", String.valueOf(count));
    }

    public static void logCloseClick(Context context) {
        logSimpleEvent("Close Click");
    }

    public static void logDialogShow(Context context) {
        logSimpleEvent("Dialog Show");
    }

    /**
     * Uses the runtime class of the context, so an activity named MainActivity logs "Resume:
     * MainActivity"; a null context throws NullPointerException here, unlike the other helpers.
     */
    public static void logResume(Context context) {
        logEvent("Resume", context.getClass().getSimpleName());
    }

    public static void logPause(Context context) {
        logEvent("Pause", context.getClass().getSimpleName());
    }

    /**
     * Logs "Ad Allowed: true" or "Ad Allowed: false".
     */
    public static void logAdAllowed(boolean allowed) {
        logEvent("Ad Allowed", String.valueOf(allowed));
    }

    public static void logAdmAdvNativeClick(Context context, String adUnitId) {
        logEvent("admob_advanced_native_click", adUnitId);
    }

    public static void logAdmAdvNativeImpression(Context context, String adUnitId) {
        logEvent("admob_advanced_native_impression", adUnitId);
    }

    public static void logAdmobInterstitialClick(Context context, String adUnitId) {
        logEvent("admob_interstitial_click", adUnitId);
    }

    public static void logAdxInterstitialClick(Context context, String adUnitId) {
        logEvent("adx_interstitial_click", adUnitId);
    }

    public static void logAppnextInterstitialClick(Context context, String adUnitId) {
        logEvent("appnext_interstitial_click", adUnitId);
    }

    public static void logAppnextNativeClick(Context context, String adUnitId) {
        logEvent("appnext_native_click", adUnitId);
    }

    public static void logAppnextNativeImpression(Context context, String adUnitId) {
        logEvent("appnext_native_impression", adUnitId);
    }

    public static void logFbInterstitialClick(Context context, String placementId) {
        logEvent("fb_interstitial_click", placementId);
    }
}
