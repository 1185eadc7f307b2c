package com.cytazo.space.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class FixedGridView extends GridView {

    public FixedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Instantiates a new fixed grid view.
     *
     * @param context
     *         the context
     */
    public FixedGridView(Context context) {
        super(context);
    }

    /**
     * Instantiates a new fixed grid view.
     *
     * @param context
     *         the context
     * @param attrs
     *         the attrs
     * @param defStyle
     *         the def style
     */
    public FixedGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with the largest height so every item is shown.

        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // With an AT_MOST height, GridView measures and lays out every row, so all rows exist at
        // once instead of being recycled.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
