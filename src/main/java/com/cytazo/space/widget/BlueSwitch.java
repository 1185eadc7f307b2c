/*
 * A toggle that draws one of two images, on or off, scaled to fill its padded area. It keeps its
 * own checked flag alongside the superclass state and handles touches itself, calling the
 * listeners stored through its overridden setters on each toggle. Any dimension the parent gives
 * as AT_MOST takes the on image's intrinsic size.
 */
package com.cytazo.space.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CompoundButton;

import com.cytazo.space.R;

public class BlueSwitch extends CompoundButton {

    /**
     * Kept here instead of being passed to the superclass, so only onTouchEvent calls it.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;

    private OnClickListener clickListener;

    private Drawable onDrawable;
    private Drawable offDrawable;

    /**
     * Mirrors the superclass state; isChecked and onDraw read this field.
     */
    private boolean checked;

    public BlueSwitch(Context context) {
        super(context);
        // Both images must be BitmapDrawables, since scaleDrawableToBitmap casts them.
        onDrawable = getResources().getDrawable(R.mipmap.switch_on);
        offDrawable = getResources().getDrawable(R.mipmap.switch_off);
    }

    public BlueSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        onDrawable = getResources().getDrawable(R.mipmap.switch_on);
        offDrawable = getResources().getDrawable(R.mipmap.switch_off);
    }

    public BlueSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onDrawable = getResources().getDrawable(R.mipmap.switch_on);
        offDrawable = getResources().getDrawable(R.mipmap.switch_off);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        this.checked = checked;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs first so that, when neither spec is AT_MOST, its result stands.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            // Example: wrap_content both ways with a 120x60 image gives a 120x60 switch; padding
            // isn't added.
            setMeasuredDimension(onDrawable.getIntrinsicWidth(), onDrawable.getIntrinsicHeight());
        } else if (widthMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(onDrawable.getIntrinsicWidth(), heightSize);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSize, onDrawable.getIntrinsicHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int left = getPaddingLeft();
        int right = getPaddingRight();
        int top = getPaddingTop();
        int bottom = getPaddingBottom();

        // Example: a 140x70 view with 10 px padding all round draws the image at 120x50, starting
        // at (10, 10).
        int width = getWidth() - left - right;
        int height = getHeight() - top - bottom;

        if (checked) {
            Bitmap bitmap = scaleDrawableToBitmap(onDrawable, width, height);
            canvas.drawBitmap(bitmap, left, top, null);
        } else {
            Bitmap bitmap = scaleDrawableToBitmap(offDrawable, width, height);
            canvas.drawBitmap(bitmap, left, top, null);
        }
    }

    /**
     * Builds a new bitmap on every draw. Example: a 100x50 image into 200x50 gives sx 2 and sy 1.
     */
    private Bitmap scaleDrawableToBitmap(Drawable drawable, int width, int height) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();

        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
        Bitmap bitmap = bitmapDrawable.getBitmap();

        Matrix matrix = new Matrix();
        float sx = ((float) width / w);
        float sy = ((float) height / h);
        matrix.setScale(sx, sy);
        // filter false scales without smoothing.
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP toggles, even if the finger moved off the view, and only while enabled.
        // The checked listener fires before the click listener.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (!isEnabled()) {
                    break;
                }
                setChecked(!checked);
                if (checkedChangeListener != null) {
                    checkedChangeListener.onCheckedChanged(this, checked);
                }
                if (clickListener != null) {
                    clickListener.onClick(this);
                }
                break;
        }
        // Returning true for every event keeps the gesture arriving through ACTION_UP and skips
        // the superclass's own click and toggle handling.
        return true;
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
    }

}
