/*
 * Reports each added clone as one named event through StatsLogger.
 */
package com.cytazo.space.util;

import com.fennovex.utils.stats.StatsLogger;

public class CloneStats {

    public static void onCloneAdded() {
        StatsLogger.logSimpleEvent("Clone Added");
    }
}
