// Stand-in for the Appnext SDK's Interstitial (not served). No network is reached: a load answers
// "No Ads" unless a test sets fill; a filled ad, shown, reports it opened and then closed.
package com.appnext.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.appnext.core.AppnextError;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;

public class Interstitial {
    /** Set by tests only: loads are filled. */
    public static boolean fill;

    private final String placementId;
    private OnAdError errorCallback;
    private OnAdLoaded loadedCallback;
    private OnAdClosed closedCallback;
    private OnAdOpened openedCallback;
    private boolean loaded;

    public Interstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setBackButtonCanClose(boolean canClose) {
    }

    public void setOnAdErrorCallback(OnAdError callback) {
        errorCallback = callback;
    }

    public void setOnAdLoadedCallback(OnAdLoaded callback) {
        loadedCallback = callback;
    }

    public void setOnAdClosedCallback(OnAdClosed callback) {
        closedCallback = callback;
    }

    public void setOnAdOpenedCallback(OnAdOpened callback) {
        openedCallback = callback;
    }

    public void setOnAdClickedCallback(OnAdClicked callback) {
    }

    /** Answered on the main thread. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    loaded = true;
                    loadedCallback.adLoaded(placementId);
                } else {
                    errorCallback.adError(AppnextError.NO_ADS);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void showAd() {
        if (loaded) {
            loaded = false;
            openedCallback.adOpened();
            closedCallback.onAdClosed();
        }
    }

    public void destroy() {
        loaded = false;
    }
}
