/*
 * Checks four logout paths in one session against the local platform server, logging in again
 * after each one. login() asks the game for the login and waits until the number of setLoginResult
 * scripts reaches the expected total and the float ball is attached. loggedOut() waits until the
 * setLogout scripts, the server's logout records and a detached ball all match the given count.
 * The counts add up over the whole test, so the calls must pass running totals: 1 to 5 for logins
 * and 1 to 4 for logouts. Only the first login types the credentials; the later ones use the
 * account the dialog fills in.
 */
package com.sp.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.cocos.game.AppActivity;
import com.cocos.game.DeviceUtils;
import com.cocos.game.launch.Screens;
import com.cocos.game.launch.Session;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.sp.sdk.activity.NavigationActivity;
import com.sp.sdk.core.SPGameController;
import com.sp.sdk.utils.XResourceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.PlatformServer;

/**
 * J8: logout from the game API, from the navigation screen's header, from the user centre and from
 * its header strip: the game's LogoutCallback fires, the float ball goes, the session ends and the
 * next login shows the dialog again (the last account filled in).
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    private PlatformServer server;
    private AppActivity game;

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.start();
        server.addUser("player08", "pass123456");
        CocosJavascriptJavaBridge.EVALUATED.clear();
        game = Session.startGame(false).get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Counts the recorded scripts whose JSON names this funName; for example, after two logins two
     * scripts carry setLoginResult, so this returns 2.
     */
    private static int count(String funName) {
        int n = 0;
        for (String script : Session.scripts()) {
            if (script.contains("\"funName\":\"" + funName + "\"")) {
                n++;
            }
        }
        return n;
    }

    /**
     * The ball counts as gone both when the manager holds none and when the view is detached from
     * the window.
     */
    private boolean ballShown() {
        FloatLayout ball = FloatManager.getInstance(game).floatLayout;
        return ball != null && ball.isAttachedToWindow();
    }

    /** The game asks for the login; the dialog shows (the last account filled in) and logs in. */
    private void login(int logins, boolean typed) {
        // The new dialog is the first one newer than the latest dialog before the request, waited
        // for up to 15 s.
        Dialog before = ShadowDialog.getLatestDialog();
        DeviceUtils.callStartLogin("");
        Dialog login = Session.nextDialog(before, 15000);
        assertTrue("no login dialog", login instanceof SPLogin);
        View root = login.getWindow().getDecorView();
        if (typed) {
            Session.type(root, "et_login_username", "player08");
            Session.type(root, "et_login_password", "pass123456");
        }
        Session.tap(root, "btn_login");
        // Waits up to 10 s until the result scripts reach the expected total and the ball is
        // attached, and then the dialog must be closed.
        assertTrue(Screens.waitFor(() -> count("setLoginResult") == logins && ballShown(), 10000));
        assertFalse(login.isShowing());
    }

    private void loggedOut(int logouts) {
        // All three signals must reach the same count within 5 s: the game's setLogout callback,
        // the ball's removal and the server's logout record.
        assertTrue(Screens.waitFor(() -> count("setLogout") == logouts && !ballShown()
                && server.requests().stream().filter(r -> r.path.equals("/user/behavior_record/logout")).count() == logouts, 5000));
    }

    /** Taps the float ball: the navigation screen opens. */
    private Activity openNavigation() {
        FloatLayout ball = FloatManager.getInstance(game).floatLayout;
        long now = android.os.SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point make a tap. Robolectric only records the started
        // intent, so the NavigationActivity is then built from that intent by hand.
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(NavigationActivity.class, next).setup().get();
    }

    @Test
    public void logoutFromGameHeaderAndUserCentre() {
        login(1, true);

        SPGameController.getInstance().logout();
        loggedOut(1);
        // false: the dialog has the last account filled in, so tapping login is enough.
        login(2, false);

        Activity navigation = openNavigation();
        Dialog before = ShadowDialog.getLatestDialog();
        // The header's exit asks for confirmation first, and after the logout the navigation
        // activity is finishing.
        Session.tap(navigation.getWindow().getDecorView(), "sp_btn_exit");
        Dialog confirm = Session.nextDialog(before, 3000);
        assertNotNull(confirm);
        assertTrue(Screens.click(confirm.getWindow().getDecorView(), "确定"));
        loggedOut(2);
        assertTrue(navigation.isFinishing());
        login(3, false);

        navigation = openNavigation();
        before = ShadowDialog.getLatestDialog();
        Session.tap(navigation.getWindow().getDecorView(), "sp_btn_account");
        Dialog centre = Session.nextDialog(before, 3000);
        assertTrue(centre instanceof UserCenterDialog);
        // The user centre's txt_exit logs out without a confirm and closes the centre.
        Session.tap(centre.getWindow().getDecorView(), "txt_exit");
        loggedOut(3);
        assertFalse(centre.isShowing());
        assertTrue(navigation.isFinishing());
        login(4, false);

        // the header strip of the user centre has its own exit, confirmed first
        navigation = openNavigation();
        before = ShadowDialog.getLatestDialog();
        Session.tap(navigation.getWindow().getDecorView(), "sp_btn_account");
        Dialog second = Session.nextDialog(before, 3000);
        // The header strip's exit shares its id with the navigation screen's exit, so it is looked
        // up inside the centre dialog, and it must be visible there before the click.
        View exit = second.findViewById(XResourceUtil.getId(game, "sp_btn_exit"));
        assertTrue(exit.isShown());
        exit.performClick();
        confirm = Session.nextDialog(second, 3000);
        assertTrue(Screens.click(confirm.getWindow().getDecorView(), "确定"));
        loggedOut(4);
        assertFalse(second.isShowing());
        assertTrue(navigation.isFinishing());
        login(5, false);
    }
}
