/*
 * Robolectric tests for the app's custom views, each run inside a blank AppCompatActivity whose
 * content is a FrameLayout root. setUp pauses the Choreographer, so layout, animations and delayed
 * posts advance only through idle, which steps the main looper 16 ms at a time. The tests build
 * views directly and feed them synthetic touches, key events and adapter data. They then read back
 * child views, layout positions, listener calls, started intents or drawn pixels.
 */
package com.cytazo.space.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cytazo.space.R;
import com.cytazo.space.TestApps;
import com.cytazo.space.db.CloneAppConfig;
import com.cytazo.space.db.CloneModel;
import com.vg.fastboost.customview.CountDownCloseButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private Activity activity;
    private FrameLayout root;

    @Before
    public void setUp() {
        // Frames run as the clock moves, so animations can be seen midway.
        ShadowChoreographer.setPaused(true);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        root = new FrameLayout(activity);
        // Views added to root are attached to the activity window, so they are measured and laid
        // out when idle moves the clock.
        activity.setContentView(root);
    }

    private static MotionEvent touch(int action, float x, float y) {
        // The down time and the event time are both 0 and meta state is 0; only the action and
        // position vary.
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    /** Moves the clock a frame at a time, so that each frame runs. */
    private static void idle(long millis) {
        // Rounds up to whole 16 ms frames: idle(50) runs four frames (64 ms) and idle(20) runs two
        // (32 ms).
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static CloneModel clone(String packageName, int launched) {
        // Builds a clone with id 1, a display name of the package plus " name", index 0 and the
        // given launch count.
        return new CloneModel(1L, packageName, packageName + " name", 0, launched, null, null);
    }

    @Test
    public void homeGridPadsCellsAndShowsLuckyAddLabelAndNewDot() {
        TestApps.install("com.example.a", "A", 10400);
        CloneAppConfig custom = CloneAppConfig.load("com.example.a");
        custom.label = "My A";
        custom.hasCustomLabel = true;
        custom.save();
        HomeGridAdapter adapter = new HomeGridAdapter(activity);
        // An empty adapter still reports 6 cells.
        assertEquals(6, adapter.getCount());
        List<CloneModel> apps = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            apps.add(clone("com.example.p" + i, 1));
        }
        adapter.setApps(apps);
        // Seven apps and six apps both report 9 cells, so the count is not the app count alone;
        // these values pin the padding rule.
        assertEquals(9, adapter.getCount());
        adapter.setApps(apps.subList(0, 6));
        assertEquals(9, adapter.getCount());

        apps = new ArrayList<>(List.of(clone("com.example.a", 0), clone("com.example.b", 2)));
        adapter.setApps(apps);
        // With two apps and feel-lucky on, the cells run app, app, lucky, add, then padding with
        // no icon.
        adapter.setFeelLuckyEnabled(true);
        View first = adapter.getView(0, null, root);
        // The saved custom label from CloneAppConfig is shown instead of the model's own name.
        assertEquals("My A", ((TextView) first.findViewById(R.id.app_name)).getText().toString());
        // Launch count 0 shows the new dot; the app with 2 launches hides it with INVISIBLE, which
        // keeps its space.
        assertEquals(View.VISIBLE, first.findViewById(R.id.new_dot).getVisibility());
        View second = adapter.getView(1, null, root);
        assertEquals("com.example.b name", ((TextView) second.findViewById(R.id.app_name)).getText().toString());
        assertEquals(View.INVISIBLE, second.findViewById(R.id.new_dot).getVisibility());
        View lucky = adapter.getView(2, null, root);
        assertEquals(activity.getString(R.string.feel_lucky), ((TextView) lucky.findViewById(R.id.app_name)).getText().toString());
        assertEquals(R.drawable.icon_feel_lucky, shadowOf(((ImageView) lucky.findViewById(R.id.app_icon)).getDrawable()).getCreatedFromResId());
        View add = adapter.getView(3, null, root);
        assertEquals(R.drawable.icon_add, shadowOf(((ImageView) add.findViewById(R.id.app_icon)).getDrawable()).getCreatedFromResId());
        assertNull(((ImageView) adapter.getView(4, null, root).findViewById(R.id.app_icon)).getDrawable());
    }

    @Test
    public void switchListShowsStatesAndReportsTaps() {
        PackageSwitchListAdapter adapter = new PackageSwitchListAdapter(activity);
        final CloneModel on = clone("com.example.on", 0);
        CloneModel off = clone("com.example.off", 0);
        adapter.setApps(List.of(on, off));
        // FixedListView is used so that both rows get child views to read back after layout.
        ListView list = new FixedListView(activity);
        root.addView(list);
        list.setAdapter(adapter);
        idle(50);
        SwitchCompat firstSwitch = (SwitchCompat) list.getChildAt(0).findViewById(R.id.item_notification_switch);
        assertFalse(firstSwitch.isChecked());

        // The provider is asked per row; after notifyDataSetChanged and a frame, the rebound
        // switches show its answer.
        adapter.setCheckStateProvider(app -> app == on);
        adapter.notifyDataSetChanged();
        idle(50);
        firstSwitch = (SwitchCompat) list.getChildAt(0).findViewById(R.id.item_notification_switch);
        SwitchCompat secondSwitch = (SwitchCompat) list.getChildAt(1).findViewById(R.id.item_notification_switch);
        assertTrue(firstSwitch.isChecked());
        assertFalse(secondSwitch.isChecked());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.item_divider).getVisibility());
        // Only the last row hides its divider, and INVISIBLE keeps the row height.
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.item_divider).getVisibility());

        final List<Object> reported = new ArrayList<>();
        adapter.setCheckChangeListener((app, checked) -> Collections.addAll(reported, app, checked));
        // Clicking the second switch reports its model together with the new checked state, true.
        secondSwitch.performClick();
        assertEquals(List.of(off, true), reported);
    }

    @Test
    public void floatWindowShowsDragsAndReports() {
        Context app = activity.getApplicationContext();
        FloatWindow window = new FloatWindow(app);
        View content = new View(app);
        window.setContentView(content, true);
        final List<String> events = new ArrayList<>();
        // The tap and long-press listeners are plain fields on the window; only the back listener
        // has a setter.
        window.tapListener = (context, x, y, width, height) -> events.add("tap " + x + "," + y);
        window.longPressListener = context -> events.add("long");
        window.setBackPressListener(() -> events.add("back"));

        window.show();
        idle(20);
        // show attaches the content view to a window; after hide below, it is detached.
        assertTrue(content.isAttachedToWindow());

        content.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 60));
        // A slip of 2 px by 1 px between down and up still counts as a tap, and the listener
        // receives 0,0 rather than the touch point 50,60.
        content.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 52, 61));
        idle(600);
        assertEquals(List.of("tap 0,0"), events);

        events.clear();
        content.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 60));
        content.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 80, 100));
        // Moving 30 px right and 40 px down fires no tap and shifts the window's layout params by
        // the same amounts, 30 and 40.
        content.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 80, 100));
        idle(600);
        assertTrue(events.isEmpty());
        assertEquals(30, window.layoutParams.x);
        assertEquals(40, window.layoutParams.y);

        content.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 80, 100));
        // A drag held for 600 ms before release reports neither a tap nor a long press.
        content.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 140, 100));
        idle(600);
        content.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 140, 100));
        assertTrue(events.isEmpty());

        content.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 80, 100));
        // A press held still for 600 ms reports exactly one long press.
        idle(600);
        content.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 80, 100));
        assertEquals(List.of("long"), events);

        content.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        content.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The down/up pair of the back key reaches the listener once, after the long press.
        assertEquals(List.of("long", "back"), events);

        window.hide();
        idle(20);
        assertFalse(content.isAttachedToWindow());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void explosionDrawsParticlesShrinksTheViewAndReportsTheShake() {
        View target = new View(activity);
        target.setBackgroundColor(Color.RED);
        // A 100 by 100 red target gives the particles a colour to find in the drawn frame.
        root.addView(target, new FrameLayout.LayoutParams(100, 100));
        ExplosionField field = ExplosionField.attachTo(activity);
        // One idle lets the attached field be laid out, so its width and height are non-zero for
        // the bitmap below.
        idle(20);
        final List<View> ended = new ArrayList<>();
        field.explode(target, ended::add);
        // After 400 ms the end callback has run once with the target, while the particles are
        // still drawn.
        idle(400);
        assertEquals(List.of(target), ended);
        Bitmap frame = Bitmap.createBitmap(field.getWidth(), field.getHeight(), Bitmap.Config.ARGB_8888);
        field.draw(new Canvas(frame));
        int red = 0;
        for (int x = 0; x < frame.getWidth(); x++) {
            for (int y = 0; y < frame.getHeight(); y++) {
                // Counts pixels that are mostly red and not fully transparent; any such pixel
                // shows particles taken from the red target.
                if (Color.red(frame.getPixel(x, y)) > 128 && Color.alpha(frame.getPixel(x, y)) > 0) {
                    red++;
                }
            }
        }
        assertTrue(red > 0);
        idle(1500);
        // After 1.9 s in all, the target is scaled to 0 and fully transparent.
        assertEquals(0f, target.getScaleX(), 0f);
        assertEquals(0f, target.getAlpha(), 0f);
    }

    @Test
    public void blueSwitchTogglesOnTouchUpAndTellsListenersInOrder() {
        BlueSwitch blueSwitch = new BlueSwitch(activity);
        final List<String> calls = new ArrayList<>();
        blueSwitch.setOnCheckedChangeListener((CompoundButton b, boolean checked) -> calls.add("checked " + checked));
        blueSwitch.setOnClickListener(v -> calls.add("click"));
        // The down alone changes nothing; the state flips on up, and the checked listener runs
        // before the click listener.
        blueSwitch.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 1, 1));
        assertFalse(blueSwitch.isChecked());
        blueSwitch.onTouchEvent(touch(MotionEvent.ACTION_UP, 1, 1));
        assertTrue(blueSwitch.isChecked());
        assertEquals(List.of("checked true", "click"), calls);
        // setChecked from code calls neither listener, so the list stays at two entries.
        blueSwitch.setChecked(false);
        assertFalse(blueSwitch.isChecked());
        assertEquals(2, calls.size());
        root.addView(blueSwitch, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        idle(20);
        // Laid out with wrap_content, the switch is as wide as the switch_on image.
        assertEquals(activity.getResources().getDrawable(R.mipmap.switch_on).getIntrinsicWidth(), blueSwitch.getWidth());
    }

    @Test
    public void arrowRectangleMeasuresArrowCornerChildrenAndShadow() {
        ArrowRectangleView plain = new ArrowRectangleView(activity);
        for (int i = 0; i < 2; i++) {
            plain.addView(new View(activity), new ViewGroup.MarginLayoutParams(100, 48));
        }
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        plain.measure(unspecified, unspecified);
        // Two 48 px children stack to 96, so the default height of 134 leaves 38 px for arrow,
        // corners and shadow together; the width is the 100 px child alone.
        assertEquals(134, plain.getMeasuredHeight());
        assertEquals(100, plain.getMeasuredWidth());

        ArrowRectangleView styled = new ArrowRectangleView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.arrow_height, "30px")
                .addAttribute(R.attr.corner_radius, "10px")
                .addAttribute(R.attr.corner_shadow_size, "4px")
                .build());
        ViewGroup.MarginLayoutParams margins = new ViewGroup.MarginLayoutParams(100, 48);
        margins.topMargin = 6;
        margins.leftMargin = 8;
        styled.addView(new View(activity), margins);
        styled.measure(unspecified, unspecified);
        // Height traced: arrow 30 + corner 10 + child 48 + top margin 6 + shadow 4 = 98; width is
        // child 100 + left margin 8 + shadow 4 = 112.
        assertEquals(30 + 10 + 48 + 6 + 4, styled.getMeasuredHeight());
        assertEquals(108 + 4, styled.getMeasuredWidth());
    }

    @Test
    public void arrowRectangleLaysItsRowsOutInsideItselfWhereverItIsPlaced() {
        ArrowRectangleView popup = new ArrowRectangleView(activity);
        popup.addView(new View(activity), new ViewGroup.MarginLayoutParams(100, 48));
        ViewGroup.MarginLayoutParams spaced = new ViewGroup.MarginLayoutParams(100, 30);
        spaced.topMargin = 6;
        spaced.bottomMargin = 4;
        popup.addView(new View(activity), spaced);
        popup.addView(new View(activity), new ViewGroup.LayoutParams(100, 20));
        FrameLayout.LayoutParams placed = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        placed.leftMargin = 150;
        placed.topMargin = 250;
        root.addView(popup, placed);
        idle(50);
        assertEquals(150, popup.getLeft());
        View second = popup.getChildAt(1);
        // In the popup's own coordinates, regardless of its 150,250 placement, the second row's
        // top is 20 + 9 + the first 48 px row + its 6 px top margin = 83. Its bottom is 83 + 30 =
        // 113, and it spans 0 to 91, 9 px short of its 100 px width.
        assertEquals(List.of(0, 20 + 9 + 48 + 6, 100 - 9, 20 + 9 + 48 + 6 + 30),
                List.of(second.getLeft(), second.getTop(), second.getRight(), second.getBottom()));
        // The third row starts after the second row's 4 px bottom margin: 113 + 4 = 117.
        assertEquals(20 + 9 + 48 + 6 + 30 + 4, popup.getChildAt(2).getTop());
    }

    @Test
    public void aCountdownCancelledOrRestartedReportsNothing() {
        CountDownCloseButton button = new CountDownCloseButton(activity, null);
        final List<String> finished = new ArrayList<>();
        button.setOnCountDownListener(() -> finished.add("finished"));
        button.startCountDown();
        idle(1000);
        button.cancelCountDown();
        // After a cancel at 1 s, a further 5.2 s passes with no callback.
        idle(5200);
        assertTrue(finished.isEmpty());
        button.startCountDown();
        idle(1000);
        // Restarting at 1 s resets the timer: nothing has fired 4.5 s after the restart, and
        // exactly one callback has run by 5.2 s, so the first run's timer was dropped.
        button.startCountDown();
        idle(4500);
        assertTrue(finished.isEmpty());
        idle(700);
        assertEquals(List.of("finished"), finished);
    }

    @Test
    public void cardsStartTheirTargetOnlyWhenTheyHaveOne() {
        DirectNativeView direct = new DirectNativeView(activity);
        assertEquals(activity.getString(R.string.direct_native_title), ((TextView) direct.findViewById(R.id.title)).getText().toString());
        NarrowPromotionCard card = new NarrowPromotionCard(activity);
        direct.performClick();
        card.performClick();
        // Without a click URL or a bound intent, neither card starts an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        direct.setClickUrl("https://example.com/app");
        direct.findViewById(R.id.appCompatButton).performClick();
        // Once a URL is set, both the button and the whole card start an ACTION_VIEW intent for
        // it.
        assertEquals("https://example.com/app", shadowOf(activity).getNextStartedActivity().getDataString());
        direct.performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        // bindContent sets the icon, the title and the intent that a click then starts.
        card.bindContent(R.drawable.icon_add, R.string.feel_lucky, new Intent("com.example.OPEN"));
        assertEquals(activity.getString(R.string.feel_lucky), ((TextView) card.findViewById(R.id.title)).getText().toString());
        card.performClick();
        assertEquals("com.example.OPEN", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void fixedGridAndListLayOutEveryRow() {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < 40; i++) {
            items.add("item " + i);
        }
        FixedGridView grid = new FixedGridView(activity);
        grid.setNumColumns(4);
        grid.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        FixedListView list = new FixedListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        root.addView(grid, new FrameLayout.LayoutParams(400, 100));
        root.addView(list, new FrameLayout.LayoutParams(400, 100));
        idle(50);
        // Each view is only 100 px high, yet each creates all 40 children, ten rows of four in the
        // grid, so these views lay out rows that are off screen.
        assertEquals(40, grid.getChildCount());
        assertEquals(40, list.getChildCount());
    }
}
