/*
 * Shows the launcher apps that can be cloned and adds clones for the ones the user picks. onCreate
 * inflates the views and starts a worker thread. That thread splits the apps into a "hot" list of
 * at most six packages named in preferences and an "other" list. It then posts APP_LIST_READY, and
 * the handler builds both grids on the activity's thread. Grid taps flip AppItem.selected and keep
 * the shared selected count in step with the button label. The clone button handler reads the same
 * flags from both lists to create the clones. An interstitial ad is requested on create as well.
 */
package com.cytazo.space.components.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cytazo.space.R;
import com.cytazo.space.clone.CloneEngine;
import com.cytazo.space.util.CloneCompat;
import com.cytazo.space.util.CloneStats;
import com.cytazo.space.util.DebugLog;
import com.cytazo.space.util.PrefsUtil;
import com.cytazo.space.db.CloneModel;
import com.cytazo.space.widget.AppGridAdapter;
import com.cytazo.space.widget.AppItem;
import com.fennovex.utils.ads.AdHelper;
import com.fennovex.utils.log.AnalyticsLogger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AddCloneActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    /**
     * Preference key that the loader thread reads to decide which packages belong in the hot grid.
     */
    private static final String CONFIG_HOT_CLONE_LIST = "hot_clone_list";
	private LinearLayout hotAppLayout;
	private LinearLayout otherAppLayout;
	private GridView hotAppGridView;
	private GridView otherAppGridView;
	private TextView cloneButton;
	private ProgressBar progressBar;
	private boolean appListReady;
	private static final int APP_LIST_READY = 0;
    /**
     * Number of items currently selected across both grids. onItemClick raises and lowers it, and
     * it is reset to zero whenever the grids are rebuilt.
     */
    private int selected;
    private LinearLayout adContainer;
    public static final String SLOT_ADD_CLONE_AD = "slot_add_clone_native";
	private List<AppItem> hotAppList = new ArrayList<AppItem>();
	private List<AppItem> otherAppList = new ArrayList<AppItem>();

	/**
	 * Bound to the looper of the thread that constructs the activity, so the loader thread's
	 * message is handled where views may be touched.
	 */
	private Handler mHandler = new Handler(Looper.myLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case APP_LIST_READY:
                    // Every AppItem is created unselected, so the count restarts at zero to match
                    // the new grids.
                    selected = 0;
                    progressBar.setVisibility(View.GONE);
                    cloneButton.setVisibility(View.VISIBLE);
                    updateGrid();
                    appListReady = true;
                    break;
                default:
                    break;
            }
        }
    };
	
	/**
	 * Gives each non-empty list a fresh adapter. Both grids share this activity as click listener,
	 * and onItemClick tells their items apart only through the view tag.
	 */
	private void updateGrid() {
		if(hotAppList != null && hotAppList.size() != 0){
		    DebugLog.debug("Hot app size: " + hotAppList.size());
			hotAppLayout.setVisibility(View.VISIBLE);
			AppGridAdapter hotAppGridAdapter = new AppGridAdapter(this, hotAppList);
			hotAppGridView.setAdapter(hotAppGridAdapter);
			hotAppGridView.setOnItemClickListener(this);
			hotAppGridAdapter.notifyDataSetChanged();
		}else{
			// With no hot apps, the other section's title and detail are hidden too, and the
			// no-hot title takes their place.
			hotAppLayout.setVisibility(View.GONE);
			View otherTitle = findViewById(R.id.other_clone_title);
			View otherDetail = findViewById(R.id.other_clone_detail);
			View noHotTitle = findViewById(R.id.no_hot_title);
			otherDetail.setVisibility(View.GONE);
			otherTitle.setVisibility(View.GONE);
			noHotTitle.setVisibility(View.VISIBLE);
		}
		
		if(otherAppList != null && otherAppList.size() != 0){
            DebugLog.debug("Other app size: " + otherAppList.size());

			otherAppLayout.setVisibility(View.VISIBLE);
			AppGridAdapter otherAppGridAdapter = new AppGridAdapter(this, otherAppList);
			otherAppGridView.setAdapter(otherAppGridAdapter);
			otherAppGridView.setOnItemClickListener(this);
			otherAppGridAdapter.notifyDataSetChanged();
		}else{
			otherAppLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		showInterstitialMain();
	}

	private void initData() {
		loadAppListAsync();
	}

	private void initView() {
		setContentView(R.layout.add_clone_activity_layout);
		setTitle(getString(R.string.add_clone_title));
		hotAppLayout = (LinearLayout) findViewById(R.id.hot_clone_layout);
		hotAppGridView = (GridView) findViewById(R.id.hot_clone_grid);
		otherAppLayout = (LinearLayout) findViewById(R.id.other_clone_layout);
		otherAppGridView = (GridView) findViewById(R.id.other_clone_grid);
		cloneButton = (TextView) findViewById(R.id.clone_button);

        // Formatting with an empty string yields the button label without a count.
        cloneButton.setText(String.format(getString(R.string.clone_action_txt), ""));
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }
	
	/**
	 * Fills hotAppList and otherAppList off the activity's thread. The handler reads them only
	 * after the final message, once both are complete.
	 */
	private void loadAppListAsync() {
		appListReady = false;
		new Thread(new Runnable() {
            @Override
            public void run() {
                // Colon-separated package names shown in the "hot" section
                String hotListString = PrefsUtil.getString(CONFIG_HOT_CLONE_LIST);
                Set<String> hotList = new HashSet<String>();
                if (!TextUtils.isEmpty(hotListString)) {
                    // For example, "a:b" gives {"a", "b"}. An empty piece such as the one in
                    // "a::b" adds an empty name that no package can match.
                    String[] hotArray = hotListString.split(":");
                    for (String str : hotArray) {
                        hotList.add(str);
                    }
                }

                PackageManager pm = getPackageManager();
                Intent intent =new Intent(Intent.ACTION_MAIN, null);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                // One entry per launcher activity; a package with several launcher activities is
                // listed once, for its first.
                List<ResolveInfo> resolveinfoList = pm.queryIntentActivities(intent, 0);
                String currentPkgName = getPackageName();
                Set<String> listed = new HashSet<String>();
                for (ResolveInfo info : resolveinfoList) {
                    String pkgName = info.activityInfo.packageName;
                    // listed.add runs last, so it records a package only after the self and
                    // exclusion checks pass, and any later launcher entry of that package is
                    // skipped.
                    if (!currentPkgName.equals(pkgName) && !CloneEngine.isExcluded(pkgName) && listed.add(pkgName)) {
                        if (CloneEngine.getInstance(AddCloneActivity.this).isClonable(pkgName)) {
                            AppItem app = new AppItem();
                            app.icon = info.activityInfo.loadIcon(pm);
                            app.label = info.activityInfo.loadLabel(pm);
                            app.selected = false;
                            app.packageName = pkgName;
                            // Placement follows the order of the query results. A seventh hot
                            // package, for example, lands in the other grid.
                            if (hotList.contains(pkgName) && hotAppList.size() < 6) {
                                hotAppList.add(app);
                            } else {
                                otherAppList.add(app);
                            }
                        } else {
                            DebugLog.debug("package: " + pkgName + " not clonable!");
                        }
                    }
                }
                mHandler.sendEmptyMessage(APP_LIST_READY);
            }
        }).start();
	}
	
    /**
     * Makes one CloneModel per selected item in both lists and hands each to CloneEngine.
     */
    public void onCloneClick(View view) {
        boolean clone = false;
        for (AppItem item : hotAppList) {
            if (item.selected) {
                CloneModel model = new CloneModel(item.packageName, this);
                if (CloneCompat.needsLock(item.packageName)) {
                    // Lockable clones start locked with notifications on, in either grid.
                    model.setLockerState(1);
                    model.setNotificationEnable(true);
                }

                CloneEngine.getInstance(this).addClone(AddCloneActivity.this, model);
                clone = true;
            }
        }
        for (AppItem item : otherAppList) {
            if (item.selected) {
                CloneModel model = new CloneModel(item.packageName, this);
                if (CloneCompat.needsLock(item.packageName)) {
                    model.setLockerState(1);
                    model.setNotificationEnable(true);
                }
                CloneEngine.getInstance(this).addClone(AddCloneActivity.this, model);
                clone = true;
            }
        }
        DebugLog.debug("on clone button click");
        // With nothing selected the user stays on this screen and only sees a toast.
        if (!clone) {
            Toast.makeText(AddCloneActivity.this, R.string.no_selection_for_clone, Toast.LENGTH_LONG)
                    .show();
        } else {
            CloneStats.onCloneAdded();
            // Calls the superclass back handling directly to leave the screen once at least one
            // clone was added.
            super.onBackPressed();
        }
    }

    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Items are found through the view's tag, so a view without a tag ignores the tap.
		AppItem item = (AppItem) view.getTag();
		if(item != null){
		    ImageView imageView = (ImageView) view.findViewById(R.id.select_cb_img);
		    View cover = view.findViewById(R.id.cover);
			if(imageView != null){
				item.selected = !item.selected;
                if (item.selected) {
                    selected++;
                    imageView.setImageResource(R.drawable.selectd);
                    cover.setVisibility(View.INVISIBLE);
                } else {
                    selected--;
                    imageView.setImageResource(R.drawable.not_select);
                    cover.setVisibility(View.VISIBLE);
                }
				// Keeps the label and enabled state in step with the count. For example, three
				// selected items put "(3)" into the label, and zero disables the button.
				if(selected > 0){
					cloneButton.setText(String.format(getString(R.string.clone_action_txt), "(" + selected + ")"));
					cloneButton.setEnabled(true);
				}else{
                    cloneButton.setText(String.format(getString(R.string.clone_action_txt), ""));
					cloneButton.setEnabled(false);
				}
			}
		}
	}


    /**
     * If the "main_inter" ad is still pending, a listener shows it once it becomes ready.
     * Otherwise it is shown at once.
     */
    private void showInterstitialMain() {
        if (AdHelper.get("main_inter").isPending()) {
            AnalyticsLogger.log("Native", "showInterstitialMain");
            AdHelper.get("main_inter").setListener(new AdHelper.AdListener() {
                @Override
                public void onLoaded() {
                    AnalyticsLogger.log("Native", "InterstitialLoaded");
                }

                @Override
                public void onReady() {
                    AdHelper.get("main_inter").show(AddCloneActivity.this);
                }
            });
        } else {
            AdHelper.get("main_inter").show(this);
        }
    }


}
