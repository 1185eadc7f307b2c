/*
 * Copies the five phone-boost settings from the container that ConfContainerHolder provides into a
 * PhoneBoostConfig and logs each one. If the holder is missing, reports a failed status or holds
 * no container, the method returns and leaves the config's fields unchanged.
 */
package com.vg.fastboost.model;

import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.fennovex.utils.container.ConfContainerHolder;
import com.vg.fastboost.utils.log.AppLog;

public class PhoneBoostConfigLoader {

    /**
     * Holds the holder from the latest call and is reassigned on every loadConfig.
     */
    private static ContainerHolder container;

    public static void loadConfig(PhoneBoostConfig inst) {
        container = ConfContainerHolder.getContainer();
        if(container == null || !container.getStatus().isSuccess()) return;

        Container booster = container.getContainer();
        if(booster == null) return;

        inst.mainEnabled = booster.getBoolean("phone_boost_main_enable");
        inst.mainPercent = (int) booster.b("phone_boost_main_percent");
        inst.frequency = (int) booster.b("phone_boost_frequency");
        // Values are cast to int, so interval, a long field, only receives int-range values.
        inst.interval = (int) booster.b("phone_boost_interval");
        inst.condition = (int) booster.b("phone_boost_condition");

        AppLog.d("ConfigHelper", "getPhoneBoostConfig mainSwitch = " + inst.mainEnabled);
        AppLog.d("ConfigHelper", "getPhoneBoostConfig mainPercent = " + inst.mainPercent);
        AppLog.d("ConfigHelper", "getPhoneBoostConfig frequency = " + inst.frequency);
        AppLog.d("ConfigHelper", "getPhoneBoostConfig interval = " + inst.interval);
        AppLog.d("ConfigHelper", "getPhoneBoostConfig condition = " + inst.condition);

    }

}
