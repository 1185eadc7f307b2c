// Stand-in for Facebook Audience Network's InterstitialAdListener (not served): a(ad) loaded,
// a(ad, error) failed, b clicked, c impression, d displayed, e dismissed.
package com.facebook.ads;

public interface f {
    void a(Ad ad);

    void a(Ad ad, com.facebook.ads.b error);

    void b(Ad ad);

    void c(Ad ad);

    void d(Ad ad);

    void e(Ad ad);
}
