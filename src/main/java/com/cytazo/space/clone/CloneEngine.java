package com.cytazo.space.clone;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.cytazo.space.PolestarApp;
import com.cytazo.space.db.CloneDbHelper;
import com.cytazo.space.db.CloneModel;

import java.util.List;

/**
 * Decides which apps can be cloned and stores new clones.
 */
public class CloneEngine {

    private static final CloneEngine instance = new CloneEngine();

    public static CloneEngine getInstance(Context context) {
        return instance;
    }

    /**
     * System apps, and packages that are not installed, are never cloned.
     */
    public static boolean isExcluded(String packageName) {
        try {
            ApplicationInfo info = PolestarApp.getApp().getPackageManager().getApplicationInfo(packageName, 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    /**
     * A package that already has a clone is not cloned again.
     */
    public boolean isClonable(String packageName) {
        return CloneDbHelper.queryByPackage(PolestarApp.getApp(), packageName).isEmpty();
    }

    /**
     * Stores the clone after the existing ones.
     */
    public void addClone(Context context, CloneModel model) {
        List<CloneModel> clones = CloneDbHelper.queryAll(context);
        model.setIndex(clones.isEmpty() ? 0 : clones.get(clones.size() - 1).getIndex() + 1);
        CloneDbHelper.insert(context, model);
    }
}
