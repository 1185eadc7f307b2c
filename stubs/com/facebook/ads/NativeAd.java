// Stand-in for Facebook Audience Network's NativeAd (not served). Nothing here loads one, so it
// is never loaded and has no content.
package com.facebook.ads;

import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd implements a_2 {

    @Override
    public String getPlacementId() {
        return null;
    }

    /** downloadAndDisplayImage. */
    public static void a(Image image, ImageView imageView) {
    }

    /** isAdLoaded. */
    public boolean d() {
        return false;
    }

    /** getAdIcon. */
    public Image f() {
        return null;
    }

    /** getAdCoverImage. */
    public Image g() {
        return null;
    }

    /** getAdTitle. */
    public String i() {
        return null;
    }

    /** getAdBody. */
    public String j() {
        return null;
    }

    /** getAdCallToAction. */
    public String k() {
        return null;
    }

    /** registerViewForInteraction. */
    public void a(View view, List<View> clickableViews) {
    }

    /** registerViewForInteraction. */
    public void a(View view) {
    }

    public static class Image {
        /** getUrl. */
        public String a() {
            return null;
        }
    }
}
