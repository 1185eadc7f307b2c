/*
 * Abstract base for junk entries, holding a size, icon, thumbnail, junk type and selection flag;
 * its Parcelable methods report no special contents and write nothing to the parcel.
 */
package com.vg.fastboost.model;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

public abstract class BaseJunkInfo implements Parcelable {
    protected long size = -1;
    protected Drawable icon = null;
    protected Bitmap thumbnail = null;
    private boolean selected = false;
    protected JunkType type = JunkType.APP_CACHE;

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
