/*
 * Checks which running processes the memory scan reports and how it sums them. setUp registers
 * processes through MemoryShadow and makes one package the home app. The test then runs
 * MemoryScanner, which reports through a main looper handler, and RunningAppModel, which fills its
 * list, and expects both to give the same two apps in the same order. A second test checks byte
 * formatting and the used-memory percent.
 */
package com.vg.fastboost.model;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.cytazo.space.PolestarApp;
import com.cytazo.space.TestApps;
import com.vg.fastboost.MemoryShadow;
import com.vg.fastboost.utils.MemoryUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import android.app.ActivityManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MemoryShadow.class)
public class ScanRulesTest {

    @Before
    public void setUp() {
        // Starts from an empty shadow, since MemoryShadow's state is static.
        MemoryShadow.reset();
        PolestarApp app = PolestarApp.getApp();
        // The arguments are package, process, uid, pid and memory in KB.
        MemoryShadow.run("com.android.systemui", "com.android.systemui", 1000, 2, 9000);
        MemoryShadow.run("com.android.settings", "com.android.settings", 10001, 3, 9000);
        MemoryShadow.run(app.getPackageName(), app.getPackageName(), 10002, 4, 9000);
        MemoryShadow.run("com.google.android.gms", "com.google.android.gms", 10003, 5, 9000);
        MemoryShadow.run("com.example.launcher", "com.example.launcher", 10004, 6, 9000);
        // An app whose process uses 0 KB.
        MemoryShadow.run("com.example.idle", "com.example.idle", 10005, 7, 0);
        MemoryShadow.run("com.example.game", "com.example.game", 10006, 11, 20480);
        // Pids 12 and 13 share both the game's uid and one process name.
        MemoryShadow.run("com.example.game", "com.example.game:push", 10006, 12, 10240);
        MemoryShadow.run("com.example.game", "com.example.game:push", 10006, 13, 999);
        MemoryShadow.run("com.example.music", "com.example.music", 10007, 14, 5000);
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        ComponentName home = new ComponentName("com.example.launcher", "com.example.launcher.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Makes the launcher the home activity.
        packageManager.addIntentFilterForActivity(home, filter);
    }

    private static String describe(RunningAppInfo info) {
        return info.packageName + " " + info.uid + " " + info.memSize + " " + info.pidArray.length;
    }

    @Test
    public void bothScansLeaveOutSystemOwnHomeAndIdleAppsAndSumEachUid() throws InterruptedException {
        final List<String> scanned = new ArrayList<>();
        final List<Integer> messages = new ArrayList<>();
        // The scan sends a start message, one message per app, and a finish message to this
        // handler.
        MemoryScanner.instance.startScan(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                messages.add(msg.what);
                if (msg.what == MemoryScanner.MSG_ON_GET_SCANNED_APP) {
                    scanned.add(describe((RunningAppInfo) msg.obj));
                }
            }
        });
        TestApps.waitFor(() -> messages.contains(MemoryScanner.MSG_ON_GET_FINISHED));
        // 30720 = 20480 + 10240 from pids 11 and 12, so the game counts 2 pids and the 999 KB of
        // pid 13 is not included. Every other package registered in setUp is absent.
        List<String> expected = List.of("com.example.game 10006 30720 2", "com.example.music 10007 5000 1");
        assertEquals(expected, scanned);
        assertEquals(MemoryScanner.MSG_ON_GET_START, (int) messages.get(0));

        final List<Integer> loaded = new ArrayList<>();
        // The model is loaded twice, and only the second handler records what it receives.
        RunningAppModel.instance.loadRunningApps(new Handler(Looper.getMainLooper()));
        RunningAppModel.instance.loadRunningApps(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                loaded.add(msg.what);
            }
        });
        // Waits until the second handler has received message 12.
        TestApps.waitFor(() -> loaded.contains(12));
        List<String> models = new ArrayList<>();
        for (RunningAppInfo info : RunningAppModel.instance.getRunningApps()) {
            models.add(describe(info));
        }
        assertEquals(expected, models);
    }

    @Test
    public void memoryFiguresAreFormattedAndPercentOfTotal() {
        assertEquals("0B", MemoryUtil.formatBytes(0));
        // 1536 / 1024 = 1.5.
        assertEquals("1.5KB", MemoryUtil.formatBytes(1536));
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = 4000;
        info.availMem = 1000;
        // (4000 − 1000) / 4000 = 75% used.
        assertEquals(75, MemoryUtil.usedMemoryPercent(info));
    }
}
