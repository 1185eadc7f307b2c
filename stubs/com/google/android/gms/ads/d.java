// Stand-in for Google Mobile Ads' AdSize (not served): a size in dp.
package com.google.android.gms.ads;

public final class d {
    /** The medium rectangle, 300 x 250. */
    public static final d e = new d(300, 250);

    final int width;
    final int height;

    public d(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
