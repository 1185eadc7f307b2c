/*
 * Singleton that, while phase is 1, fades a primary and a secondary color from their index-1
 * entries back to their index-0 entries over one second each. On every frame it publishes both
 * current colors as a ColorChangeEvent on the default EventBus. Setting phase to 0 afterwards
 * makes further calls do nothing until phase is 1 again.
 */
package com.vg.fastboost.model;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;

import com.vg.fastboost.event.ColorChangeEvent;

import org.greenrobot.eventbus.EventBus;

public class ColorAnimator {
    /**
     * Both arrays must hold at least two colors before startAnimations runs with phase 1, since
     * index 1 is read.
     */
    public int[] primaryColors;
    public int[] secondaryColors;

    private static ColorAnimator instance;

    private int primaryColor;
    private int secondaryColor;

    private int phase;
    private ValueAnimator primaryAnimator, secondaryAnimator;

    public static ColorAnimator getInstance() {
        if (null == instance) {
            instance = new ColorAnimator();
        }

        return instance;
    }

    public void startAnimations() {
        if (phase == 1) {

            if(primaryAnimator != null)
                primaryAnimator.cancel();

            primaryAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), primaryColors[phase], primaryColors[0]);
            primaryAnimator.setDuration(1000);
            primaryAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    primaryColor = (Integer) animator.getAnimatedValue();
                    // Each event pairs this fresh value with the latest secondary value, which
                    // stays 0 until the secondary animator first updates.
                    EventBus.getDefault().post(new ColorChangeEvent(primaryColor, secondaryColor));
                }
            });
            primaryAnimator.start();

            if(secondaryAnimator != null)
                secondaryAnimator.cancel();

            secondaryAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), secondaryColors[phase], secondaryColors[0]);
            secondaryAnimator.setDuration(1000);
            secondaryAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    secondaryColor = (Integer) animator.getAnimatedValue();
                    EventBus.getDefault().post(new ColorChangeEvent(primaryColor, secondaryColor));
                }
            });
            secondaryAnimator.start();

            phase = 0;
        }
    }
}
