/*
 * Loads one banner AdView for an ad unit and lets a caller take it once ready, or be called back
 * when it is. loadAd resets adLoaded and builds a new AdView each time; its listener sets adLoaded
 * and delivers the view to a waiting callback. getBannerView stores the given callback even when
 * it returns the view, then returns the view detached from any earlier parent if it has loaded, or
 * null otherwise.
 */
package com.fennovex.utils.ads;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.fennovex.utils.log.AnalyticsLogger;
import com.fennovex.utils.stats.AppsFlyerStatsManager;

public class AdmobBannerAdLoader {
    private BannerAdCallback listener;
    private AdView adView;
    /**
     * False from the start of each loadAd until that view's listener reports success, so
     * getBannerView never returns a view that is still loading.
     */
    private boolean adLoaded = false;
    private String adUnitId;
    private Context context;

    public AdmobBannerAdLoader(Context context, String adUnitId) {
        this.context = context.getApplicationContext();
        this.adUnitId = adUnitId;
    }

    public void loadAd(com.google.android.gms.ads.d adSize) {
        adLoaded = false;
        Log.d("AdmobBannerAdLoader", "loadAd");
        if (adUnitId == null) {
            return;
        }
        adView = new AdView(context);
        adView.setAdSize(adSize);
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(new com.google.android.gms.ads.a() {
            @Override
            public void b() {
                // Marks the view ready and hands it to a waiting callback; clearing the callback
                // stops a later event from delivering it again.
                adLoaded = true;
                if (listener != null) {
                    listener.onAdLoaded(adView);
                    listener = null;
                }
            }

            @Override
            public void a(int i) {
                // A failure clears the callback too, so a caller must call getBannerView again to
                // wait on another load.
                if (listener != null) {
                    listener.onAdFailed();
                    listener = null;
                }
            }

            @Override
            public void a() {
                // A reporting exception is caught and logged so it does not escape the listener.
                try {
                    AppsFlyerStatsManager.reportAdmobAdClick(adView.getAdUnitId());
                } catch (Exception e) {
                    AnalyticsLogger.info("AdmobBannerAdLoader", "onAdOpened Exception:" + e.toString());
                }
            }

            @Override
            public void c() {
                super.c();
            }

            @Override
            public void e() {
                super.e();
            }

            @Override
            public void f() {
                super.f();
            }
        });
        adView.a(new com.google.android.gms.ads.c.a()
                .b("9ED74A0D7E410ABE85094C2091A04234")
                .b("5A07BEF3672FCACD302DB9EC925CD7A6")
                .b("F29C33E86A99F3D0F72D27EC7B6F344D")
                .b("1E8672D91F23CBDD60C288B134353798")
                .a());
    }

    public AdView getBannerView(BannerAdCallback listener) {
        this.listener = listener;
        if (adView != null && adLoaded) {
            // The view may still sit in an earlier layout; it is removed because an Android view
            // can have only one parent, and adding it elsewhere first would throw.
            if (adView.getParent() != null) {
                ViewGroup parentView = (ViewGroup) adView.getParent();
                if (parentView != null) {
                    parentView.removeView(adView);
                }
            }
            return adView;
        }
        return null;
    }

    public interface BannerAdCallback {
        void onAdLoaded(AdView adView);

        void onAdFailed();
    }
}
