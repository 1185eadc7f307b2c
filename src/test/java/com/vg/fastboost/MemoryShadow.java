/*
 * Stands in for the Android ActivityManager so tests can decide which services run and how much
 * memory each process reports, and can see which packages were asked to be killed. run() is the
 * only way to add state. It installs the app if it has no launch intent, adds a service record,
 * hands the whole list to Robolectric and stores the process's memory by pid. getProcessMemoryInfo
 * then answers from that map, and killBackgroundProcesses only records the package name. All state
 * is static and outlives a single test, so each test class calls reset() before it adds processes.
 */
package com.vg.fastboost;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Debug;

import com.cytazo.space.TestApps;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's ActivityManager, answering the memory of each process as the test gives it and
 * recording the packages asked to be killed.
 */
@Implements(ActivityManager.class)
public class MemoryShadow extends ShadowActivityManager {
    /**
     * Keyed by pid, holding the KB figure passed to run(). A later run() with the same pid
     * overwrites the earlier value.
     */
    public static final Map<Integer, Integer> pssByPid = new HashMap<>();
    public static final List<String> killed = new ArrayList<>();
    /**
     * Robolectric is given this same list again after each change, so it always holds every
     * service added since the last reset.
     */
    private static final List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();

    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            infos[i] = new Debug.MemoryInfo();
            // A pid that run() never registered reports 0 rather than failing, and the figure goes
            // into otherPss.
            infos[i].otherPss = pssByPid.getOrDefault(pids[i], 0);
        }
        return infos;
    }

    @Override
    @Implementation
    protected void killBackgroundProcesses(String packageName) {
        killed.add(packageName);
    }

    public static void reset() {
        pssByPid.clear();
        killed.clear();
        services.clear();
        // Handing over the now-empty list makes the shadow drop the services from earlier tests as
        // well.
        activityManager().setServices(services);
    }

    public static ShadowActivityManager activityManager() {
        return shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE));
    }

    /** A running service in its own process, of an installed app. */
    public static void run(String packageName, String process, int uid, int pid, int pssKb) {
        // The app is installed only when it cannot be launched yet. Its label is the text after
        // the last dot, for example "com.example.game" gives "game", so repeat runs for one
        // package install it once.
        if (RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName) == null) {
            TestApps.install(packageName, packageName.substring(packageName.lastIndexOf('.') + 1), uid);
        }
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.service = new ComponentName(packageName, packageName + ".Service");
        service.process = process;
        service.uid = uid;
        service.pid = pid;
        services.add(service);
        activityManager().setServices(services);
        pssByPid.put(pid, pssKb);
    }
}
