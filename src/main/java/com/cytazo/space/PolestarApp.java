package com.cytazo.space;

import android.app.Application;

import com.cytazo.space.settings.SettingHelper;
import com.fennovex.utils.AdGate;
import com.fennovex.utils.ads.AdHelper;
import com.fennovex.utils.container.TagManagerInitializer;
import com.fennovex.utils.stats.AppsFlyerStatsManager;
import com.vg.fastboost.model.MemoryScanner;
import com.vg.fastboost.model.RunningAppModel;
import com.vg.fastboost.service.StayService;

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
        new SettingHelper(this).recordFirstLaunch();
        TagManagerInitializer.loadContainers(this, getString(R.string.gtm_container_id), R.raw.default_container);
        AdHelper.getInstance(this, "main_inter").load(this, AdGate.isAllowed(this), null);
        StayService.start(this);
    }
}
