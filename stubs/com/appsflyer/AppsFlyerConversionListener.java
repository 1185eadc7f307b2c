// Stand-in for the AppsFlyer SDK's conversion listener (not served).
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onInstallConversionDataLoaded(Map<String, String> conversionData);
}
