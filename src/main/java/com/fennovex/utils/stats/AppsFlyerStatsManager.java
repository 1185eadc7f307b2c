/*
 * Sends ad-click and other events to AppsFlyer through AppsFlyerLib.getInstance().trackEvent. init
 * must run first to store the application context; until it does, every report method does
 * nothing. Each click report builds a fresh map with a fixed af_revenue amount and the pid under a
 * key that depends on the method. Each method catches any Exception and drops it, so reporting
 * never throws into the caller.
 */
package com.fennovex.utils.stats;

import android.app.Application;
import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.fennovex.utils.log.AnalyticsLogger;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerStatsManager {
    /**
     * Holds the application context, so keeping it in a static field does not keep an Activity
     * alive. Each init call replaces it.
     */
    private static Context appContext;

    public static void init(Application application) {
        appContext = application.getApplicationContext();
    }

    /**
     * The pid is stored under "fb_pid" with revenue 0.022. reportFbInterstitialAdClick sends the
     * same pair and differs only in the event name.
     */
    public static void reportFbAdClick(String pid) {
        try {
            if (appContext != null) {
                AnalyticsLogger.debug("AppsFlyerStatsManager", "reportFbAdClick :" + pid);
                Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("af_revenue", 0.022f);
                eventValue.put("fb_pid", pid);
                // trackEvent receives the stored context, not one from the caller. If it throws,
                // the event is lost silently.
                AppsFlyerLib.getInstance().trackEvent(appContext, "fb_ad_click", eventValue);
            }
        } catch (Exception e) {
            // Ignore;
        }
    }
    public static void reportFbInterstitialAdClick(String pid) {
        try {
            if (appContext != null) {
                AnalyticsLogger.debug("AppsFlyerStatsManager", "reportFbInterstitialAdClick :" + pid);
                Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("af_revenue", 0.022f);
                eventValue.put("fb_pid", pid);
                AppsFlyerLib.getInstance().trackEvent(appContext, "fb_interstitial_ad_click", eventValue);
            }
        } catch (Exception e) {
            // Ignore;
        }
    }

    /**
     * This is the only report that keys the id as "ad_unit_id". Its 0.15 revenue matches
     * reportAdmAdvNativeClick, which uses "admob_pid" instead.
     */
    public static void reportAdmobAdClick(String pid) {
        try {
            if (appContext != null) {
                AnalyticsLogger.debug("AppsFlyerStatsManager", "reportAdmobAdClick :" + pid);
                Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("af_revenue", 0.15f);
                eventValue.put("ad_unit_id", pid);
                AppsFlyerLib.getInstance().trackEvent(appContext, "admob_ad_click", eventValue);
            }
        } catch (Exception e) {
            // Ignore;
        }
    }

    /**
     * Revenue 0.22 is the same as in reportAdmobInterstitialAdClick, but the id goes under
     * "adx_pid" rather than "admob_pid".
     */
    public static void reportAdxInterstitialAdClick(String pid) {
        try {
            if (appContext != null) {
                AnalyticsLogger.debug("AppsFlyerStatsManager", "reportAdxInterstitialAdClick :" + pid);
                Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("af_revenue", 0.22f);
                eventValue.put("adx_pid", pid);
                AppsFlyerLib.getInstance().trackEvent(appContext, "adx_interstitial_ad_click", eventValue);
            }
        } catch (Exception e) {
            // Ignore;
        }
    }

    public static void reportAdmobInterstitialAdClick(String pid) {
        try {
            if (appContext != null) {
                AnalyticsLogger.debug("AppsFlyerStatsManager", "reportAdmobInterstitialAdClick :" + pid);
                Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("af_revenue", 0.22f);
                eventValue.put("admob_pid", pid);
                AppsFlyerLib.getInstance().trackEvent(appContext, "admob_interstitial_ad_click", eventValue);
            }
        } catch (Exception e) {
            // Ignore;
        }
    }

    /**
     * Both appnext reports send 0.06 under "appnext_pid", so only the event name tells
     * interstitial and native apart.
     */
    public static void reportAppnextInterstitialAdClick(String pid) {
        try {
            if (appContext != null) {
                AnalyticsLogger.debug("AppsFlyerStatsManager", "reportAppnextInterstitialAdClick :" + pid);
                Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("af_revenue", 0.06f);
                eventValue.put("appnext_pid", pid);
                AppsFlyerLib.getInstance().trackEvent(appContext, "appnext_interstitial_ad_click", eventValue);
            }
        } catch (Exception e) {
            // Ignore;
        }
    }

    public static void reportAdmAdvNativeClick(String pid) {
        try {
            if (appContext != null) {
                AnalyticsLogger.debug("AppsFlyerStatsManager", "reportAdmAdvNativeClick :" + pid);
                Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("af_revenue", 0.15f);
                eventValue.put("admob_pid", pid);
                AppsFlyerLib.getInstance().trackEvent(appContext, "admob_advanced_native_ad_click", eventValue);
            }
        } catch (Exception e) {
            // Ignore;
        }
    }

    public static void reportAppnextAdClick(String pid) {
        try {
            if (appContext != null) {
                AnalyticsLogger.debug("AppsFlyerStatsManager", "reportAppnextAdClick :" + pid);
                Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("af_revenue", 0.06f);
                eventValue.put("appnext_pid", pid);
                AppsFlyerLib.getInstance().trackEvent(appContext, "appnext_native_ad_click", eventValue);
            }
        } catch (Exception e) {
            // Ignore;
        }
    }

    /**
     * The map stays empty, so this event and direct_native_click carry no revenue and no id.
     */
    public static void reportGtImpression() {
        try{
            if (appContext != null) {
                AnalyticsLogger.debug("AppsFlyerStatsManager", "reportGtImpression ");
                Map<String, Object> eventValue = new HashMap<String, Object>();
                AppsFlyerLib.getInstance().trackEvent(appContext, "gt_impression", eventValue);
            }
        } catch (Exception e) {
            // Ignore;
        }
    }

    public static void reportDirectNative() {
        try{
            if (appContext != null) {
                AnalyticsLogger.debug("AppsFlyerStatsManager", "reportDirectNative ");
                Map<String, Object> eventValue = new HashMap<String, Object>();
                AppsFlyerLib.getInstance().trackEvent(appContext, "direct_native_click", eventValue);
            }
        } catch (Exception e) {
            // Ignore;
        }
    }
}
