// Stand-in for Google Mobile Ads' NativeContentAd (not served): a plain ad.
package com.google.android.gms.ads.formats;

public class NativeContentAd extends com.google.android.gms.ads.formats.a {

    /** OnContentAdLoadedListener. */
    public interface a {
        void a(NativeContentAd ad);
    }
}
