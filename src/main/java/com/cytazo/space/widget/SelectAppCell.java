/*
 * A RelativeLayout that fills itself with the select_grid_app_item layout from whichever
 * constructor is used, so every instance already holds that item's child views.
 */
package com.cytazo.space.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.cytazo.space.R;

public class SelectAppCell extends RelativeLayout{

    public SelectAppCell(Context context) {
        super(context);
        inflateItemLayout(context);
    }

    public SelectAppCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateItemLayout(context);
    }

    public SelectAppCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateItemLayout(context);
    }

    public void inflateItemLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated views become direct children of this cell, and
        // findViewById on the cell reaches them.
        inflater.inflate(R.layout.select_grid_app_item, this, true);
    }
}
