/*
 * One running app found by a scan: its pids, uid, package, label, summed memory and
 * ApplicationInfo. New entries start recommended and selected. compareTo orders larger memSize
 * first. loadIcon fetches the app's icon into an ImageView through Glide, using the stored
 * ApplicationInfo.
 */
package com.vg.fastboost.model;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.vg.fastboost.utils.glide.ApplicationIconDecoder;
import com.vg.fastboost.utils.glide.ObjectModelLoader;

import java.util.Arrays;

public class RunningAppInfo extends BaseJunkInfo implements Comparable{
    public int[] pidArray;
    public int uid;
    public String packageName;
    public String appName;
    /**
     * Set by the scan to the summed total PSS, in kilobytes, of the processes in pidArray.
     */
    public int memSize;
    public Drawable appIcon;
    public boolean recommend;
    public ApplicationInfo appInfo;

    @Override
    public int compareTo(Object another) {
        // Throws ClassCastException if another is not a RunningAppInfo.
        return compareByMemSize((RunningAppInfo) another);
    }

    public RunningAppInfo(int[] pidArray, int uid, String pkgName, String appName, int memSize, Drawable icon, ApplicationInfo info) {
        this.pidArray = pidArray;
        this.uid = uid;
        this.packageName = pkgName;
        this.appName = appName;
        this.memSize = memSize;
        this.appIcon = icon;
        this.recommend = true; //default
        this.appInfo = info;
        setSelected(true); //default
    }

    public int compareByMemSize(RunningAppInfo appInfo){
        // The order is reversed so that sorting is descending: for memSize 300 against 500 this
        // returns 1, which places the 500 entry first.
        if (this.memSize < appInfo.memSize) return 1;
        return this.memSize == appInfo.memSize ? 0 : -1;
    }

    @Override
    public String toString() {
        return "RunningAppInfo{" +
                "pidArray=" + Arrays.toString(pidArray) +
                ", uid=" + uid +
                ", packageName='" + packageName + '\'' +
                ", appName='" + appName + '\'' +
                ", memSize=" + memSize +
                ", recommend=" + recommend +
                ", appInfo=" + appInfo +
                '}';
    }

    public void loadIcon(ImageView imageView) {
        // Skips the load when there is no view or ApplicationInfo, or when, on API 17 and up, the
        // view belongs to a destroyed Activity, for which Glide rejects new requests.
        if (imageView == null
                || this.appInfo == null
                || imageView.getContext() == null
                || (Build.VERSION.SDK_INT >= 17 && imageView.getContext() instanceof Activity && ((Activity) imageView.getContext()).isDestroyed()))
            return;

        // The ApplicationInfo itself is the model, decoded into a Drawable by
        // ApplicationIconDecoder with the view's context; nothing is written to the disk cache.
        Glide.with(imageView.getContext())
                .using(new ObjectModelLoader(), ApplicationInfo.class)
                .from(ApplicationInfo.class)
                .as(Drawable.class)
                .decoder(new ApplicationIconDecoder(imageView.getContext()))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .load(this.appInfo)
                .into(imageView);
    }

    //for parcelable
    public static final Creator<RunningAppInfo> CREATOR = new Creator<RunningAppInfo>() {
        @Override public RunningAppInfo createFromParcel(Parcel source) {return createRunningAppInfo(source);}

        @Override public RunningAppInfo[] newArray(int size) {return newRunningAppArray(size);}

        public RunningAppInfo createRunningAppInfo(Parcel source) {return new RunningAppInfo(source);}

        public RunningAppInfo[] newRunningAppArray(int size) {return new RunningAppInfo[size];}
    };

    private RunningAppInfo(Parcel source) {

    }
}
