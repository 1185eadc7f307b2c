// Stand-in for Facebook Audience Network's InterstitialAd (not served). No network is reached: a
// load answers "No fill" unless a test sets fill; a filled ad, shown, reports it was displayed,
// and dismissed when the main thread next runs, as a user closes it.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class e implements Ad {
    /** Set by tests only: loads are filled. */
    public static boolean fill;

    private final String placementId;
    private f listener;
    private boolean loaded;

    public e(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    /** setAdListener. */
    public void a(f listener) {
        this.listener = listener;
    }

    /** loadAd: answered on the main thread. */
    public void a() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    loaded = true;
                    listener.a(e.this);
                } else {
                    listener.a(e.this, new com.facebook.ads.b("No fill"));
                }
            }
        });
    }

    /** isAdLoaded. */
    public boolean b() {
        return loaded;
    }

    /** show. */
    public boolean c() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        listener.d(this);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.e(e.this);
            }
        });
        return true;
    }
}
