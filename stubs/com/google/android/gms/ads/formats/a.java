// Stand-in for Google Mobile Ads' NativeAd (not served).
package com.google.android.gms.ads.formats;

public abstract class a {
}
