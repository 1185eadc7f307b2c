/*
 * Tracks system memory and running apps. init stores the application context and the system
 * services that the rest of the class reads. A monitor HandlerThread re-runs monitorTask every
 * five seconds and sets an auto-boost trigger flag when used memory passes a configured rate.
 * ScanThread groups running processes by uid, sums their PSS and sends one message per app to a
 * caller's Handler. A kill HandlerThread works through a list of apps, one request at a time. init
 * must run before startScan, and startKill before requestKill; the single shared instance holds
 * all of this state.
 */
package com.vg.fastboost.model;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.SparseArray;

import com.fennovex.utils.container.config.AutoBoostConfigure;
import com.fennovex.utils.stats.StatsLogger;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.vg.fastboost.settings.FastBoostSettings;
import com.vg.fastboost.utils.MemoryUtil;
import com.vg.fastboost.utils.log.AppLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用内存实时检测器<br/>
 * 遍历当前运行应用占用内存情况<br/>
 */
public class MemoryScanner {

	/**
	 * The single shared instance; KillCallback also calls killApp through it.
	 */
	public static final MemoryScanner instance = new MemoryScanner();

	private ActivityManager activityManager;

	private PackageManager packageManager;

	private ScanThread scanThread;

	private Context context;

	private MonitorThread monitorThread;

	private Handler monitorHandler;

	/**
	 * Every getMemoryInfo call reuses this object, so a returned instance is refreshed in place by
	 * the next call rather than kept as a snapshot.
	 */
	private MemoryInfo memoryInfo;

	private KillAppThread killThread;

	private Handler killHandler;

	private MemoryScanner() {
	}

	/**
	 * Initially
	 */
	public void init(Context ctx) {
		if (ctx == null) {
			throw new IllegalArgumentException("Context be null!");
		}
		// Keeps the application context rather than the caller's, so an Activity passed in is not
		// retained by the singleton.
		context = ctx.getApplicationContext();
		activityManager = (ActivityManager) ctx
				.getSystemService(Context.ACTIVITY_SERVICE);
		packageManager = ctx.getPackageManager();
	}

	/**
	 * Refreshes the shared MemoryInfo from ActivityManager. Before init it returns an unfilled
	 * object, and a failed query is logged and leaves the previous values.
	 */
	public MemoryInfo getMemoryInfo() {
		if (memoryInfo == null) {
			memoryInfo = new MemoryInfo();
		}
		if (activityManager != null) {
			try {
				activityManager.getMemoryInfo(memoryInfo);
			} catch (Exception e) {
				AppLog.d(TAG, "getMemoryInfo Exception:" + e.toString());
			}
		}
		return memoryInfo;
	}

	/**
	 * 开启监控机制，该机制在后台会定时检测系统内存使用率，在超过阈值时设置自动清理标记<br/>
	 * 有别于{@link #startScan(Handler)}，不需要Handler类
	 * 
	 * @see #init(Context)
	 */
	public void startMonitor() {
		// A second call while monitoring is already running does nothing.
		if (monitorThread == null) {
			monitorThread = new MonitorThread();
			// The thread must be started before getLooper, which waits for the looper that the
			// running thread creates.
			monitorThread.start();
			monitorHandler = new Handler(monitorThread.getLooper());
			// The first check runs at once; after that, monitorTask reposts itself.
			monitorHandler.post(monitorTask);
		}
	}

	private Runnable monitorTask = new Runnable() {
		public void run() {
			// 首先检测通知启用条件
			AutoBoostConfigure configure = AutoBoostConfigure.getInstance();
			boolean enabled = configure.enabled;
			int maxVersion = configure.maxVersion;
			int ramShreshold = configure.rate;
			AppLog.d(TAG, "enabled:" + enabled + ", maxVersion:" + maxVersion + ", vc:1");
			if (enabled) {
				// A maxVersion of -1 skips the check. Otherwise this build's fixed value 1 must not
				// exceed maxVersion.
				if (maxVersion == -1 || 1 <= maxVersion) {
					// Without init there is no context, and returning here also skips the
					// reschedule at the end, which ends the monitor cycle.
					if(context==null) {return;}
					FastBoostSettings settings = new FastBoostSettings(context);
					if(settings==null) {return;}
					MemoryInfo info = getMemoryInfo();
					final int usingPercent = MemoryUtil.usedMemoryPercent(info);
					AppLog.d(TAG, "monitorTask usingPercent:" + usingPercent + ", ramShreshold:" + ramShreshold);
					// A day is counted from the saved spot, not from calendar midnight.
					long diff = System.currentTimeMillis() - settings.getLastDaySpot();
					// 是否需要清空每日AutoBoost次数
					if(diff>=DateUtils.DAY_IN_MILLIS) {
						// Moving the saved spot to now starts a new 24-hour window, and both the
						// boost count and the auto-saver count restart at zero.
						settings.saveLastDaySpot();
						StatsLogger.log("clear auto boost count");
						settings.setBoostCount(0);
						settings.setAutoSaverCount(0);
					}
					// 比较是否超过阈值
					if (settings.isAutoBoostEnabled()
							&& usingPercent >= ramShreshold) {
						// AutoBoost次数控制 （计算每天AutoBoost的数目，只有达到条件才能打开AutoBoost Trigger）
						long msTillLastAutoBoost = System.currentTimeMillis()
								- settings.getLastAutoBoostTime();
						// 取得每天AutoBoost次数，最大AutoBoost次数，AutoBoost最少时间间隔
						final int currentAutoBoostCount = settings
								.getBoostCount();
						// Example: with rate 80, maxCount 3 and intervalMillis of one hour, a
						// reading of 85% sets the flag only if the last auto boost was at least an
						// hour ago and fewer than 3 boosts are counted in the current window.
						final int maxCountPerDay = configure.maxCount;
						final long autoBoostInterval = configure.intervalMillis;
						AppLog.d(TAG, "monitorTask msTillLastAutoBoost:"
								+ msTillLastAutoBoost + ", currentAutoBoostCount:"
								+ currentAutoBoostCount + ", maxCountPerDay:"
								+ maxCountPerDay + ", autoBoostInterval:"
								+ autoBoostInterval);
						if (msTillLastAutoBoost >= autoBoostInterval
								&& currentAutoBoostCount < maxCountPerDay) {
							// This class only raises the flag. It never clears the flag or
							// increments the boost count.
							if (!settings.isAutoBoostTrigger()) {
								StatsLogger.log("SET Trigger FLAG");
								// 设置启动自动清理的FLAG
								settings.setAutoBoostTrigger(true);
							}
						}
					}
				}
			}
			
			// Reschedules only while the handler exists. stopMonitor nulls it, so a run already in
			// progress ends the cycle. The field is read once, as stopMonitor runs on another
			// thread.
			Handler handler = monitorHandler;
			if (handler != null) {
				handler.postDelayed(this, 5 * 1000);
			}
		}
	};

	/**
	 * 停止监控
	 */
	public void stopMonitor() {
		// Quitting the looper stops further runs. Removing callbacks and nulling the handler also
		// keeps a run already in progress from reposting itself.
		if (monitorThread != null) {
			monitorThread.quit();
			monitorThread = null;
			if (monitorHandler != null) {
				monitorHandler.removeCallbacks(monitorTask);
				monitorHandler = null;
			}
		}
	}

	/**
	 * 强制关闭指定包名的进程<br/>
	 */
	public void killApp(String packageName) {
		// Looks up killBackgroundProcesses by reflection on each call and falls back to
		// restartPackage if that lookup fails. Any failure, including a call made before init, is
		// only logged.
		Method killMethod = findKillMethod();

		try {
			if (killMethod != null) {
				killMethod.invoke(activityManager, packageName);
			} else {
				activityManager.restartPackage(packageName);
			}
		} catch (Exception e) {
			Log.e("MemoryScanner", e.toString());
		}
	}

	/**
	 * Returns null instead of throwing when the method is not declared.
	 */
	private Method findKillMethod() {
		try {
			return ActivityManager.class.getDeclaredMethod(
					"killBackgroundProcesses", String.class);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 扫描运行中的进程，并获取其进程信息<br/>
	 * 
	 * @see #init(Context)
	 */
	public void startScan(Handler handler) {
		if (handler == null) {
			throw new IllegalArgumentException("Handler be null!");
		}

		if (context == null) {
			throw new IllegalStateException(
					"Model must be initialized before using!"
							+ " @see init(Context ctx)");
		}
		// Cancelling the previous scan detaches its handler, so it sends nothing more; that thread
		// runs to its end, but its results are dropped.
		if (scanThread != null) {
			scanThread.cancel();
			scanThread = null;
		}
		scanThread = new ScanThread(handler);
		scanThread.start();
	}

	/**
	 * Replaces any earlier kill session and drops its pending requests. It then starts a fresh
	 * callback whose position begins at the first app; each later requestKill handles exactly one
	 * app.
	 */
	public void startKill(List<RunningAppInfo> apps, Handler replyHandler,
			int sleepMillis) {
		if (killThread != null) {
			killThread.quit();
			killThread = null;
		}
		if (killHandler != null) {
			killHandler.removeMessages(KILL_SINGLE_APP);
			killHandler = null;
		}
		killThread = new KillAppThread();
		killThread.start();
		killHandler = new Handler(killThread.getLooper(), new KillCallback(apps,
				replyHandler, sleepMillis));
	}

	/**
	 * Queues one kill step. It does nothing before startKill or after stopKill.
	 */
	public void requestKill() {
		if (killHandler != null) {
			killHandler.sendMessage(killHandler.obtainMessage(KILL_SINGLE_APP));
		}
	}

	public void stopKill() {
		if (killThread != null) {
			killThread.quit();
			killThread = null;
		}
		if (killHandler != null) {
			killHandler.removeMessages(KILL_SINGLE_APP);
			killHandler = null;
		}
	}

	/**
	 * Walks the app list on the kill thread, one app per KILL_SINGLE_APP message, and keeps its
	 * place in index.
	 */
	private final class KillCallback implements Handler.Callback {

		private List<RunningAppInfo> runningApps;

		private int index;

		private Handler replyHandler;

		private int sleepMillis;

		public KillCallback(List<RunningAppInfo> apps, Handler replyHandler,
				int sleepMillis) {
			this.runningApps = apps;
			this.index = 0;
			this.replyHandler = replyHandler;
			this.sleepMillis = sleepMillis;
		}

		@Override
		public boolean handleMessage(Message msg) {
			try {
				if (msg.what == KILL_SINGLE_APP) {
					// Once index reaches the list size, get throws and the catch swallows it, so
					// extra requests send nothing. Example: with 3 apps, the third request reports
					// index 2 of 3, and a fourth does nothing.
					RunningAppInfo killApp = runningApps.get(index);
					if (replyHandler != null) {
						// LAUNCH carries arg1 = index, arg2 = list size and obj = the app, and is
						// sent before the kill; FINISH repeats the same values after the pause.
						replyHandler.sendMessage(replyHandler.obtainMessage(
								LAUNCH_KILL_SINGLE_APP, index,
								runningApps.size(), killApp));
					}
					instance.killApp(killApp.packageName);
					try {
						// The pause blocks the kill thread, so queued requests wait behind it.
						Thread.sleep(sleepMillis);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (replyHandler != null) {
						replyHandler.sendMessage(replyHandler.obtainMessage(
								FINISH_KILL_SINGLE_APP, index,
								runningApps.size(), killApp));
					}
					index++;
				}
			} catch (Exception e) {
				// ignore
			}
			// Returning false lets the Handler fall back to its own handleMessage, which does
			// nothing for this plain Handler.
			return false;
		}

	}

	private final class MonitorThread extends HandlerThread {

		public MonitorThread() {
			super("MonitorMemThread", Process.THREAD_PRIORITY_BACKGROUND);
		}

	}

	private final class KillAppThread extends HandlerThread {

		public KillAppThread() {
			super("KillSingleAppThread", Process.THREAD_PRIORITY_BACKGROUND);
		}

	}

	private final class ScanThread extends Thread {

		private boolean running = false;

		private Handler handler;

		public ScanThread(Handler handler) {
			this.handler = handler;
		}

		/**
		 * Clearing handler under the same lock that guards every send means no message reaches the
		 * old receiver after cancel returns.
		 */
		public void cancel() {
			synchronized (this) {
				handler = null;
			}
		}

		@Override
		public void run() {
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			synchronized (this) {
				if (handler == null) {
					return;
				}
				// START is sent first, then zero or more SCANNED_APP messages each carrying a
				// RunningAppInfo, and FINISHED last unless the scan was cancelled.
				handler.sendEmptyMessage(MSG_ON_GET_START);
			}
			// Above API level 23, processes are found through running services; older releases
			// read them with AndroidProcesses.
			if(Build.VERSION.SDK_INT > 23) {
				List<ProcessEntry> processList = new ArrayList<>();
				Context ctx = MemoryScanner.this.context;
				ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(Integer.MAX_VALUE);
				List<String> processes = new ArrayList<>();
				// Only the first service of each process name is kept, which gives one entry per
				// process with that service's pid, uid and package.
				for (ActivityManager.RunningServiceInfo info : runningServices) {
					if (!processes.contains(info.process)) {
						processes.add(info.process);
						processList.add(new ProcessEntry(info.pid, info.uid, info.service.getPackageName()));
					}
				}
				// The current default launcher is added to the whitelist on every scan so that the
				// filter below skips it.
				final WhiteListManager whiteMgr = WhiteListHolder.INSTANCE;
				final Intent homeIntent = new Intent(Intent.ACTION_MAIN);
				homeIntent.addCategory(Intent.CATEGORY_HOME);
				ResolveInfo homeInfo = packageManager.resolveActivity(homeIntent, PackageManager.MATCH_DEFAULT_ONLY);
				if (homeInfo != null && homeInfo.activityInfo != null) {
					whiteMgr.addPackage(homeInfo.activityInfo.packageName);
				}
				// Groups entries by uid so that each app's processes are reported together.
				// Example: two processes of uid 10050 with pids 1200 and 1300 become one group,
				// reported with pids [1200, 1300] and their summed PSS.
				SparseArray<List<ProcessEntry>> runningProcMap = new SparseArray<>();
				for(int i=0;i<processList.size();i++) {
					ProcessEntry appProc = processList.get(i);
					List<ProcessEntry> procGroup = runningProcMap.get(appProc.uid);
					if(procGroup==null) {
						procGroup = new ArrayList<>();
					}
					procGroup.add(appProc);
					runningProcMap.put(appProc.uid, procGroup);
				}
				for(int i=0;i<runningProcMap.size();i++) {
					final int uid = runningProcMap.keyAt(i);
					final List<ProcessEntry> uidProcGroup = runningProcMap.get(uid);
					AppLog.d(TAG, "app process group uid:" + uid + ", contain " + uidProcGroup.size() + " processes");
					// The first process in the group supplies the package name used for filtering,
					// for the label and for the report.
					ProcessEntry appProc = uidProcGroup.get(0);
					String packageName = appProc.getPackageName();
					// Uids below FIRST_APP_UID belong to the system. The listed system packages,
					// this app, packages starting with com.google.android. and whitelisted
					// packages are also skipped.
					if (appProc.uid >= FIRST_APP_UID
							&& !"system".equals(packageName)
							&& !"com.android.phone".equals(packageName)
							&& !"com.android.settings".equals(packageName)
							&& !"android.process.acore".equals(packageName)
							&& !"android.process.media".equals(packageName)
							// 过滤本进程
							&& !context.getPackageName().equals(packageName)
							&& !packageName.startsWith("com.google.android.")
							&& !whiteMgr.isWhiteListed(packageName)) {
						// 获取应用信息
						ApplicationInfo appInfo = getAppInfo(packageName);
						if(appInfo==null) {
							AppLog.e(TAG, "packageName :" + packageName + ", failed to get app info");
						}else {
							CharSequence name = appInfo.loadLabel(packageManager);
							final String appName = name != null ? name.toString() : packageName;
							int[] sub_pids = new int[uidProcGroup.size()];
							//	增加同一个UID下不同子进程的内存占用
							for (int j = 0; j < uidProcGroup.size(); j++) {
								ProcessEntry aProc = uidProcGroup.get(j);
								AppLog.d(TAG, "sub process pkg:" + aProc.getPackageName() + ", pid:" + aProc.pid);
								sub_pids[j] = aProc.pid;
							}
							int totalPss = 0;
							// 获取本进程内存消耗
							Debug.MemoryInfo procMemInfos[] = manager.getProcessMemoryInfo(sub_pids);
							for (Debug.MemoryInfo info : procMemInfos) {
								totalPss += info.getTotalPss();
							}
							// On this path, groups whose total is 0 are not reported.
							if (totalPss != 0) {
								// 将应用信息发送给UI
								Drawable appIcon = null;
								// A missing package leaves the icon null rather than dropping the
								// app.
								try {
									appIcon = packageManager.getApplicationIcon(appInfo.packageName);
								} catch (PackageManager.NameNotFoundException e) {
									e.printStackTrace();
								}
								RunningAppInfo runningAppInfo = new RunningAppInfo(sub_pids, appProc.uid, packageName, appName, totalPss, appIcon, appInfo);
								synchronized (this) {
									if (handler != null) {
										handler.sendMessage(handler.obtainMessage(MSG_ON_GET_SCANNED_APP, runningAppInfo));
									}
								}
							}
						}
					}
				}
				synchronized (this) {
					if (handler != null) {
						handler.sendEmptyMessage(MSG_ON_GET_FINISHED);
						Log.d(TAG, "MSG_ON_GET_FINISHED");
					}
				}
			}else {
				long startTimeStamp = System.currentTimeMillis();
				// 得到正在运行的进程集合
				List<AndroidAppProcess> processes = AndroidProcesses.getRunningAppProcesses();
				AppLog.d(TAG, "getRunningAppProcesses cost:" + (System.currentTimeMillis() - startTimeStamp) + "ms");
				// A null result still sends FINISHED, so the receiver is not left waiting.
				if (processes == null) {
					synchronized (this) {
						if (handler != null) {
							handler.sendEmptyMessage(MSG_ON_GET_FINISHED);
							Log.d(TAG, "MSG_ON_GET_FINISHED");
						}
					}
					return;
				}
				final WhiteListManager whiteMgr = WhiteListHolder.INSTANCE;
				final Intent homeIntent = new Intent(Intent.ACTION_MAIN);
				homeIntent.addCategory(Intent.CATEGORY_HOME);
				ResolveInfo homeInfo = packageManager.resolveActivity(homeIntent, PackageManager.MATCH_DEFAULT_ONLY);
				if (homeInfo != null && homeInfo.activityInfo != null) {
					whiteMgr.addPackage(homeInfo.activityInfo.packageName);
				}
				// Groups by uid, the same way the newer path groups by uid.
				SparseArray<List<AndroidAppProcess>> runningProcMap = new SparseArray<>();
				for(int i=0;i<processes.size();i++) {
					AndroidAppProcess appProc = processes.get(i);
					List<AndroidAppProcess> procGroup = runningProcMap.get(appProc.uid);
					if(procGroup==null) {
						procGroup = new ArrayList<>();
					}
					procGroup.add(appProc);
					runningProcMap.put(appProc.uid, procGroup);
				}
				for(int i=0;i<runningProcMap.size();i++) {
					final int uid = runningProcMap.keyAt(i);
					final List<AndroidAppProcess> uidProcGroup = runningProcMap.get(uid);
					AppLog.d(TAG, "app process group uid:" + uid + ", contain " + uidProcGroup.size() + " processes");
					AndroidAppProcess appProc = uidProcGroup.get(0);
					String packageName = appProc.getPackageName();
					if (appProc.uid >= FIRST_APP_UID
							&& !"system".equals(packageName)
							&& !"com.android.phone".equals(packageName)
							&& !"com.android.settings".equals(packageName)
							&& !"android.process.acore".equals(packageName)
							&& !"android.process.media".equals(packageName)
							// 过滤本进程
							&& !context.getPackageName().equals(packageName)
							&& !packageName.startsWith("com.google.android.")
							&& !whiteMgr.isWhiteListed(packageName)) {
						// 获取应用信息
						ApplicationInfo appInfo = getAppInfo(packageName);
						if(appInfo==null) {
							AppLog.e(TAG, "packageName :" + packageName + ", failed to get app info");
						}else {
							CharSequence name = appInfo.loadLabel(packageManager);
							final String appName = name != null ? name.toString() : packageName;
							int[] sub_pids = new int[uidProcGroup.size()];
							//	增加同一个UID下不同子进程的内存占用
							for (int j = 0; j < uidProcGroup.size(); j++) {
								AndroidAppProcess aProc = uidProcGroup.get(j);
								AppLog.d(TAG, "sub process pkg:" + aProc.getPackageName() + ", pid:" + aProc.pid);
								sub_pids[j] = aProc.pid;
							}
							int totalPss = 0;
							// 获取本进程内存消耗
							Debug.MemoryInfo procMemInfos[] = activityManager.getProcessMemoryInfo(sub_pids);
							for (Debug.MemoryInfo info : procMemInfos) {
								totalPss += info.getTotalPss();
							}
							// 将应用信息发送给UI
							RunningAppInfo runningAppInfo = new RunningAppInfo(sub_pids, appProc.uid, packageName, appName, totalPss, packageManager.getApplicationIcon(appInfo), appInfo);
							synchronized (this) {
								if (handler != null) {
									handler.sendMessage(handler.obtainMessage(MSG_ON_GET_SCANNED_APP, runningAppInfo));
								}
							}
						}
					}
				}
				synchronized (this) {
					if (handler != null) {
						handler.sendEmptyMessage(MSG_ON_GET_FINISHED);
						Log.d(TAG, "MSG_ON_GET_FINISHED");
					}
				}
			}
		}
	}

	/**
	 * 取得应用程序的信息<br/>
	 */
	private ApplicationInfo getAppInfo(String pkgName) {
		// Any failure, including an unknown package, yields null, which the scan logs and then
		// skips.
		ApplicationInfo info = null;
		try {
			info = packageManager.getApplicationInfo(pkgName,
					PackageManager.GET_META_DATA);
		} catch (Throwable t) {

		}
		return info;
	}

	/**
	 * Message codes sent to the scan Handler: START, then SCANNED_APP for each app, then FINISHED.
	 */
	public static final int MSG_ON_GET_SCANNED_APP = 1;

	public static final int MSG_ON_GET_FINISHED = 2;

	public static final int MSG_ON_GET_START = 0;

	/**
	 * Codes sent to the reply Handler before and after each kill step.
	 */
	public static final int LAUNCH_KILL_SINGLE_APP = 7;

	public static final int FINISH_KILL_SINGLE_APP = 8;

	/**
	 * Internal code that requestKill queues on the kill thread's own handler.
	 */
	private static final int KILL_SINGLE_APP = 6;

	/**
	 * The first uid Android assigns to installed apps; lower uids belong to the system.
	 */
	private static final int FIRST_APP_UID = 10000;

	private static final String TAG = "MemoryScanner";

}
