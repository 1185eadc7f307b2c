/*
 * Robolectric tests for the add-clone screen. setUp clears the clone database, installs seven
 * "hot" apps and two others, and records the hot package names as a colon-separated list. Each
 * test starts the activity and waits until the clone button shows, because the app list loads off
 * the main thread. It then reads package names from the hot and other grids, taps cells, presses
 * the button and checks what CloneDbHelper stored.
 */
package com.cytazo.space.components.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.cytazo.space.PolestarApp;
import com.cytazo.space.R;
import com.cytazo.space.TestApps;
import com.cytazo.space.db.CloneDbHelper;
import com.cytazo.space.db.CloneModel;
import com.cytazo.space.widget.AppItem;
import com.fennovex.utils.Containers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddCloneActivityTest {

    /**
     * Built in setUp as "com.hot.app1:" through "com.hot.app7:", with a trailing colon; only the
     * first test publishes it as the hot list.
     */
    private final StringBuilder hot = new StringBuilder();

    @Before
    public void setUp() {
        // Clears stored clones so clones from an earlier test are neither counted nor filtered out
        // of the grids.
        CloneDbHelper.reset();
        for (int i = 1; i <= 7; i++) {
            TestApps.install("com.hot.app" + i, "Hot " + i, 10100 + i);
            hot.append("com.hot.app").append(i).append(':');
        }
        TestApps.install("com.other.one", "Other one", 10200);
        TestApps.install("com.other.two", "Other two", 10201);
    }

    /**
     * Builds and resumes the activity, then lets TestApps.waitFor advance the main looper until
     * the clone button turns visible, which marks the end of the list load; it fails after about
     * five seconds (500 steps of 10 ms).
     */
    private AddCloneActivity start() throws InterruptedException {
        final AddCloneActivity activity = Robolectric.buildActivity(AddCloneActivity.class).setup().get();
        TestApps.waitFor(() -> activity.findViewById(R.id.clone_button).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static List<String> packages(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((AppItem) grid.getAdapter().getItem(i)).packageName);
        }
        return names;
    }

    /**
     * Passes the child view at the same index, so this relies on the grid having laid out every
     * cell; the child-count check in the first test backs that up.
     */
    private static void tap(GridView grid, int position) {
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    @Test
    public void listsSelectsAndClonesApps() throws Exception {
        // Publishes all seven installed hot apps as the hot list, yet the hot grid shows only six
        // of them.
        Containers.publish("hot_clone_list", hot.toString());
        AddCloneActivity activity = start();
        assertEquals("Add Clone", activity.getTitle().toString());
        GridView hotGrid = (GridView) activity.findViewById(R.id.hot_clone_grid);
        GridView otherGrid = (GridView) activity.findViewById(R.id.other_clone_grid);
        List<String> hot = packages(hotGrid);
        List<String> other = packages(otherGrid);
        assertEquals(6, hot.size());
        assertTrue(other.containsAll(List.of("com.other.one", "com.other.two")));
        // Nine apps are installed besides this one; six fill the hot grid, so the other grid gets
        // the two others plus the remaining hot app.
        assertEquals(3, other.size());
        assertFalse(other.contains(activity.getPackageName()) || hot.contains(activity.getPackageName()));
        // Every listed app has a child view, meaning the grids are laid out in full rather than
        // scrolled, which tap relies on.
        assertEquals(hot.size() + other.size(), hotGrid.getChildCount() + otherGrid.getChildCount());

        TextView button = (TextView) activity.findViewById(R.id.clone_button);
        // With nothing picked the label is "Clone " with a trailing space; a selection adds the
        // count in brackets.
        assertEquals("Clone ", button.getText().toString());
        button.performClick();
        // Pressing with no selection only shows a toast and leaves the screen open.
        assertEquals(activity.getString(R.string.no_selection_for_clone), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        tap(hotGrid, 0);
        tap(otherGrid, 1);
        tap(otherGrid, 2);
        assertEquals("Clone (3)", button.getText().toString());
        // Tapping a selected cell again unselects it, so three picks drop to two.
        tap(otherGrid, 2);
        assertEquals("Clone (2)", button.getText().toString());

        button.performClick();
        assertTrue(activity.isFinishing());
        List<CloneModel> clones = CloneDbHelper.queryAll(activity);
        // queryAll returns the clones in the order they were picked here: the hot pick, then the
        // first remaining other pick.
        assertEquals(List.of(hot.get(0), other.get(1)),
                List.of(clones.get(0).getPackageName(), clones.get(1).getPackageName()));
        assertEquals(2, clones.size());
        // A new clone starts with a launch count of zero.
        assertEquals(0, clones.get(1).getLaunched());

        AddCloneActivity again = start();
        List<String> listed = packages((GridView) again.findViewById(R.id.hot_clone_grid));
        listed.addAll(packages((GridView) again.findViewById(R.id.other_clone_grid)));
        assertFalse(listed.contains(hot.get(0)) || listed.contains(other.get(1)));
        // Nine listable apps minus the two cloned leaves seven, so cloned packages drop out of
        // both grids.
        assertEquals(7, listed.size());
    }

    @Test
    public void withoutHotAppsShowsTheOtherListUnderItsOwnTitle() throws InterruptedException {
        // With no hot list published, the hot section hides, a no-hot title replaces the
        // other-list title, and all nine installed apps land in the other grid.
        AddCloneActivity activity = start();
        assertEquals(View.GONE, activity.findViewById(R.id.hot_clone_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_hot_title).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.other_clone_title).getVisibility());
        assertEquals(9, ((GridView) activity.findViewById(R.id.other_clone_grid)).getAdapter().getCount());
    }

    @Test
    public void theDefaultListsPutPopularAppsFirstAndStartMessengersLockedInEitherGrid() throws InterruptedException {
        // Eight well-known packages are installed with no hot list published, and the test expects
        // the six hot cells to be filled only from these.
        String[] popular = {"com.whatsapp", "com.facebook.katana", "com.instagram.android", "com.facebook.orca",
                "org.telegram.messenger", "com.snapchat.android", "com.twitter.android", "com.viber.voip"};
        for (int i = 0; i < popular.length; i++) {
            TestApps.install(popular[i], "Popular " + i, 10500 + i);
        }
        AddCloneActivity activity = start();
        GridView hotGrid = (GridView) activity.findViewById(R.id.hot_clone_grid);
        GridView otherGrid = (GridView) activity.findViewById(R.id.other_clone_grid);
        List<String> hot = packages(hotGrid);
        assertEquals(6, hot.size());
        assertTrue(List.of(popular).containsAll(hot));
        // Taps by looked-up index, because the test does not fix the order within the six.
        tap(hotGrid, hot.indexOf("com.facebook.orca"));
        tap(hotGrid, hot.indexOf("com.facebook.katana"));
        // Past the six hot places, a popular messenger lands in the other grid.
        tap(otherGrid, packages(otherGrid).indexOf("com.whatsapp"));
        activity.findViewById(R.id.clone_button).performClick();
        // Three clones: two picked from the hot grid and one from the other grid.
        assertEquals(3, CloneDbHelper.queryAll(activity).size());
        for (String lockable : List.of("com.facebook.orca", "com.whatsapp")) {
            CloneModel locked = CloneDbHelper.queryByPackage(activity, lockable).get(0);
            // Both messenger packages start with locker state 1 and notifications on, wherever
            // they were picked, while com.facebook.katana keeps a null locker state.
            assertEquals(Integer.valueOf(1), locked.getLockerState());
            assertEquals(Boolean.TRUE, locked.getNotificationEnable());
        }
        assertNull(CloneDbHelper.queryByPackage(activity, "com.facebook.katana").get(0).getLockerState());
    }

    @Test
    public void anAppWithTwoLauncherActivitiesIsListedAndClonedOnce() throws InterruptedException {
        // Gives com.other.two a second launcher activity, so a launcher query returns two entries
        // for one package.
        ShadowPackageManager packageManager = shadowOf(PolestarApp.getApp().getPackageManager());
        ComponentName second = new ComponentName("com.other.two", "com.other.two.Second");
        packageManager.addActivityIfNotPresent(second);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(second, filter);
        AddCloneActivity activity = start();
        GridView otherGrid = (GridView) activity.findViewById(R.id.other_clone_grid);
        List<String> listed = packages(otherGrid);
        // Equal first and last index means the package is listed at most once.
        assertEquals(listed.indexOf("com.other.two"), listed.lastIndexOf("com.other.two"));
        tap(otherGrid, listed.indexOf("com.other.two"));
        activity.findViewById(R.id.clone_button).performClick();
        // One tap on the merged entry stores one clone, not one per launcher activity.
        assertEquals(1, CloneDbHelper.queryAll(activity).size());
    }
}
