/*
 * Keeps at most one native ad from a Google Mobile Ads loader for one ad unit and hands it out
 * once. loadAd builds a loader whose two ad-received callbacks either store the ad in nativeAd or,
 * when a callback is waiting, pass it straight to that callback and clear both fields. getNativeAd
 * takes the stored ad, or leaves its callback to be told by the next load. Since loadAd clears the
 * waiting callback before it sends the request, a callback registered before loadAd is never told
 * of that request. Click and impression callbacks report to StatsLogger and AppsFlyerStatsManager.
 */
package com.fennovex.utils.ads;

import android.content.Context;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.fennovex.utils.log.AnalyticsLogger;
import com.fennovex.utils.stats.AppsFlyerStatsManager;
import com.fennovex.utils.stats.StatsLogger;

public class AdmAdvancedNativeLoader {
    private Context context;
    /**
     * Holds a received ad until getNativeAd or a waiting callback takes it; it is null before any
     * load and after hand-out, and isAdLoaded looks at nothing else.
     */
    private com.google.android.gms.ads.formats.a nativeAd;
    private String adUnitId;
    /**
     * Set only by getNativeAd when nothing is stored, and cleared once an ad is delivered, so each
     * callback receives at most one ad.
     */
    private NativeAdCallback listener;


    public AdmAdvancedNativeLoader(Context context, String adUnitId) {
        // The application context is kept, so this loader holds no reference to an activity.
        this.context = context.getApplicationContext();
        this.adUnitId = adUnitId;
        AdSettings.a("FC85EA0B1963B1DA5865497E8487F178");
    }

    public boolean isAdLoaded() {
        return nativeAd != null;
    }

    /**
     * Returns at once while an ad is stored or when no unit id was given; otherwise it starts a
     * request whose result arrives later on one of the callbacks below.
     */
    public void loadAd() {
        if (isAdLoaded()) {
            return;
        }
        if (adUnitId == null) {
            return;
        }
        if (nativeAd != null) {
            AnalyticsLogger.info("AdmAdvancedNativeLoader", "-----RESET");
            nativeAd = null;
        }
        com.google.android.gms.ads.b adLoader = new com.google.android.gms.ads.b.a(context, adUnitId)
                .a(new com.google.android.gms.ads.formats.d.a() {
                    @Override
                    public void a(com.google.android.gms.ads.formats.d ad) {
                        AnalyticsLogger.info("AdmAdvancedNativeLoader", "onAppInstallAdLoaded adunit:" + adUnitId);
                        // With a waiting callback the ad goes straight to it and the stored
                        // reference is dropped, so the same ad is never handed out twice; with
                        // none it stays stored for getNativeAd.
                        nativeAd = ad;
                        if (listener != null) {
                            listener.onAdLoaded(nativeAd);
                            nativeAd = null;
                            listener = null;
                        }
                    }
                })
                .a(new NativeContentAd.a() {
                    @Override
                    public void a(NativeContentAd ad) {
                        AnalyticsLogger.info("AdmAdvancedNativeLoader", "onContentAdLoaded adunit:" + adUnitId);
                        // Same hand-out rule as the other ad type above.
                        nativeAd = ad;
                        if (listener != null) {
                            listener.onAdLoaded(nativeAd);
                            nativeAd = null;
                            listener = null;
                        }
                    }
                })
                .a(new com.google.android.gms.ads.a() {
                    @Override
                    public void d() {
                        super.d();
                        AnalyticsLogger.error("AdmAdvancedNativeLoader", "onAdLeftApplication");
                    }

                    @Override
                    public void e() {
                        AnalyticsLogger.error("AdmAdvancedNativeLoader", "onAdClick");
                        super.e();

                        // Both reports share one catch, so an exception from either is logged and
                        // never leaves the callback.
                        try {
                            StatsLogger.logAdmAdvNativeClick(context, adUnitId);
                            AppsFlyerStatsManager.reportAdmAdvNativeClick(adUnitId);
                        } catch (Exception e) {
                            AnalyticsLogger.error("AdmAdvancedNativeLoader", "onAdClick report exceptions:" + e.toString());
                        }
                    }

                    @Override
                    public void a() {
                        super.a();
                        AnalyticsLogger.error("AdmAdvancedNativeLoader", "onAdOpened");

                    }

                    @Override
                    public void f() {
                        super.f();
                        AnalyticsLogger.info("AdmAdvancedNativeLoader", "adImpression!");
                        StatsLogger.logAdmAdvNativeImpression(context, adUnitId);
                    }

                    @Override
                    public void a(int i) {
                        // The waiting callback is told of the failure but kept; the next loadAd
                        // clears it before its own request.
                        AnalyticsLogger.info("AdmAdvancedNativeLoader", "Failed to load native ad:" + i);
                        if (listener != null) {
                            listener.onAdFailed();
                        }
                    }
                })
                .a(new com.google.android.gms.ads.formats.b.a()
                        .a(new com.google.android.gms.ads.g.a().a())
                        .a())
                .a();

        if (listener != null) {
            // Drops any callback still waiting from an earlier getNativeAd, so getNativeAd must be
            // called after loadAd for its callback to receive this request's ad.
            listener = null;
        }
        adLoader.a(new com.google.android.gms.ads.c.a()
                .b("FC85EA0B1963B1DA5865497E8487F178")
                .a());
    }

    /**
     * Hands out the cached ad, or keeps the callback to be told about the next load.
     */
    public com.google.android.gms.ads.formats.a getNativeAd(NativeAdCallback listener) {
        AnalyticsLogger.info("AdmAdvancedNativeLoader", "getNativeAd nativeAd:" + nativeAd);
        com.google.android.gms.ads.formats.a copy = null;
        // Taking the ad empties the cache, so a second call returns null and registers its
        // callback instead.
        if (nativeAd != null) {
            copy = nativeAd;
            nativeAd = null;
        } else {
            this.listener = listener;
        }
        return copy;
    }

    /**
     * Receives an ad that arrives after getNativeAd returned null, or word that the load failed.
     */
    public interface NativeAdCallback {
        void onAdLoaded(com.google.android.gms.ads.formats.a ad);

        void onAdFailed();
    }

}
