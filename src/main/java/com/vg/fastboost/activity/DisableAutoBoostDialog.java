/*
 * Shows a confirm dialog for turning auto boost off. The positive button writes the setting
 * through a FastBoostSettings built at click time, and the negative button has no listener, so it
 * only dismisses. newInstance takes no arguments, and the dialog keeps no state of its own.
 */
package com.vg.fastboost.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.vg.fastboost.R;
import com.vg.fastboost.settings.FastBoostSettings;

/**
 * Asks whether to turn auto boost off; confirming turns it off as the user's choice.
 */
public class DisableAutoBoostDialog extends DialogFragment {

    public static DisableAutoBoostDialog newInstance() {
        return new DisableAutoBoostDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.disable_auto_boost_title)
                .setMessage(R.string.disable_auto_boost_message)
                .setPositiveButton(R.string.disable_auto_boost_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // getActivity() is read only inside the click, while the dialog is still
                        // attached, and the settings object is built on the application context
                        // rather than the activity.
                        new FastBoostSettings(getActivity().getApplicationContext()).setAutoBoostEnabled(false, true);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
