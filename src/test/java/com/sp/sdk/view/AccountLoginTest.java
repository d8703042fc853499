/*
 * Runs the account-and-password login through the SDK's login dialog against a PlatformServer that
 * has one user, player01 with secret123. setUp clears the script log and starts the game, so
 * loginResult sees only this test's scripts. The test checks the scrolling notice, the agreement
 * link, refusals made locally and by the server, and the login result handed to the script. It
 * also checks follow-up requests that reuse the result's sessionId, the saved account, and the
 * filled-in dialog on the next open. The helpers are static and package-visible.
 */
package com.sp.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cocos.game.AppActivity;
import com.cocos.game.DeviceUtils;
import com.cocos.game.launch.Screens;
import com.cocos.game.launch.Session;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.sp.sdk.activity.SPWebviewActivity;
import com.sp.sdk.entity.Account;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.utils.XResourceUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import standin.server.PlatformServer;

/** J3: account + password login in the SDK login dialog, from the start. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {
    /**
     * Announcement request path that must be asked after the login request.
     */
    static final String ANNOUNCEMENT = "/form/item/get/model/game_announcement";

    private PlatformServer server;
    private ActivityController<AppActivity> game;

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.start();
        server.addUser("player01", "secret123");
        // The script log is static, so it is cleared before startGame or scripts from an earlier
        // test could count.
        CocosJavascriptJavaBridge.EVALUATED.clear();
        game = Session.startGame(false);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** The param of the last setLoginResult handed to the script, or null. */
    static JSONObject loginResult() {
        // The search walks from newest to oldest, so the most recent setLoginResult wins.
        List<String> scripts = Session.scripts();
        for (int i = scripts.size() - 1; i >= 0; i--) {
            String s = scripts.get(i);
            if (s.contains("\"setLoginResult\"")) {
                try {
                    // The text between the first '(' and the last ')' is parsed as JSON and its
                    // "param" object returned; for name({"param":{...}}) that is the inner {...}.
                    return new JSONObject(s.substring(s.indexOf('(') + 1, s.lastIndexOf(')'))).getJSONObject("param");
                } catch (Exception e) {
                    // A matching script that does not parse fails the test, with the script as the
                    // message, instead of being skipped.
                    throw new AssertionError(s, e);
                }
            }
        }
        return null;
    }

    /** Whether a request to the path reached the server after the last one to the other path. */
    static boolean askedAfter(PlatformServer server, String path, String after) {
        List<PlatformServer.Received> all = server.requests();
        // After the loop, from holds the index of the last request to after, or -1 when there is
        // none.
        int from = -1;
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).path.equals(after)) {
                from = i;
            }
        }
        // With from at -1 the loop never runs, so the result is false. Example: paths [login,
        // push, login] with after = login give from = 2, and push is not after it, so false.
        for (int i = from + 1; from >= 0 && i < all.size(); i++) {
            if (all.get(i).path.equals(path)) {
                return true;
            }
        }
        return false;
    }

    static Dialog openLogin() {
        // The current dialog is kept so nextDialog waits up to 30 s for a different one.
        Dialog before = ShadowDialog.getLatestDialog();
        DeviceUtils.callStartLogin("");
        Dialog login = Session.nextDialog(before, 30000);
        assertNotNull("no login dialog", login);
        return login;
    }

    @Test
    public void accountLogin() throws Exception {
        Dialog login = openLogin();
        View root = login.getWindow().getDecorView();

        RollTextView notice = root.findViewById(XResourceUtil.getId(login.getContext(), "sp_login_notice"));
        assertTrue("notice shown", Screens.waitFor(() -> notice.getVisibility() == View.VISIBLE, 30000));
        // One second of looper time must lower the position, which is how the notice's scrolling
        // is detected.
        float start = notice.getCurrentPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue("notice scrolls", notice.getCurrentPosition() < start);

        TextView agreement = root.findViewById(XResourceUtil.getId(login.getContext(), "tv_login_agreement"));
        ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class)[0].onClick(agreement);
        Intent page = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(SPWebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/err_page/agreement.html", page.getStringExtra(SPWebviewActivity.EXTRA_URL));

        // empty fields are refused before any request
        Session.tap(root, "btn_login");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        Session.type(root, "et_login_username", "player01");
        Session.tap(root, "btn_login");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // Neither refusal sent a login request.
        assertNull(server.lastRequest("/login"));

        // a wrong password: the server's message, the dialog stays
        Session.type(root, "et_login_password", "wrong99");
        Session.tap(root, "btn_login");
        // The wrong-password message comes from the server's reply, so it is waited for up to 30
        // s.
        assertTrue(Screens.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 30000));
        assertTrue(login.isShowing());
        // The failed attempt handed no setLoginResult to the script.
        assertNull(loginResult());

        Session.type(root, "et_login_password", "secret123");
        Session.tap(root, "btn_login");
        assertTrue("login result", Screens.waitFor(() -> loginResult() != null, 30000));
        JSONObject result = loginResult();
        // Success means status 1, the typed name, a non-empty token, a positive timestamp, and the
        // dialog closed.
        assertEquals(1, result.getInt("status"));
        assertEquals("player01", result.getString("username"));
        assertFalse(result.getString("token").isEmpty());
        assertTrue(result.getLong("timestamp") > 0);
        assertFalse(login.isShowing());

        // the session the game got is the one the SDK goes on with: scroll text, push orders, voucher
        assertTrue(Screens.waitFor(() -> server.lastRequest("/user/voucher/is_had_available_voucher") != null
                && askedAfter(server, "/pay/order/get_push_orders", "/login")
                && askedAfter(server, ANNOUNCEMENT, "/login"), 30000));
        // The sessionId handed to the game must be the session_id sent in both the voucher and the
        // push-order requests.
        assertEquals(result.getString("sessionId"),
                server.lastRequest("/user/voucher/is_had_available_voucher").data.get("session_id").getAsString());
        assertEquals(result.getString("sessionId"),
                server.lastRequest("/pay/order/get_push_orders").data.get("session_id").getAsString());
        assertTrue("float ball", Screens.waitFor(() -> FloatManager.getInstance(game.get()).floatLayout != null
                && FloatManager.getInstance(game.get()).floatLayout.isAttachedToWindow(), 5000));

        // The saved account keeps the password as it was typed.
        Account saved = CommonUtil.getLoginAccount("player01");
        assertEquals("secret123", saved.getPassword());

        // next time: the account is filled in and listed
        Dialog again = openLogin();
        View root2 = again.getWindow().getDecorView();
        EditText name = root2.findViewById(XResourceUtil.getId(again.getContext(), "et_login_username"));
        EditText password = root2.findViewById(XResourceUtil.getId(again.getContext(), "et_login_password"));
        assertEquals("player01", name.getText().toString());
        assertEquals("secret123", password.getText().toString());
        Session.tap(root2, "iv_login_more");
        // The account list opens as a popup, read as the application's latest popup window.
        PopupWindow list = shadowOf(game.get().getApplication()).getLatestPopupWindow();
        assertTrue(list.isShowing());
        ListAdapter accounts = ((ListView) list.getContentView().findViewById(
                XResourceUtil.getId(again.getContext(), "cs_lv_miltiaccount"))).getAdapter();
        boolean listed = false;
        for (int i = 0; i < accounts.getCount(); i++) {
            // |= keeps listed true once any row is player01.
            listed |= "player01".equals(((Account) accounts.getItem(i)).getUserName());
        }
        assertTrue("player01 in the saved-account list", listed);
    }
}
