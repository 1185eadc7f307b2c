/*
 * Robolectric tests of the ad slots and the individual ad loaders. Slots are looked up in AdHelper
 * by name, take their sources from a published container, and are loaded, shown and released.
 * Outcomes are checked by counting log lines per loader tag. Each test switches fill on through
 * static fill fields, and queued work finishes only when the main looper is idled, so tests idle
 * after loading and before asserting. Tear-down clears every fill field and releases both slot
 * names used here, so one test's state does not reach the next.
 */
package com.fennovex.utils.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.nativeads.NativeAd;
import com.cytazo.space.PolestarApp;
import com.cytazo.space.components.ui.AddCloneActivity;
import com.fennovex.utils.Containers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private PolestarApp app;

    @Before
    public void setUp() {
        app = PolestarApp.getApp();
    }

    @After
    public void tearDown() {
        // The fill fields are static and outlive a test, so they are put back to false, the state
        // that the no-fill test relies on without setting anything.
        com.google.android.gms.ads.c.fill = false;
        com.facebook.ads.e.fill = false;
        Interstitial.fill = false;
        NativeAd.fill = false;
        // Releases the two slot names that these tests load, so each test starts them unloaded.
        AdHelper.release(app, "main_inter");
        AdHelper.release(app, "all_inter");
    }

    private static void idle() {
        // Runs the tasks queued on the main looper; tests call this after a load so that it
        // completes before they assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int logged(String tag, String message) {
        // Counts entries for the tag whose message begins with the given prefix, so a message with
        // trailing detail still counts once.
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            count += item.msg.startsWith(message) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void oneInterstitialOfTheMainSlotIsShownOnTheAddCloneScreenOnceItLoads() {
        AdHelper mainInter = AdHelper.get("main_inter");
        // With both fills on, only the AdMob loader is expected to show, which fits the default
        // container listing admob first for main_inter.
        assertTrue(mainInter.isPending());
        com.google.android.gms.ads.c.fill = true;
        com.facebook.ads.e.fill = true;
        // Creating and resuming the add-clone screen is what starts the main slot's load; idling
        // then lets it complete and show.
        Robolectric.buildActivity(AddCloneActivity.class).setup();
        idle();
        assertFalse(mainInter.isPending());
        assertEquals(1, logged("AdmobInterstitialLoader", "mob: show"));
        assertEquals(0, logged("FbInterstitialLoader", "FB: onInterstitialDisplayed"));
    }

    @Test
    public void withNoFillNothingIsShown() {
        // No fill field is set, so the load fails once, nothing shows and the slot stays pending.
        Robolectric.buildActivity(AddCloneActivity.class).setup();
        idle();
        assertTrue(AdHelper.get("main_inter").isPending());
        assertEquals(0, logged("AdmobInterstitialLoader", "mob: show"));
        assertEquals(1, logged("AdmobInterstitialLoader", "mob: failed to load"));
    }

    @Test
    public void aSlotLoadsItsSourcesInOrderAndNothingWhenNotAllowed() throws Exception {
        // The source list has a space after the first comma and an unknown type; the four log
        // counts below expect one show each from fb, admob, adx and appnext, and nothing from the
        // unknown entry.
        Containers.publish("all_inter", "fb:f1, admob:a1,adx:x1,appnext:n1,unknown:u1");
        AdHelper helper = AdHelper.getInstance(app, "all_inter");
        // A load with false does not leave the slot pending, unlike the load with true below,
        // which stays pending until the looper idles.
        helper.load(app, false, null);
        assertFalse(helper.isPending());
        com.google.android.gms.ads.c.fill = true;
        com.facebook.ads.e.fill = true;
        Interstitial.fill = true;
        final List<String> heard = new ArrayList<>();
        // The listener is expected to hear onLoaded and then onReady, each exactly once for the
        // whole slot.
        helper.setListener(new AdHelper.AdListener() {
            @Override
            public void onLoaded() {
                heard.add("loaded");
            }

            @Override
            public void onReady() {
                heard.add("ready");
            }
        });
        helper.load(app, true, null);
        assertTrue(helper.isPending());
        idle();
        assertFalse(helper.isPending());
        assertEquals(List.of("loaded", "ready"), heard);
        // Five shows over four loadable sources: each source logs exactly one show, so the extra
        // call shows nothing more.
        for (int i = 0; i < 5; i++) {
            helper.show(null);
        }
        assertEquals(1, logged("FbInterstitialLoader", "FB: onInterstitialDisplayed"));
        assertEquals(1, logged("AdmobInterstitialLoader", "mob: show"));
        assertEquals(1, logged("AdxInterstitialLoader", "mob: show"));
        assertEquals(1, logged("AppNext", "appNext adOpened"));
        // A native request on this interstitial slot returns null at once.
        assertNull(helper.requestNative(holder -> { }));
    }

    @Test
    public void anInterstitialLoadedAgainAfterAShowOrOnItsCloseIsKept() {
        com.google.android.gms.ads.c.fill = true;
        com.facebook.ads.e.fill = true;
        Interstitial.fill = true;
        // Each loader is built directly with a unit id, outside any slot.
        AdmobInterstitialLoader admob = new AdmobInterstitialLoader(app, "a1");
        AdxInterstitialLoader adx = new AdxInterstitialLoader(app, "x1");
        FbInterstitialLoader fb = new FbInterstitialLoader(app, "f1");
        final AppNextInterstitialLoader appnext = new AppNextInterstitialLoader(app, "n1");
        // AppNext reloads itself from its close callback, while the other three are reloaded by
        // hand after showing.
        appnext.setListener(new AppNextInterstitialLoader.AppNextInterstitialCallback() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                appnext.loadAd();
            }
        });
        admob.loadAd();
        adx.loadAd();
        fb.loadAd();
        appnext.loadAd();
        idle();
        // Every show must succeed; because && stops at the first false, a failed show leaves the
        // later loaders unshown.
        assertTrue(admob.showAd() && adx.showAd() && fb.showAd() && appnext.showAd());
        // Loading again right after a show must leave each loader loaded once the looper idles.
        admob.loadAd();
        adx.loadAd();
        fb.loadAd();
        idle();
        assertEquals(List.of(true, true, true, true),
                List.of(admob.isAdLoaded(), adx.isAdLoaded(), fb.isAdLoaded(), appnext.isAdLoaded()));
    }

    @Test
    public void aNativeAdIsHandedOutOnceToTheLastWaitingCallbackOrTheNextCall() {
        com.google.android.gms.ads.c.fill = true;
        NativeAd.fill = true;
        final List<Object> admob = new ArrayList<>();
        final List<Object> appnext = new ArrayList<>();
        AdmAdvancedNativeLoader admobLoader = new AdmAdvancedNativeLoader(app, "adm");
        AppnextNativeAdLoader appnextLoader = new AppnextNativeAdLoader(app, "anx");
        admobLoader.loadAd();
        appnextLoader.loadAd();
        // Both requests come before the load completes, so each returns null and leaves a
        // callback. Only the last one, "second", receives the ad and adds its name and then the
        // ad, which gives each list two entries.
        assertNull(admobLoader.getNativeAd(new NativeRecorder(admob, "first")));
        assertNull(admobLoader.getNativeAd(new NativeRecorder(admob, "second")));
        assertNull(appnextLoader.getNativeAd(new NativeRecorder(appnext, "first")));
        assertNull(appnextLoader.getNativeAd(new NativeRecorder(appnext, "second")));
        idle();
        assertEquals("second", admob.get(0));
        assertEquals("second", appnext.get(0));
        assertEquals(2, admob.size());
        assertEquals(2, appnext.size());
        // Handing the ad to a callback uses it up, so neither loader counts as loaded afterwards.
        assertFalse(admobLoader.isAdLoaded() || appnextLoader.isAdLoaded());

        admobLoader.loadAd();
        appnextLoader.loadAd();
        idle();
        assertTrue(admobLoader.isAdLoaded() && appnextLoader.isAdLoaded());
        // Once loaded, a call with null returns the ad directly; the next call finds nothing left
        // and returns null after taking its callback.
        assertNotNull(admobLoader.getNativeAd(null));
        assertNotNull(appnextLoader.getNativeAd(null));
        assertNull(admobLoader.getNativeAd(new NativeRecorder(admob, "late")));
        assertNull(appnextLoader.getNativeAd(new NativeRecorder(appnext, "late")));
    }

    @Test
    public void aNoFillPausesFbRequestsForThirtySeconds() {
        // The tracker keeps the time of the last no-fill under the slot name in the fb_helper
        // preferences. Rewriting that time shows the window: 29000 ms ago is still inside it, and
        // 30001 ms ago is past thirty seconds.
        FbNoFillTracker tracker = new FbNoFillTracker(app, "slot");
        assertFalse(tracker.hasNoFill());
        tracker.recordNoFill();
        assertTrue(tracker.hasNoFill());
        SharedPreferences prefs = app.getSharedPreferences("fb_helper", Context.MODE_PRIVATE);
        prefs.edit().putLong("slot", System.currentTimeMillis() - 29000).commit();
        assertTrue(tracker.hasNoFill());
        prefs.edit().putLong("slot", System.currentTimeMillis() - 30001).commit();
        assertFalse(tracker.hasNoFill());
    }

    /** Records which callback heard of an ad. */
    private static class NativeRecorder implements AdmAdvancedNativeLoader.NativeAdCallback,
            AppnextNativeAdLoader.AppnextNativeAdCallback {
        /**
         * Shared list that the test inspects: each delivered ad adds the recorder's name followed
         * by the ad, and a failure adds a single "name failed" entry.
         */
        private final List<Object> heard;
        private final String name;

        NativeRecorder(List<Object> heard, String name) {
            this.heard = heard;
            this.name = name;
        }

        @Override
        public void onAdLoaded(com.google.android.gms.ads.formats.a ad) {
            heard.add(name);
            heard.add(ad);
        }

        @Override
        public void onAdLoaded(NativeAd ad) {
            heard.add(name);
            heard.add(ad);
        }

        @Override
        public void onAdFailed() {
            heard.add(name + " failed");
        }
    }
}
