package com.cytazo.space;

import android.app.Application;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.cytazo.space.settings.SettingHelper;
import com.fennovex.utils.AdGate;
import com.fennovex.utils.ads.AdHelper;
import com.fennovex.utils.container.TagManagerInitializer;
import com.fennovex.utils.stats.AppsFlyerStatsManager;
import com.vg.fastboost.model.MemoryScanner;
import com.vg.fastboost.model.RunningAppModel;
import com.vg.fastboost.service.StayService;
import com.vg.fastboost.settings.FastBoostSettings;

import java.util.Map;

/**
 * The application: keeps its instance and starts the parts that nothing else starts.
 */
public class PolestarApp extends Application {

    private static PolestarApp app;

    public static PolestarApp getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        MemoryScanner.instance.init(this);
        RunningAppModel.instance.init2(this);
        AppsFlyerStatsManager.init(this);
        // The first conversion data to arrive is kept as the user's attribution.
        AppsFlyerLib.getInstance().registerConversionListener(this, new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                SettingHelper settingHelper = new SettingHelper(PolestarApp.this);
                if (!settingHelper.isConversionSaved()) {
                    settingHelper.setAfStatus(conversionData.get("af_status"));
                    settingHelper.setMediaSource(conversionData.get("media_source"));
                    settingHelper.setConversionSaved(true);
                }
            }
        });
        new SettingHelper(this).recordFirstLaunch();
        // Auto boost is on until the user chooses otherwise.
        FastBoostSettings fastBoostSettings = new FastBoostSettings(this);
        if (!fastBoostSettings.isAutoBoostUser()) {
            fastBoostSettings.setAutoBoostEnabled(true, false);
        }
        TagManagerInitializer.loadContainers(this, getString(R.string.gtm_container_id), R.raw.default_container);
        AdHelper.getInstance(this, "main_inter").load(this, AdGate.isAllowed(this), null);
        StayService.start(this);
    }
}
