/*
 * Starts up to two asynchronous loads of the same container id through the object from
 * f.a(context) and hands each result to ConfContainerHolder. The private SharedPreferences file
 * "gtmConf" records whether the b(...) load has ever passed its b().c() check; until it has, the
 * a(...) load runs as well. Each result callback stores its b, and if that b passes the check, it
 * registers a listener that posts a Placeholder on the default EventBus so subscribers can re-read
 * config. Both callbacks write the same static field, so whichever result is delivered last is the
 * one that stays.
 */
package com.fennovex.utils.container;

import android.content.Context;

import com.google.android.gms.common.api.g;
import com.google.android.gms.tagmanager.b;
import com.google.android.gms.tagmanager.f;
import com.fennovex.utils.log.AnalyticsLogger;
import com.fennovex.utils.placeholder.Placeholder;

import org.greenrobot.eventbus.EventBus;

public class TagManagerInitializer {
    /**
     * containerId and defaultContainerResId go unchanged to both loads; context must stay usable
     * until the b(...) callback runs, because that callback writes preferences through it.
     */
    public static void loadContainers(final Context context, String containerId, int defaultContainerResId) {

        final f tagManager = f.a(context);
        // False on a fresh install and after every run in which the b(...) load never passed its
        // check, so both loads then run.
        boolean nonDefaultSucceed = context.getSharedPreferences("gtmConf",Context.MODE_PRIVATE).getBoolean("non_default_succeed", false);
        // 非默认containerId文件尚未成功load过时，才load默认的containerId文件
        if (!nonDefaultSucceed) {
            tagManager.a(containerId, defaultContainerResId)
                    .a(new g<b>() {

                        @Override
                        public void onResult(b containerHolder) {
                            AnalyticsLogger.debug("TagManagerInitializer", "load default >>>>>> onResult");
                            // Stored before the check, so a b that fails b().c() still replaces
                            // the held one, and ConfContainerHolder's getters then return their
                            // defaults.
                            ConfContainerHolder.setContainer(containerHolder);
                            if (!containerHolder.b().c()) {
                                AnalyticsLogger.debug("TagManagerInitializer", "load default >>>>>> failure loading container");
                                return;
                            }
                            // Registered only after the check passes. The event is posted only
                            // when c() is non-null, which is the same condition
                            // ConfContainerHolder needs before it can read values.
                            containerHolder.a(new b.a() {
                                @Override
                                public void a(b containerHolder, String s) {
                                    AnalyticsLogger.debug("TagManagerInitializer", "load default >>>>>> onContainerAvailable version:" + s);
                                    //上报config已经下好，可以使用
                                    if (containerHolder.c() != null) {
                                        EventBus.getDefault().post(new Placeholder());
                                    }
                                }
                            });
                        }
                    });
        }

        // 尝试load 非默认containerId文件。成功后记录标记，以后不再load默认文件
        tagManager.b(containerId, defaultContainerResId)
                .a(new g<b>() {
                    @Override
                    public void onResult(b containerHolder) {
                        AnalyticsLogger.debug("TagManagerInitializer", "load prefer non default >>>>>> onResult");
                        ConfContainerHolder.setContainer(containerHolder);
                        if (!containerHolder.b().c()) {
                            AnalyticsLogger.debug("TagManagerInitializer", "load prefer non default >>>>>> failure loading container");
                            return;
                        }
                        try {
                            // Written only after the check passes, so a failed load leaves the
                            // a(...) load running on the next call. apply() saves asynchronously.
                            // Any exception here is printed and ignored, and the listener below is
                            // still registered.
                            context.getSharedPreferences("gtmConf",Context.MODE_PRIVATE).edit().putBoolean("non_default_succeed", true).apply();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        containerHolder.a(new b.a() {
                            @Override
                            public void a(b containerHolder, String s) {
                                AnalyticsLogger.debug("TagManagerInitializer", "load prefer non default >>>>>> onContainerAvailable version:" + s);
                                //上报config已经下好，可以使用
                                if (containerHolder.c() != null) {
                                    EventBus.getDefault().post(new Placeholder());
                                }
                            }
                        });
                    }
                });
    }
}
