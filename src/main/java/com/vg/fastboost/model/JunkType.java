/*
 * Kinds of junk, each paired with a fixed integer code from 0 to 6.
 */
package com.vg.fastboost.model;

public enum JunkType {
    APP_CACHE(0), APP_RESIDUAL(1), AD_CACHE(2), OBSOLETE_APK(3), GALLERY_THUMB(4), TMP_LOG(5), RAM_JUNK(6);

    private int intValue;

    JunkType(int value) {
        intValue = value;
    }
}
