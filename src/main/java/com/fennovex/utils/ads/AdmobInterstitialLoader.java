/*
 * Loads and shows one full-screen interstitial for an ad unit. loadAd does nothing while
 * isAdLoaded holds, otherwise replaces the field with a new InterstitialAd and a listener that
 * reports loads and closes to the callback set by setListener and clicks to the stats reporters.
 * showAd shows a ready ad and drops the field at once, so a new loadAd can request again while the
 * shown ad is still on screen; the close callback then clears the field only if it still holds
 * that ad.
 */
package com.fennovex.utils.ads;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;
import com.fennovex.utils.log.AnalyticsLogger;
import com.fennovex.utils.stats.AppsFlyerStatsManager;
import com.fennovex.utils.stats.StatsLogger;

public class AdmobInterstitialLoader {
    /**
     * Null before loading, after showAd, and after the close callback of the ad it holds;
     * isAdLoaded and showAd also require its a() to return true.
     */
    private InterstitialAd interstitialAd;
    private String adUnitId;
    private Context context;
    /**
     * Set only by setListener and never cleared here, so one callback receives every load and
     * close until it is replaced.
     */
    private AdmobInterstitialCallback listener;

    public AdmobInterstitialLoader(Context context, String adUnitId) {
        this.context = context.getApplicationContext();
        this.adUnitId = adUnitId;
        interstitialAd = null;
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
        // A new object replaces any earlier one that was not ready, including one still loading;
        // the earlier object's listener can still run.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.a(adUnitId);
        interstitialAd.a(new com.google.android.gms.ads.a() {
            // The ad this listener belongs to; a loadAd after its show may have replaced the field.
            private final InterstitialAd ownAd = interstitialAd;

            @Override
            public void a(int i) {
                super.a(i);
                // A failed load is only logged: the callback is not told, and the field keeps the
                // failed object until the next loadAd replaces it.
                AnalyticsLogger.info("AdmobInterstitialLoader", "mob: failed to load:" + adUnitId + "  i:" + i);
            }

            @Override
            public void b() {
                super.b();
                AnalyticsLogger.info("AdmobInterstitialLoader", "mob: loaded");
                if(listener !=null){
                    listener.onAdLoaded();
                }
            }

            @Override
            public void a() {
                AnalyticsLogger.info("AdmobInterstitialLoader", "mob: show");
            }

            @Override
            public void d() {
                super.d();
                AnalyticsLogger.info("AdmobInterstitialLoader", "mob: click");
                // A reporting exception is caught so the StatsLogger call below still runs.
                try {
                    AppsFlyerStatsManager.reportAdmobInterstitialAdClick(adUnitId);
                } catch (Exception e) {
                    AnalyticsLogger.info("AdmobInterstitialLoader", "mob: click Exception:" + e.toString());
                }
                if (context != null) {
                    StatsLogger.logAdmobInterstitialClick(context, adUnitId);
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
            // The field is cleared right after showing, which is why the close callback compares
            // against its own ad before clearing.
            interstitialAd.b();
            interstitialAd = null;
            return true;
        }
        return false;
    }
    public void setListener(AdmobInterstitialCallback listener){
        this.listener = listener;
    }
    public interface AdmobInterstitialCallback {
        void onAdLoaded();
        void onAdClosed();
    }
}
