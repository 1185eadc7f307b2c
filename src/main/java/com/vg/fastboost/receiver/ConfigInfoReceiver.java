/*
 * Logs each received broadcast's action, then passes the context and intent unchanged to the
 * BoostManager singleton, which decides how to handle it.
 */
package com.vg.fastboost.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vg.fastboost.model.BoostManager;
import com.vg.fastboost.utils.log.AppLog;

public class ConfigInfoReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.log("ConfigInfoReceiver", "action:" + intent.getAction());
        BoostManager.getInstance().handleIntent(context, intent);
    }
}
