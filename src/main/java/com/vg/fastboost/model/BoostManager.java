/*
 * Holds one eagerly created singleton over a fixed array of boost configs, which holds one
 * PhoneBoostConfig. register calls init on each config and handleIntent calls checkStatus on each;
 * the intent passed to handleIntent is not read.
 */
package com.vg.fastboost.model;

import android.content.Context;
import android.content.Intent;

/**
 * Starts the app's boost configs and hands their alarms on to them.
 */
public class BoostManager {

    private static final BoostManager instance = new BoostManager();

    private final BoostConfig[] configs = {new PhoneBoostConfig()};

    public static BoostManager getInstance() {
        return instance;
    }

    public void register(Context context) {
        for (BoostConfig config : configs) {
            config.init(context);
        }
    }

    public void handleIntent(Context context, Intent intent) {
        for (BoostConfig config : configs) {
            config.checkStatus(context);
        }
    }
}
