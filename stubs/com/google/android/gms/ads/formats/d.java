// Stand-in for Google Mobile Ads' NativeAppInstallAd (not served).
package com.google.android.gms.ads.formats;

public class d extends com.google.android.gms.ads.formats.a {

    /** OnAppInstallAdLoadedListener. */
    public interface a {
        void a(d ad);
    }
}
