/*
 * Runs a memory-boost screen: onCreate starts a memory scan whose progress comes back as messages
 * to BoostHandler, collects the running apps it reports, and then asks MemoryScanner to kill them
 * one at a time while each app icon flies into the centre. The result view appears only when two
 * flags are both set: boostFinished, set when the kill sequence ends, and minBoostDurationReached,
 * set by a message posted six seconds after creation. The result text sums the memory of the
 * recommended apps, and a count-down close button then finishes the activity. Alongside this, a
 * native ad is bound into a container, either at once from a returned holder or later from a load
 * listener.
 */
package com.vg.fastboost.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.PopupMenu;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.d;
import com.fennovex.utils.AdGate;
import com.fennovex.utils.AdSourceFilter;
import com.fennovex.utils.ads.AdHelper;
import com.fennovex.utils.ads.AdHolder;
import com.fennovex.utils.container.config.AutoBoostConfigure;
import com.fennovex.utils.stats.StatsLogger;
import com.vg.fastboost.R;
import com.vg.fastboost.customview.AspectRatioImageView;
import com.vg.fastboost.customview.CountDownCloseButton;
import com.vg.fastboost.model.ColorAnimator;
import com.vg.fastboost.model.MemoryScanner;
import com.vg.fastboost.model.RunningAppInfo;
import com.vg.fastboost.settings.FastBoostSettings;
import com.vg.fastboost.utils.MemoryUtil;
import com.vg.fastboost.utils.log.AppLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FBActivity extends BActivity {
    private static final String TAG = "FBActivity";
    /**
     * A message code rather than a duration; the six-second delay it marks comes from
     * MIN_AUTO_BOOST_DURATION, and the value must not clash with the MemoryScanner codes handled
     * in the same switch.
     */
    private static final int MSG_MIN_BOOST_DURATION = 1000;
    private static final int MSG_KILL_NEXT = 1001;
    private static final int MIN_AUTO_BOOST_DURATION = 6000;
    /**
     * Milliseconds between one kill result and the request for the next kill.
     */
    private static final long TIME_DELAY = 100;
    private String entryPoint;
    private AdHolder mNativeHolderFirst;
    private BoostHandler localHandler = null;
    /**
     * Set in finish(); the handler, the close listeners, the dialog and the result animations all
     * check it, so no UI work starts after finish().
     */
    private boolean isFinished;
    private boolean minBoostDurationReached;
    private boolean boostFinished;
    /**
     * Filled by onGetApp during the scan, handed to startKill when the scan ends, and summed in
     * updateResultInfo.
     */
    private List<RunningAppInfo> runningAppInfos = new ArrayList<>();
    private View mRootView;
    private RelativeLayout adContainer;
    private ImageView turboView;
    private RelativeLayout boostViewContainer;
    private TextView boostResultInfo;
    private View turboGroup;
    private View resultGroup;
    private CountDownCloseButton closeButton;
    private int windowWidth;
    private int windowHeight;
    private LayoutInflater inflater;
    private int savedMemSize;
    private ObjectAnimator turboAnimator;
    private ObjectAnimator mAnimRocket;
    private ValueAnimator mAnimStar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // finish() passes the same transition arguments, so entering and leaving this screen use
        // the same override.
        overridePendingTransition(-1, -1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_fast_boost);
        inflater = LayoutInflater.from(this);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        windowWidth = displayMetrics.widthPixels;
        windowHeight = displayMetrics.heightPixels;

        mRootView = findViewById(android.R.id.content);
        // The listener removes itself on the first pre-draw pass and returns true, so drawing of
        // that frame goes on unchanged.
        mRootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mRootView.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });

        adContainer = (RelativeLayout) findViewById(R.id.ad_container);
        turboView = (ImageView) findViewById(R.id.turbo);
        boostViewContainer = (RelativeLayout) findViewById(R.id.animation_container);
        boostResultInfo = (TextView) findViewById(R.id.boost_result_info);
        turboGroup = findViewById(R.id.turbo_group);
        resultGroup = findViewById(R.id.boost_result_group);
        closeButton = (CountDownCloseButton) findViewById(R.id.btn_close);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the click path and the count-down path check this, so finish() is not
                // called a second time once either has run.
                if (!isFinished && !isFinishing()) {
                    finish();
                }
            }
        });

        closeButton.setOnCountDownListener(new CountDownCloseButton.OnCountDownListener() {
            @Override
            public void onCountDownFinished() {
                if (!isFinished && !isFinishing()) {
                    finish();
                }
            }
        });

        localHandler = new BoostHandler(this);
        // Posting this delayed message starts the six-second minimum. Resetting the flags after
        // the post is fine, because the message can only be handled on this thread after onCreate
        // returns.
        localHandler.sendMessageDelayed(localHandler.obtainMessage(MSG_MIN_BOOST_DURATION), MIN_AUTO_BOOST_DURATION);
        minBoostDurationReached = false;
        boostFinished = false;
        isFinished = false;

        // The scanner reports back only through localHandler, which is why the handler is created
        // first.
        MemoryScanner.instance.startScan(localHandler);

        startTurboAnim();

        FastBoostSettings fastBoostSettings = new FastBoostSettings(getApplicationContext());
        fastBoostSettings.saveLastBoostTime();

        ColorAnimator.getInstance().startAnimations();

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("entry_point")) {
            entryPoint = intent.getStringExtra("entry_point");
            StatsLogger.logEntryPoint(this, entryPoint);
        }

        final boolean adAllowed = AdGate.isAllowed(this);
        AdHelper.getInstance(this, AdHelper.placementId).load(this, adAllowed, d.e);
        showNativeAd();

        // Launched by an auto boost trigger: move the last auto boost time back by half the configured interval
        if (fastBoostSettings.isAutoBoostTrigger()) {
            StatsLogger.logSimpleEvent("FBA Postpone");

            AutoBoostConfigure autoBoostConfigure = AutoBoostConfigure.getInstance();
            // For example, an interval of 3,600,000 ms gives a delay of 1,800,000 ms, so the
            // stored time is thirty minutes before now. The trigger flag is then cleared so that a
            // later manual launch does not shift the time again.
            long delay = autoBoostConfigure.intervalMillis / 2L;
            fastBoostSettings.setLastAutoBoostTime(System.currentTimeMillis() - delay);
            fastBoostSettings.setAutoBoostTrigger(false);
        }

        findViewById(R.id.btn_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                PopupMenu popup = new PopupMenu(FBActivity.this, v);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        if (menuItem.getItemId() == R.id.action_turn_off) {
                            showDisableDialog();

                        }
                        // Returns false even after the turn-off item has been handled.
                        return false;
                    }
                });
                popup.inflate(R.menu.smart_lock_menu);
                popup.show();
            }
        });

    }


    private void startTurboAnim() {
        // Cancels any running animator first, so a second call never leaves two animators rotating
        // the same view.
        stopTurboAnim();
        if (turboView != null) {
            // One counter-clockwise turn every 500 ms, repeated until stopTurboAnim runs in
            // onDestroy.
            turboAnimator = ObjectAnimator.ofFloat(turboView, "rotation", 0, -360);
            turboAnimator.setDuration(500);
            turboAnimator.setInterpolator(new LinearInterpolator());
            turboAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            turboAnimator.start();
        }
    }

    private void stopTurboAnim() {
        if (turboAnimator != null) {
            turboAnimator.cancel();
            turboAnimator = null;
        }
    }

    private void showDisableDialog() {
        // Keeps the dialog from being shown on an activity that is already finishing.
        if (isFinished || isFinishing()) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        DisableAutoBoostDialog disableDialog = DisableAutoBoostDialog.newInstance();
        disableDialog.show(fm, "disable_dialog");
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(-1, -1);
        // Set after super.finish(); every callback that arrives later checks this flag before
        // touching the UI.
        isFinished = true;
        AppLog.log(TAG, "finish() ........................");

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The infinite rotation must be cancelled here, or the animator would keep running against
        // a destroyed view.
        stopTurboAnim();

        AdHelper.release(this, AdHelper.placementId);

        if (mNativeHolderFirst != null) {
            mNativeHolderFirst.release();
        }
    }

    private void onScanStart() {

    }

    private void onScanFinished() {
        // With no apps found, nothing is killed and boostFinished is set at once. Otherwise the
        // list and handler go to startKill, requestKill starts the first kill, and each later kill
        // is asked for through MSG_KILL_NEXT.
        if (runningAppInfos.size() > 0) {
            MemoryScanner.instance.startKill(runningAppInfos, localHandler, 100);
            MemoryScanner.instance.requestKill();
        } else {
            boostFinished = true;
            showFastBoostResultIfNeeded();
        }
    }

    private void onGetApp(RunningAppInfo appInfo) {
        runningAppInfos.add(appInfo);
    }

    private void onKillSingleApp(RunningAppInfo appInfo, int pos, int total) {
        AppLog.log(TAG, "onSingleAppKilled: " + appInfo.appName);

    }

    /**
     * pos is zero-based: with total 3, results at pos 0 and 1 schedule the next request, and pos 2
     * satisfies pos + 1 == total, which stops the kill and marks the boost finished.
     */
    private void onSingleAppKilled(RunningAppInfo appInfo, int pos, int total) {
        AppLog.log(TAG, "onSingleAppKilled: " + appInfo.appName + ", pos:" + pos + ", total:" + total);

        animAppIcon(appInfo);

        if (pos + 1 == total) {
            MemoryScanner.instance.stopKill();
            boostFinished = true;
            showFastBoostResultIfNeeded();
        } else {
            // Removing a pending request first means at most one MSG_KILL_NEXT is queued at any
            // time.
            if (localHandler.hasMessages(MSG_KILL_NEXT)) {
                localHandler.removeMessages(MSG_KILL_NEXT);
            }
            localHandler.sendEmptyMessageDelayed(MSG_KILL_NEXT, TIME_DELAY);
        }

    }

    private void showFastBoostResultIfNeeded() {
        // Called from both the kill path and the minimum-duration message; whichever of the two
        // sets its flag second triggers the result. For example, if the kill ends after 2 s, the
        // result waits for the 6 s message.
        if (minBoostDurationReached && boostFinished) {
            updateResultInfo();
            // Sequence: after 900 ms the turbo group zooms out over 500 ms, then the result group
            // zooms in over 500 ms, and only then does the close button appear and start counting
            // down to finish(). Each step checks isFinished again.
            YoYo.with(Techniques.ZoomOut).duration(500).delay(900).withListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!isFinished) {
                        YoYo.with(Techniques.ZoomIn).duration(500).withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (!isFinished) {
                                    closeButton.setVisibility(View.VISIBLE);
                                    closeButton.startCountDown();
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        }).playOn(resultGroup);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).playOn(turboGroup);

        }
    }

    private void updateResultInfo() {
        // Only apps flagged as recommended count toward the freed amount shown.
        int recommendMemSize = 0;
        for (RunningAppInfo appInfo : runningAppInfos) {
            if (appInfo.recommend) {
                recommendMemSize += appInfo.memSize;
            }
        }

        TextAppearanceSpan normalSpan = new TextAppearanceSpan(this, R.style.AutoBoostNormalText);
        TextAppearanceSpan numberSpan = new TextAppearanceSpan(this, R.style.AutoBoostNumberText);
        TextAppearanceSpan ramUnitSpan = new TextAppearanceSpan(this, R.style.AutoBoostNormalText);
        int spanStart;
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // spanStart is taken before each append so that each span covers only the text just added:
        // the label, then the number, then the unit label.
        spanStart = ssb.length();
        ssb.append(getString(R.string.boost_free_label));
        ssb.setSpan(normalSpan, spanStart, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        spanStart = ssb.length();
        // memSize is multiplied by 1024L, so it is read as KiB and passed to formatBytes in bytes,
        // with long arithmetic so a large sum cannot overflow int. For example, 2048 gives
        // 2,097,152 bytes.
        ssb.append(MemoryUtil.formatBytes(recommendMemSize * 1024L));
        ssb.setSpan(numberSpan, spanStart, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        spanStart = ssb.length();
        ssb.append(getString(R.string.auto_boost_ram_label));
        ssb.setSpan(ramUnitSpan, spanStart, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        boostResultInfo.setText(ssb);

    }


    private void animAppIcon(RunningAppInfo appInfo) {
        // Called once per killed app. Each call adds a new ImageView to the container, and the
        // animation below runs on it.
        if (boostViewContainer == null || appInfo == null) {
            return;
        }
        ImageView imageView = new ImageView(getApplicationContext());
        AppLog.log(TAG, "appIcon: " + appInfo.appIcon);
        imageView.setImageDrawable(appInfo.appIcon);
        boostViewContainer.addView(imageView);
        AnimationSet animationSet = new AnimationSet(true);
        // Timeline with duration 0.25: fade in over 300 ms, fade out from 300 ms to 900 ms, and
        // the move and shrink both last 900 ms, so the icon is fully transparent when it reaches
        // the centre.
        float duration = 0.25f;
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration((long) (duration * 1200));
        animationSet.addAnimation(alphaAnimation);
        alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setStartOffset((long) (duration * 1200));
        alphaAnimation.setDuration((long) (duration * 2400));
        animationSet.addAnimation(alphaAnimation);


        //random init position
        Random random = new Random();
        float fromPosX = random.nextFloat();
        float fromPosY = random.nextFloat();
        // A start point that falls in the central area, with both coordinates between 0.16 and
        // 0.83, has Y pushed into the top or bottom strip while X is kept. For example, Y 0.25
        // becomes 0.09, Y 0.4 becomes 0.07, Y 0.6 becomes 0.9 and Y 0.75 becomes 0.92.
        if (fromPosX > 0.16f && fromPosX < 0.83f && fromPosY > 0.16f && fromPosY < 0.83f) {
            if (fromPosY < 0.33f) {
                fromPosY = fromPosY - 0.16f;
            } else if (fromPosY >= 0.33f && fromPosY <= 0.5f) {
                fromPosY = fromPosY - 0.33f;
            } else if (fromPosY > 0.5f && fromPosY < 0.67f) {
                fromPosY = 1 - (fromPosY - 0.5f);
            } else if (fromPosY >= 0.67f) {
                fromPosY = 1 - (fromPosY - 0.67f);
            }
        }
        // Values are fractions of the parent container's size; the view moves from the random
        // point to a translation of half the container in each axis.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, fromPosX,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.5f,
                TranslateAnimation.RELATIVE_TO_PARENT, fromPosY,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.5f
        );
        translateAnimation.setDuration((long) (duration * 3600));
        animationSet.addAnimation(translateAnimation);
        //add scale transform
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                1f, 0.1f, 1f, 0.1f,
                Animation.RELATIVE_TO_PARENT, 0.5f,
                Animation.RELATIVE_TO_PARENT, 0.5f);
        scaleAnimation.setDuration((long) (duration * 3600));
        animationSet.addAnimation(scaleAnimation);

        // Fill-after keeps the final state, a transparent icon shrunk to a tenth, once the set
        // ends.
        animationSet.setFillAfter(true);
        imageView.startAnimation(animationSet);
    }


    private void showNativeAd() {
        // requestNative both returns a holder, which may be null, and takes a listener for a later
        // load, so binding code runs in two places. Each place checks the holder type: for "fb"
        // the first child of adContainer is reused as the view to bind, while for the admob, adx
        // and admob_banner types holder.ad itself is the view and is added full-width and centred.
        mNativeHolderFirst = AdHelper.getInstance(this, AdHelper.placementId).requestNative(new AdHelper.OnAdLoadedListener() {
            @Override
            public void onAdLoaded(AdHolder holder) {
                mNativeHolderFirst = holder;
                if (mNativeHolderFirst != null && !isFinishing()) {
                    if (mNativeHolderFirst.type.equals("fb")) {
                        View adView = null;
                        if (adContainer.getChildCount() > 0) {
                            adView = adContainer.getChildAt(0);
                        }
                        if (adView != null) {
                            adView.setVisibility(View.VISIBLE);
                            bindAd(adView, mNativeHolderFirst);
                            // The bound view is removed and added back, so after this it is the
                            // container's only child.
                            adContainer.removeAllViews();
                            adContainer.addView(adView);
                            StatsLogger.logEvent(FBActivity.this, entryPoint, "loaded_fb");
                        }
                    } else if (mNativeHolderFirst.type.equals("admob") ||
                            mNativeHolderFirst.type.equals("adx")) {
                        View adView = (View) mNativeHolderFirst.ad;
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        adContainer.addView(adView, layoutParams);
                        StatsLogger.logEvent(FBActivity.this, entryPoint, "loaded_admob");
                    } else if (mNativeHolderFirst.type.equals("admob_banner")) {
                        View adView = (View) mNativeHolderFirst.ad;
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        adContainer.addView(adView, layoutParams);
                        StatsLogger.logEvent(FBActivity.this, entryPoint, "loaded_admob_banner");
                    }
                    AppLog.log("FBActivity", "fb ad loaded!");
                }
            }
        });
        if (mNativeHolderFirst != null) {
            // In this immediate path the "fb" branch binds the existing first child in place,
            // without the remove and re-add done in the listener.
            if (mNativeHolderFirst.type.equals("fb")) {
                View adView = null;
                if (adContainer.getChildCount() > 0) {
                    adView = adContainer.getChildAt(0);
                }
                if (adView != null) {
                    adView.setVisibility(View.VISIBLE);
                    bindAd(adView, mNativeHolderFirst);
                    StatsLogger.logEvent(this, entryPoint, "fb");
                }
            } else if ((mNativeHolderFirst.type.equals("admob") ||
                    mNativeHolderFirst.type.equals("adx")) && !isFinishing()) {
                View adView = (View) mNativeHolderFirst.ad;
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                adContainer.addView(adView, layoutParams);
                StatsLogger.logEvent(this, entryPoint, "admob");
            } else if (mNativeHolderFirst.type.equals("admob_banner") && !isFinishing()) {
                View adView = (View) mNativeHolderFirst.ad;
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                adContainer.addView(adView, layoutParams);
                StatsLogger.logEvent(this, entryPoint, "admob_banner");
            }

        }
    }


    private void bindAd(View adView, AdHolder holder) {
        NativeAd ad = null;

        // Only holders whose ad is a NativeAd are bound; for any other ad this method changes
        // nothing.
        if (holder.ad instanceof NativeAd) {
            ad = (NativeAd) holder.ad;
        }

        if (ad != null && ad.d()) {

            AspectRatioImageView coverImage = (AspectRatioImageView) adView.findViewById(R.id.coverImage);
            ImageView icon = (ImageView) adView.findViewById(R.id.icon);
            TextView title = (TextView) adView.findViewById(R.id.title);
            AppCompatButton btnAction = (AppCompatButton) adView.findViewById(R.id.action_btn);
            RelativeLayout adChoicesContainer = (RelativeLayout) adView.findViewById(R.id.ad_choice_container);
            TextView body = (TextView) adView.findViewById(R.id.detail);

            NativeAd.a(ad.f(), icon);
            NativeAd.Image adCoverImage = ad.g();

            // A failure while loading the cover image is caught and ignored, so the rest of the ad
            // is still bound.
            try {
                Glide.with(this).load(adCoverImage.a()).centerCrop().into(coverImage);
            } catch (Exception ex) {

            }

            AdChoicesView adChoicesView = new AdChoicesView(this, ad, true);
            // Inserted at index 0, so it sits beneath the container's other children.
            adChoicesContainer.addView(adChoicesView, 0);

            title.setText(ad.i());
            body.setText(ad.j());
            btnAction.setText(ad.k());

            // The filter result decides how the ad is registered: when the source is accepted, the
            // whole ad view is passed along with title, cover, icon, body and button as clickable
            // views; otherwise only the action button is passed. Either outcome is logged.
            boolean allowed = AdSourceFilter.accepts(holder.source);
            StatsLogger.logAdAllowed(allowed);

            if (allowed && adView != null) {
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(title);
                clickableViews.add(coverImage);
                clickableViews.add(icon);
                clickableViews.add(body);
                clickableViews.add(btnAction);
                ad.a(adView, clickableViews);
            } else {
                ad.a(btnAction);
            }

            adView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static, holding the activity only through a WeakReference, so the six-second delayed message
     * does not keep a destroyed activity alive. Messages are dropped once the activity is
     * collected or isFinished is set.
     */
    private static final class BoostHandler extends Handler {
        private WeakReference<FBActivity> activityRef;

        public BoostHandler(FBActivity ctx) {
            activityRef = new WeakReference<>(ctx);
        }

        @Override
        public void handleMessage(Message msg) {
            FBActivity activity = activityRef.get();
            if (activity == null || activity.isFinished) {
                return;
            }

            // The first five codes come from MemoryScanner. The local ids 1000 and 1001 must stay
            // clear of them.
            switch (msg.what) {
                case MemoryScanner.MSG_ON_GET_START:
                    AppLog.log(TAG, "MSG_ON_GET_STARTED");
                    activity.onScanStart();
                    break;

                case MemoryScanner.MSG_ON_GET_SCANNED_APP:
                    AppLog.log(TAG, "MSG_ON_GET_APP");
                    activity.onGetApp((RunningAppInfo) msg.obj);
                    break;

                case MemoryScanner.MSG_ON_GET_FINISHED:
                    AppLog.log(TAG, "MSG_ON_GET_FINISHED");
                    activity.onScanFinished();
                    break;

                case MemoryScanner.LAUNCH_KILL_SINGLE_APP:
                    activity.onKillSingleApp((RunningAppInfo) msg.obj, msg.arg1, msg.arg2);
                    break;

                case MemoryScanner.FINISH_KILL_SINGLE_APP:
                    activity.onSingleAppKilled((RunningAppInfo) msg.obj, msg.arg1, msg.arg2);
                    break;

                case MSG_MIN_BOOST_DURATION:
                    AppLog.log(TAG, "MSG_MIN_BOOST_DURATION");
                    activity.minBoostDurationReached = true;
                    activity.showFastBoostResultIfNeeded();
                    break;

                case MSG_KILL_NEXT:
                    // Asks the scanner for the next kill; its result comes back as
                    // FINISH_KILL_SINGLE_APP and is handled in onSingleAppKilled.
                    MemoryScanner.instance.requestKill();
                    break;

                default:
                    break;
            }
        }
    }

}
