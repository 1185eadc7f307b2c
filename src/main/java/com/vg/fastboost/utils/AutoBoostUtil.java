/*
 * Two gate checks that combine local FastBoostSettings with the AutoBoostConfigure singleton.
 * isAutoBoostAllowed decides whether any auto boost may run, and both the USB receiver and
 * FastBoostReceiver call it. isAttributionMatch decides which screen FastBoostReceiver opens, by
 * comparing stored attribution values with lists from the config.
 */
package com.vg.fastboost.utils;

import android.content.Context;
import android.util.Log;

import com.fennovex.utils.container.config.AutoBoostConfigure;
import com.vg.fastboost.settings.FastBoostSettings;
import com.vg.fastboost.utils.log.AppLog;

public class AutoBoostUtil {

    /**
     * True only when all five conditions hold. Example: locally enabled, server enabled, trigger
     * set, count 2, maxCount 3 and maxVersion -1 gives true. With count 3 the same inputs give
     * false. A maxCount of 0 or less blocks every boost.
     */
    public static boolean isAutoBoostAllowed(Context context) {

        FastBoostSettings fastBoostSettings = new FastBoostSettings(context);
        boolean autoBoostTrigger = fastBoostSettings.isAutoBoostTrigger();
        int currentAutoBoostCount = fastBoostSettings.getBoostCount();

        AutoBoostConfigure autoBoostConfigure  = AutoBoostConfigure.getInstance();
        boolean enabledFromServer = autoBoostConfigure.enabled;
        int maxCountPerDay = autoBoostConfigure.maxCount;
        int maxVersion = autoBoostConfigure.maxVersion;
        Log.d("AutoBoostUtil",
                "trigger:" + autoBoostTrigger
                        + ", enable:" + enabledFromServer
                        + ",currentAutoBoostCount:" + currentAutoBoostCount
                        + ", maxCountPerDay:" + maxCountPerDay
                        + ", maxVersion" +  maxVersion);
        // A config maxVersion of -1, or of 1 or more, passes; 0 and other negative values block
        // auto boost.
        return fastBoostSettings.isAutoBoostEnabled()
                && enabledFromServer
                && autoBoostTrigger
                && currentAutoBoostCount < maxCountPerDay
                && ((maxVersion == -1) || (1 <= maxVersion));
    }

    /**
     * A null config attributes list lets any status pass. A non-null list needs a case-insensitive
     * equal entry, so "organic" matches "Organic". A null stored status or an empty list never
     * matches. Media sources follow the same rules and are checked only after attributes pass.
     * Example: attributes ["Organic"], status "organic" and mediaSources null gives true.
     */
    public static boolean isAttributionMatch(Context context) {

        boolean isAttrMatch = true;
        boolean isMediaSource = true;
        FastBoostSettings settings = new FastBoostSettings(context);
        AutoBoostConfigure config = AutoBoostConfigure.getInstance();
        String af_status = settings.getAfStatus();
        String media_source = settings.getMediaSource();


        AppLog.log("AutoBoostUtil","attribute:" + af_status + ", mediaSource:" + media_source);

        if (config.attributes != null) {

            isAttrMatch = false;
            for (String targetAtr: config.attributes) {
                if (targetAtr != null && af_status != null && targetAtr.toLowerCase().equals(af_status.toLowerCase())) {
                    isAttrMatch = true;
                    break;
                }
            }
        }

        if (isAttrMatch) {

            if (config.mediaSources == null) {
                isMediaSource = true;
            } else {
                isMediaSource = false;
                for (String mediaSrc : config.mediaSources) {
                    if (mediaSrc != null && media_source != null && mediaSrc.toLowerCase().equals(media_source.toLowerCase())) {
                        isMediaSource = true;
                        break;
                    }
                }
            }
        } else {
            // A failed attribute check fails the whole match without looking at media sources.
            isMediaSource = false;
        }

        AppLog.log("AutoBoostUtil", "isAttrMatch:" + isAttrMatch + ", isMediaSource:" + isMediaSource);
        return isAttrMatch && isMediaSource;
    }
}
