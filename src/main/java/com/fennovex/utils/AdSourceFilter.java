package com.fennovex.utils;

import com.fennovex.utils.container.config.FbBlackListConfigure;

/**
 * Whether an ad may be fully clickable for users of a media source: not when the blacklist is on
 * and names that media source.
 */
public class AdSourceFilter {

    public static boolean accepts(String mediaSource) {
        FbBlackListConfigure config = FbBlackListConfigure.getInstance();
        return !(config.enabled && contains(config.mediaSourceFilter, mediaSource));
    }

    static boolean contains(String[] filter, String value) {
        if (filter != null && value != null) {
            for (String item : filter) {
                if (value.equalsIgnoreCase(item)) {
                    return true;
                }
            }
        }
        return false;
    }
}
