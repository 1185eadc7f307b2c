/*
 * Loads and shows one Audience Network interstitial for a placement id. loadAd returns while
 * isAdLoaded holds, otherwise creates a new ad object, attaches a listener and starts loading. The
 * listener passes the events it logs as loaded and dismissed to the callback set by setListener,
 * and reports clicks. showAd shows a ready ad and clears the field at once, and the dismiss
 * handler clears it again only if it still holds that same ad.
 */
package com.fennovex.utils.ads;

import android.content.Context;

import com.facebook.ads.AdSettings;
import com.facebook.ads.Ad;
import com.fennovex.utils.log.AnalyticsLogger;
import com.fennovex.utils.stats.AppsFlyerStatsManager;
import com.fennovex.utils.stats.StatsLogger;

public class FbInterstitialLoader {
    /**
     * Null before loading, after showAd and after its own dismissal; isAdLoaded also needs its b()
     * to return true.
     */
    private com.facebook.ads.e interstitialAd;
    private String adUnitId;
    private Context context;
    /**
     * Set only by setListener and never cleared, so one callback hears every load and dismissal.
     */
    private FbInterstitialCallback listener;

    public FbInterstitialLoader(Context context, String adUnitId) {
        this.context = context.getApplicationContext();
        this.adUnitId = adUnitId;
        interstitialAd = null;
        AdSettings.a("0980ba813eece07652e7aaa3620c6eb3");
    }


    public boolean isAdLoaded() {
        return interstitialAd != null && interstitialAd.b();
    }

    public void loadAd() {
        if (isAdLoaded()) {
            AnalyticsLogger.info("FbInterstitialLoader", "FB: is already loaded --->return");
            return;
        }
        if (adUnitId == null) {
            return;
        }
        // Any earlier object that was not ready is replaced without being destroyed; its listener
        // still compares against the field before clearing it.
        interstitialAd = new com.facebook.ads.e(context, adUnitId);
        interstitialAd.a(new com.facebook.ads.f() {
            @Override
            public void d(Ad ad) {
                AnalyticsLogger.info("FbInterstitialLoader", "FB: onInterstitialDisplayed:" + ad.getPlacementId());
            }

            @Override
            public void e(Ad ad) {
                AnalyticsLogger.info("FbInterstitialLoader", "FB: onInterstitialDismissed:" + ad.getPlacementId());
                // Clearing the reference before telling the listener lets the listener's own
                // loadAd start a new request. An ad loaded since this one was shown is kept.
                if (interstitialAd == ad) {
                    interstitialAd = null;
                }
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void a(Ad ad, com.facebook.ads.b adError) {
                // Failures are only logged; the callback is not told, so a caller waiting on
                // onAdLoaded hears nothing until a later load succeeds.
                AnalyticsLogger.info("FbInterstitialLoader", "FB: failed to load:" + adError.b());
            }

            @Override
            public void a(Ad ad) {
                AnalyticsLogger.info("FbInterstitialLoader", "FB: onAdLoaded " + ad.getPlacementId());
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void b(Ad ad) {

                AnalyticsLogger.info("FbInterstitialLoader", "FB: onAdClicked " + ad.getPlacementId());
                try {
                    // The placement id is read from the event's ad rather than the field, and a
                    // reporting exception is caught so StatsLogger still runs.
                    AppsFlyerStatsManager.reportFbInterstitialAdClick(ad.getPlacementId());
                } catch (Exception e) {
                    AnalyticsLogger.info("FbInterstitialLoader", "FB: onAdClicked " + ad.getPlacementId() + "  Exception:" + e.toString());
                }

                if (context != null) {
                    StatsLogger.logFbInterstitialClick(context, ad.getPlacementId());
                }
            }

            @Override
            public void c(Ad ad) {
                AnalyticsLogger.info("FbInterstitialLoader", "FB: onLoggingImpression " + ad.getPlacementId());
            }
        });
        interstitialAd.a();
    }

    public boolean showAd() {
        if (interstitialAd != null && interstitialAd.b()) {
            interstitialAd.c();
            // Clearing at once lets loadAd request the next ad while this one is on screen.
            interstitialAd = null;
            return true;
        }
        return false;
    }

    public void setListener(FbInterstitialCallback listener) {
        this.listener = listener;
    }

    public interface FbInterstitialCallback {
        void onAdLoaded();

        void onAdClosed();
    }
}
