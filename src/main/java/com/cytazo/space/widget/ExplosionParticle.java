/*
 * A ValueAnimator whose value runs from 0 to 1 on a decelerating curve and drives every particle
 * at once. The constructor fixes each particle's colour, path and size up front. Each update asks
 * the field to redraw, and draw then places and fades the particles by the current value.
 */
package com.cytazo.space.widget;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.animation.DecelerateInterpolator;

import java.util.Random;

/**
 * Breaks a captured bitmap into small particles, coloured from the bitmap, that fly out from the
 * bound and fade as the animation runs. Every frame invalidates the field.
 */
public class ExplosionParticle extends ValueAnimator {

    public static final long DEFAULT_DURATION = 1024;

    private static final int PARTICLES_PER_SIDE = 15;

    private final Particle[] particles;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ExplosionParticle(final ExplosionField field, Bitmap bitmap, Rect bound) {
        setFloatValues(0f, 1f);
        setInterpolator(new DecelerateInterpolator());
        particles = new Particle[PARTICLES_PER_SIDE * PARTICLES_PER_SIDE];
        Random random = new Random();
        // Samples sit at multiples of a width/17 step, which leaves a margin at both edges. A
        // 170-pixel-wide bitmap gives step 10 and samples x from 10 to 150. The floor of 1 keeps
        // small bitmaps from getting a zero step.
        int stepX = Math.max(1, bitmap.getWidth() / (PARTICLES_PER_SIDE + 2));
        int stepY = Math.max(1, bitmap.getHeight() / (PARTICLES_PER_SIDE + 2));
        // Grows with the bound's shorter side, with a floor of 2: a 640 by 320 bound gives 5.
        float radius = Math.max(2f, Math.min(bound.width(), bound.height()) / 64f);
        for (int i = 0; i < PARTICLES_PER_SIDE; i++) {
            for (int j = 0; j < PARTICLES_PER_SIDE; j++) {
                Particle p = new Particle();
                // Clamped so bitmaps narrower or shorter than 17 pixels still sample inside their
                // range: at width 10 the step is 1, and later columns all read x = 9.
                p.color = bitmap.getPixel(Math.min((j + 1) * stepX, bitmap.getWidth() - 1),
                        Math.min((i + 1) * stepY, bitmap.getHeight() - 1));
                p.startX = bound.exactCenterX();
                p.startY = bound.exactCenterY();
                // Each particle ends somewhere within the bound, so the burst fills it.
                p.endX = bound.left + random.nextFloat() * bound.width();
                p.endY = bound.top + random.nextFloat() * bound.height();
                // Each particle gets between 0.5 and 1.5 times the base radius.
                p.radius = radius * (0.5f + random.nextFloat());
                particles[i * PARTICLES_PER_SIDE + j] = p;
            }
        }
        addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                field.invalidate();
            }
        });
    }

    public void draw(Canvas canvas) {
        // Nothing is drawn until the animator has started, so an unstarted burst stays invisible.
        if (!isStarted()) {
            return;
        }
        float fraction = (Float) getAnimatedValue();
        for (Particle p : particles) {
            paint.setColor(p.color);
            // Set after setColor, which replaces alpha. Alpha fades linearly and is scaled by the
            // pixel's own alpha: at fraction 0.25 an opaque particle draws at 191.
            paint.setAlpha((int) (Math.max(0f, 1f - fraction) * Color.alpha(p.color)));
            // Each centre moves in a straight line from the bound's centre to the particle's end
            // point.
            canvas.drawCircle(p.startX + (p.endX - p.startX) * fraction,
                    p.startY + (p.endY - p.startY) * fraction, p.radius, paint);
        }
    }

    private static class Particle {
        int color;
        float startX;
        float startY;
        float endX;
        float endY;
        float radius;
    }
}
