// Stand-in for Google Mobile Ads' AdView (not served): a blank view of the ad's size once filled.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String adUnitId;
    private com.google.android.gms.ads.a listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(d adSize) {
        // Only a minimum size is set, in pixels: 300 x 250 dp at density 2 gives 600 x 500.
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (adSize.width * density));
        setMinimumHeight((int) (adSize.height * density));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(com.google.android.gms.ads.a listener) {
        this.listener = listener;
    }

    /** loadAd. */
    public void a(c request) {
        c.answer(new Runnable() {
            @Override
            public void run() {
                listener.b();
            }
        }, listener);
    }
}
