// Stand-in for Facebook Audience Network's NativeAd (not served). No network is reached: a load
// answers "No fill" unless a test sets fill; a filled ad has a plain title, body and call to action,
// and solid images kept as PNG files in the app's cache folder. Views registered for interaction
// report a click to the ad's listener.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class NativeAd implements Ad {
    /** Set by tests only: loads are filled. */
    public static boolean fill;

    private final Context context;
    private final String placementId;
    private AdListener listener;
    private boolean loaded;
    private Image icon;
    private Image cover;

    public NativeAd(Context context, String placementId) {
        this.context = context.getApplicationContext();
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Answered on the main thread. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    icon = new Image(context, "icon", 96, 96, Color.rgb(59, 89, 152));
                    cover = new Image(context, "cover", 382, 200, Color.rgb(144, 164, 174));
                    loaded = true;
                    listener.onAdLoaded(NativeAd.this);
                } else {
                    listener.onError(NativeAd.this, new com.facebook.ads.b("No fill"));
                }
            }
        });
    }

    /** downloadAndDisplayImage. */
    public static void a(Image image, ImageView imageView) {
        if (image != null) {
            imageView.setImageBitmap(image.bitmap);
        }
    }

    /** isAdLoaded. */
    public boolean d() {
        return loaded;
    }

    /** getAdIcon. */
    public Image f() {
        return icon;
    }

    /** getAdCoverImage. */
    public Image g() {
        return cover;
    }

    /** getAdTitle. */
    public String i() {
        return loaded ? "Sample app" : null;
    }

    /** getAdBody. */
    public String j() {
        return loaded ? "A plain ad: no network is reached." : null;
    }

    /** getAdCallToAction. */
    public String k() {
        return loaded ? "Install" : null;
    }

    /** registerViewForInteraction: each listed view reports its clicks. */
    public void a(View view, List<View> clickableViews) {
        for (View clickable : clickableViews) {
            a(clickable);
        }
    }

    /** registerViewForInteraction: the view reports its clicks. */
    public void a(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked(NativeAd.this);
            }
        });
    }

    public static class Image {
        private final Bitmap bitmap;
        private final String url;

        Image(Context context, String name, int width, int height, int color) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            File file = new File(context.getCacheDir(), "fb_native_" + name + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                Log.w("FBAudienceNetwork", "image not saved: " + e);
            }
            url = file.getAbsolutePath();
        }

        /** getUrl. */
        public String a() {
            return url;
        }
    }
}
