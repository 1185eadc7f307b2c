/*
 * A LinearLayout that fills itself with the grid_app_item layout whichever constructor is used, so
 * each instance already holds the icon, name and new-dot views that HomeGridAdapter looks up.
 */
package com.cytazo.space.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.cytazo.space.R;

public class GridAppCell extends LinearLayout {

    public GridAppCell(Context context) {
        super(context);
        inflateItemLayout(context);
    }

    public GridAppCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateItemLayout(context);
    }

    public GridAppCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateItemLayout(context);
    }

    public void inflateItemLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Because attachToRoot is true, the inflated views become children of this cell, and
        // findViewById on the cell finds them.
        inflater.inflate(R.layout.grid_app_item, this, true);
    }
}
