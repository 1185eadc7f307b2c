/*
 * Shows the running apps as a bottom sheet over this activity and leads either to the boost screen
 * or back out. On create it copies the model's running-app list, fills a horizontal list, labels
 * the boost button with the summed memory and the title with the app count, and starts the close
 * button's countdown and shows the sheet. The isFinished flag is shared by every exit: the close
 * button, the boost button, dismissal and onDestroy each set it. The countdown launches the boost
 * only if none of these ran first.
 */
package com.vg.fastboost.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fennovex.utils.stats.StatsLogger;
import com.vg.fastboost.R;
import com.vg.fastboost.adapter.RunningAppAdapter;
import com.vg.fastboost.customview.CountDownCloseButton;
import com.vg.fastboost.model.RunningAppInfo;
import com.vg.fastboost.model.RunningAppModel;
import com.vg.fastboost.utils.MemoryUtil;

import java.util.ArrayList;
import java.util.List;

public class BDActivity extends BActivity {
    private static final String TAG = "BDActivity";
    List<RunningAppInfo> appsList;
    private boolean isFinished = false;
    private BottomSheetDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(-1, -1);
        super.onCreate(savedInstanceState);
        isFinished = false;
        appsList = new ArrayList<>();
        // Only the list is copied, not its items, so the adapter, the count and the total below
        // all work from one snapshot even if the model's list later changes.
        appsList.addAll(RunningAppModel.instance.getRunningApps());
        dialog = new BottomSheetDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.a_bottom_dialog, null);
        dialog.setContentView(view);
        // Any dismissal, including the ones the buttons trigger, marks the sheet finished and ends
        // the activity, so on those paths finish() can be reached twice.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isFinished = true;
                finish();
            }
        });
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.bottom_sheet_recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        TextView bottomTitle = (TextView) view.findViewById(R.id.fast_boost_bottom_title);
        CountDownCloseButton close = (CountDownCloseButton) view.findViewById(R.id.btn_close);
        // With no close button, no countdown starts, and the sheet then ends only through the
        // boost button or a dismissal.
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isFinished = true;
                    StatsLogger.logCloseClick(view.getContext());
                    // Failures while dismissing are swallowed so that the finish() below still
                    // runs.
                    try {
                        if (dialog != null) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    } catch (IllegalArgumentException e) {
                    } catch (Exception e) {
                    }
                    finish();
                }
            });
            close.setOnCountDownListener(new CountDownCloseButton.OnCountDownListener() {
                @Override
                public void onCountDownFinished() {
                    // Only starts the boost if the sheet was not closed, boosted or dismissed
                    // first.
                    if (!isFinished) {
                        // Logged with the source SkipOver, which tells a timed launch apart from a
                        // tap on the boost button.
                        goToAutoBoost("SkipOver");
                        try {
                            if (dialog != null) {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        } catch (IllegalArgumentException e) {
                        } catch (Exception e) {
                        }
                        finish();
                    }
                }
            });
            close.startCountDown();
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        AppCompatTextView boostButton = (AppCompatTextView) view.findViewById(R.id.boost_button);
        // Total in KB. For example, apps of 1024 KB and 512 KB give 1536 KB, shown as 1572864
        // bytes.
        int totalMemSize = 0;
        for (RunningAppInfo info : appsList) {
            totalMemSize += info.memSize;
        }
        // formatBytes takes bytes, so the KB total is multiplied by 1024 as a long. The label is
        // the card_action_mem string, then a space, then the formatted size.
        ssb.append(getResources().getString(R.string.card_action_mem)).append(" ").append(MemoryUtil.formatBytes(totalMemSize * 1024L));
        boostButton.setText(ssb);
        boostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set first so that a countdown ending later does not start a second boost.
                isFinished = true;
                goToAutoBoost("ButtonClick");
                // As with the close button, dismiss errors are ignored so that the activity still
                // finishes.
                try {
                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                } catch (IllegalArgumentException e) {
                } catch (Exception e) {
                }
                finish();
            }
        });
        // Touches outside the sheet are ignored, so a stray tap does not dismiss it and end the
        // activity.
        dialog.setCanceledOnTouchOutside(false);
        recyclerView.setAdapter(new RunningAppAdapter(appsList));
        // The sheet is shown only when the activity is not already finishing, but the title below
        // is filled either way.
        if (!isFinishing()) {
            dialog.show();
        }
        final TextAppearanceSpan numberSpan = new TextAppearanceSpan(getApplicationContext(),
                R.style.BottomMessageNumStyle);
        final TextAppearanceSpan contentSpan = new TextAppearanceSpan(getApplicationContext(),
                R.style.BottomContentTextStyle);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int start = builder.length();
        // The title is the app count in the number style, followed by the bottom_sheet_title text
        // in the content style. For example, 3 apps give "3" and then the title text, with each
        // span covering only its own run.
        builder.append(appsList.size() + "");
        builder.setSpan(numberSpan, start, builder.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        start = builder.length();
        String content = getApplicationContext().getResources().getString(R.string.bottom_sheet_title);
        builder.append(content);
        builder.setSpan(contentSpan, start, builder.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        bottomTitle.setText(builder);
        StatsLogger.logDialogShow(getApplicationContext());
    }

    /**
     * Launches the boost screen in a new task with the BottomSheet entry point and logs where the
     * request came from. Every caller finishes this activity afterwards.
     */
    private void goToAutoBoost(String clickSrc) {
        StatsLogger.logBoost(this, clickSrc);
        Intent boostIntent = new Intent(this, FBActivity.class);
        boostIntent.putExtra("entry_point", "BottomSheet");
        boostIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(boostIntent);
    }


    @Override
    protected void onDestroy() {
        overridePendingTransition(0, 0);
        // A sheet still showing is closed with the activity, and a countdown still running no
        // longer boosts.
        isFinished = true;
        // The listener is removed first so that this dismiss does not call finish() again on an
        // activity that is already being destroyed.
        dialog.setOnDismissListener(null);
        dialog.dismiss();
        super.onDestroy();
    }
}
