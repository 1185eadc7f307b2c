package com.vg.fastboost.utils;

import android.app.ActivityManager;

import java.text.DecimalFormat;

public class MemoryUtil {

    /**
     * Tính dung lượng ram đang sử dụng.
     *
     * @return int
     * */
    public static int usedMemoryPercent(ActivityManager.MemoryInfo mi) {
        // Share of total RAM in use, truncated; for example, 4000 MB total with 1000 MB available
        // gives 75.
        return (int) ((float) (mi.totalMem - mi.availMem) * 100 / mi.totalMem);
    }

    /**
     * Định dạng kích thước thành string
     *
     * @param size long
     * @return String
     * */

    public static String formatBytes(long size) {
        String hrSize = "";
        final DecimalFormat dec = new DecimalFormat("#,##0.#");
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};

        // Zero and negative sizes both print "0B".
        if (size > 0) {
            // Picks the 1024-based unit; for example, 1536 gives about 1.06, so the unit is KB and
            // the text is "1.5KB".
            int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
            hrSize = dec.format(size / Math.pow(1024, digitGroups)) + units[digitGroups];

        } else {
            hrSize = "0B";
        }
        return hrSize;

    }
}
