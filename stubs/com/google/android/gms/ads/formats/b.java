// Stand-in for Google Mobile Ads' NativeAdOptions (not served).
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.g;

public final class b {
    private b() {
    }

    /** NativeAdOptions.Builder. */
    public static class a {
        /** setVideoOptions. */
        public a a(g videoOptions) {
            return this;
        }

        /** build. */
        public com.google.android.gms.ads.formats.b a() {
            return new com.google.android.gms.ads.formats.b();
        }
    }
}
