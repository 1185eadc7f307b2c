/*
 * Turns the auto-boost JSON string from ConfContainerHolder into an immutable object shared
 * through getInstance. getInstance fetches the current string on every call and rebuilds the
 * object only when that string differs from the one last cached. If nothing has ever parsed, it
 * falls back to the no-argument constructor.
 */
package com.fennovex.utils.container.config;

import com.fennovex.utils.log.AnalyticsLogger;
import com.fennovex.utils.container.ConfContainerHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoBoostConfigure {
    private static AutoBoostConfigure instance;
    private static String cachedJson;

    /**
     * Used only when no config has ever parsed: disabled, zero count and interval, rate 75,
     * maxVersion -1.
     */
    private AutoBoostConfigure() {
        this.enabled = false;
        this.maxCount = 0;
        this.intervalMillis = 0;
        this.rate = 75;
        this.maxVersion = -1;
        this.attributes = null;
        this.mediaSources = null;
    }

    private AutoBoostConfigure(String config) throws JSONException {
        AnalyticsLogger.info("AutoBoostConfigure", "config: " + config);

        // Missing keys take the opt defaults, so "{}" parses to disabled, zero count and interval,
        // rate 75 and maxVersion -1. Any nonzero "e" enables, so "e":2 gives true.
        JSONObject json = new JSONObject(config);

        this.enabled = json.optInt("e", 0) != 0; //默认不开
        this.maxCount = json.optInt("mc", 0); //默认0
        this.intervalMillis = json.optLong("i", 0L); //默认0
        this.rate = json.optInt("rs", 75);
        this.maxVersion = json.optInt("mv", -1);

        JSONArray attributeJson = json.optJSONArray("attr");
        // An absent or empty array becomes null rather than a zero-length array, so attributes and
        // mediaSources must be null-checked by callers; "ms":[] ends as null.
        if (attributeJson != null && attributeJson.length() > 0) {
            this.attributes = new String[attributeJson.length()];
            for (int i = 0; i < attributeJson.length(); i++) {
                this.attributes[i] = attributeJson.optString(i, null);
            }
        } else {
            this.attributes = null;
        }

        JSONArray mediasJson = json.optJSONArray("ms");
        if (mediasJson != null && mediasJson.length() > 0) {
            this.mediaSources = new String[mediasJson.length()];
            for (int j = 0; j < mediasJson.length(); j++) {
                this.mediaSources[j] = mediasJson.optString(j, null);
            }
        } else {
            this.mediaSources = null;
        }
    }

    public static synchronized AutoBoostConfigure getInstance() {
        String config = ConfContainerHolder.getAutoBoostConfigure();

        // A null config never replaces a cached string. cachedJson is set before parsing, so a
        // string that throws is not parsed again while it stays the same, and the previous
        // instance, or the fallback, is returned.
        if (cachedJson == null || (config != null && !cachedJson.equals(config))) {
            cachedJson = config;
            try {
                instance = new AutoBoostConfigure(cachedJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (instance == null) {
            instance = new AutoBoostConfigure();
        }

        return instance;
    }

    public final boolean enabled;
    public final long intervalMillis;
    public final int maxCount;
    public final int rate;
    public final int maxVersion;
    public final String[] attributes;
    public final String[] mediaSources;
}
