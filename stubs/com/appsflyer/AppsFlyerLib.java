// Stand-in for the AppsFlyer SDK (not served): logs the events it is given. With no network no
// conversion data arrives; a test's own deliverConversionData call delivers it to the registered
// listener on the main thread, as the server's answer would arrive.
package com.appsflyer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private AppsFlyerConversionListener conversionListener;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i("AppsFlyer", eventName + " " + eventValues);
    }

    public void registerConversionListener(Context context, AppsFlyerConversionListener listener) {
        conversionListener = listener;
    }

    /** Called by tests only: the conversion data that the server would send. */
    public void deliverConversionData(final Map<String, String> data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (conversionListener != null) {
                    conversionListener.onInstallConversionDataLoaded(data);
                }
            }
        });
    }
}
