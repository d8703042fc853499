/*
 * Covers phone and SMS-code login from the phone tab of the login dialog, against the local
 * platform server. setUp opens the login dialog and switches to that tab. codeLogin() requests a
 * code, moves the main looper through the 60-second countdown and logs in with the newest code.
 * toSetPassword() chains a first code login, the real-name form and a second code login to reach
 * the set-password prompt, which two tests then answer in opposite ways. loginResult() is also
 * used by the other tests in this package to read what the game script received.
 */
package com.sp.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cocos.game.launch.Screens;
import com.cocos.game.launch.Session;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.utils.XResourceUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.server.PlatformServer;

/**
 * J5: phone + SMS-code login from the login dialog; a phone without a password gets the
 * set-password prompt, and either of its choices finishes the login.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {
    /**
     * The phone the new account is created with, which is also the username in the result.
     */
    private static final String PHONE = "13800000001";

    private PlatformServer server;
    private View root;

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.start();
        CocosJavascriptJavaBridge.EVALUATED.clear();
        Session.startGame(false);
        Dialog login = Session.openLogin();
        root = login.getWindow().getDecorView();
        Session.tap(root, "tv_tab_phone");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Sends a code (the button counts down and comes back after 60 s) and logs in with it. */
    private void codeLogin() {
        TextView send = root.findViewById(XResourceUtil.getId(root.getContext(), "btn_send_code"));
        // The code already on record before sending, so that a new one can be told apart from it.
        String before = server.lastSmsCode(PHONE);
        Session.type(root, "et_login_phone", PHONE);
        Session.tap(root, "btn_send_code");
        assertTrue(Screens.waitFor(() -> !send.isEnabled(), 8000));
        assertEquals("60s", send.getText().toString());
        // 30 s of virtual time leaves 29 or 30 s on the button, depending on how the ticks line
        // up. Another 31 s, 61 in all, passes the 60 s countdown and enables the button again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(send.getText().toString(), send.getText().toString().matches("(29|30)s"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(send.isEnabled());
        String code = server.lastSmsCode(PHONE);
        assertFalse(code == null || code.equals(before));
        Session.type(root, "et_login_code", code);
        Session.tap(root, "btn_login");
    }

    /** The first code login of a new phone: the real-name form comes first; then a second code. */
    private Dialog toSetPassword() {
        codeLogin();
        // A new phone's first code login needs real-name certification; submitting the form closes
        // it, and a second code login is then needed to reach the set-password prompt.
        Dialog realName = shown(AccSecurityDialog.class);
        View form = realName.getWindow().getDecorView();
        Session.type(form, "sp_et_real_name", "张三");
        Session.type(form, "sp_et_id_card", "110101199001011237");
        Session.tap(form, "sp_btn_certification");
        assertTrue(Screens.waitFor(() -> !realName.isShowing(), 8000));
        codeLogin();
        return shown(SetPswDialog.class);
    }

    private static Dialog shown(Class<? extends Dialog> type) {
        // Waits up to 8 s until the latest dialog is both of the given type and showing.
        assertTrue("no " + type.getSimpleName(), Screens.waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog())
                && ShadowDialog.getLatestDialog().isShowing(), 8000));
        return ShadowDialog.getLatestDialog();
    }

    /** The login result the game handed to the script (setLoginResult), or null. */
    static JSONObject loginResult() {
        // Takes the first script that mentions setLoginResult, parses it from its first { to its
        // last }, and returns the param object inside. For example, a call wrapping
        // {"funName":"setLoginResult","param":{...}} yields the inner param. A script that does
        // not parse fails the test, with the script as the message.
        for (String script : Session.scripts()) {
            if (script.contains("setLoginResult")) {
                String json = script.substring(script.indexOf('{'), script.lastIndexOf('}') + 1);
                try {
                    return new JSONObject(json).optJSONObject("param");
                } catch (org.json.JSONException e) {
                    throw new AssertionError(script, e);
                }
            }
        }
        return null;
    }

    @Test
    public void codeLoginThenSetPassword() throws Exception {
        Dialog setPsw = toSetPassword();
        View prompt = setPsw.getWindow().getDecorView();
        Session.type(prompt, "et_set_password", "phone1234");
        Session.tap(prompt, "btn_spsw_comfire");
        assertTrue(Screens.waitFor(() -> loginResult() != null, 8000));
        JSONObject result = loginResult();
        assertEquals(1, result.getInt("status"));
        assertEquals(PHONE, result.getString("username"));
        // The chosen password reaches the server through edit_pass and is also saved with the
        // local account.
        assertEquals("phone1234", server.lastRequest("/user/center/edit_pass").data.get("password").getAsString());
        assertFalse(setPsw.isShowing());
        assertEquals("phone1234", CommonUtil.getLoginAccount(PHONE).getPassword());
    }

    @Test
    public void missingOrWrongCodeIsRefused() {
        // An empty phone number and an empty code are both caught in the dialog, before any
        // cellphone login request reaches the server.
        Session.tap(root, "btn_send_code");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        Session.type(root, "et_login_phone", PHONE);
        Session.tap(root, "btn_login");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("/login/openid/!/type/cellphone"));

        Session.type(root, "et_login_code", "000000");
        Session.tap(root, "btn_login");
        // The server refuses the wrong code. The toast may carry more text, so only its start is
        // checked, and the phone tab stays open.
        assertTrue(Screens.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("验证码错误"), 8000));
        assertEquals(View.VISIBLE, root.findViewById(XResourceUtil.getId(root.getContext(), "ll_phone_login")).getVisibility());
        assertNull(loginResult());
    }

    @Test
    public void codeLoginThenIgnoreSettingPassword() throws Exception {
        Dialog setPsw = toSetPassword();
        Session.tap(setPsw.getWindow().getDecorView(), "btn_ignore");
        assertTrue(Screens.waitFor(() -> loginResult() != null, 8000));
        assertEquals(1, loginResult().getInt("status"));
        assertEquals(PHONE, loginResult().getString("username"));
        assertFalse(setPsw.isShowing());
        // Ignoring the prompt leaves the saved local password empty.
        assertEquals("", CommonUtil.getLoginAccount(PHONE).getPassword());
    }

    /** With the config skipping the adult check, a code login goes on to the set-password prompt. */
    @Test
    public void codeLoginWithAdultCheckSkipped() throws Exception {
        // adultVerifySkip is private, so it is set to -1 by reflection on the live config, and the
        // code login then skips the real-name form.
        java.lang.reflect.Field skip = com.sp.sdk.entity.ConfigInfo.class.getDeclaredField("adultVerifySkip");
        skip.setAccessible(true);
        skip.setInt(com.sp.sdk.core.MasterAPI.getInstance().getConfigInfo(), -1);
        codeLogin();
        Session.tap(shown(SetPswDialog.class).getWindow().getDecorView(), "btn_ignore");
        assertTrue(Screens.waitFor(() -> loginResult() != null, 8000));
        assertEquals(PHONE, loginResult().getString("username"));
    }
}
