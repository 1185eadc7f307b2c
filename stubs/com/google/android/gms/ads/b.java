// Stand-in for Google Mobile Ads' AdLoader (not served): once filled, it hands a content ad to
// its listener.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * The app-install listener and native ad options are ignored, so a fill only ever yields a content
 * ad, unlike the SDK, which can deliver either format.
 */
public class b {
    private final NativeContentAd.a contentListener;
    private final com.google.android.gms.ads.a listener;

    private b(NativeContentAd.a contentListener, com.google.android.gms.ads.a listener) {
        this.contentListener = contentListener;
        this.listener = listener;
    }

    /** loadAd. */
    public void a(c request) {
        c.answer(new Runnable() {
            @Override
            public void run() {
                contentListener.a(new NativeContentAd());
            }
        }, listener);
    }

    /** AdLoader.Builder. */
    public static class a {
        private NativeContentAd.a contentListener;
        private com.google.android.gms.ads.a listener;

        public a(Context context, String adUnitId) {
        }

        /** forAppInstallAd. */
        public a a(com.google.android.gms.ads.formats.d.a listener) {
            return this;
        }

        /** forContentAd. */
        public a a(NativeContentAd.a listener) {
            this.contentListener = listener;
            return this;
        }

        /** withAdListener. */
        public a a(com.google.android.gms.ads.a listener) {
            this.listener = listener;
            return this;
        }

        /** withNativeAdOptions. */
        public a a(com.google.android.gms.ads.formats.b options) {
            return this;
        }

        /** build. */
        public com.google.android.gms.ads.b a() {
            return new com.google.android.gms.ads.b(contentListener, listener);
        }
    }
}
