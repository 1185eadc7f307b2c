// Stand-in for Facebook Audience Network's AdListener (not served).
package com.facebook.ads;

public interface AdListener {
    void onError(a_2 ad, com.facebook.ads.b error);

    void onAdLoaded(a_2 ad);

    void onAdClicked(a_2 ad);
}
