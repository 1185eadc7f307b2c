package com.vg.fastboost.event;

/**
 * Posted on the EventBus by ColorAnimator on every frame of its fade.
 */
public class ColorChangeEvent {
    public final int primaryColor;
    public final int secondaryColor;

    public ColorChangeEvent(int primaryColor, int secondaryColor) {
        this.primaryColor = primaryColor;
        this.secondaryColor = secondaryColor;
    }
}
