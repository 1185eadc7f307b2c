/*
 * Keeps at most one Appnext native ad for a placement id and hands it out once. loadAd destroys
 * any stored ad that has not finished loading, creates a new one with a listener and sends a
 * request. On success the ad goes to a waiting callback and both fields are cleared; with no
 * callback it stays stored. getNativeAd returns a loaded ad and empties the field, or keeps its
 * callback for the next load. loadAd clears that callback before sending, so it must be registered
 * after loadAd.
 */
package com.fennovex.utils.ads;

import android.content.Context;

import com.appnext.core.AppnextError;
import com.appnext.nativeads.NativeAd;
import com.appnext.nativeads.NativeAdListener;
import com.appnext.nativeads.NativeAdRequest;
import com.fennovex.utils.log.AnalyticsLogger;
import com.fennovex.utils.stats.AppsFlyerStatsManager;
import com.fennovex.utils.stats.StatsLogger;

public class AppnextNativeAdLoader {
    private Context context;
    /**
     * Holds the ad of the latest request, loaded or not, until it is handed out or replaced by the
     * next loadAd.
     */
    private NativeAd nativeAd;
    private String adUnitId;
    /**
     * Set by getNativeAd when no loaded ad is on hand; cleared after one successful delivery and
     * before each new request.
     */
    private AppnextNativeAdCallback listener;


    public AppnextNativeAdLoader(Context context, String adUnitId) {
        this.context = context.getApplicationContext();
        this.adUnitId = adUnitId;
    }

    public boolean isAdLoaded() {
        return nativeAd != null && nativeAd.isLoaded();
    }

    public void loadAd() {
        AnalyticsLogger.info("AppnextNativeAdLoader", "-----loadAd");
        if (isAdLoaded()) {
            return;
        }
        if (adUnitId == null) {
            return;
        }

        // A stored ad that is not loaded is a pending or failed request; its listener is removed
        // before destroy so its late events cannot reach the new ad's callback.
        if (nativeAd != null) {
            AnalyticsLogger.info("AppnextNativeAdLoader", "-----RESET");
            nativeAd.setAdListener(null);
            nativeAd.destroy();
            nativeAd = null;
        }
        nativeAd = new NativeAd(context, adUnitId);
        nativeAd.setPrivacyPolicyColor(0);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(NativeAd nativeAd, AppnextError error) {
                // The callback is told but kept, and the unloaded ad stays in the field until the
                // next loadAd destroys it.
                super.onError(nativeAd, error);
                AnalyticsLogger.info("AppnextNativeAdLoader", "appnext nativeAd onError:" + adUnitId + " failed to load: " + error.getErrorMessage());
                if (listener != null) {
                    listener.onAdFailed();
                }
            }

            @Override
            public void onAdLoaded(NativeAd nativeAd) {
                super.onAdLoaded(nativeAd);
                AnalyticsLogger.info("AppnextNativeAdLoader", "appnext nativeAd:" + adUnitId + " loaded !!!!!!!!!!!!!!! onAdLoaded:" + listener);
                if (listener != null) {
                    // The field is used because the parameter shadows it; clearing it after
                    // delivery means getNativeAd cannot hand the same ad out again.
                    listener.onAdLoaded(AppnextNativeAdLoader.this.nativeAd);
                    AppnextNativeAdLoader.this.nativeAd = null;
                    listener = null;
                }
            }

            @Override
            public void onAdClicked(NativeAd nativeAd) {
                super.onAdClicked(nativeAd);
                // Both reports share one catch, so a failure in either is logged and does not
                // escape the listener.
                try {
                    StatsLogger.logAppnextNativeClick(context, adUnitId);
                    AppsFlyerStatsManager.reportAppnextAdClick(adUnitId);
                } catch (Exception e) {
                    AnalyticsLogger.error("AppnextNativeAdLoader", "onAdClick report exceptions:" + e.toString());
                }
            }

            @Override
            public void adImpression(NativeAd nativeAd) {
                super.adImpression(nativeAd);
                AnalyticsLogger.info("AppnextNativeAdLoader", "adImpression! " + nativeAd);
                StatsLogger.logAppnextNativeImpression(context, adUnitId);
            }
        });

        // Drops a callback left from before this request, so getNativeAd has to be called after
        // loadAd for its callback to get this ad.
        if (listener != null) {
            listener = null;
        }
        final NativeAdRequest request = new NativeAdRequest()
                .setPostback("")
                .setCategories("")
                .setCachingPolicy(NativeAdRequest.CachingPolicy.ALL)
                .setCreativeType(NativeAdRequest.CreativeType.ALL)
                .setVideoLength(NativeAdRequest.VideoLength.SHORT)
                .setVideoQuality(NativeAdRequest.VideoQuality.DEFAULT);
        nativeAd.loadAd(request);

    }

    /**
     * Hands out the loaded ad, or keeps the callback to be told about the next load.
     */
    public NativeAd getNativeAd(AppnextNativeAdCallback listener) {

        AnalyticsLogger.info("AppnextNativeAdLoader", "getNativeAd nativeAd:" + nativeAd);
        NativeAd copy = null;
        // Only a loaded ad is handed out; one still loading stays in place and the callback waits
        // for it instead.
        if (nativeAd != null && nativeAd.isLoaded()) {
            copy = nativeAd;
            nativeAd = null;
        } else {
            this.listener = listener;
        }
        return copy;
    }

    public interface AppnextNativeAdCallback {
        void onAdLoaded(NativeAd ad);

        void onAdFailed();
    }

}
