/*
 * Shows a view as a free-standing overlay window through the system WindowManager. The constructor
 * builds full-screen, centred layout params. setContentView must run before show, because show
 * adds that view with those params and hide removes it. When dragging is enabled, one touch
 * listener tells apart drag, tap and long press: drags move the window, and taps and long presses
 * are reported to listeners. The back key is reported on release no matter which mode is chosen.
 */
package com.cytazo.space.widget;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.cytazo.space.util.CloneCompat;

public class FloatWindow {

    /**
     * These are read only by the drag touch listener, so taps and long presses are reported only
     * when dragging is enabled; a null listener means the gesture is seen but reported to no one.
     */
    protected TapListener tapListener;
    protected LongPressListener longPressListener;
    protected BackPressListener backListener;

    protected WindowManager windowManager;
    /**
     * Bound to the main looper, so the long-press runnable posted on touch down runs on the UI
     * thread and later touch events on the same thread can cancel it.
     */
    private Handler handler;
    protected WindowManager.LayoutParams layoutParams;
    protected View contentView;
    protected Context context;

    protected boolean draggable;

    public FloatWindow(Context context) {
        this.context = context;
        this.windowManager = ((WindowManager) this.context.getApplicationContext().getSystemService( Context.WINDOW_SERVICE));
        handler = new Handler(Looper.getMainLooper());
        initLayoutParams();
    }

    private void initLayoutParams() {
        layoutParams = new WindowManager.LayoutParams();

        // Chooses the window type by API level: above 22, or from 19 to 22 unless CloneCompat asks
        // for the phone type, it is TYPE_TOAST; for example, API 21 with needsPhoneWindowType
        // true, or API 18, gets TYPE_PHONE.
        if(Build.VERSION.SDK_INT > 22) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else  if(Build.VERSION.SDK_INT >= 19 && !CloneCompat.needsPhoneWindowType()){
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        layoutParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE is not set, so the window can take focus and receive key events such
        // as back; FLAG_NOT_TOUCH_MODAL lets touches outside its bounds reach the windows behind.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        if (Build.VERSION.SDK_INT >= 19) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        }

        // With CENTER gravity, x and y are offsets from the screen centre, so 0,0 starts the
        // window centred.
        layoutParams.gravity = Gravity.CENTER;

        try {
            layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } catch (NoSuchFieldError e) {
            layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }

        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
    }

    public void setContentView(View contentView) {
        setContentView(contentView, false);
    }

    /**
     * The draggable choice is fixed here, because the touch listener is installed only in this
     * call.
     */
    public void setContentView(View contentView, boolean draggable) {
        this.contentView = contentView;
        this.draggable = draggable;
        setupDragging();

        // The view must be able to take focus in touch mode, or the key listener below would not
        // receive the back key.
        this.contentView.setFocusableInTouchMode(true);
        this.contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // onKey sees both the down and the up event of one press; backListener runs on
                // the up event only. Returning false leaves the key to default handling.
                switch(keyCode){
                    case  KeyEvent.KEYCODE_BACK:
                        if(backListener != null && event.getAction() == KeyEvent.ACTION_UP){
                            backListener.onBackPressed();
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Touch state shared by the events of one gesture: the down values are captured on
     * ACTION_DOWN, and rawX and rawY are refreshed on every event. All raw Y values have the
     * status bar height subtracted.
     */
    private float downX;
    private float downY;

    private float rawX;
    private float rawY;

    private float downRawX;
    private float downRawY;

    private boolean moved;

    private boolean longPressed;

    /**
     * Fixed at 500 ms for a long press and 10 px of movement on either axis before a touch counts
     * as a drag.
     */
    private final int longPressTimeout = 500;

    private final int touchSlop = 10;

    /**
     * Marks the gesture as a long press, so the ACTION_UP that follows is not also reported as a
     * tap.
     */
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            longPressed = true;
            if(longPressListener != null){
                longPressListener.onLongPress(context);
            }
        }
    };

    protected boolean showing = false;

    private void setupDragging() {
        // The defaults from initLayoutParams are MATCH_PARENT (-1), so this only runs if width or
        // height was set to 0 before setContentView; it then sizes the window to the view's
        // unconstrained measured size.
        if (layoutParams.width == 0 || layoutParams.height == 0) {
            contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            layoutParams.width = contentView.getMeasuredWidth();
            layoutParams.height = contentView.getMeasuredHeight();
        }

        if (draggable) {
            contentView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // The top of the visible display frame is taken as the status bar height,
                    // which moves the raw coordinates into the same space as the window position.
                    int statusBarHeight = getStatusBarHeight();

                    rawX = event.getRawX();
                    rawY = event.getRawY() - statusBarHeight;

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = event.getX();
                            downY = event.getY();

                            downRawX = event.getRawX();
                            downRawY = event.getRawY() - statusBarHeight;

                            moved = false;

                            longPressed = false;

                            // Cancelled by a drag past the slop or by a quick release; otherwise
                            // it fires after 500 ms.
                            handler.postDelayed(longPressRunnable, longPressTimeout);

                            break;
                        case MotionEvent.ACTION_MOVE:
                            updatePosition();
                            // Passing touchSlop on either axis makes it a drag and drops the
                            // pending long press.
                            if(!moved && ((Math.abs(downRawX - rawX) > touchSlop) || (Math.abs(downRawY - rawY) > touchSlop))){
                                moved = true;
                                handler.removeCallbacks(longPressRunnable);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // A tap needs no drag, no fired long press, and less than 10 px of
                            // travel on both axes: 4 px and 9 px is a tap, and exactly 10 px on
                            // either axis is neither a tap nor a drag.
                            if(!moved && !longPressed) {
                                handler.removeCallbacks(longPressRunnable);
                                if ((Math.abs(downRawX - rawX) < touchSlop) && (Math.abs(downRawY - rawY) < touchSlop)) {
                                    if(tapListener != null){
                                        tapListener.onTap(context, layoutParams.x, layoutParams.y, layoutParams.width, layoutParams.height);
                                    }
                                }
                            }
                            break;
                        default:
                            break;

                    }

                    // Returning false lets the view's own onTouchEvent also see each event.
                    return false;
                }

                private void updatePosition() {
                    // The window origin follows the finger, less the touch point inside the view:
                    // rawX 130 with downX 30 gives x = 100.
                    layoutParams.x = (int) (rawX - downX);
                    layoutParams.y = (int) (rawY - downY);
                    windowManager.updateViewLayout(contentView, layoutParams);
                }

                private int getStatusBarHeight() {
                    Rect statusBarRect = new Rect();
                    contentView.getWindowVisibleDisplayFrame(statusBarRect);
                    return statusBarRect.top;
                }
            });
        }
    }

    /**
     * showing records the last show or hide call; neither method reads it before acting.
     */
    public void show() {
        windowManager.addView(contentView, layoutParams);
        showing = true;
    }

    public void hide() {
        windowManager.removeView(contentView);
        showing = false;
    }

    public void setBackPressListener(BackPressListener listener){
        this.backListener = listener;
    }

    public interface BackPressListener {
        void onBackPressed();
    }

    public interface TapListener {
        void onTap(Context context, int xAxis,  int yAxis, int width, int height);
    }

    public interface LongPressListener {
        void onLongPress(Context context);
    }
}
