/*
 * Close button that draws a translucent ring growing clockwise from the top around its image over
 * five seconds, then notifies a listener. startCountDown drives a 0 to 100 ValueAnimator whose
 * updates set sweepAngle and request a redraw, and onDraw turns sweepAngle into an arc inside the
 * padded area. Only an animation that runs to its end reaches the listener.
 */
package com.vg.fastboost.customview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

public class CountDownCloseButton extends AppCompatImageView {
    private static final String TAG = "CountDownCloseButton";
    /**
     * Countdown length in milliseconds, as passed to ValueAnimator.setDuration.
     */
    private static final int DEFAULT_COUNT_DOWN_TIME = 5000;

    private int sweepAngle = 0;
    private RectF rectF = new RectF();
    private Paint paint;
    private float paintWidth;

    private OnCountDownListener listener;
    private ValueAnimator animator;

    public interface OnCountDownListener {
        void onCountDownFinished();
    }

    public CountDownCloseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clears the will-not-draw flag so the framework does not skip onDraw, which paints the
        // ring.
        setWillNotDraw(false);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paintWidth = dipToPx(2);
        paint.setStrokeWidth(paintWidth);
        // Black at alpha 63 of 255, a light translucent ring.
        paint.setColor(Color.argb(63, 0, 0, 0));
    }

    public void setOnCountDownListener(OnCountDownListener listener) {
        this.listener = listener;
    }

    public void startCountDown() {
        // Restarts from an empty ring; any previous animator is cancelled before a new one
        // replaces it.
        sweepAngle = 0;

        cancelCountDown();

        animator = ValueAnimator.ofInt(0, 100);
        animator.setDuration(DEFAULT_COUNT_DOWN_TIME);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (int) animation.getAnimatedValue();
                // Maps progress 0 to 100 onto degrees; for example, progress 25 gives 25 * 360 /
                // 100 = 90, a quarter ring.
                sweepAngle = (int) (progress * 360f / 100);
                // postInvalidate, unlike invalidate, may be called from any thread.
                postInvalidate();
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null)
                    listener.onCountDownFinished();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animator.start();
    }

    /**
     * Cancelling also ends the animator: its listener is dropped first, so a cancelled countdown
     * reports nothing.
     */
    public void cancelCountDown() {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();

        float cx = getPaddingLeft() + w / 2;
        float cy = getPaddingTop() + h / 2;

        // The radius comes from the width alone and is inset by half the stroke so the stroke
        // stays inside; a 48 px wide view with a 4 px stroke gives r = 24 - 2 = 22.
        float r = w / 2 - paintWidth / 2;

        rectF.left = cx - r;
        rectF.right = cx + r;
        rectF.top = cy - r;
        rectF.bottom = cy + r;

        // Starts at -90 degrees, the top of the circle, and sweeps clockwise by sweepAngle without
        // lines to the centre.
        canvas.drawArc(rectF, -90, sweepAngle, false, paint);
    }

    private int dipToPx(float dp) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Rounds half away from zero; for example, 2 dp at density 1.5 gives 3.0 + 0.5 = 3.5, cast
        // to 3.
        return (int) (dp * scale + 0.5f * (dp >= 0 ? 1 : -1));
    }
}
