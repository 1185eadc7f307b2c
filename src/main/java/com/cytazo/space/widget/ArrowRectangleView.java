/*
 * A container that draws, behind its children, a rounded rectangle with a triangular arrow on its
 * top edge and an optional blurred shadow. Arrow size and position, corner radius, fill and shadow
 * colours and shadow size come from styled attributes, with pixel defaults in the fields.
 * onMeasure stacks visible children vertically and adds room for the arrow, corners and shadow;
 * onLayout places them in the same order; dispatchDraw paints the shape before the children draw
 * over it.
 */
package com.cytazo.space.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.cytazo.space.R;

public class ArrowRectangleView extends ViewGroup {

    /**
     * Defaults in pixels, kept when the layout sets no matching attribute.
     */
    private int arrowWidth = 40;
    private int arrowHeight = 20;
    private int cornerRadius = 18;
    private int fillColor = 0xffffffff;
    /**
     * Distance from the view's right edge to the arrow's left base point, as dispatchDraw uses it.
     */
    private int arrowOffset = 0;

    private int shadowColor = 0xff000000;
    /**
     * At zero no shadow is drawn and no room is added for one.
     */
    private int shadowSize = 0;

    public ArrowRectangleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArrowRectangleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray ta = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.ArrowRectangleView, defStyle, 0);
        // Only attributes actually set are visited, so the rest keep their field defaults.
        final int N = ta.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = ta.getIndex(i);
            switch (attr) {
                case R.styleable.ArrowRectangleView_arrow_height:
                    arrowHeight = ta.getDimensionPixelSize(attr, arrowHeight);
                    break;
                case R.styleable.ArrowRectangleView_arrow_offset:
                    arrowOffset = ta.getDimensionPixelSize(attr, arrowOffset);
                    break;
                case R.styleable.ArrowRectangleView_arrow_width:
                    arrowWidth = ta.getDimensionPixelSize(attr, arrowWidth);
                    break;
                case R.styleable.ArrowRectangleView_fill_color:
                    fillColor = ta.getColor(attr, fillColor);
                    break;
                case R.styleable.ArrowRectangleView_corner_radius:
                    cornerRadius = ta.getDimensionPixelSize(attr, cornerRadius);
                    break;
                case R.styleable.ArrowRectangleView_corner_shadow_color:
                    shadowColor = ta.getColor(attr, shadowColor);
                    break;
                case R.styleable.ArrowRectangleView_corner_shadow_size:
                    shadowSize = ta.getDimensionPixelSize(attr, shadowSize);
                    break;
            }
        }
        // The TypedArray goes back to a shared pool and must not be read after this.
        ta.recycle();
    }

    public ArrowRectangleView(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        int childCount = getChildCount();
        // Height starts with room for the arrow and one full corner radius: with the defaults, 20
        // + 18 = 38 px before any child.
        int top = arrowHeight + cornerRadius;

        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            // This cast relies on the generateLayoutParams and generateDefaultLayoutParams
            // overrides below, which give every child margin params.
            final MarginLayoutParams lay = (MarginLayoutParams) child.getLayoutParams();

            if (child.getVisibility() != GONE) {
                // measureChild takes padding into account but not margins, so margins are added by
                // hand below.
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                maxWidth = Math.max(maxWidth,
                        child.getMeasuredWidth() + lay.leftMargin + lay.rightMargin);
                top += child.getMeasuredHeight() + lay.topMargin + lay.bottomMargin;
            }
        }

        // The specs' limits aren't applied; example: two visible 100x40 children, no margins or
        // padding, defaults: 100 wide and 38 + 80 = 118 high.
        setMeasuredDimension(getPaddingLeft() + maxWidth + getPaddingRight() + shadowSize,
                top + getPaddingTop() + getPaddingBottom() + shadowSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();

        // Children start below the arrow, offset by half the corner radius, in this view's own
        // coordinates.
        int childTop = arrowHeight + cornerRadius / 2;

        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            final MarginLayoutParams lay = (MarginLayoutParams) child.getLayoutParams();
            // Rows stack as onMeasure counted them: each visible child below the last, with its
            // vertical margins.
            if (child.getVisibility() == GONE) {
                continue;
            }
            int top = childTop + lay.topMargin;
            int bottom = top + child.getMeasuredHeight();

            // Each child spans from x 0 to the view's width less half the corner radius and the
            // shadow size; horizontal margins and padding play no part here.
            child.layout(0, top, r - l - cornerRadius / 2 - shadowSize, bottom);
            childTop = bottom + lay.bottomMargin;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The blur mask filter used for the shadow draws only in a software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(fillColor);
        paint.setStyle(Paint.Style.FILL);
        // With DST_OVER each shape goes beneath pixels already on the layer, so the shadow drawn
        // later stays under the body and arrow.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));

        paint.setColor(fillColor);
        // The body runs from the arrow's base to the bottom, leaving shadowSize free on the right
        // and bottom.
        RectF rectF = new RectF(0, arrowHeight, getMeasuredWidth() - shadowSize, getMeasuredHeight() - shadowSize);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

        Path arrow = new Path();
        // Example: view 300 px wide, offset 60, defaults: the base runs from x 240 to 280 at y 20
        // and the tip is at (260, 0).
        int width = getMeasuredWidth() - arrowOffset;
        arrow.moveTo(width, arrowHeight);
        arrow.lineTo(width + arrowWidth, arrowHeight);
        arrow.lineTo(width + arrowWidth / 2, 0);
        arrow.close();
        canvas.drawPath(arrow, paint);

        // shadow
        if (shadowSize > 0) {
            // OUTER paints only the blur outside the shape, spreading shadowSize pixels.
            paint.setMaskFilter(new BlurMaskFilter(shadowSize, BlurMaskFilter.Blur.OUTER));
            paint.setColor(shadowColor);

            // Inset by shadowSize on the left and top, this matches the body's right and bottom
            // edges.
            rectF = new RectF(shadowSize, arrowHeight + shadowSize,
                    getMeasuredWidth() - shadowSize, getMeasuredHeight() - shadowSize);
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        }

        // Children are drawn last, over the shape.
        super.dispatchDraw(canvas);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    /**
     * Rejecting other params makes addView convert them through
     * generateLayoutParams(LayoutParams).
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

}
