/*
 * Checks the base activity's bookkeeping: launching it reports app activation, its open and boost
 * counters add up in shared preferences and clearAll zeroes them, and showToast reuses a single
 * Toast whose text it replaces. A second test checks that the AppsFlyer stats manager logs reports
 * only after init has given it a context.
 */
package com.vg.fastboost.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.Toast;

import com.cytazo.space.PolestarApp;
import com.fennovex.utils.stats.AppsFlyerStatsManager;
import com.vg.fastboost.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BActivityTest {

    @Test
    public void countsOpensAndBoostsReusesItsToastAndReportsResume() {
        BActivity activity = Robolectric.buildActivity(BActivity.class).setup().get();
        // The first AppEvents log line after setup is the activation report.
        assertTrue(ShadowLog.getLogsForTag("AppEvents").get(0).msg.startsWith("activateApp"));
        SharedPreferences prefs = activity.getSharedPreferences(BActivity.PREFS_NAME, 0);
        for (int i = 0; i < 4; i++) {
            activity.addAppOpenTimes();
        }
        activity.addBoostOrCleanTimes();
        assertEquals(4, prefs.getInt(BActivity.PREFS_KEY_OPEN_APP_TIMES, 0));
        assertEquals(1, prefs.getInt(BActivity.PREFS_KEY_BOOST_CLEAN_TIMES, 0));
        activity.clearAll();
        // The default of -1 shows that clearAll stores 0 rather than just removing the keys.
        assertEquals(0, prefs.getInt(BActivity.PREFS_KEY_OPEN_APP_TIMES, -1));
        assertEquals(0, prefs.getInt(BActivity.PREFS_KEY_BOOST_CLEAN_TIMES, -1));

        activity.showToast(R.string.card_action_mem);
        Toast first = ShadowToast.getLatestToast();
        activity.showToast(R.string.feel_lucky);
        // The second showToast call returns the same Toast object, and only its text changes to
        // the second string.
        assertSame(first, ShadowToast.getLatestToast());
        assertEquals(activity.getString(R.string.feel_lucky), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appsFlyerReportsOnlyOnceInitialised() {
        // Clearing the static context puts the manager back in its uninitialised state, in which a
        // report logs nothing.
        ReflectionHelpers.setStaticField(AppsFlyerStatsManager.class, "appContext", null);
        AppsFlyerStatsManager.reportDirectNative();
        assertTrue(ShadowLog.getLogsForTag("AppsFlyerStatsManager").isEmpty());
        AppsFlyerStatsManager.init(PolestarApp.getApp());
        AppsFlyerStatsManager.reportAdmobAdClick("unit-1");
        assertEquals("reportAdmobAdClick :unit-1", ShadowLog.getLogsForTag("AppsFlyerStatsManager").get(0).msg);
    }
}
