/*
 * Checks the navigation activity that the float ball opens after a login, and the web views it
 * sets up. The first test logs a user in against the platform server, taps the ball and builds the
 * activity from the intent that the game records as started. It then presses each header button,
 * the tabs and the game's centre calls, checking either the dialog shown or the web-page intent
 * started, and ends with exit and logout. The second test builds the activity with no login and
 * drives its web view clients directly. Each test starts its own server, and tearDown shuts it
 * down.
 */
package com.sp.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.cocos.game.AppActivity;
import com.cocos.game.DeviceUtils;
import com.cocos.game.launch.Screens;
import com.cocos.game.launch.Session;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.sp.sdk.core.SPGameController;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.CustomerDialog;
import com.sp.sdk.view.FloatLayout;
import com.sp.sdk.view.FloatManager;
import com.sp.sdk.view.UserCenterDialog;
import com.sp.sdk.view.redpack.RedPacketDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.server.PlatformServer;

/** J12: the navigation screen the ball opens, its header and tabs, and the game's centre calls. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    /**
     * Set inside each test, so tearDown can shut the server down even after a failed assertion.
     */
    private PlatformServer server;

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void headerTabsAndGameCallsOpenTheirPlaces() throws Exception {
        server = PlatformServer.start();
        server.addUser("nav01", "secret123");
        AppActivity game = Session.login("nav01", "secret123").get();
        // The expected URLs are built from the server's base URL, so they match whatever address
        // it listens on.
        String gift = server.baseUrl() + "/game_gift/card/list/game_id/101?sdk=3";
        String privacy = server.baseUrl() + "/err_page/privacy.html";

        FloatLayout ball = FloatManager.getInstance(game).floatLayout;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make a tap rather than a drag, so the ball
        // opens the navigation instead of moving.
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        // The ball starts the activity from the game, so the intent is read off the game's started
        // list and the activity is built from it.
        NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class, nextStarted(game)).setup().get();
        View root = nav.getWindow().getDecorView();

        // header
        Session.tap(root, "sp_btn_account");
        // Each dialog is dismissed before the next tap, so latestDialog finds the new one rather
        // than the one before.
        assertTrue(latestDialog() instanceof UserCenterDialog);
        latestDialog().dismiss();
        Session.tap(root, "sp_btn_gift_package");
        // The gift and privacy buttons open the web activity instead of a dialog. webPage checks
        // the target class before it reads the URL.
        assertEquals(gift, webPage(nextStarted(game)));
        Session.tap(root, "sp_btn_scancode");
        // The compared line uses the "[text] " format that Screens.texts produces.
        assertTrue(Screens.texts(latestDialog().getWindow().getDecorView()).contains("[text] 使用扫一扫登录需要先绑定手机号"));
        latestDialog().dismiss();
        Session.tap(root, "sp_btn_red_package");
        assertTrue(latestDialog() instanceof RedPacketDialog);
        latestDialog().dismiss();
        Session.tap(root, "sp_btn_custom");
        assertTrue(latestDialog() instanceof CustomerDialog);
        latestDialog().dismiss();
        Session.tap(root, "sp_btn_privacy");
        assertEquals(privacy, webPage(nextStarted(game)));

        // tabs: circle and message with the box token, the question page once the game has data
        WebView circle = root.findViewById(XResourceUtil.getId(nav, "sp_wb_circle_webview"));
        WebView msg = root.findViewById(XResourceUtil.getId(nav, "sp_wb_msg_webview"));
        WebView question = root.findViewById(XResourceUtil.getId(nav, "sp_wb_question_webview"));
        // The tabs load asynchronously. The wait is on the message tab only, and the circle tab's
        // URL is read right after it.
        assertTrue(Screens.waitFor(() -> shadowOf(msg).getLastLoadedUrl() != null, 5000));
        assertTrue(shadowOf(circle).getLastLoadedUrl().startsWith(server.baseUrl() + "/box/home?from=sdk&token="));
        assertTrue(shadowOf(msg).getLastLoadedUrl().startsWith(server.baseUrl() + "/box/message?from=sdk&token="));
        // Tapping the message tab shows its web view and hides the circle one.
        Session.tap(root, "sp_rl_msg");
        assertEquals(View.VISIBLE, msg.getVisibility());
        assertEquals(View.GONE, circle.getVisibility());
        List<String> answers = new ArrayList<>();
        // The listener records each report as "code text", so the list shows exactly what the SDK
        // reported and in what order.
        SPGameController.getInstance().setQuestionListener((code, text) -> answers.add(code + " " + text));
        // With no game data, the tab shows a toast and loads nothing. setSPGameData with a dType
        // and a serverId lets the next tap load the page.
        Session.tap(root, "sp_rl_question");
        assertEquals("请先选择游戏区服进入游戏后再完成调查问卷", ShadowToast.getTextOfLatestToast());
        DeviceUtils.setSPGameData("{\"dType\":1,\"serverId\":\"12\"}");
        Session.tap(root, "sp_rl_question");
        String questionUrl = server.baseUrl() + "/question/index.html";
        assertEquals(questionUrl, shadowOf(question).getLastLoadedUrl());
        // Starting the question page itself reports nothing. Only the later done.html start
        // reports code 0, and only once.
        shadowOf(question).getWebViewClient().onPageStarted(question, questionUrl, null);
        assertEquals("[]", answers.toString());
        shadowOf(question).getWebViewClient().onPageStarted(question, server.baseUrl() + "/question/done.html", null);
        assertEquals("[0 完成调查问卷]", answers.toString());

        // the game's own calls
        SPGameController.getInstance().getPersonalCenter();
        assertTrue(latestDialog() instanceof UserCenterDialog);
        latestDialog().dismiss();
        SPGameController.getInstance().getPackageCenter();
        assertEquals(gift, webPage(nextStarted(game)));
        SPGameController.getInstance().getServiceCenter();
        assertTrue(latestDialog() instanceof CustomerDialog);
        latestDialog().dismiss();

        // exit asks, then logs out
        Session.tap(root, "sp_btn_exit");
        // Exit first asks in a dialog. click is true only when the button with that text exists
        // and has a listener.
        assertTrue(Screens.click(latestDialog().getWindow().getDecorView(), "确定"));
        // The wait's result is not asserted. The checks below assert the outcome of the logout
        // instead.
        Screens.waitFor(() -> server.lastRequest("/user/behavior_record/logout") != null, 3000);
        assertTrue(nav.isFinishing());
        assertTrue(String.valueOf(CocosJavascriptJavaBridge.EVALUATED).contains("setLogout"));
        // After logout the ball is no longer attached to any window.
        assertTrue(!FloatManager.getInstance(game).floatLayout.isAttachedToWindow());
    }

    /**
     * Pumps the looper for 100 ms first, so a dialog shown through posted work is present, then
     * requires that it is showing.
     */
    private static Dialog latestDialog() {
        Screens.waitFor(() -> false, 100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    /**
     * getNextStartedActivity removes the intent from the queue, so each call yields the next
     * started activity. When none is left it returns null, which fails.
     */
    private static Intent nextStarted(AppActivity game) {
        Intent next = shadowOf(game).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    /**
     * Fails unless the intent targets SPWebviewActivity. The URL is taken from its EXTRA_URL
     * extra.
     */
    private static String webPage(Intent intent) {
        assertEquals(SPWebviewActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra(SPWebviewActivity.EXTRA_URL);
    }

    @Test
    public void circlePageLoadsATappedLinkOnceAndShowsOneFullScreenView() throws Exception {
        server = PlatformServer.start();
        // startGame gets past consent and the permission step. The navigation activity is then
        // built with no intent and no login.
        Session.startGame(false);
        NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        WebView circle = nav.findViewById(XResourceUtil.getId(nav, "sp_wb_circle_webview"));

        // the client loads the link itself, so the engine is told not to load it again
        String link = server.baseUrl() + "/box/home?from=sdk&page=2";
        // A main-frame GET with a gesture, shaped like a user tapping a link.
        WebResourceRequest tap = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(link); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
        // True means the client took the load on itself. The last loaded URL then shows it loaded
        // the link.
        assertTrue(shadowOf(circle).getWebViewClient().shouldOverrideUrlLoading(circle, tap));
        assertEquals(link, shadowOf(circle).getLastLoadedUrl());

        // a second full-screen view while one is shown is refused and told it is hidden
        List<String> hidden = new ArrayList<>();
        View first = new View(nav);
        // The first custom view gets attached. The second call's hide callback runs at once, and
        // the first view's callback never runs.
        shadowOf(circle).getWebChromeClient().onShowCustomView(first, () -> hidden.add("first"));
        shadowOf(circle).getWebChromeClient().onShowCustomView(new View(nav), () -> hidden.add("second"));
        assertEquals("[second]", hidden.toString());
        assertTrue(first.isAttachedToWindow());
    }
}
