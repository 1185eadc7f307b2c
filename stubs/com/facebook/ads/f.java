// Stand-in for Facebook Audience Network's InterstitialAdListener (not served): a(ad) loaded,
// a(ad, error) failed, b clicked, c impression, d displayed, e dismissed.
package com.facebook.ads;

public interface f {
    void a(a_2 ad);

    void a(a_2 ad, com.facebook.ads.b error);

    void b(a_2 ad);

    void c(a_2 ad);

    void d(a_2 ad);

    void e(a_2 ad);
}
