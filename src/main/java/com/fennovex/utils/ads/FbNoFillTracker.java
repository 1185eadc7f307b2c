/*
 * Records in shared preferences, under a key chosen by the caller, when an ad request last had no
 * fill, and answers whether that was under 30 seconds ago. Separate keys are tracked separately,
 * and the record survives a restart.
 */
package com.fennovex.utils.ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.fennovex.utils.log.AnalyticsLogger;

public class FbNoFillTracker {

    private static final long NO_FILL_INTERVAL = 30 * 1000;

    private SharedPreferences prefs;
    private String noFillKey;


    public FbNoFillTracker(Context context, String noFillKey) {
        this.prefs = context.getSharedPreferences("fb_helper", Context.MODE_PRIVATE);
        this.noFillKey = noFillKey;
    }

    public void recordNoFill() {
        AnalyticsLogger.info("FbHelper", "updateLastNoFillTime");
        prefs.edit().putLong(noFillKey, System.currentTimeMillis()).apply();
    }

    /**
     * True while the last recorded no-fill is less than 30 seconds old.
     */
    public boolean hasNoFill() {
        // With no record the default 0 makes elapse the whole current time, so the answer is
        // false; a record at T checked at T+10000 ms gives 10000 < 30000, so true.
        long elapse = System.currentTimeMillis() - prefs.getLong(noFillKey, 0);
        AnalyticsLogger.info("FbNativeAdLoader", "hasNoFill = " + elapse);
        return elapse < NO_FILL_INTERVAL;
    }

}
