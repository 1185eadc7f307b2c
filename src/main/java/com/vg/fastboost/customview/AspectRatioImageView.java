/*
 * Image view that, when its parent fixes only one side, sizes the other side from an integer ratio
 * xRatio:yRatio. The ratio is read from the AspectRatioImageView styleable at construction and can
 * be changed later through the setters. onMeasure derives the free side from the exact one and
 * otherwise keeps the normal ImageView measurement.
 */
package com.vg.fastboost.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.vg.fastboost.R;

public class AspectRatioImageView extends AppCompatImageView {
    private final static int DEFAULT_XRATIO = 1;
    private final static int DEFAULT_YRATIO = 1;

    /**
     * Width part of the ratio; both parts default to 1, which gives a square.
     */
    private int xRatio = DEFAULT_XRATIO;
    private int yRatio = DEFAULT_YRATIO;

    public AspectRatioImageView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public int getXRatio() {
        return xRatio;
    }

    /**
     * Only stores the value; the new ratio applies from the next measure pass.
     */
    public void setXRatio(int xRatio) {
        this.xRatio = xRatio;
    }

    public int getYRatio() {
        return yRatio;
    }

    public void setYRatio(int yRatio) {
        this.yRatio = yRatio;
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Attributes absent from attrs fall back to 1; recycling in finally returns the array even
        // if a read throws.
        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.AspectRatioImageView, 0, 0);

        try {
            xRatio = a.getInt(R.styleable.AspectRatioImageView_xRatio, DEFAULT_XRATIO);
            yRatio = a.getInt(R.styleable.AspectRatioImageView_yRatio, DEFAULT_YRATIO);
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This first pass gives the normal measurement, which the branches below replace when one
        // side is exact and the other is free.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // For example, width EXACTLY 300 with ratio 4:3 gives height 300 / 4 * 3 = 225; the double
        // math keeps the fraction until the final cast.
        if (widthMode == MeasureSpec.EXACTLY && (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED)) {
            // If we have _this_ width, then scale the height.
            setMeasuredDimension(widthSize, (int) ((double) widthSize / xRatio * yRatio));
        } else if (heightMode == MeasureSpec.EXACTLY && (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.UNSPECIFIED)) {
            // If we have _this_ height, then scale the width.
            setMeasuredDimension((int) ((double) heightSize / yRatio * xRatio), heightSize);
        } else {
            // default
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
