package com.fennovex.utils;

import android.content.Context;

import com.fennovex.utils.container.config.FbBlackListConfigure;

/**
 * Whether ads may be loaded for this user: not when the blacklist is on and names the device's
 * country.
 */
public class AdGate {

    public static boolean isAllowed(Context context) {
        FbBlackListConfigure config = FbBlackListConfigure.getInstance();
        String country = context.getResources().getConfiguration().locale.getCountry();
        return !(config.enabled && AdSourceFilter.contains(config.countryCodeFilter, country));
    }
}
