/*
 * Builds window parameters for an application-level window anchored top-left, so params.x and
 * params.y are the window's screen position. show adds the layout once and dismiss removes it.
 * onInterceptTouchEvent records where a gesture began and claims it only when the finger moves
 * past the touch slop. onTouchEvent then moves the window by the finger's offset. On release or
 * cancel after a drag, snapToSide animates x toward 0 or the right edge.
 */
package com.sp.sdk.view.drag;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A layout that floats in its own window over the activity and can be dragged with a finger. On
 * release it slides (DragAnimationListener) to the nearer side of the screen. A tap that does not
 * move is passed on to the children as a click.
 */
public class DragViewLayout extends FrameLayout {
    final WindowManager mWindowManager;
    /**
     * The drag writes x and y here and then pushes them with updateViewLayout; the window never
     * moves on its own.
     */
    final WindowManager.LayoutParams floatLayoutParams;
    private final int mTouchSlop;
    /**
     * Raw screen coordinates are used rather than view-local ones, because the view itself moves
     * under the finger during a drag.
     */
    private float mDownRawX;
    private float mDownRawY;
    /**
     * Window origin at ACTION_DOWN. The new position is this origin plus the finger's offset: with
     * the window at (0,100) and a down at raw (500,300), a finger at (560,340) puts the window at
     * (60,140).
     */
    private int mDownX;
    private int mDownY;
    private boolean mDragging;

    public DragViewLayout(Activity activity) {
        super(activity);
        mWindowManager = activity.getWindowManager();
        mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        floatLayoutParams = new WindowManager.LayoutParams();
        floatLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        floatLayoutParams.format = PixelFormat.RGBA_8888;
        // NOT_TOUCH_MODAL sends touches outside the float's bounds to the windows behind it, and
        // NOT_FOCUSABLE leaves key input with the activity.
        floatLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        floatLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        floatLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        floatLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /** Adds the layout to the window at (x, y). */
    public void show(int x, int y) {
        // The parent check turns a repeated show into a no-op, and x and y are applied only on the
        // first show.
        if (getParent() == null) {
            floatLayoutParams.x = x;
            floatLayoutParams.y = y;
            mWindowManager.addView(this, floatLayoutParams);
        }
    }

    public void dismiss() {
        if (getParent() != null) {
            mWindowManager.removeView(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mDownX = floatLayoutParams.x;
                mDownY = floatLayoutParams.y;
                // Cleared on every down so a finished drag does not make the next tap look like a
                // drag.
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Either axis past the slop starts a drag. With a slop of 8 px, a 5 px jitter
                // stays a tap and the child gets its click.
                if (Math.abs(event.getRawX() - mDownRawX) > mTouchSlop || Math.abs(event.getRawY() - mDownRawY) > mTouchSlop) {
                    mDragging = true;
                }
                break;
            default:
                break;
        }
        // Returning true makes this layout take the rest of the gesture, and the child that had it
        // receives ACTION_CANCEL.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // A move arrives here either after interception or when no child took the down. In
                // the second case, any move counts as a drag, even one inside the slop.
                mDragging = true;
                floatLayoutParams.x = mDownX + (int) (event.getRawX() - mDownRawX);
                floatLayoutParams.y = mDownY + (int) (event.getRawY() - mDownRawY);
                mWindowManager.updateViewLayout(this, floatLayoutParams);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap that never dragged does not snap, so the window stays where it is.
                if (mDragging) {
                    snapToSide();
                }
                mDragging = false;
                break;
            default:
                break;
        }
        return true;
    }

    private void snapToSide() {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Example: with a 1080 px screen and a 120 px view at x 400, the centre is 460, below 540,
        // so the target is 0. At x 500 the centre is 560, so the target is 1080 - 120 = 960.
        int centre = floatLayoutParams.x + getWidth() / 2;
        int target = centre < screenWidth / 2 ? 0 : screenWidth - getWidth();
        // Animates from the current x to the target over 200 ms.
        ValueAnimator animator = ValueAnimator.ofInt(floatLayoutParams.x, target);
        animator.setDuration(200);
        animator.addUpdateListener(new DragAnimationListener(this));
        animator.start();
    }
}
