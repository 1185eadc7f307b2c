/*
 * Runs one auto boost per allowed broadcast. It gates on AutoBoostUtil.isAutoBoostAllowed, then
 * consumes the trigger, stamps the time and bumps the boost count in FastBoostSettings before
 * opening any screen. The attribution check chooses the path. On a match, FBActivity opens at
 * once. Otherwise BDActivity opens only after RunningAppModel reports that running apps are
 * loaded, by posting message 12 to a main-looper handler. The allowance check reads the same
 * trigger and count that this receiver then resets and raises, so each boost counts toward the
 * configured maximum.
 */
package com.vg.fastboost.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fennovex.utils.stats.StatsLogger;
import com.vg.fastboost.activity.BDActivity;
import com.vg.fastboost.activity.FBActivity;
import com.vg.fastboost.model.RunningAppModel;
import com.vg.fastboost.settings.FastBoostSettings;
import com.vg.fastboost.utils.AutoBoostUtil;
import com.vg.fastboost.utils.log.AppLog;

public class FastBoostReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        final Context appContext = context.getApplicationContext();
        AppLog.log("FastBoostReceiver", "onReceive:"+ action);

        // Bail out before touching any settings, so a refused broadcast neither consumes the
        // trigger nor counts.
        if (!AutoBoostUtil.isAutoBoostAllowed(appContext)) {
            AppLog.log("FastBoostReceiver", "auto boost disable");
            return;
        }

        FastBoostSettings settings = new FastBoostSettings(appContext);
        int autoBoostCount = settings.getBoostCount();
        // Clearing the trigger makes isAutoBoostAllowed fail for later broadcasts until something
        // sets it true again.
        settings.setAutoBoostTrigger(false);
        settings.saveLastAutoBoostTime();
        // Example: a stored count of 2 becomes 3. With a config maxCount of 3, the next allowance
        // check fails because 3 < 3 is false.
        settings.setBoostCount(autoBoostCount + 1);

        StatsLogger.logCount(appContext, autoBoostCount + 1);

        if (AutoBoostUtil.isAttributionMatch(appContext)) {
            Intent boostIntent = new Intent(appContext, FBActivity.class);
            // NEW_TASK is required because the activity is started from a receiver context, not
            // from an activity.
            boostIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            boostIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            boostIntent.putExtra("entry_point", "DirectAutoBoost");
            context.startActivity(boostIntent);
        } else {
            final Intent boostIntent = new Intent(appContext, BDActivity.class);
            boostIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            boostIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);


            // Bound to the main looper, so handleMessage and the activity start run on the main
            // thread whatever thread loadRunningApps reports from.
            Handler mainHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    AppLog.log("FastBoostReceiver", "msg.what = " + msg.what);
                    switch (msg.what) {
                        // running apps have been loaded
                        case 12:
                            appContext.startActivity(boostIntent);
                            AppLog.log("FastBoostReceiver", "MSG_ON_GET_FINISHED");
                            break;
                    }
                }
            };
            // BDActivity opens only if the model sends what == 12. Any other message code is only
            // logged.
            RunningAppModel.instance.loadRunningApps(mainHandler);
        }
    }
}
