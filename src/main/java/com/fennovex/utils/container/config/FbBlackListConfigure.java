/*
 * Parses the blacklist JSON from ConfContainerHolder into an immutable object with an enabled flag
 * and two string filters. getInstance re-fetches the string on each call and rebuilds only when it
 * changed. If nothing has ever parsed, it returns a disabled object with null filters.
 */
package com.fennovex.utils.container.config;

import com.fennovex.utils.log.AnalyticsLogger;
import com.fennovex.utils.container.ConfContainerHolder;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FbBlackListConfigure {
    private static FbBlackListConfigure instance;
    private static String cachedJson;
    public final boolean enabled;
    public final String[] countryCodeFilter;
    public final String[] mediaSourceFilter;

    @Override
    public String toString() {
        // Arrays.toString prints a null filter as "null", and that covers both a missing array and
        // an empty one.
        return "FbBlackListConfigure{" +
                "enable=" + enabled +
                ", countryCodeFilter=" + Arrays.toString(countryCodeFilter) +
                ", mediaSourceFilter=" + Arrays.toString(mediaSourceFilter) +
                '}';
    }

    private FbBlackListConfigure() {
        this.enabled = false;
        this.countryCodeFilter = null;
        this.mediaSourceFilter = null;
    }

    private FbBlackListConfigure(String config) throws JSONException {
        JSONObject json = new JSONObject(config);

        // "e":1 gives true; a missing or zero "e" gives false.
        this.enabled = json.optInt("e", 0) != 0; //默认不开

        JSONArray countryCodes = json.optJSONArray("countryCode");
        AnalyticsLogger.debug("FbBlackListConfigure", "countryCode:" + countryCodes);
        // An empty or absent array yields a null filter, never a zero-length one, so readers must
        // null-check both filters.
        if (countryCodes != null && countryCodes.length() > 0) {
            this.countryCodeFilter = new String[countryCodes.length()];
            for (int i = 0; i < countryCodes.length(); i++) {
                this.countryCodeFilter[i] = countryCodes.optString(i, null);
            }
        } else {
            this.countryCodeFilter = null;
        }

        JSONArray mediasJson = json.optJSONArray("ms");
        if (mediasJson != null && mediasJson.length() > 0) {
            this.mediaSourceFilter = new String[mediasJson.length()];
            for (int j = 0; j < mediasJson.length(); j++) {
                this.mediaSourceFilter[j] = mediasJson.optString(j, null);
            }
        } else {
            this.mediaSourceFilter = null;
        }
    }


    public static synchronized FbBlackListConfigure getInstance() {
        String config = ConfContainerHolder.getFbBlackListConfig();

        // Same rule as AutoBoostConfigure: a null config keeps the cache. The string is cached
        // before parsing, so a failing string is not retried, and the failure is only logged
        // through AnalyticsLogger.
        if (cachedJson == null || (config != null && !cachedJson.equals(config))) {
            cachedJson = config;
            try {
                instance = new FbBlackListConfigure(cachedJson);
                AnalyticsLogger.debug("FbBlackListConfigure", "FbBlackListConfigure ---" + instance.toString());
            } catch (Exception e) {
                AnalyticsLogger.debug("FbBlackListConfigure", "Exception " + e.toString());
            }
        }

        if (instance == null) {
            instance = new FbBlackListConfigure();
        }

        return instance;
    }
}
