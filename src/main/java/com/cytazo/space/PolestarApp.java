/*
 * Sets up process-wide pieces when the app starts and records where the install came from.
 * onCreate stores the instance before any other setup. It then starts the memory and running-app
 * models, stats, the conversion listener, the first-launch record, the default auto-boost setting,
 * the tag manager containers, the main interstitial slot and the stay service. The AppsFlyer
 * callbacks come back to this same object. Only the install-conversion callback writes state,
 * through SettingHelper; the other three only log.
 */
package com.cytazo.space;

import android.app.Application;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.cytazo.space.settings.SettingHelper;
import com.fennovex.utils.AdGate;
import com.fennovex.utils.ads.AdHelper;
import com.fennovex.utils.container.TagManagerInitializer;
import com.fennovex.utils.log.AnalyticsLogger;
import com.fennovex.utils.stats.AppsFlyerStatsManager;
import com.vg.fastboost.model.MemoryScanner;
import com.vg.fastboost.model.RunningAppModel;
import com.vg.fastboost.service.StayService;
import com.vg.fastboost.settings.FastBoostSettings;

import java.util.Map;

/**
 * The application: keeps its instance and starts the parts that nothing else starts.
 */
public class PolestarApp extends Application implements AppsFlyerConversionListener {

    /**
     * Set in onCreate, so getApp returns null before the application has been created.
     */
    private static PolestarApp app;

    public static PolestarApp getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the other setup steps, so getApp already returns this instance while
        // they run.
        app = this;
        MemoryScanner.instance.init(this);
        RunningAppModel.instance.init(this);
        AppsFlyerStatsManager.init(this);
        AppsFlyerLib.getInstance().registerConversionListener(this, this);
        new SettingHelper(this).recordFirstLaunch();
        // Auto boost is on until the user chooses otherwise.
        FastBoostSettings fastBoostSettings = new FastBoostSettings(this);
        if (!fastBoostSettings.isAutoBoostUser()) {
            fastBoostSettings.setAutoBoostEnabled(true, false);
        }
        TagManagerInitializer.loadContainers(this, getString(R.string.gtm_container_id), R.raw.default_container);
        // When the gate says no, load returns before it reads the slot's config. A null size is
        // accepted because only an admob_banner source uses it.
        AdHelper.getInstance(this, "main_inter").load(this, AdGate.isAllowed(this), null);
        StayService.start(this);
    }

    /** The first conversion data to arrive is kept as the user's attribution. */
    @Override
    public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
        SettingHelper settingHelper = new SettingHelper(this);
        if (!settingHelper.isConversionSaved()) {
            // A key missing from the map stores null here, and the saved flag below is still set,
            // so later data never fills it in.
            settingHelper.setAfStatus(conversionData.get("af_status"));
            settingHelper.setMediaSource(conversionData.get("media_source"));
            settingHelper.setConversionSaved(true);
        }
    }

    @Override
    public void onInstallConversionFailure(String error) {
        AnalyticsLogger.debug("PolestarApp", "onInstallConversionFailure :" + error);
    }

    @Override
    public void onAppOpenAttribution(Map<String, String> attributionData) {
        AnalyticsLogger.debug("PolestarApp", "onAppOpenAttribution :" + attributionData);
    }

    @Override
    public void onAttributionFailure(String error) {
        AnalyticsLogger.debug("PolestarApp", "onAttributionFailure :" + error);
    }
}
