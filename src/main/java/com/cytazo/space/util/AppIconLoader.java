/*
 * Renders an installed app's icon drawable into a bitmap of its intrinsic size.
 */
package com.cytazo.space.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class AppIconLoader {

    /**
     * The app's icon drawn into a bitmap, or null when the package is not installed.
     */
    public static Bitmap loadIcon(Context context, String packageName) {
        Drawable icon;
        try {
            icon = context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        // Drawables with no intrinsic size report -1; clamping to 1 keeps createBitmap from
        // receiving a size of zero or less.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()),
                Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds must cover the canvas before drawing, or the drawable paints into its default
        // empty bounds.
        icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        icon.draw(canvas);
        return bitmap;
    }
}
