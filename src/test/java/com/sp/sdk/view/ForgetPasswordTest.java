/*
 * Runs the forget-password and forget-account dialogs, opened from the login dialog, against the
 * local platform server. setUp launches the game and opens the login dialog, keeping its decor
 * view in root for taps by resource name. The password test first creates a phone-only account
 * with direct OkHttp posts, then goes through the image captcha, the SMS code and the new
 * password, and logs in with that password. The account test logs in, logs out and removes the
 * account from the saved list; the forget-account dialog must then list the account and copy it.
 * Session.nextDialog finds the dialog that opened after a given one.
 */
package com.sp.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cocos.game.DeviceUtils;
import com.cocos.game.launch.Screens;
import com.cocos.game.launch.Session;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.sp.sdk.core.SPGameController;
import com.sp.sdk.utils.XResourceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.server.PlatformServer;

/**
 * J7: forget password (image captcha, SMS code to the account's phone, new password, which then
 * logs in) and forget account (the accounts removed from this device's list, one copied).
 */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {
    /**
     * The phone the account is created and recovered with, which is also its username.
     */
    private static final String PHONE = "13900000002";

    private PlatformServer server;
    /**
     * The second test replaces login and root when a fresh login dialog opens after logout.
     */
    private Dialog login;
    private View root;

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.start();
        CocosJavascriptJavaBridge.EVALUATED.clear();
        Session.startGame(false);
        login = Session.openLogin();
        root = login.getWindow().getDecorView();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Another device made the phone's account by a code login: it has a phone and no password. */
    private void phoneAccountMadeElsewhere() throws Exception {
        // Two posts go to the cellphone openid login. The first, with send_captcha 1, makes the
        // server issue an SMS code. The second sends that code back, which creates the account
        // under a device_imei other than this one. The responses are closed unread.
        OkHttpClient client = new OkHttpClient();
        String url = server.baseUrl() + "/login/openid/!/type/cellphone";
        String base = "{\"game_id\":\"101\",\"channel\":\"sp_default\",\"device_imei\":\"other\",\"username\":\"" + PHONE + "\"";
        client.newCall(new Request.Builder().url(url).post(new FormBody.Builder()
                .add("data", base + ",\"send_captcha\":1}").build()).build()).execute().close();
        client.newCall(new Request.Builder().url(url).post(new FormBody.Builder()
                .add("data", base + ",\"captcha\":\"" + server.lastSmsCode(PHONE) + "\"}").build()).build()).execute().close();
    }

    @Test
    public void forgetPasswordThenNewPasswordLogsIn() throws Exception {
        phoneAccountMadeElsewhere();
        Session.tap(root, "tv_forget_password");
        // Waits up to 5 s for a dialog newer than the login dialog.
        Dialog forget = Session.nextDialog(login, 5000);
        assertNotNull(forget);
        View form = forget.getWindow().getDecorView();
        View image = form.findViewById(XResourceUtil.getId(form.getContext(), "img_answer"));
        // The form loads its image captcha when it opens, so both the visible image and the
        // server's recorded answer must exist before typing.
        assertTrue(Screens.waitFor(() -> image.getVisibility() == View.VISIBLE && server.lastCaptcha() != null, 8000));
        Session.type(form, "et_account", PHONE);
        // a wrong answer is refused and a new image is fetched
        String first = server.lastCaptcha();
        Session.type(form, "et_answer", "wrong");
        Session.tap(form, "btn_code");
        assertTrue(Screens.waitFor(() -> !first.equals(server.lastCaptcha()), 8000));
        assertEquals("图片验证码错误", ShadowToast.getTextOfLatestToast());
        // Lets the new captcha finish loading before the correct answer is typed.
        Screens.waitFor(() -> false, 300);

        Session.type(form, "et_answer", server.lastCaptcha());
        Session.tap(form, "btn_code");
        TextView codeButton = form.findViewById(XResourceUtil.getId(form.getContext(), "btn_code"));
        // The code button switching to a countdown text ending in s shows that the SMS request
        // succeeded; get_pass then records step 1, and the button stays disabled during the
        // countdown.
        assertTrue(Screens.waitFor(() -> codeButton.getText().toString().endsWith("s"), 8000));
        assertEquals("1", server.lastRequest("/user/center/get_pass").data.get("step").getAsString());
        assertFalse(codeButton.isEnabled());
        Session.type(form, "et_code", server.lastSmsCode(PHONE));
        Session.type(form, "et_password", "newpass88");
        // The mismatch is refused in the dialog itself, so the toast is read right after the tap
        // without waiting.
        Session.type(form, "et_password_again", "newpass89");
        Session.tap(form, "btn_forget_password");
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        Session.type(form, "et_password_again", "newpass88");
        Session.tap(form, "btn_forget_password");
        // A successful reset closes the forget dialog.
        assertTrue(Screens.waitFor(() -> !forget.isShowing(), 8000));

        Session.type(root, "et_login_username", PHONE);
        Session.type(root, "et_login_password", "newpass88");
        Session.tap(root, "btn_login");
        // The new password works in the ordinary account login; status 1 in the parsed
        // setLoginResult means success.
        assertTrue(Screens.waitFor(() -> PhoneLoginTest.loginResult() != null, 10000));
        assertEquals(1, PhoneLoginTest.loginResult().getInt("status"));
        assertEquals(PHONE, PhoneLoginTest.loginResult().getString("username"));
    }

    @Test
    public void forgetAccountListsRemovedAccountsAndCopiesOne() throws Exception {
        // nothing removed from this device's list yet
        Session.tap(root, "tv_forget_account");
        Dialog forget = Session.nextDialog(login, 5000);
        assertNotNull(forget);
        assertTrue(Screens.texts(forget.getWindow().getDecorView()).contains("[text] 您还没有在本机登录过账号"));
        forget.dismiss();

        // an account logs in on this device (saved), logs out, and is removed from the saved list
        String account = "forgot01";
        server.addUser(account, "pass123456");
        Session.type(root, "et_login_username", account);
        Session.type(root, "et_login_password", "pass123456");
        Session.tap(root, "btn_login");
        assertTrue(Screens.waitFor(() -> PhoneLoginTest.loginResult() != null, 10000));
        // Logging out and then requesting a login shows a new SPLogin, found as the latest showing
        // SPLogin that is not the first dialog.
        SPGameController.getInstance().logout();
        DeviceUtils.callStartLogin("");
        Dialog first = login;
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SPLogin
                && ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing(), 10000));
        login = ShadowDialog.getLatestDialog();
        root = login.getWindow().getDecorView();
        // iv_login_more opens the saved-account popup. Its first row must be this account, and the
        // cross in that row removes it from the list.
        Session.tap(root, "iv_login_more");
        PopupWindow list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView rows = list.getContentView().findViewById(XResourceUtil.getId(root.getContext(), "cs_lv_miltiaccount"));
        View row = rows.getAdapter().getView(0, null, rows);
        assertNotNull(Screens.find(row, account));
        Screens.find(row, "✕").performClick();

        Session.tap(root, "tv_forget_account");
        forget = Session.nextDialog(login, 5000);
        View content = forget.getWindow().getDecorView();
        ListView history = content.findViewById(XResourceUtil.getId(content.getContext(), "lv_history_account"));
        // Only the one removed account is listed.
        assertEquals(1, history.getAdapter().getCount());
        View item = history.getAdapter().getView(0, null, history);
        assertNotNull(Screens.find(item, "账号 : " + account));
        // Copying puts the bare account name on the clipboard, not the prefixed label shown in the
        // row.
        Session.tap(item, "tv_copy_account");
        ClipboardManager clipboard = (ClipboardManager) root.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(account, clipboard.getText().toString());
        assertEquals("账号已复制在剪切板中", ShadowToast.getTextOfLatestToast());
    }
}
