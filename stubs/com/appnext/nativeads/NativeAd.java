// Stand-in for the Appnext SDK's NativeAd (not served). No network is reached: a load answers
// "No Ads" unless a test sets fill, and then loads a plain ad.
package com.appnext.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.appnext.core.AppnextError;

public class NativeAd {
    /** Set by tests only: loads are filled. */
    public static boolean fill;

    private NativeAdListener listener;
    private boolean loaded;

    public NativeAd(Context context, String placementId) {
    }

    public void setPrivacyPolicyColor(int color) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /** Answered on the main thread. */
    public void loadAd(NativeAdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (fill) {
                    loaded = true;
                    listener.onAdLoaded(NativeAd.this);
                } else {
                    listener.onError(NativeAd.this, new AppnextError(AppnextError.NO_ADS));
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void destroy() {
        loaded = false;
    }
}
