/*
 * Keeps one AdHelper per slot name in a static map, so every caller asking for a slot shares its
 * loaders, listeners and pending state. The first load after creation or release builds loaders
 * from the config; each load then starts them all. Every loader reports to one Callbacks object.
 * It turns the first success of a round into listener calls and hands native ads and banners to a
 * waiting requestNative caller. show and requestNative pick from the same ordered loaders. release
 * removes the slot, so the next get starts a fresh helper.
 */
package com.fennovex.utils.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.cytazo.space.settings.SettingHelper;
import com.facebook.ads.Ad;
import com.facebook.ads.NativeAd;
import com.fennovex.utils.container.ConfContainerHolder;
import com.fennovex.utils.log.AnalyticsLogger;
import com.fennovex.utils.stats.AppsFlyerStatsManager;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.d;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One helper per ad slot. The slot's sources come, in order, from the container's entry for the
 * slot: comma-separated "type:adUnitId" pairs, where the type is fb, admob, adx or appnext (an
 * interstitial), fb_native (a Facebook native ad) or admob_banner (a banner of the size given to
 * load). The listener hears of one load once, for the first source that loads.
 */
public class AdHelper {
    private static final String TAG = "AdHelper";

    /** FBActivity's native slot. */
    public static String placementId = "fast_boost_native";

    /**
     * Read and written only inside the synchronized static methods.
     */
    private static final Map<String, AdHelper> helpers = new HashMap<>();

    private final String slot;
    /**
     * Holds the application context, set by getInstance and load; newLoader and mediaSource read
     * it.
     */
    private Context context;
    /**
     * Mixed loader types told apart with instanceof, kept in the order of the config entries.
     */
    private final List<Object> loaders = new ArrayList<>();
    private final Callbacks callbacks = new Callbacks();
    private boolean pending;
    /**
     * Failures reported since the last load, compared against the loader count.
     */
    private int failed;
    private AdListener listener;
    /**
     * At most one waiting requestNative caller; a later call replaces it.
     */
    private OnAdLoadedListener nativeListener;

    private AdHelper(String slot) {
        this.slot = slot;
    }

    public static synchronized AdHelper getInstance(Context context, String slot) {
        AdHelper helper = get(slot);
        // Keeps the application context rather than the caller's, so the static map holds no
        // activity.
        helper.context = context.getApplicationContext();
        return helper;
    }

    public static synchronized AdHelper get(String slot) {
        AdHelper helper = helpers.get(slot);
        if (helper == null) {
            helper = new AdHelper(slot);
            helpers.put(slot, helper);
        }
        return helper;
    }

    /**
     * Drops the slot's loaders, its ads and its listeners.
     */
    public static synchronized void release(Context context, String slot) {
        // The next get builds a new helper, while anyone still holding this one keeps an emptied
        // instance.
        AdHelper helper = helpers.remove(slot);
        if (helper != null) {
            helper.loaders.clear();
            helper.listener = null;
            helper.nativeListener = null;
            helper.pending = false;
        }
    }

    /**
     * Starts every source of the slot; nothing when ads are not allowed or the slot has none.
     */
    public void load(Context context, boolean allowed, d adSize) {
        this.context = context.getApplicationContext();
        if (!allowed) {
            return;
        }
        // Loaders are built once, so a later load restarts the same ones without rereading the
        // config.
        if (loaders.isEmpty()) {
            String config = ConfContainerHolder.getNativeConfig(slot);
            if (TextUtils.isEmpty(config)) {
                return;
            }
            // Example: "fb:A, admob_banner:B" gives an FbInterstitialLoader then an
            // AdmobBannerAdLoader; an entry without a colon, or with an unknown type, is skipped.
            for (String entry : config.split(",")) {
                // The limit of 2 keeps any further colons inside the ad unit id.
                String[] source = entry.trim().split(":", 2);
                Object loader = source.length == 2 ? newLoader(source[0], source[1]) : null;
                if (loader != null) {
                    loaders.add(loader);
                }
            }
        }
        AnalyticsLogger.info(TAG, slot + " load " + loaders.size() + " sources");
        // With no valid source the slot never becomes pending.
        pending = !loaders.isEmpty();
        // Reset so failures from an earlier round do not count toward this one.
        failed = 0;
        for (Object loader : loaders) {
            // Only the banner branch uses adSize, and it then calls getBannerView with the shared
            // callbacks.
            if (loader instanceof FbInterstitialLoader) {
                ((FbInterstitialLoader) loader).loadAd();
            } else if (loader instanceof NativeAd) {
                // A recent no-fill pauses the slot's fb native requests.
                if (!new FbNoFillTracker(this.context, slot).hasNoFill()) {
                    ((NativeAd) loader).loadAd();
                }
            } else if (loader instanceof AdmobInterstitialLoader) {
                ((AdmobInterstitialLoader) loader).loadAd();
            } else if (loader instanceof AdxInterstitialLoader) {
                ((AdxInterstitialLoader) loader).loadAd();
            } else if (loader instanceof AppNextInterstitialLoader) {
                ((AppNextInterstitialLoader) loader).loadAd();
            } else if (loader instanceof AdmobBannerAdLoader) {
                ((AdmobBannerAdLoader) loader).loadAd(adSize);
                ((AdmobBannerAdLoader) loader).getBannerView(callbacks);
            }
        }
    }

    /**
     * Each loader that takes a listener gets the same Callbacks, so successes and failures are
     * tallied per slot; the banner loader receives the callbacks in load instead.
     */
    private Object newLoader(String type, String adUnitId) {
        switch (type) {
            case "fb":
                FbInterstitialLoader fb = new FbInterstitialLoader(context, adUnitId);
                fb.setListener(callbacks);
                return fb;
            case "admob":
                AdmobInterstitialLoader admob = new AdmobInterstitialLoader(context, adUnitId);
                admob.setListener(callbacks);
                return admob;
            case "adx":
                AdxInterstitialLoader adx = new AdxInterstitialLoader(context, adUnitId);
                adx.setListener(callbacks);
                return adx;
            case "appnext":
                AppNextInterstitialLoader appnext = new AppNextInterstitialLoader(context, adUnitId);
                appnext.setListener(callbacks);
                return appnext;
            case "fb_native":
                NativeAd fbNative = new NativeAd(context, adUnitId);
                fbNative.setAdListener(callbacks);
                return fbNative;
            case "admob_banner":
                return new AdmobBannerAdLoader(context, adUnitId);
            default:
                // Unknown types give null, and load drops them.
                return null;
        }
    }

    /**
     * True from the start of a load until a source loads or every source has failed. The
     * interstitial loaders report no failure, so a slot made only of interstitials stays pending
     * when nothing fills.
     */
    public boolean isPending() {
        return pending;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the first loaded interstitial of the slot, if any.
     */
    public void show(Activity activity) {
        // Tried in config order, so the earliest loaded interstitial wins; native and banner
        // loaders never match here.
        for (Object loader : loaders) {
            if ((loader instanceof FbInterstitialLoader && ((FbInterstitialLoader) loader).showAd())
                    || (loader instanceof AdmobInterstitialLoader && ((AdmobInterstitialLoader) loader).showAd())
                    || (loader instanceof AdxInterstitialLoader && ((AdxInterstitialLoader) loader).showAd())
                    || (loader instanceof AppNextInterstitialLoader && ((AppNextInterstitialLoader) loader).showAd())) {
                AnalyticsLogger.info(TAG, slot + " shown");
                return;
            }
        }
    }

    /**
     * Returns the slot's first loaded native ad or banner, or else keeps the listener for the next
     * one to load.
     */
    public AdHolder requestNative(OnAdLoadedListener listener) {
        for (Object loader : loaders) {
            if (loader instanceof NativeAd && ((NativeAd) loader).d()) {
                // The holder carries the media source read from SettingHelper at the time it is
                // built.
                return new AdHolder("fb", loader, mediaSource());
            }
            if (loader instanceof AdmobBannerAdLoader) {
                AdView view = ((AdmobBannerAdLoader) loader).getBannerView(callbacks);
                if (view != null) {
                    return new AdHolder("admob_banner", view, mediaSource());
                }
            }
        }
        // Kept only when nothing is ready; handOut clears it after one delivery.
        nativeListener = listener;
        return null;
    }

    private String mediaSource() {
        // Null while no context has been set by getInstance or load.
        return context == null ? null : new SettingHelper(context).getMediaSource();
    }

    private void onSourceLoaded(boolean interstitial) {
        // Stops a second source's success from firing the listener again in the same round.
        if (!pending) {
            return;
        }
        pending = false;
        if (listener != null) {
            listener.onLoaded();
            // onReady follows only for interstitial sources; banners and native ads get onLoaded
            // alone.
            if (interstitial) {
                listener.onReady();
            }
        }
    }

    /**
     * Answers every loader of the slot; the interstitial loaders share one callback interface shape.
     */
    private class Callbacks implements FbInterstitialLoader.FbInterstitialCallback,
            AdmobInterstitialLoader.AdmobInterstitialCallback, AdxInterstitialLoader.AdxInterstitialCallback,
            AppNextInterstitialLoader.AppNextInterstitialCallback, AdmobBannerAdLoader.BannerAdCallback,
            com.facebook.ads.AdListener {

        @Override
        public void onAdLoaded() {
            // Reached from the interstitial loaders, so it counts as an interstitial success.
            onSourceLoaded(true);
        }

        @Override
        public void onAdClosed() {
            AnalyticsLogger.info(TAG, slot + " closed");
        }

        @Override
        public void onAdLoaded(AdView adView) {
            onSourceLoaded(false);
            // After the slot listener, the banner also goes to any waiting requestNative caller.
            handOut(new AdHolder("admob_banner", adView, mediaSource()));
        }

        @Override
        public void onAdLoaded(Ad ad) {
            onSourceLoaded(false);
            handOut(new AdHolder("fb", ad, mediaSource()));
        }

        @Override
        public void onError(Ad ad, com.facebook.ads.b error) {
            AnalyticsLogger.info(TAG, slot + " fb native: " + error.b());
            // Every fb native error is recorded here, not just no-fill, and the check in load
            // reads that record.
            new FbNoFillTracker(context, slot).recordNoFill();
            onAdFailed();
        }

        @Override
        public void onAdClicked(Ad ad) {
            AppsFlyerStatsManager.reportFbAdClick(ad.getPlacementId());
        }

        private void handOut(AdHolder holder) {
            // Read and cleared before the call, so a listener that registers again from inside
            // onAdLoaded keeps its new registration.
            OnAdLoadedListener waiting = nativeListener;
            nativeListener = null;
            if (waiting != null) {
                waiting.onAdLoaded(holder);
            }
        }

        @Override
        public void onAdFailed() {
            // Example: with two loaders, the second failure in a round clears pending unless a
            // success has already cleared it.
            if (++failed >= loaders.size()) {
                pending = false;
            }
        }
    }

    /**
     * Slot-level events: onLoaded on the first success of a round, then onReady when that success
     * came from an interstitial.
     */
    public interface AdListener {
        void onLoaded();

        void onReady();
    }

    /**
     * Called once with a native ad or banner, for a requestNative call that found none ready.
     */
    public interface OnAdLoadedListener {
        void onAdLoaded(AdHolder holder);
    }
}
