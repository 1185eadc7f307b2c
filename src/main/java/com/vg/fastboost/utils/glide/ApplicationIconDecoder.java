/*
 * A Glide resource decoder that turns an ApplicationInfo into that app's icon drawable, using the
 * PackageManager. It wraps the icon in a DrawableResource. The wrapper reports the bitmap byte
 * size for cache accounting and returns nothing to any pool on recycle.
 */
package com.vg.fastboost.utils.glide;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.drawable.DrawableResource;
import com.bumptech.glide.util.Util;

import java.io.IOException;

public class ApplicationIconDecoder implements ResourceDecoder<ApplicationInfo, Drawable> {
    private Context context;

    public ApplicationIconDecoder(Context context) {
        // Keeps the application context, so a decoder held by Glide does not keep an activity
        // alive.
        this.context = context.getApplicationContext();
    }


    @Override
    public Resource<Drawable> decode(ApplicationInfo source, int width, int height) throws IOException {
        Log.d("VIVID", "thread name:" + Thread.currentThread().getName() + ", id:" + Thread.currentThread().getId());
        PackageManager pm = context.getPackageManager();
        final Drawable drawable = pm.getApplicationIcon(source);
        return new DrawableResource<Drawable>(drawable) {
            @Override
            public void recycle() {

            }

            @Override
            public int getSize() {
                Log.d("VIVID", "drawable instanceof BitmapDrawable:" + (drawable instanceof BitmapDrawable));
                // Example: a 96x96 ARGB_8888 bitmap reports 96*96*4 = 36864 bytes. Drawables that
                // are not bitmaps report a nominal 1.
                return drawable instanceof BitmapDrawable
                            ? Util.getBitmapByteSize(((BitmapDrawable)drawable).getBitmap())
                            : 1;
            }
        };
    }

    @Override
    public String getId() {
        // Glide puts this id into cache keys, so it must differ from other decoders' ids and
        // change if the decoded output changes.
        return "ApplicationInfoToDrawable";
    }
}
