/*
 * Drives the SDK's pay flow under Robolectric against a local PlatformServer, from a logged-in
 * game or from one started without a login. A payment is asked for either through the game script
 * bridge (DeviceUtils.callPay) or through SPGameController.pay. Screens then clicks through the
 * real-name and continue-to-pay dialogs. Each test checks which requests reached the server, what
 * the PayCallback received and which activity the game started. setUp resets the static paying
 * flag, the MasterAPI real-name state and the evaluated-script log, so every test starts from the
 * same point.
 */
package com.sp.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.cocos.game.AppActivity;
import com.cocos.game.DeviceUtils;
import com.cocos.game.launch.Screens;
import com.cocos.game.launch.Session;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.google.gson.JsonObject;
import com.sp.sdk.activity.SPWebviewActivity;
import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.entity.PayOrder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.server.PlatformServer;

/** The game's pay from the program's start, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private PlatformServer server;
    private Activity game;
    /**
     * Every PayOrder handed to the callback in pay, in arrival order, so a test reads the first
     * callback as results.get(0).
     */
    private final List<PayOrder> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // A new server for each test, with one known account for startAndLogin; tearDown shuts it
        // down.
        server = PlatformServer.start();
        server.addUser("payer01", "secret123");
        // Reset so that the script-pay test's wait on isSiPuPaying == 1 sees only that test's own
        // call.
        AppActivity.isSiPuPaying = 0;
        // the SDK's singletons outlive a test in this JVM: a fresh process has no real-name choice and no check dialog
        MasterAPI.getInstance().isVerifySkip = false;
        MasterAPI.setAntiAddictionDialog(MasterAPI.getInstance(), null);
        // Emptied so that checks on evaluated scripts see only calls made during this test.
        CocosJavascriptJavaBridge.EVALUATED.clear();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void startAndLogin() {
        // Blocks on the login result until the game activity exists; started activities are later
        // read from this activity.
        game = Session.login("payer01", "secret123").get();
    }

    private void pay(String productId, String money) {
        // Product type and name are fixed and only the product id and money vary; each callback
        // result is appended to results.
        SPGameController.getInstance().pay(productId, "宝石", "60宝石", money, new PayCallback() {
            @Override
            public void onResult(PayOrder order) {
                results.add(order);
            }
        });
    }

    /** The showing dialog with a view of this text, waited for; null when none came. */
    private static Dialog showing(String text) {
        // Polls for up to 8 s, then looks again rather than using the wait's outcome, so a test
        // gets null when no such dialog showed.
        Screens.waitFor(() -> Screens.dialogWith(text) != null, 8000);
        return Screens.dialogWith(text);
    }

    private long requests(String path) {
        // Counts every received request to this path, so a test can tell one order submit from
        // two.
        return server.requests().stream().filter(r -> r.path.equals(path)).count();
    }

    @Test
    public void scriptPayOpensThePageForTheOrderAndThePaidPushClosesIt() {
        startAndLogin();
        // JSON shaped as the game script sends it: price becomes the order's money and
        // productId/productName the product fields, as the asserts on /pay/order/submit check
        // below.
        DeviceUtils.callPay("{\"price\":\"6\",\"extend_info\":\"role-7\",\"productId\":\"gem60\",\"productName\":\"60宝石\"}");
        // The bridge call sets isSiPuPaying to 1; the test waits for that before it looks for
        // dialogs.
        Screens.waitFor(() -> AppActivity.isSiPuPaying == 1, 5000);
        assertEquals(1, AppActivity.isSiPuPaying);
        // not certified (9) and adult_verify_skip 0: the player is told, then the pay goes on
        Screens.click(showing("未实名认证").getWindow().getDecorView(), "确定");
        // Once the page activity has been started, /sdk/yapsw and /pay/order/submit have both been
        // received, which the next asserts confirm.
        assertTrue(Screens.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null, 10000));
        assertNotNull(server.lastRequest("/sdk/yapsw"));
        JsonObject order = server.lastRequest("/pay/order/submit").data;
        assertEquals("gem60", order.get("product_id").getAsString());
        assertEquals("60宝石", order.get("product_name").getAsString());
        assertEquals("6", order.get("money").getAsString());
        assertEquals("payer01", order.get("user_id").getAsString());

        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(SPWebviewActivity.class.getName(), page.getComponent().getClassName());
        // The page URL is the server base URL plus the order id the server issued, passed in the
        // "URL" extra.
        assertEquals(server.baseUrl() + "/pay/order/page?order_id=" + server.lastOrderId(), page.getStringExtra("URL"));
        // Robolectric does not launch a started intent by itself, so the web activity is built
        // from it here to let it connect its order socket.
        ActivityController<SPWebviewActivity> shown = Robolectric.buildActivity(SPWebviewActivity.class, page).setup();
        // the order websocket, opened for this order
        assertTrue(Screens.waitFor(() -> server.requests().stream().anyMatch(r -> r.method.equals("GET")
                && r.path.equals("/pay/order/socket_connect") && r.data.toString().contains(server.lastOrderId())), 10000));
        // A wait that never succeeds, used as a 0.5 s pause to show the page stays open while the
        // order is unpaid.
        Screens.waitFor(() -> false, 500);
        assertFalse(shown.get().isFinishing());

        // the billing side marks it paid: the pushed state closes the page and is acknowledged
        assertTrue(server.markOrderPaid(server.lastOrderId()));
        assertTrue(Screens.waitFor(() -> shown.get().isFinishing(), 10000));
        assertTrue(Screens.waitFor(() -> requests("/sdk/callback_pay_log") == 1, 10000));
        assertEquals(server.lastOrderId(), server.lastRequest("/sdk/callback_pay_log").data.get("order_id").getAsString());
        assertTrue(Screens.waitFor(() -> server.requests().stream().anyMatch(r -> r.method.equals("WS")
                && r.data.toString().contains("\"callback\"")), 10000));

        // the game's own call, after the player put off the real name: asked, then on to the order
        Screens.click(showing("立即认证").getWindow().getDecorView(), "暂不认证");
        pay("gem300", "30");
        // The callback's first result is status 7, delivered before the continue dialog is
        // answered.
        assertEquals(7, results.get(0).getStatus());
        Screens.click(showing("继续支付").getWindow().getDecorView(), "继续支付");
        // The count of 2 shows that a second order was submitted, not the first one read again.
        assertTrue(Screens.waitFor(() -> requests("/pay/order/submit") == 2, 10000));
        assertEquals("gem300", server.lastRequest("/pay/order/submit").data.get("product_id").getAsString());
        assertEquals("30", server.lastRequest("/pay/order/submit").data.get("money").getAsString());
    }

    @Test
    public void payBeforeLoginRefusedOrderAndClosedSwitchOpenNoPage() {
        // Started with no login, so every pay call here runs without a session until the login
        // below.
        game = Session.startGame(false).get();
        // before login the certification query finds no session (12): no order
        pay("gem60", "6");
        assertEquals(7, results.get(0).getStatus());
        assertTrue(Screens.waitFor(() -> "会话过期,请重新登陆".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // No /sdk/yapsw request at all: the flow stops before the pay check.
        assertNull(server.lastRequest("/sdk/yapsw"));

        // Cleared so that the username check below matches only the login that follows.
        CocosJavascriptJavaBridge.EVALUATED.clear();
        DeviceUtils.callStartLogin("");
        View form = Session.nextDialog(null, 15000).getWindow().getDecorView();
        Session.type(form, "et_login_username", "payer01");
        Session.type(form, "et_login_password", "secret123");
        Session.tap(form, "btn_login");
        // The login is confirmed by the script the SDK evaluates for the game, which carries the
        // username.
        assertTrue(Screens.waitFor(() -> Session.scripts().toString().contains("\"username\":\"payer01\""), 15000));
        Screens.click(showing("立即认证").getWindow().getDecorView(), "暂不认证");

        // an order the platform refuses (no money): the failure is told, no pay page
        pay("gem60", "0");
        Screens.click(showing("继续支付").getWindow().getDecorView(), "继续支付");
        assertTrue(Screens.waitFor(() -> "支付请求失败:订单金额或商品有误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The refused order was still submitted once, yet the server issued no order id and no
        // page activity was started.
        assertEquals(1, requests("/pay/order/submit"));
        assertNull(server.lastOrderId());
        assertNull(shadowOf(game).peekNextStartedActivity());

        // the platform's pay switch off: the player is told, no order is asked for
        server.setPayOpen(false);
        pay("gem60", "6");
        Screens.click(showing("继续支付").getWindow().getDecorView(), "继续支付");
        assertNotNull(showing("支付暂未开放,请稍后再试"));
        // /sdk/yapsw is called a second time while the submit count stays at 1, so the closed
        // switch stops the flow between the check and the order.
        assertEquals(2, requests("/sdk/yapsw"));
        assertEquals(1, requests("/pay/order/submit"));
        assertNull(shadowOf(game).peekNextStartedActivity());
    }

    @Test
    public void uncertifiedPlayerCannotPayWhenTheGameForbidsSkipping() {
        // adult_verify_skip 1 in the server config turns the uncertified prompt into a stop
        // instead of a notice.
        server.config().addProperty("adult_verify_skip", 1);
        startAndLogin();
        pay("gem60", "6");
        Screens.click(showing("未实名认证").getWindow().getDecorView(), "确定");
        // A fixed 1 s pause that gives any follow-up request time to arrive before the absence
        // checks.
        Screens.waitFor(() -> false, 1000);
        assertNull(Screens.dialogWith("未实名认证"));
        assertNull(server.lastRequest("/sdk/yapsw"));
        assertNull(server.lastRequest("/pay/order/submit"));
    }
}
