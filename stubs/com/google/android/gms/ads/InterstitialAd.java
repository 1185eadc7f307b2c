// Stand-in for Google Mobile Ads' InterstitialAd (not served): once filled, showing it reports it
// opened, and closed when the main thread next runs, as a user closes it.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private String adUnitId;
    private com.google.android.gms.ads.a listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /** setAdUnitId. */
    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** setAdListener. */
    public void a(com.google.android.gms.ads.a listener) {
        this.listener = listener;
    }

    /** loadAd. */
    public void a(c request) {
        c.answer(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                listener.b();
            }
        }, listener);
    }

    /** isLoaded. */
    public boolean a() {
        return loaded;
    }

    /** show. */
    public void b() {
        if (loaded) {
            loaded = false;
            listener.a();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.c();
                }
            });
        }
    }
}
