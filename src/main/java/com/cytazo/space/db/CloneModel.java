/*
 * Holds one clone's stored row plus an in-memory icon. CloneModelDao reads rows through the
 * seven-argument constructor and the setters, and writes them through the getters. The
 * package-and-context constructor builds an unsaved clone with no id, index 0, and null locker and
 * notification values.
 */
package com.cytazo.space.db;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

/**
 * Entity of one clone, stored by CloneModelDao. The icon is kept in memory only.
 */
public class CloneModel {

    /**
     * Null marks an entity that has not been inserted; the DAO's hasKey tests exactly this, and
     * insert fills it from the row id.
     */
    private Long id;
    private String packageName;
    private String name;
    /**
     * Position among clones: CloneEngine.addClone sets it one past the last stored clone's index.
     */
    private int index;
    private int launched;
    /**
     * Boxed so the column can be NULL: the DAO binds nothing for null and reads NULL back as null.
     */
    private Integer lockerState;
    private Boolean notificationEnable;

    /**
     * Transient and without a column, so every entity the DAO reads starts with a null icon.
     */
    private transient Bitmap icon;

    public CloneModel() {
    }

    public CloneModel(Long id, String packageName, String name, int index, int launched,
                      Integer lockerState, Boolean notificationEnable) {
        this.id = id;
        this.packageName = packageName;
        this.name = name;
        this.index = index;
        this.launched = launched;
        this.lockerState = lockerState;
        this.notificationEnable = notificationEnable;
    }

    /**
     * A new clone of the package, named with the app's label.
     */
    public CloneModel(String packageName, Context context) {
        this.packageName = packageName;
        PackageManager pm = context.getPackageManager();
        try {
            // Uses the app's label, the name the launcher shows.
            this.name = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // When the package is not installed, the package name itself becomes the name, so the
            // name is not left null.
            this.name = packageName;
        }
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getLaunched() {
        return launched;
    }

    public void setLaunched(int launched) {
        this.launched = launched;
    }

    public Integer getLockerState() {
        return lockerState;
    }

    public void setLockerState(Integer lockerState) {
        this.lockerState = lockerState;
    }

    public Boolean getNotificationEnable() {
        return notificationEnable;
    }

    public void setNotificationEnable(Boolean notificationEnable) {
        this.notificationEnable = notificationEnable;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }
}
