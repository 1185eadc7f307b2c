/*
 * Tracks power connection in a static flag and, when power is removed or the user unlocks,
 * broadcasts the auto boost action if auto boost is currently allowed. A repeated connect while
 * the flag is already set is logged and ignored. Only disconnect and user-present broadcasts can
 * lead to a boost.
 */
package com.vg.fastboost.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vg.fastboost.utils.AutoBoostUtil;
import com.vg.fastboost.utils.log.AppLog;

public class UsbConnectionReceiver extends BroadcastReceiver {

    /**
     * Static, so the state outlives each receiver instance within the process. It starts false
     * again whenever the process restarts.
     */
    private static boolean connected = false;

    @Override
    public void onReceive(Context context, Intent intent) {

        AppLog.log("UsbConnectionReceiver", "onReceiver:" + intent.getAction());
        String action = intent.getAction();

        if (action.equals(Intent.ACTION_POWER_CONNECTED)) {

            if (connected) {
                AppLog.log("UsbConnectionReceiver", "already connected");
                return;
            }

            connected = true;
            AppLog.log("UsbConnectionReceiver", "connected");
            return;
        }

        // USER_PRESENT also clears the flag and can trigger a boost even when no power change
        // happened.
        if (action.equals(Intent.ACTION_POWER_DISCONNECTED) || action.equals(Intent.ACTION_USER_PRESENT)) {

            connected = false;
            AppLog.log("UsbConnectionReceiver", "disconnected");

            if (AutoBoostUtil.isAutoBoostAllowed(context)) {
                AppLog.log("UsbConnectionReceiver", "auto boost enable do auto boost");
                // StayService registers a FastBoostReceiver for this exact action, so while that
                // service is alive the broadcast lands there.
                Intent autoBoost = new Intent("com.superclean.optimizer.a.action.autoBoost");
                context.sendBroadcast(autoBoost);
            }
        }
    }
}
