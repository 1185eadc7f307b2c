/*
 * Abstract base for boost settings: public fields hold defaults that a remote config may
 * overwrite, and subclasses supply init and checkStatus. Helpers let a subclass schedule a
 * one-shot alarm broadcasting an action to ConfigInfoReceiver, or run work later on one background
 * thread that every subclass shares.
 */
package com.vg.fastboost.model;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.vg.fastboost.receiver.ConfigInfoReceiver;

public abstract class BoostConfig {
    protected static WorkThread workThread;
    protected static Handler workHandler;

    /**
     * config fomr remote
     */
    public boolean mainEnabled = true;
    public int mainPercent = 100;
    public int frequency = 3;
    public long interval = 20 * 1000;
    public int condition = 90;

    /**
     * inner needs
     */
    public int counter;
    protected Context context;
    protected SharedPreferences preferences;

    public abstract void init(Context context);

    public abstract void checkStatus(Context context);

    protected void scheduleAlarm(Context context, String action, long triggerAtMillis) {
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, ConfigInfoReceiver.class);
        intent.setAction(action);
        // With request code 0 and the same receiver, the action tells alarms apart: scheduling the
        // same action again replaces the earlier alarm, while different actions coexist.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        //cancel the previous alarm before setting it again
        am.cancel(pi);
        // An RTC alarm does not wake a sleeping device; the broadcast is delivered once it wakes.
        am.set(AlarmManager.RTC, triggerAtMillis, pi);
    }

    protected void postDelayed(Runnable r, long delay) {
        // The thread and handler are static, created on first use and reused afterwards; getLooper
        // waits until the new thread's looper is ready.
        if (workThread == null) {
            workThread = new WorkThread();
            workThread.start();
        }
        if (workHandler == null) {
            workHandler = new Handler(workThread.getLooper());
        }
        workHandler.postDelayed(r, delay);
    }

    private final class WorkThread extends HandlerThread {
        public WorkThread() {
            super("CommonWorkThread", Process.THREAD_PRIORITY_BACKGROUND);
        }
    }
}
