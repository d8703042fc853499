/*
 * Calls the JSMethod bridge directly, as a page would through the "spsdk" interface of the malls
 * page's DWebView. setUp logs in through Session and waits for MasterAPI.mBoxUser. It then opens
 * the malls page via SPGameController, takes the SPWebviewActivity intent from the game's started
 * activities, builds that activity and pulls the bridge from the shadow web view. Answers reach
 * the page as javascript: URLs loaded into the web view, so lastPageCall and waitForPageCall read
 * the shadow's last loaded URL. Effects on the server are checked through the PlatformServer
 * request log.
 */
package com.sp.sdk.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteOpenHelper;

import com.cocos.game.AppActivity;
import com.cocos.game.launch.Screens;
import com.cocos.game.launch.Session;
import com.sp.sdk.activity.SPWebViewDialog;
import com.sp.sdk.activity.SPWebviewActivity;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.SPGameController;
import com.sp.sdk.core.callback.SPCommonCallback;
import com.sp.sdk.dsbridge.CompletionHandler;
import com.sp.sdk.dsbridge.DWebView;
import com.sp.sdk.utils.AccountDao;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.utils.XResourceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.server.PlatformServer;

/**
 * J23: the page bridge JSMethod as a page in SPWebviewActivity reaches it (the malls page the game
 * opens, with the bridge under "spsdk"), after the player logged in through the SDK's login dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class JSMethodTest {

    private PlatformServer server;
    private AppActivity game;
    private SPWebviewActivity page;
    private JSMethod bridge;

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.start();
        server.addUser("player01", "pass1234");
        game = Session.login("player01", "pass1234").get();
        // Login counts as done only once MasterAPI holds the box user; on timeout the message
        // prints the request log.
        boolean in = Screens.waitFor(() -> MasterAPI.mBoxUser != null, 15000);
        assertTrue("logged in " + server.requests(), in);
        // the user centre sets the activity the box pages act on
        SPGameController.getInstance().getPersonalCenter();
        // Empty callbacks: only the activity this call starts matters here.
        SPGameController.getInstance().startSurroundingMalls(game, new SPCommonCallback() {
            @Override
            public void onSuccess(String msg) {
            }

            @Override
            public void onError(String msg) {
            }
        });
        Intent open = shadowOf(game).getNextStartedActivity();
        // Other activities may be started before the page, so intents are popped until the
        // SPWebviewActivity one; with none, open ends null and the assert fails.
        while (open != null && !SPWebviewActivity.class.getName().equals(open.getComponent().getClassName())) {
            open = shadowOf(game).getNextStartedActivity();
        }
        assertNotNull("malls page opened", open);
        page = Robolectric.buildActivity(SPWebviewActivity.class, open).setup().get();
        DWebView webView = page.findViewById(XResourceUtil.getId(page, "sp_webview"));
        // The object registered under "spsdk"; calling it directly skips JavaScript but runs the
        // same Java methods.
        bridge = (JSMethod) shadowOf(webView).getJavascriptInterface("spsdk");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private String lastPageCall() {
        // Looks up the view each time and returns the last URL it loaded, which is the latest
        // javascript: call the SDK made.
        ShadowWebView web = shadowOf((android.webkit.WebView) page.findViewById(XResourceUtil.getId(page, "sp_webview")));
        return web.getLastLoadedUrl();
    }

    @Test
    public void pageCallsReachTheSdkAndTheServer() throws Exception {
        bridge.copy("GIFT-2026");
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-2026", clipboard.getText().toString());

        bridge.startQQ("800000001");
        Intent chat = shadowOf(page).getNextStartedActivity();
        // The chat intent is the QQ scheme URL with the uin passed unchanged.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800000001", chat.getDataString());

        // an account operation: the bound-phone code, answered to the page's function
        bridge.wv_data("{\"type\":4,\"step\":\"0\",\"binding_phone\":\"13900000001\",\"method_name\":\"onBind\"}");
        // The answer is loaded as javascript:onBind(...); the server received binding_phone under
        // the name phone, and the answer text carries the code-sent message.
        assertTrue(Screens.waitFor(() -> lastPageCall() != null && lastPageCall().startsWith("javascript:onBind("), 10000));
        assertEquals("13900000001", server.lastRequest("/user/center/cellphone").data.get("phone").getAsString());
        assertTrue(lastPageCall().contains("验证码已发送"));

        // box token refresh answers the page with the new token
        String oldToken = MasterAPI.mBoxUser.getAccessToken();
        List<Object> answers = new ArrayList<>();
        bridge.refresh_token(null, new CompletionHandler() {
            @Override
            public void complete(Object value) {
                answers.add(value);
            }
        });
        assertTrue(Screens.waitFor(() -> !answers.isEmpty(), 10000));
        assertEquals(oldToken, server.lastRequest("/api/v1/auth/refresh").data.get("access_token").getAsString());
        assertEquals(MasterAPI.mBoxUser.getAccessToken(), answers.get(0));
        assertTrue(!oldToken.equals(answers.get(0)));

        // box not installed: its download page opens
        bridge.launch_box(null, null);
        // The download intent is started from the game activity, not from the page.
        Intent box = shadowOf(game).getNextStartedActivity();
        assertEquals(Constant.BASE_BOX_DOWN_URL, box.getDataString());

        // orientation, back and close
        int before = page.getRequestedOrientation();
        bridge.wv_change_orientation(null, new CompletionHandler<String>() {
            @Override
            public void complete(String value) {
            }
        });
        // Waits for any change, not a given value, so the check holds whichever orientation the
        // page started in; the result must be one of the two fixed orientations.
        Screens.waitFor(() -> page.getRequestedOrientation() != before, 3000);
        assertTrue(page.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || page.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        bridge.wv_back();
        // wv_back finishes the page activity.
        assertTrue(Screens.waitFor(page::isFinishing, 3000));
    }

    private void waitForPageCall(String function) {
        // Matches on the function-name prefix, so an earlier answer to another function does not
        // satisfy the wait; on timeout the message names the function.
        assertTrue(function, Screens.waitFor(() -> lastPageCall() != null
                && lastPageCall().startsWith("javascript:" + function + "("), 10000));
    }

    /** wv_data's type picks the account operation; each answers the page's method_name. */
    @Test
    public void wvDataTypeChoosesTheOperation() throws Exception {
        // Type 7 answers with the device's accounts, which must include the logged-in player.
        bridge.wv_data("{\"type\":7,\"method_name\":\"onAccounts\"}");
        waitForPageCall("onAccounts");
        assertTrue(lastPageCall().contains("player01"));

        bridge.wv_data("{\"type\":1,\"phone\":\"13900000002\",\"method_name\":\"onCode\"}");
        waitForPageCall("onCode");
        // Type 1 asks the server for a code with send_captcha 1, and the server must then hold an
        // SMS code for that phone.
        assertEquals("1", server.lastRequest("/login/openid/!/type/cellphone").data.get("send_captcha").getAsString());
        assertNotNull(server.lastSmsCode("13900000002"));

        bridge.wv_data("{\"type\":5,\"bd_name\":\"张三\",\"bd_idcard\":\"123\",\"method_name\":\"onIdCard\"}");
        waitForPageCall("onIdCard");
        // An id card of "123" still reaches the certification request, and the answer reports the
        // name or id as wrong.
        assertEquals("123", server.lastRequest("/user/center/certification").data.get("id_card").getAsString());
        assertTrue(lastPageCall().contains("姓名或身份证号码有误"));

        bridge.wv_data("{\"type\":8,\"username\":\"player02\",\"password\":\"pass5678\",\"method_name\":\"onRegister\"}");
        waitForPageCall("onRegister");
        assertTrue(lastPageCall().contains("注册成功"));

        // Deleting player01 leaves player02 in the answer, which rests on the type 8 registration
        // just before.
        bridge.wv_data("{\"type\":9,\"username\":\"player01\",\"method_name\":\"onDelete\"}");
        waitForPageCall("onDelete");
        assertTrue(lastPageCall().contains("player02") && !lastPageCall().contains("player01"));

        bridge.wv_data("{\"type\":13,\"username\":\"player02\",\"method_name\":\"onStep1\"}");
        waitForPageCall("onStep1");
        // Types 13 and 2 send steps 1 and 2 of the same password-reset request.
        assertEquals("1", server.lastRequest("/user/center/get_pass").data.get("step").getAsString());
        bridge.wv_data("{\"type\":2,\"username\":\"player02\",\"code\":\"x\",\"password\":\"p\",\"method_name\":\"onStep2\"}");
        waitForPageCall("onStep2");
        assertEquals("2", server.lastRequest("/user/center/get_pass").data.get("step").getAsString());

        bridge.wv_data("{\"type\":6,\"username\":\"player02\",\"password\":\"wrong\",\"method_name\":\"onLogin\"}");
        waitForPageCall("onLogin");
        assertTrue(lastPageCall().contains("密码错误"));
        bridge.wv_data("{\"type\":11,\"username\":\"13900000002\",\"captcha\":\"x\",\"method_name\":\"onPhone\"}");
        waitForPageCall("onPhone");
        assertTrue(lastPageCall().contains("验证码错误"));
        // No method_name here, so only the request that reached edit_pass is checked.
        bridge.wv_data("{\"type\":3,\"old_password\":\"wrong\",\"password\":\"new12345\"}");
        assertTrue(Screens.waitFor(() -> server.lastRequest("/user/center/edit_pass") != null, 10000));
        assertEquals("wrong", server.lastRequest("/user/center/edit_pass").data.get("old_password").getAsString());

        int before = server.requests().size();
        // Unknown type 99 must send nothing: the request count is compared after a 0.5 s pause.
        bridge.wv_data("{\"type\":99,\"method_name\":\"onNothing\"}");
        Screens.waitFor(() -> false, 500);
        assertEquals(before, server.requests().size());

        bridge.wv_data("{\"type\":12,\"method_name\":\"onLogout\"}");
        waitForPageCall("onLogout");
        assertTrue(lastPageCall().contains("登出成功"));
        // Type 12 logs out, and MasterAPI's user name is null afterwards.
        assertEquals(null, MasterAPI.getInstance().getUserName());

        bridge.wv_close();
        assertTrue(Screens.waitFor(page::isFinishing, 3000));
    }

    /** A result with an apostrophe or a line break reaches the page's function as the same text. */
    @Test
    public void aResultReachesThePageFunctionAsTheSameText() throws Exception {
        // A web-view dialog over the page; the broadcast below must reach its web view as well as
        // the page's.
        SPWebViewDialog dialog = new SPWebViewDialog(page, "", null, "", true);
        dialog.show();
        page.sendBroadcast(new Intent("ACTION_JS_CALLBACK_RESULT").putExtra("type", "h5_result")
                .putExtra("methodName", "onResult").putExtra("resultStr", "It's done\nsee you"));
        // The expected call: the result sits in double quotes with the apostrophe kept and the
        // line break written as \n, so the page's function gets the original text.
        String call = "javascript:onResult(\"It's done\\nsee you\")";
        assertTrue(Screens.waitFor(() -> call.equals(lastPageCall()), 5000));
        android.webkit.WebView inDialog = dialog.findViewById(XResourceUtil.getId(page, "sp_webview"));
        // The dialog's own web view must have loaded the same call.
        assertEquals(call, shadowOf(inDialog).getLastLoadedUrl());
    }

    /** With real name required, a verified account the device has no record of logs in from the page. */
    @Test
    public void verifiedAccountNewToTheDeviceLogsIn() throws Exception {
        // A well-formed id card certifies the account first.
        bridge.wv_data("{\"type\":5,\"bd_name\":\"张三\",\"bd_idcard\":\"110101199001011237\",\"method_name\":\"onIdCard\"}");
        waitForPageCall("onIdCard");
        assertTrue(lastPageCall().contains("认证成功"));
        // the device has no record of the account
        Field helper = AccountDao.class.getDeclaredField("helper");
        helper.setAccessible(true);
        ((SQLiteOpenHelper) helper.get(CommonUtil.getDaoSession().getAccountDao())).getWritableDatabase()
                .delete("ACCOUNT", "USER_NAME = ?", new String[] {"player01"});
        assertNull(CommonUtil.getLoginAccount("player01"));
        // The real-name requirement is set by hand on MasterAPI before the page login.
        MasterAPI.getInstance().mIsIdcardVerify = 1;
        bridge.wv_data("{\"type\":6,\"username\":\"player01\",\"password\":\"pass1234\",\"method_name\":\"onLogin\"}");
        waitForPageCall("onLogin");
        assertTrue(lastPageCall().contains("登录成功"));
    }
}
