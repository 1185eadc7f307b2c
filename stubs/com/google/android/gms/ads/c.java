// Stand-in for Google Mobile Ads' AdRequest (not served). No network is reached: a request is
// answered "no fill" unless a test sets fill, and then with a plain ad.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class c {
    /** ERROR_CODE_NO_FILL. */
    public static final int NO_FILL = 3;

    /** Set by tests only: requests are filled. */
    public static boolean fill;

    private c() {
    }

    /** Answers a request on the main thread, as the SDK does. */
    static void answer(final Runnable filled, final com.google.android.gms.ads.a listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    filled.run();
                } else if (listener != null) {
                    listener.a(NO_FILL);
                }
            }
        });
    }

    /** AdRequest.Builder under its short name. */
    public static class a {
        /** addTestDevice. */
        public a b(String deviceId) {
            return this;
        }

        /** build. */
        public c a() {
            return new c();
        }
    }
}
