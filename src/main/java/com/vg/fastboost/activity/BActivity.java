/*
 * Base activity that keeps two usage counters, app opens and boost-or-clean runs, in a private
 * preferences file, and reports each resume and pause to two analytics loggers. The preferences
 * handle is opened in onCreate, so every counter method must run after that. Each increment reads
 * the stored int, which is 0 when the key is absent, and writes back one more with an asynchronous
 * apply. The two check methods compare a counter with the shared threshold, and clearAll sets both
 * counters back to 0. One toast is kept and reused for subclasses.
 */
package com.vg.fastboost.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.appevents.AppEventsLogger;
import com.fennovex.utils.stats.StatsLogger;

public class BActivity extends AppCompatActivity {
    private final String TAG = this.getClass().getSimpleName();
    public static final String PREFS_NAME = "rate_us";
    public static final String PREFS_KEY_NOT_SHOW_AGAIN = "not_show_again";
    public static final String PREFS_KEY_BOOST_CLEAN_TIMES = "boost_or_clean_times";
    /**
     * Threshold shared by both checks: a counter of 4 or more passes, while 3 does not.
     */
    private static final int COUNT_WHEN_DIALOG_SHOW = 4;
    private SharedPreferences sp;
    private TextView positive, negative, ratingMsg;
    private AlertDialog alertDialog;
    /**
     * Created on the first showToast call and reused after that, so repeated calls update one
     * toast instead of building a new one each time.
     */
    private Toast mToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The counter methods and clearAll all read this field, so calling any of them before
        // onCreate fails.
        sp = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(this);
        StatsLogger.logResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
        StatsLogger.logPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected static final int MSG_SHOW_DATA_USAGE_GUIDE = 0;
    protected static final int MSG_SHOW_NOTIFICATION_ACCESS_GUIDE = 3;
    public static final int BOOST_SCANNING_REQUEST_CODE = 2;

    protected void showToast(int textId) {
        // Skipped while the activity is finishing; the toast is built from the application context
        // rather than from this activity.
        if (!isFinishing()) {
            if (mToast == null) {
                mToast = Toast.makeText(getApplicationContext(), textId, Toast.LENGTH_SHORT);
            } else {
                mToast.setText(textId);
            }
            mToast.show();
        }
    }

    //if show the dialog of rating us
    private boolean openAppFiveTimes() {
        Log.d(TAG, "openAppFiveTimes " + sp.getInt(PREFS_KEY_OPEN_APP_TIMES, 0));
        return sp.getInt(PREFS_KEY_OPEN_APP_TIMES, 0) >= COUNT_WHEN_DIALOG_SHOW;
    }

    public void addAppOpenTimes() {
        Log.d(TAG, "addAppOpenTimes");
        final int times = sp.getInt(PREFS_KEY_OPEN_APP_TIMES, 0);
        // For example, a stored 3 becomes 4, which is the first value at which openAppFiveTimes
        // returns true.
        sp.edit().putInt(PREFS_KEY_OPEN_APP_TIMES, times + 1).apply();
    }

    private boolean boostOrCleanFiveTimes() {
        Log.d(TAG, "boostOrCleanFiveTimes" + sp.getInt(PREFS_KEY_BOOST_CLEAN_TIMES, 0));
        return sp.getInt(PREFS_KEY_BOOST_CLEAN_TIMES, 0) >= COUNT_WHEN_DIALOG_SHOW;
    }

    public void addBoostOrCleanTimes() {
        int times = sp.getInt(PREFS_KEY_BOOST_CLEAN_TIMES, 0);
        sp.edit().putInt(PREFS_KEY_BOOST_CLEAN_TIMES, times + 1).apply();
    }

    public static final String PREFS_KEY_OPEN_APP_TIMES = "open_app_times";

    public void clearAll() {
        // Both counters are set to 0 rather than removed; a missing key would also read as 0.
        sp.edit().putInt(PREFS_KEY_BOOST_CLEAN_TIMES, 0).apply();
        sp.edit().putInt(PREFS_KEY_OPEN_APP_TIMES, 0).apply();
    }
}
