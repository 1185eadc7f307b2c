// Stand-in for Facebook's app events logger (not served): logs what it is given.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

    public static void activateApp(Context context) {
        Log.i("AppEvents", "activateApp " + context.getClass().getSimpleName());
    }

    public static void deactivateApp(Context context) {
        Log.i("AppEvents", "deactivateApp " + context.getClass().getSimpleName());
    }
}
