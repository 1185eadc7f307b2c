// Stand-in for Facebook Audience Network's AdListener (not served).
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, com.facebook.ads.b error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
