// Stand-in for Google Mobile Ads' VideoOptions (not served).
package com.google.android.gms.ads;

public final class g {
    private g() {
    }

    /** VideoOptions.Builder. */
    public static class a {
        public g a() {
            return new g();
        }
    }
}
