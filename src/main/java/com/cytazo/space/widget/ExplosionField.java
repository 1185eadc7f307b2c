/*
 * A full-size overlay view that plays a shake, shrink and burst effect on another view. attachTo
 * adds a field over an activity's content; explode shakes the target for 150 ms, scales and fades
 * it out, captures its image and starts an ExplosionParticle animation over its bounds widened by
 * 32 dp on each side. onDraw draws the particles in the list, and each is removed when its
 * animation ends.
 */
package com.cytazo.space.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cytazo.space.PolestarApp;
import com.cytazo.space.util.DensityUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class ExplosionField extends View {

    /**
     * One Canvas for all captures, locked during use so two captures can't swap its bitmap under
     * each other.
     */
    private static final Canvas sharedCanvas = new Canvas();
    private List<ExplosionParticle> particles = new ArrayList<>();
    private int[] explosionPadding = new int[2];

    public ExplosionField(Context context) {
        super(context);
        initPadding();
    }

    public ExplosionField(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPadding();
    }

    public ExplosionField(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPadding();
    }

    /**
     * For an ImageView holding a BitmapDrawable, that bitmap itself is returned; otherwise the
     * view is drawn into a new bitmap of its current size, or null if allocation fails.
     */
    public static Bitmap captureView(View view) {
        if (view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            if (drawable != null && drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
        }

        view.clearFocus();
        Bitmap bitmap = createBitmapSafely(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888, 1);
        if (bitmap != null) {
            synchronized (sharedCanvas) {
                Canvas canvas = sharedCanvas;
                canvas.setBitmap(bitmap);
                view.draw(canvas);
                // Detaching the bitmap leaves the shared canvas holding no reference to it.
                canvas.setBitmap(null);
            }
        }
        return bitmap;
    }

    /**
     * On OutOfMemoryError it requests garbage collection and retries with one fewer retry; with 1,
     * as captureView passes, there are at most two attempts before null.
     */
    public static Bitmap createBitmapSafely(int width, int height, Bitmap.Config config,
                                            int retryCount) {
        try {
            return Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            if (retryCount > 0) {
                System.gc();
                return createBitmapSafely(width, height, config, retryCount - 1);
            }
            return null;
        }
    }

    public static ExplosionField attachTo(Activity activity) {
        ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
        ExplosionField explosionField = new ExplosionField(activity);
        // The field covers the whole content area.
        rootView.addView(explosionField, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return explosionField;
    }

    private void initPadding() {
        Arrays.fill(this.explosionPadding,
                DensityUtil.dpToPx(PolestarApp.getApp(), 32.0f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (ExplosionParticle particle : this.particles) {
            particle.draw(canvas);
        }
    }

    public void addParticle(final Bitmap bitmap, Rect bound, long delay, long duration) {
        ExplosionParticle particle = new ExplosionParticle(this, bitmap, bound);
        particle.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The animation passed here is the particle this listener was added to, so that
                // particle leaves the list.
                ExplosionField.this.particles.remove(animation);
            }
        });
        particle.setStartDelay(delay);
        particle.setDuration(duration);

        // Added before starting so onDraw sees it from its first frame.
        this.particles.add(particle);

        particle.start();
    }

    public void explode(final View view, final OnExplodeListener listener) {
        final Rect selfBound = new Rect();
        view.getGlobalVisibleRect(selfBound);

        int[] fieldLocation = new int[2];
        getLocationOnScreen(fieldLocation);
        // Shifting by the field's own location makes the bounds relative to the field; the
        // negative inset then grows each side by the padding, e.g. 32 dp at density 2 adds 64 px.
        selfBound.offset(-fieldLocation[0], -fieldLocation[1]);
        selfBound.inset(-explosionPadding[0], -explosionPadding[1]);

        ValueAnimator shakeAnim = ValueAnimator.ofFloat(0f, 1f)
                .setDuration(150L);
        shakeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            Random random = new Random();

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame moves the target by a random offset within ±2.5% of its size: ±5 px
                // for a 200 px wide view.
                view.setTranslationX((random.nextFloat() - 0.5f) * view.getWidth() * 0.05f);
                view.setTranslationY((random.nextFloat() - 0.5f) * view.getHeight() * 0.05f);
            }
        });
        // The listener fires when the shake ends at 150 ms, before the particle animation
        // finishes.
        shakeAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onExplodeEnd(view);
                }
            }
        });
        shakeAnim.start();

        // Shrinking and fading start at 100 ms and end at 250 ms.
        view.animate().setDuration(150L)
                .setStartDelay(100)
                .scaleX(0.0f).scaleY(0.0f).alpha(0.0f)
                .start();

        // The particle starts after the same 100 ms delay as the shrink.
        addParticle(captureView(view), selfBound, 100,
                ExplosionParticle.DEFAULT_DURATION);
    }

    public interface OnExplodeListener {
        void onExplodeEnd(View v);
    }
}
