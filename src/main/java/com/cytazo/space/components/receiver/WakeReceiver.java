/*
 * Logs each broadcast it receives, then looks up the "app" service through ServiceManagerNative
 * and discards the result, so the lookup itself is the only effect.
 */
package com.cytazo.space.components.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lody.virtual.client.ipc.ServiceManagerNative;
import com.cytazo.space.util.DebugLog;

public class WakeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.info("Awake for " + intent);
        ServiceManagerNative.getService("app");
    }
}
