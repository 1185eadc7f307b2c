package com.cytazo.space.widget;

import android.graphics.drawable.Drawable;

/**
 * One launcher app in the add-clone grids.
 */
public class AppItem {
    public Drawable icon;
    public CharSequence label;
    public boolean selected;
    public String packageName;
}
