/*
 * Holds one process-wide b and reads remote config entries from it, with each config getter
 * falling back when it cannot. Each config getter passes the same gate first: the stored b must be
 * non-null, b().c() must be true, and b's c() must return a non-null a. Only then is the keyed
 * value read from that a. TagManagerInitializer writes the field through setContainer from its
 * load callbacks, and the config classes read through the getters, so returned values change once
 * a load finishes.
 */
package com.fennovex.utils.container;

import com.google.android.gms.tagmanager.a;
import com.google.android.gms.tagmanager.b;
import com.fennovex.utils.log.AnalyticsLogger;

public class ConfContainerHolder {
    /**
     * Null until setContainer runs; each later call replaces it for every getter.
     */
    private static b container;

    public static b getContainer(){
        return container;
    }

    public static void setContainer(b c) {
        container = c;
    }

    /**
     * The position string is used directly as the key. Unlike the other string getters, this
     * returns null instead of a default string when any step of the gate fails, so callers must
     * handle null.
     */
    public static String getNativeConfig(String position) {
        AnalyticsLogger.debug("ConfContainerHolderSingleton", "getNativeConfig  position = " +position);
        if (container != null) {
            AnalyticsLogger.debug("ConfContainerHolderSingleton", "getNativeConfig ... 2");
            if (container.b().c()) {
                AnalyticsLogger.debug("ConfContainerHolderSingleton", "getNativeConfig ... 3");
                a ctn = container.c();
                if (ctn != null) {
                    AnalyticsLogger.debug("ConfContainerHolderSingleton", "getNativeConfig ... 6");
                    String config = ctn.c(position);
                    AnalyticsLogger.debug("ConfContainerHolderSingleton", "getNativeConfig = "+config);
                    return config;
                }
            }
        }
        return null;
    }

    /**
     * The default string is used only when the container is unset or not ready. Once it is ready,
     * whatever it returns is passed through. AutoBoostConfigure parses the default as disabled,
     * intervalMillis 1800000, rate 70, maxCount 10, maxVersion -1, attributes ["non-organic"] and
     * no media sources.
     */
    public static String getAutoBoostConfigure() {
        if (container != null) {
            if (container.b().c()) {
                a ctn = container.c();
                if (ctn != null) {
                    String config = ctn.c("auto_boost_configure");
                    AnalyticsLogger.debug("ConfContainerHolderSingleton", "getAutoBoostConfigure:" + config);
                    return config;
                }
            }
        }
        // 默认配置
        return "{\"e\":0, \"i\":1800000, \"rs\":70, \"mc\":10, \"mv\": -1, \"attr\":[\"non-organic\"], \"ms\":[]}";
    }

    /**
     * The value is read with b(...) rather than c(...) and cast to int, and only a positive result
     * enables: 1 gives true, while 0 or -1 gives false. When the gate fails the method returns
     * true, so the feature stays on until a ready container says otherwise.
     */
    public static boolean isDirectNativeEnabled() {
        AnalyticsLogger.debug("ConfContainerHolderSingleton", "check direct native whether enabled");
        if (container != null) {
            if (container.b().c()) {
                a ctn = container.c();
                if (ctn != null) {
                    int enable = (int)ctn.b("direct_native_enable");
                    AnalyticsLogger.debug("ConfContainerHolderSingleton", "check direct_native enabled: " + enable);
                    return enable > 0 ;
                }
            }
        }
        // 默认开启
        return true;
    }
    /**
     * FbBlackListConfigure parses this default to enabled false with both filters null, because it
     * treats empty arrays like missing ones. Once the gate passes, the raw value is returned
     * unchanged, even if it is null.
     */
    public static String getFbBlackListConfig() {
        if (container != null) {
            if (container.b().c()) {
                a ctn = container.c();
                if (ctn != null) {
                    String config = ctn.c("fb_blacklist_config");
                    AnalyticsLogger.debug("ConfContainerHolderSingleton", "getFbBlackListConfig----------->" + config);
                    return config;
                }
            }
        }
        // 默认配置
        return "{\"e\":0,\"countryCode\":[],\"ms\":[]}";
    }

    /**
     * The single && condition gates exactly like the nested checks elsewhere. The default carries
     * "e":0, so this config stays off unless the container supplies another value.
     */
    public static String getGtInterstitialConfig(){
        AnalyticsLogger.debug("ConfContainerHolderSingleton", "getGtInterstitialConfig");
        if(container != null && container.b().c()) {
            a ctn = container.c();
            if (ctn != null) {
                String configure = ctn.c("gt_interstitial_config");
                AnalyticsLogger.debug("ConfContainerHolderSingleton","getGtInterstitialConfig----------->" + configure);
                return configure;
            }
        }
        //默认配置
        return "{\"e\":0,\"d\":3600000,\"i\":1800000,\"mc\":5,\"mv\": -1, \"attr\":[\"non-organic\"],\"ec\":[],\"ms\":[]}";
    }

}
