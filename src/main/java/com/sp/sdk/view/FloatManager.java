package com.sp.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.sp.sdk.activity.NavigationActivity;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.logic.NoDuplicateClickListener;
import com.sp.sdk.view.scan.CustomActivity;

/**
 * Owns the float ball (FloatLayout) in the game activity's window: adds and removes it, and opens
 * the navigation screen when it is tapped. The ball itself handles dragging, snapping to the
 * nearer side and the drag into the hide zone. Also opens the user, gift and service centres for
 * the game, and the scanner once the camera permission arrives.
 */
public class FloatManager {
    private static FloatManager instance;

    /** Whether the red packet entry is shown (the red packet activity is on). */
    public boolean isShow;
    /** A scan waits for the camera permission (set by NavigationActivity.toScanCode). */
    public boolean isCodeLogin;
    /** The last ball made; it stays set after the ball is removed. */
    public FloatLayout floatLayout;

    private Activity mActivity;
    private WindowManager mWindowManager;
    private boolean isAdded;
    private PopupWindow mPopupWindow;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private FloatManager(Context context) {
        // With a non-Activity context there is no window yet. getActivity() later falls back to
        // MasterAPI's activity.
        if (context instanceof Activity) {
            updateWindowManager((Activity) context);
        }
    }

    /**
     * The context counts only on the first call. Later calls return the existing manager whatever
     * they pass, until clean() clears it.
     */
    public static synchronized FloatManager getInstance(Context context) {
        if (instance == null) {
            instance = new FloatManager(context);
        }
        return instance;
    }

    /** The ball goes into this activity's window from the next createView on. */
    public void updateWindowManager(Activity activity) {
        // a ball shown in an earlier activity's window is not in this one
        if (activity != mActivity) {
            isAdded = false;
        }
        mActivity = activity;
        mWindowManager = activity.getWindowManager();
    }

    private Activity getActivity() {
        if (mActivity == null) {
            // This also sets mWindowManager, which newBall and add need.
            updateWindowManager(MasterAPI.getInstance().mActivity);
        }
        return mActivity;
    }

    /** Shows the ball at its saved position and side, unless it is already shown. */
    public void createView() {
        // Each call builds a new ball, so without this guard a second ball would be added over the
        // first.
        if (isAdded) {
            return;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        add(newBall(params), params);
    }

    /**
     * Shows the ball at (x, y); used by the ball to rebuild itself after sliding to a side. The side
     * comes from the saved preference.
     */
    public void createView(int x, int y, boolean right) {
        if (isAdded) {
            return;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        FloatLayout layout = newBall(params);
        // The position is set after the ball is built and before addView, which places it there.
        params.x = x;
        params.y = y;
        add(layout, params);
    }

    private FloatLayout newBall(WindowManager.LayoutParams params) {
        Activity activity = getActivity();
        FloatLayout layout = new FloatLayout(activity, params, mWindowManager);
        layout.setNoDuplicateClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNoDuplicateClick(View v) {
                // The activity is looked up at tap time, since it may have changed since the ball
                // was made.
                Activity current = getActivity();
                current.startActivity(new Intent(current, NavigationActivity.class));
            }
        });
        return layout;
    }

    private void add(FloatLayout layout, WindowManager.LayoutParams params) {
        // floatLayout and isAdded change only after addView returns. If addView throws, the
        // manager is left as it was.
        mWindowManager.addView(layout, params);
        floatLayout = layout;
        isAdded = true;
    }

    /** Takes the ball off the screen. */
    public void removeView() {
        if (!isAdded) {
            return;
        }
        // The ball's timer is stopped before it leaves the window.
        floatLayout.cancelTimerCount();
        mWindowManager.removeView(floatLayout);
        isAdded = false;
    }

    /** Shows or hides the red packet entry of the navigation screen and its dialogs. */
    public void showItem(boolean show) {
        isShow = show;
    }

    /** Refreshes the red dot of the ball from the "is_new_red_packe" preference. */
    public void showRedPoint() {
        // Posted to the main looper, so this may be called from any thread. floatLayout is checked
        // when the task runs, not when it is posted.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (floatLayout != null) {
                    floatLayout.setShowRedPoint();
                }
            }
        });
    }

    /**
     * This reports the popup window, not the ball.
     */
    public boolean getFloatIsShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    public void dismissPopupWindow() {
        if (getFloatIsShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /** User centre, opened over the game. The header of the dialog acts on the same activity. */
    public void onFloatAccountClick() {
        MasterAPI.getInstance().navigatorActivity = getActivity();
        NavigationActivity.startUserCenter(null, getActivity());
    }

    /** Gift pack page. */
    public void onFloatPackageClick() {
        NavigationActivity.toGiftPack(getActivity());
    }

    /** Customer service centre, opened over the game. */
    public void onFloatServiceClick() {
        MasterAPI.getInstance().navigatorActivity = getActivity();
        new CustomerDialog(getActivity(), true).show();
    }

    /** Opens the scanner once the camera permission asked for by a scan has been granted. */
    public void codeLogin() {
        if (!isCodeLogin) {
            return;
        }
        // Cleared before starting, so a second call opens nothing.
        isCodeLogin = false;
        // Prefers the activity recorded by the account and service entries, and falls back to the
        // ball's activity.
        Activity activity = MasterAPI.getInstance().navigatorActivity;
        if (activity == null) {
            activity = getActivity();
        }
        activity.startActivity(new Intent(activity, CustomActivity.class));
    }

    /** On exit: removes the ball and forgets this manager. */
    public void clean() {
        removeView();
        dismissPopupWindow();
        // The same lock as the static synchronized getInstance, so a concurrent getInstance never
        // sees a half-cleared instance.
        synchronized (FloatManager.class) {
            instance = null;
        }
    }
}
