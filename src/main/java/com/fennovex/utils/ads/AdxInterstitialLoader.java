/*
 * Loads and shows one full-screen interstitial for an ad unit through the Google Mobile Ads
 * InterstitialAd. loadAd returns while isAdLoaded holds, otherwise builds a new ad and a listener
 * that passes loads and closes to the callback from setListener and reports clicks to
 * AppsFlyerStatsManager and StatsLogger. showAd shows a ready ad and clears the field, and the
 * close callback clears it again only when it still holds the ad that closed, so an ad loaded in
 * between is kept.
 */
package com.fennovex.utils.ads;

import android.content.Context;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.InterstitialAd;
import com.fennovex.utils.log.AnalyticsLogger;
import com.fennovex.utils.stats.AppsFlyerStatsManager;
import com.fennovex.utils.stats.StatsLogger;

public class AdxInterstitialLoader {
    /**
     * Null until loadAd, after showAd and after its own close callback; readiness also needs its
     * a() to return true.
     */
    private InterstitialAd interstitialAd;
    private String adUnitId;
    private Context context;
    /**
     * Kept until setListener replaces it; nothing here clears it, so it hears about every load and
     * close.
     */
    private AdxInterstitialCallback listener;

    public AdxInterstitialLoader(Context context, String adUnitId) {
        this.context = context.getApplicationContext();
        this.adUnitId = adUnitId;
        interstitialAd = null;
        AdSettings.a("56b36fefef8b5d7d0a01992e4c1ecf7a");
    }

    public boolean isAdLoaded() {
        return interstitialAd != null && interstitialAd.a();
    }

    public void loadAd() {
        if (isAdLoaded()) {
            return;
        }
        if (adUnitId == null) {
            return;
        }
        // Any earlier object that was not ready is replaced here, even one still loading; its
        // listener keeps its own ownAd, so its later close cannot clear this new ad.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.a(adUnitId);
        interstitialAd.a(new com.google.android.gms.ads.a() {
            // The ad this listener belongs to; a loadAd after its show may have replaced the field.
            private final InterstitialAd ownAd = interstitialAd;

            @Override
            public void a(int i) {
                super.a(i);
                // Only logged; the callback hears nothing and the failed object stays in the field
                // until the next loadAd.
                AnalyticsLogger.info("AdxInterstitialLoader", "mob: failed to load:" + adUnitId + "  i:" + i);
            }

            @Override
            public void b() {
                super.b();
                AnalyticsLogger.info("AdxInterstitialLoader", "mob: loaded");
                if(listener !=null){
                    listener.onAdLoaded();
                }
            }

            @Override
            public void a() {
                AnalyticsLogger.info("AdxInterstitialLoader", "mob: show");
            }

            @Override
            public void d() {
                super.d();
                AnalyticsLogger.info("AdxInterstitialLoader", "mob: click");
                // Exceptions from the attribution report are caught so the click is still logged
                // to StatsLogger below.
                try {
                    AppsFlyerStatsManager.reportAdxInterstitialAdClick(adUnitId);
                } catch (Exception e) {
                    AnalyticsLogger.info("AdxInterstitialLoader", "mob: click Exception:" + e.toString());
                }
                if (context != null) {
                    StatsLogger.logAdxInterstitialClick(context, adUnitId);
                }
            }

            @Override
            public void c() {
                // Clearing the reference lets the next loadAd start a new request. An ad loaded
                // since this one was shown is kept.
                if (interstitialAd == ownAd) {
                    interstitialAd = null;
                }
                if(listener!=null){
                    listener.onAdClosed();
                }
            }
        });
        interstitialAd.a(new com.google.android.gms.ads.c.a()
                .b("8d44466a1a1ef9dcecfff379bb24dcdb")
                .a());
    }

    public boolean showAd() {
        if (interstitialAd != null && interstitialAd.a()) {
            // Dropping the reference right after showing lets loadAd start the next request before
            // this ad closes.
            interstitialAd.b();
            interstitialAd = null;
            return true;
        }
        return false;
    }
    public void setListener(AdxInterstitialCallback listener){
        this.listener = listener;
    }
    public interface AdxInterstitialCallback{
        void onAdLoaded();
        void onAdClosed();
    }
}
