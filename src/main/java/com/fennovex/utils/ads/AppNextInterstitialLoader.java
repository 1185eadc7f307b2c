/*
 * Loads and shows one Appnext interstitial for a placement id. loadAd builds a new Interstitial,
 * sets callbacks for error, load, close, open and click, then starts the load; loads and closes
 * are passed to the callback set by setListener. showAd leaves the field set after showing, and
 * only the close callback destroys the shown ad and clears the field. Until that close arrives,
 * loadAd returns early for as long as the shown ad still reports loaded.
 */
package com.fennovex.utils.ads;

import android.content.Context;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;
import com.fennovex.utils.log.AnalyticsLogger;
import com.fennovex.utils.stats.AppsFlyerStatsManager;
import com.fennovex.utils.stats.StatsLogger;

public class AppNextInterstitialLoader {
    /**
     * Null before loading and after the close callback of the ad it holds; showAd does not clear
     * it.
     */
    private Interstitial interstitial;
    private String adUnitId;
    private Context context;
    /**
     * Set only by setListener and never cleared here, so it receives every load and close event.
     */
    private AppNextInterstitialCallback listener;

    public AppNextInterstitialLoader(Context context, String adUnitId) {
        this.context = context.getApplicationContext();
        this.adUnitId = adUnitId;
        interstitial = null;
    }

    public boolean isAdLoaded() {
        return interstitial != null && interstitial.isAdLoaded();
    }

    public void loadAd() {
        if (isAdLoaded()) {
            return;
        }
        if (adUnitId == null) {
            return;
        }

        // Replaces any earlier object that had not loaded; that object is not destroyed here.
        interstitial = new Interstitial(context, adUnitId);
        interstitial.setBackButtonCanClose(true);
        interstitial.setOnAdErrorCallback(new OnAdError() {
            @Override
            public void adError(String s) {
                AnalyticsLogger.info("AppNext", "appNext adError:" + s);
                // Only the message text is compared; both named cases and any other text are just
                // logged, and the listener is never told of an error.
                switch (s) {
                    case "No Ads":
                        AnalyticsLogger.info("AppNext", "appNext no ads");
                        // Oops! There are no ads to show.
                        break;
                    case "Connection Error":
                        AnalyticsLogger.info("AppNext", "appNext connection error");
                        // Ensure your device has an Internet connection.
                        break;
                    default:
                        AnalyticsLogger.info("AppNext", "appNext other error:" + s);
                }
            }
        });
        interstitial.setOnAdLoadedCallback(new OnAdLoaded() {

            @Override
            public void adLoaded(String s) {
                AnalyticsLogger.info("AppNext", "appNext adLoaded:" + s);
                // The listener is kept after this call, so it also hears later loads.
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
        interstitial.setOnAdClosedCallback(new OnAdClosed() {
            // The ad this callback belongs to; the listener or a later loadAd may have replaced
            // the field.
            private final Interstitial ownAd = interstitial;

            @Override
            public void onAdClosed() {
                AnalyticsLogger.info("AppNext", "appNext onAdClosed");
                // The listener is told first. Only then is this ad destroyed, and the field
                // cleared if it still holds it, so the next loadAd builds a new one and an ad the
                // listener loaded is kept.
                if (listener != null) {
                    listener.onAdClosed();
                }
                ownAd.destroy();
                if (interstitial == ownAd) {
                    interstitial = null;
                }
            }
        });
        interstitial.setOnAdOpenedCallback(new OnAdOpened() {
            @Override
            public void adOpened() {
                AnalyticsLogger.info("AppNext", "appNext adOpened");
            }
        });

        interstitial.setOnAdClickedCallback(new OnAdClicked() {
            @Override
            public void adClicked() {
                AnalyticsLogger.info("AppNext", "appNext adClicked");
                // A reporting exception is caught so the StatsLogger call below still runs.
                try {
                    AppsFlyerStatsManager.reportAppnextInterstitialAdClick(adUnitId);

                } catch (Exception e) {
                    AnalyticsLogger.info("AppNext", "appNext adClicked Exception:" + e.toString());
                }
                // String.valueOf guards the concatenation, though these callbacks exist only for a
                // non-null id because loadAd returns before building them otherwise.
                StatsLogger.logAppnextInterstitialClick(context, String.valueOf(adUnitId));
            }
        });
        // All callbacks are attached before the load starts, so each event of this request finds
        // its handler.
        interstitial.loadAd();
    }

    public boolean showAd() {
        // Only a loaded ad is shown; the field stays set, so the close callback is what makes room
        // for the next loadAd.
        if (interstitial != null && interstitial.isAdLoaded()) {
            interstitial.showAd();
            return true;
        }
        return false;
    }

    public void setListener(AppNextInterstitialCallback listener) {
        this.listener = listener;
    }

    public interface AppNextInterstitialCallback {
        void onAdLoaded();

        void onAdClosed();
    }
}
