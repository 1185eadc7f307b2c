// Stand-in for the Appnext SDK's NativeAdListener (not served).
package com.appnext.nativeads;

import com.appnext.core.AppnextError;

public abstract class NativeAdListener {
    public void onError(NativeAd nativeAd, AppnextError error) {
    }

    public void onAdLoaded(NativeAd nativeAd) {
    }

    public void onAdClicked(NativeAd nativeAd) {
    }

    public void adImpression(NativeAd nativeAd) {
    }
}
