/*
 * Long-lived started service that hosts the auto boost machinery. onCreate builds settings,
 * registers a FastBoostReceiver for the auto boost action and an anonymous screen on/off receiver,
 * starts MemoryScanner monitoring and registers the service with BoostManager. onDestroy
 * unregisters the service from EventBus's default bus, removes both receivers and stops the
 * monitor. Starting the service again delivers only onStartCommand, which reacts to one action by
 * posting a phone boost notification.
 */
package com.vg.fastboost.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.fennovex.utils.stats.StatsLogger;
import com.vg.fastboost.R;
import com.vg.fastboost.activity.FBActivity;
import com.vg.fastboost.model.BoostManager;
import com.vg.fastboost.model.MemoryScanner;
import com.vg.fastboost.receiver.FastBoostReceiver;
import com.vg.fastboost.settings.FastBoostSettings;
import com.vg.fastboost.utils.log.AppLog;

import org.greenrobot.eventbus.EventBus;

public class StayService extends Service {

    private static final String TAG = StayService.class.getSimpleName();
    /**
     * Fixed id, so posting again replaces the existing phone boost notification instead of adding
     * a second one.
     */
    private static final int NOTIFICATION_PHONE_BOOST = 1;

    /**
     * Starts the service with a fixed action. onStartCommand only logs that action, so it does not
     * change behavior.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, StayService.class);
        intent.setAction("com.superclean.optimizer.a.svc.MainService_action_pull");
        AppLog.log(TAG, "start stayservice");
        context.startService(intent);
    }

    /**
     * Only "action_phone_boost_notify" changes behavior in onStartCommand; any other action is
     * just logged.
     */
    public static void startWithAction(Context context, String action) {
        Intent intent = new Intent(context, StayService.class);
        intent.setAction(action);
        context.startService(intent);
    }

    private static boolean isRunning = false;
    private static long delayMillis = 500;
    private ActivityManager mActivityManager;
    private FastBoostReceiver mFastBoostReceiver;
    private BroadcastReceiver mScreenReceiver;
    private int commandCount = 0;
    /**
     * Replaced with a fresh instance on every screen on/off event.
     */
    private FastBoostSettings settings;
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is used only through startService.
        return null;
    }

    @Override
    public void onCreate() {

        super.onCreate();
        AppLog.log(TAG, "onCreate");
        settings = new FastBoostSettings(getApplicationContext());
        mFastBoostReceiver = new FastBoostReceiver();
        IntentFilter intentFilter = new IntentFilter("com.superclean.optimizer.a.action.autoBoost");
        // Registered here and removed in onDestroy. The pair must stay matched, because
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        registerReceiver(mFastBoostReceiver, intentFilter);

        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);

        mScreenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each screen on/off action is reported to StatsLogger as a "Screen Event".
                StatsLogger.logEvent("Screen Event", intent.getAction());
                settings = new FastBoostSettings(getApplicationContext());
            }
        };

        registerReceiver(mScreenReceiver, screenFilter);
        // Paired with stopMonitor in onDestroy.
        MemoryScanner.instance.startMonitor();

        mActivityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);

        BoostManager.getInstance().register(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        AppLog.log(TAG, "onDestroy");

        EventBus.getDefault().unregister(this);
        unregisterReceiver(mFastBoostReceiver);
        unregisterReceiver(mScreenReceiver);
        MemoryScanner.instance.stopMonitor();
    }

    /**
     * Under Service's default START_STICKY the system may restart the service with a null intent,
     * hence the null check. The phone boost action posts its notification; others are only logged.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        String action = null;
        if (intent != null) {
            action = intent.getAction();
        }
        AppLog.log(TAG, "onStartCommand action:" + action);
        if ("action_phone_boost_notify".equals(action)) {
            notifyPhoneBoost();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Tapping opens FBActivity tagged with entry_point "PhoneBoostNotification". Request code 0
     * with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its extras. Auto-cancel
     * removes the notification on tap.
     */
    private void notifyPhoneBoost() {
        Intent boostIntent = new Intent(this, FBActivity.class);
        boostIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        boostIntent.putExtra("entry_point", "PhoneBoostNotification");
        Notification notification = new Notification.Builder(this)
                .setSmallIcon(R.drawable.turbo)
                .setContentTitle(getString(R.string.phone_boost_notify_title))
                .setContentText(getString(R.string.phone_boost_notify_text))
                .setContentIntent(PendingIntent.getActivity(this, 0, boostIntent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setAutoCancel(true)
                .build();
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_PHONE_BOOST, notification);
    }
}
