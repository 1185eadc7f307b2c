/*
 * Builds a list of running third-party apps and their memory use on a worker thread. Each scan
 * reads processes from running services above API 23, or from the AndroidProcesses library
 * otherwise, and groups them by uid. It drops system, own, Google and whitelisted packages as well
 * as the default launcher, then records label, pids and summed PSS for each app. A finished scan
 * replaces runningApps, which getRunningApps returns.
 */
package com.vg.fastboost.model;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.Process;
import android.util.Log;
import android.util.SparseArray;

import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.vg.fastboost.utils.log.AppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton that scans running third-party apps on a background thread and sends
 * message 12 to the caller's Handler when done. init must run before loadRunningApps.
 */
public class RunningAppModel {
    /**
     * Created eagerly when the class loads, so every caller shares the same state.
     */
    public final static RunningAppModel instance = new RunningAppModel();

    private Context appContext;
    private PackageManager packageManager;
    private ActivityManager activityManager;
    /**
     * The scan started last; loadRunningApps detaches it before starting another.
     */
    private RunningAppsThread runningAppsThread;

    /**
     * Replaced as a whole by a finished scan, and also cleared in place by loadRunningApps, so a
     * list obtained earlier from getRunningApps is emptied as well.
     */
    private List<RunningAppInfo> runningApps = new ArrayList<>();

    private RunningAppModel() {
    }

    public void init(Context context) {
        if (context == null) throw new IllegalArgumentException("Context be null!");
        // Holding the application context keeps no caller Activity referenced.
        appContext = context.getApplicationContext();
        //get system sevices
        activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // packageManager serves both scan branches for home and package lookups; activityManager
        // is read only by the older branch.
        packageManager = context.getPackageManager();
    }

    /**
     * Clears the list before checking its arguments, so even a call that throws leaves it empty;
     * each successful call gets a new thread with its own list, bound to this call's handler.
     */
    public void loadRunningApps(Handler handler) {
        //check list size
        if (runningApps.size() != 0)
            runningApps.clear();

        if (handler == null) {
            throw new IllegalArgumentException("Handler be null!");
        }

        // appContext is set only by init, so this catches a missing init call.
        if (appContext == null) {
            throw new IllegalStateException("Model must be initialized before using! @see init(Context ctx)");
        }

        // An older scan is detached rather than stopped: it runs on, on its own list, but no
        // longer hands that list over or sends its message.
        if (runningAppsThread != null) {
            runningAppsThread.detach();
            runningAppsThread = null;
        }
        runningAppsThread = new RunningAppsThread(handler);
        runningAppsThread.start();
    }


    private final class RunningAppsThread extends Thread {
        /**
         * Set to null by detach; read and cleared only while holding this thread's monitor.
         */
        private Handler handler;
        /**
         * Private to this scan until handed over, so a detached scan never replaces runningApps.
         */
        private final List<RunningAppInfo> apps = new ArrayList<>();

        public RunningAppsThread(Handler handler) {
            this.handler = handler;
        }

        /**
         * Only stops the handover; the thread keeps scanning to its end.
         */
        public void detach() {
            synchronized (this) {
                this.handler = null;
            }
        }

        @Override
        public void run() {
            AppLog.d("AutoBoostModel", "GetRunningAppsThread run");

            // Lowers this thread's priority so the scan yields to foreground work.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            // API 24 and above take processes from getRunningServices; older versions list them
            // through AndroidProcesses.
            if (Build.VERSION.SDK_INT > 23) {
                List<ProcessEntry> processList = new ArrayList<>();
                // Fetched again from appContext, unlike the older branch, which uses the one
                // stored by init.
                ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);

                // Integer.MAX_VALUE asks for every running service without a cap.
                List<ActivityManager.RunningServiceInfo> runningServiceInfoList = am
                        .getRunningServices(Integer.MAX_VALUE);
                List<String> previousProcesses = new ArrayList<>();
                // Only the first service seen for each process name is kept, supplying pid, uid
                // and the component's package; two services in one process therefore give one
                // entry.
                for (ActivityManager.RunningServiceInfo service : runningServiceInfoList) {
                    // Several services can be in the same process. If one of them hasn't been reviewed yet
                    if (!previousProcesses.contains(service.process)) {
                        previousProcesses.add(service.process);
                        ProcessEntry processInfo = new ProcessEntry(service.pid, service.uid, service.service.getPackageName());
                        processList.add(processInfo);
                    }
                }

                //Let's build our lists with processes for each task
                //Get the default home package and add it to the forbidden ones.
                WhiteListManager pkgsFilter = WhiteListHolder.INSTANCE;
                Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                homeIntent.addCategory(Intent.CATEGORY_HOME);
                // MATCH_DEFAULT_ONLY resolves the launcher chosen as default; its package joins
                // the same filter that isWhiteListed checks below.
                ResolveInfo resolveInfo = packageManager.resolveActivity(homeIntent, PackageManager.MATCH_DEFAULT_ONLY);
                if (resolveInfo != null && resolveInfo.activityInfo != null) {
                    pkgsFilter.addPackage(resolveInfo.activityInfo.packageName);
                }

                //1 separate all searched processes using uid name
                SparseArray<List<ProcessEntry>> appProcGroup = new SparseArray<>();
                // Every process with the same uid ends up in one list; for example, pids 4000 and
                // 4100 under uid 10123 form one group and later a single RunningAppInfo.
                for (int i = 0; i < processList.size(); i++) {
                    ProcessEntry processInfo = processList.get(i);
                    List<ProcessEntry> subProcList = appProcGroup.get(processInfo.uid);
                    if (subProcList == null) subProcList = new ArrayList<>();
                    subProcList.add(processInfo);
                    appProcGroup.put(processInfo.uid, subProcList);
                }

                //2
                for (int i = 0; i < appProcGroup.size(); i++) {
                    int uid = appProcGroup.keyAt(i);
                    List<ProcessEntry> subProcList = appProcGroup.get(uid);
                    AppLog.d("AutoBoostModel", "app process group uid:" + uid + ", contain " + subProcList.size() + " processes");
                    // The group's first entry supplies the uid and the package name used by every
                    // filter and by the result.
                    ProcessEntry first = subProcList.get(0);
                    String packageName = first.getPackageName();
                    // Uids below FIRST_APPLICATION_UID belong to the system; the named packages,
                    // this app and any package starting with com.google.android. are skipped as
                    // well.
                    if (first.uid < Process.FIRST_APPLICATION_UID
                            || "system".equals(packageName)
                            || "com.android.phone".equals(packageName)
                            || "com.android.settings".equals(packageName)
                            || "android.process.acore".equals(packageName)
                            || "android.process.media".equals(packageName)
                            || appContext.getPackageName().equals(packageName)
                            || packageName.startsWith("com.google.android.")) {
                        //skip system process
                        continue;
                    }

                    if (pkgsFilter.isWhiteListed(packageName)) {
                        //skip filtered package
                        continue;
                    }

                    //get app info
                    ApplicationInfo appInfo = getAppInfo(packageName);
                    // A package the PackageManager cannot resolve is logged and left out.
                    if (appInfo == null) {
                        AppLog.e("AutoBoostModel", "packageName :" + packageName + ", failed to get app info");
                        continue;
                    }
                    CharSequence appName = appInfo.loadLabel(packageManager);
                    if (appName == null) {
                        appName = packageName;
                    }

                    //get app pids
                    int[] pidArray = new int[subProcList.size()];
                    // Pids keep the group's list order, which is the order getProcessMemoryInfo
                    // uses for its results.
                    for (int j = 0; j < subProcList.size(); j++) {
                        ProcessEntry subProc = subProcList.get(j);
                        AppLog.d("AutoBoostModel", "sub process pkg:" + subProc.getPackageName() + ", pid:" + subProc.pid);
                        pidArray[j] = subProc.pid;
                    }


                    //get memory used
                    Debug.MemoryInfo[] memInfoArray = am.getProcessMemoryInfo(pidArray);
                    // Sums total PSS in kilobytes across the group's processes; for example, 12000
                    // and 3500 give 15500.
                    int totalPss = 0;
                    for (Debug.MemoryInfo memInfo : memInfoArray) {
                        totalPss += memInfo.getTotalPss();
                    }
                    //skip procss do not use memory
                    if (totalPss == 0) continue;

                    // Only this branch drops apps whose summed PSS is 0, just above; the icon
                    // stays null because loadIcon works from appInfo.
                    apps.add(new RunningAppInfo(pidArray, first.uid, packageName, appName.toString(), totalPss, null, appInfo));
                }

            } else {
                long startTimeStamp = System.currentTimeMillis();
                // The time this call takes is logged in milliseconds.
                List<AndroidAppProcess> totalProcs = AndroidProcesses.getRunningAppProcesses();
                AppLog.d("AutoBoostModel", "getRunningAppProcesses cost:" + (System.currentTimeMillis() - startTimeStamp) + "ms");

                // A null result ends the scan with no handover and no message, leaving runningApps
                // as loadRunningApps cleared it.
                if (totalProcs == null) return;


                //Let's build our lists with processes for each task
                //Get the default home package and add it to the forbidden ones.
                WhiteListManager pkgsFilter = WhiteListHolder.INSTANCE;
                Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                homeIntent.addCategory(Intent.CATEGORY_HOME);
                ResolveInfo resolveInfo = packageManager.resolveActivity(homeIntent, PackageManager.MATCH_DEFAULT_ONLY);
                if (resolveInfo != null && resolveInfo.activityInfo != null) {
                    pkgsFilter.addPackage(resolveInfo.activityInfo.packageName);
                }

                //1 separate all searched processes using uid name
                SparseArray<List<AndroidAppProcess>> appProcGroup = new SparseArray<>();
                for (int i = 0; i < totalProcs.size(); i++) {
                    AndroidAppProcess proc = totalProcs.get(i);
                    List<AndroidAppProcess> subProcList = appProcGroup.get(proc.uid);
                    if (subProcList == null) subProcList = new ArrayList<>();
                    subProcList.add(proc);
                    appProcGroup.put(proc.uid, subProcList);
                }

                //2
                for (int i = 0; i < appProcGroup.size(); i++) {
                    // Grouped by uid as in the newer branch, here from the library's process
                    // entries.
                    int uid = appProcGroup.keyAt(i);
                    List<AndroidAppProcess> subProcList = appProcGroup.get(uid);
                    AppLog.d("AutoBoostModel", "app process group uid:" + uid + ", contain " + subProcList.size() + " processes");
                    AndroidAppProcess first = subProcList.get(0);
                    String packageName = first.getPackageName();
                    if (first.uid < Process.FIRST_APPLICATION_UID
                            || "system".equals(packageName)
                            || "com.android.phone".equals(packageName)
                            || "com.android.settings".equals(packageName)
                            || "android.process.acore".equals(packageName)
                            || "android.process.media".equals(packageName)
                            || appContext.getPackageName().equals(packageName)
                            || packageName.startsWith("com.google.android.")) {
                        //skip system process
                        continue;
                    }

                    if (pkgsFilter.isWhiteListed(packageName)) {
                        //skip filtered package
                        continue;
                    }

                    //get app info
                    ApplicationInfo appInfo = getAppInfo(packageName);
                    if (appInfo == null) {
                        AppLog.e("AutoBoostModel", "packageName :" + packageName + ", failed to get app info");
                        continue;
                    }
                    CharSequence appName = appInfo.loadLabel(packageManager);
                    if (appName == null) {
                        appName = packageName;
                    }

                    //get app pids
                    int[] pidArray = new int[subProcList.size()];
                    for (int j = 0; j < subProcList.size(); j++) {
                        AndroidAppProcess subProc = subProcList.get(j);
                        AppLog.d("AutoBoostModel", "sub process pkg:" + subProc.getPackageName() + ", pid:" + subProc.pid);
                        pidArray[j] = subProc.pid;
                    }


                    //get memory used
                    Debug.MemoryInfo[] memInfoArray = activityManager.getProcessMemoryInfo(pidArray);
                    // Memory here comes from the activityManager stored by init, and apps
                    // reporting 0 PSS are still added.
                    int totalPss = 0;
                    for (Debug.MemoryInfo memInfo : memInfoArray) {
                        totalPss += memInfo.getTotalPss();
                    }

                    apps.add(new RunningAppInfo(pidArray, first.uid, packageName, appName.toString(), totalPss, null, appInfo));
                }
            }


            // Hands over its list and sends only if still attached. The lock keeps a concurrent
            // detach from landing between the check and the send.
            synchronized (this) {
                if (handler != null) {
                    runningApps = apps;
                    handler.sendEmptyMessage(12);
                    Log.d("AutoBoostModel", "MSG_ON_GET_FINISHED");
                }
            }

        }

    }

    /**
     * Get ApplicationInfo by packageName
     *
     * @param packageName
     * @return ApplicationInfo
     */
    private ApplicationInfo getAppInfo(String packageName) {
        ApplicationInfo appInfo = null;
        try {
            // GET_META_DATA also fills the metaData bundle of the returned info; any Throwable,
            // such as a missing package, yields null.
            appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (Throwable e) {
        }

        return appInfo;
    }

    /**
     * Returns the list of the last scan to finish; a scan hands its list over just before message
     * 12.
     */
    public List<RunningAppInfo> getRunningApps() {
        // Returns the shared list itself, not a copy, so a later clear is visible to the caller.
        return runningApps;
    }

}
