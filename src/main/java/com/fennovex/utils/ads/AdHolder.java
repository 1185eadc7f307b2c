package com.fennovex.utils.ads;

import android.view.View;
import android.view.ViewGroup;

/**
 * One ad handed out by AdHelper: its type ("admob_banner", ...), the ad itself and the media
 * source of the user it was shown to.
 */
public class AdHolder {
    public final String type;
    public Object ad;
    public final String source;

    public AdHolder(String type, Object ad, String source) {
        this.type = type;
        this.ad = ad;
        this.source = source;
    }

    /**
     * Takes an ad view off the screen that showed it and drops the ad.
     */
    public void release() {
        if (ad instanceof View && ((View) ad).getParent() instanceof ViewGroup) {
            ((ViewGroup) ((View) ad).getParent()).removeView((View) ad);
        }
        ad = null;
    }
}
