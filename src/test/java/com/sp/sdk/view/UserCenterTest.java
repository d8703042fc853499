/*
 * Exercises the user centre dialog after a real login against a local PlatformServer that holds
 * the account center01 with a voucher. Each test opens the centre through SPGameController's
 * getPersonalCenter, taps rows by resource id name and takes the newest dialog from ShadowDialog,
 * since each row opens another dialog on top. SMS codes are read from the server's record of sent
 * codes, and a logout is detected by setLogout appearing in the bridge's EVALUATED record. The
 * requests the server recorded by path show whether a form reached the network at all.
 */
package com.sp.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cocos.game.AppActivity;
import com.cocos.game.DeviceUtils;
import com.cocos.game.launch.Screens;
import com.cocos.game.launch.Session;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.sp.sdk.activity.SPWebviewActivity;
import com.sp.sdk.aotutest.dialog.AoTuTestDialog;
import com.sp.sdk.core.SPGameController;
import com.sp.sdk.utils.XResourceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.PlatformServer;

/** J13: the user centre's phone binding and change, password change, pages and version taps. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    private PlatformServer server;
    /**
     * The activity the login returned; the wallet and privacy rows start their pages from it, so
     * shadowOf(game) yields the intents they started.
     */
    private AppActivity game;

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.start();
        server.addUser("center01", "secret123");
        server.giveVoucher("center01");
        // Logs in with the account added above; get() yields the game activity used by the page
        // checks.
        game = Session.login("center01", "secret123").get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void bindPhoneShowsItMaskedThenChangingItLogsOut() {
        View center = openCenter();
        // Kept so the first centre can be dismissed before a new one is opened for the change
        // flow.
        Dialog centerDialog = ShadowDialog.getLatestDialog();
        assertEquals("未绑定", label(center, "txt_user_safe_setting_next"));
        Session.tap(center, "rl_user_safe_setting");
        View bind = latest();
        enterCode(bind, "13800001111");
        Session.tap(bind, "btn_binding_phone");
        // After binding, the centre shows the phone masked, keeping the first three and last four
        // digits: 13800001111 becomes 138****1111; polled because the bind is asynchronous.
        assertTrue(Screens.waitFor(() -> "138****1111".equals(label(center, "txt_user_safe_setting_next")), 5000));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());

        // A new centre is opened after this one is closed; its safety row now leads to a two-step
        // change.
        centerDialog.dismiss();
        View again = openCenter();
        Session.tap(again, "rl_user_safe_setting");
        View change = latest();
        // The first step verifies the currently bound phone; once its code is accepted the
        // button's label switches to the bind-new-phone step.
        enterCode(change, "13800001111");
        Session.tap(change, "btn_binding_phone");
        assertTrue(Screens.waitFor(() -> "绑定新手机".equals(label(change, "btn_binding_phone")), 5000));
        // The second step sends a code to the new number, and submitting it logs the player out.
        enterCode(change, "13900002222");
        Session.tap(change, "btn_binding_phone");
        assertTrue(Screens.waitFor(() -> String.valueOf(CocosJavascriptJavaBridge.EVALUATED).contains("setLogout"), 5000));
        assertTrue(ShadowToast.showedToast("换绑成功，请重新登录.."));
        // The change request the server received carries the new number.
        assertTrue(server.lastRequest("/user/phone/change_cellphone").data.toString().contains("13900002222"));
    }

    @Test
    public void modifyPasswordRefusesBadInputThenLogsOutAndTheNewPasswordLogsIn() {
        Session.tap(openCenter(), "rl_change_password");
        View form = latest();
        // Each row is old password, new password, repeat and the expected toast; the rows cover an
        // empty old password, an empty new one, a mismatched repeat and a new password equal to
        // the old one.
        String[][] refused = {
                {"", "newpass1", "newpass1", "请输入旧密码"},
                {"secret123", "", "", "请输入新密码"},
                {"secret123", "newpass1", "newpass2", "两次密码不一致"},
                {"secret123", "secret123", "secret123", "新密码不能与旧密码相同"},
        };
        for (String[] c : refused) {
            fill(form, c[0], c[1], c[2]);
            Session.tap(form, "btn_modify_password");
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // None of the refused inputs produced an edit request; lastRequest gives null for a path
        // that was never hit.
        assertEquals(null, server.lastRequest("/user/center/edit_pass"));

        fill(form, "secret123", "newpass1", "newpass1");
        Session.tap(form, "btn_modify_password");
        // A successful change logs the player out, seen as setLogout in the bridge record.
        assertTrue(Screens.waitFor(() -> String.valueOf(CocosJavascriptJavaBridge.EVALUATED).contains("setLogout"), 5000));

        CocosJavascriptJavaBridge.EVALUATED.clear();
        // Taken before the login starts so nextDialog waits for a dialog newer than this one.
        Dialog before = ShadowDialog.getLatestDialog();
        DeviceUtils.callStartLogin("");
        View login = Session.nextDialog(before, 5000).getWindow().getDecorView();
        Session.type(login, "et_login_username", "center01");
        Session.type(login, "et_login_password", "newpass1");
        Session.tap(login, "btn_login");
        // The new password is accepted once a script containing status 1 has been recorded, within
        // 10 seconds.
        assertTrue(Screens.waitFor(() -> String.valueOf(Session.scripts()).contains("\"status\":1"), 10000));
    }

    @Test
    public void walletAndPrivacyPagesIdentityFormAndVersionDoubleTaps() {
        // Waits up to 5 seconds for the voucher check the SDK makes after login; neither wait is
        // asserted, and waitFor with a never-true condition is a plain 300 ms pause.
        Screens.waitFor(() -> server.lastRequest("/user/voucher/is_had_available_voucher") != null, 5000);
        Screens.waitFor(() -> false, 300);
        View center = openCenter();
        Session.tap(center, "sp_rl_wallet");
        Intent wallet = shadowOf(game).getNextStartedActivity();
        assertEquals(SPWebviewActivity.class.getName(), wallet.getComponent().getClassName());
        // the server reads repeated slashes as one
        String walletUrl = wallet.getStringExtra(SPWebviewActivity.EXTRA_URL).replaceAll("(?<!:)/{2,}", "/");
        assertTrue(walletUrl, walletUrl.startsWith(server.baseUrl() + "/user/voucher/index?session_id="));
        Session.tap(center, "sp_rl_privacy");
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(SPWebviewActivity.class.getName(), page.getComponent().getClassName());
        // The privacy page's URL is compared exactly, with no slash normalising.
        assertEquals(server.baseUrl() + "/err_page/privacy.html", page.getStringExtra(SPWebviewActivity.EXTRA_URL));

        Session.tap(center, "rl_identity_verification");
        // The identity row opens the account security dialog straight away.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AccSecurityDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // Two taps on the SDK version open the self-help dialog.
        Session.tap(center, "tv_sdk_version");
        Session.tap(center, "tv_sdk_version");
        assertTrue(ShadowDialog.getLatestDialog() instanceof SelfHelperDialog);
        ShadowDialog.getLatestDialog().dismiss();
        // Pauses 1.1 seconds before the two taps on the app version, which open the test dialog.
        Screens.waitFor(() -> false, 1100);
        Session.tap(center, "tv_app_version");
        Session.tap(center, "tv_app_version");
        assertTrue(ShadowDialog.getLatestDialog() instanceof AoTuTestDialog);
    }

    /** The game's getPersonalCenter, as the ball's header does. */
    private View openCenter() {
        // The same call the game makes; the new centre dialog becomes ShadowDialog's latest one.
        SPGameController.getInstance().getPersonalCenter();
        Dialog center = ShadowDialog.getLatestDialog();
        assertTrue(center instanceof UserCenterDialog && center.isShowing());
        return center.getWindow().getDecorView();
    }

    private static View latest() {
        // A 100 ms pause lets the tapped row's dialog appear before the latest one is read.
        Screens.waitFor(() -> false, 100);
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Types the phone, asks for a code and types the code the stand-in sent to it. */
    private void enterCode(View form, String phone) {
        Session.type(form, "et_phone", phone);
        // The code already recorded for this phone, possibly null, so the wait below accepts only
        // a newly sent code and not an earlier one.
        String before = server.lastSmsCode(phone);
        Session.tap(form, "btn_code");
        assertTrue(Screens.waitFor(() -> server.lastSmsCode(phone) != null && !server.lastSmsCode(phone).equals(before), 5000));
        Session.type(form, "et_code", server.lastSmsCode(phone));
    }

    private static void fill(View form, String old, String password, String again) {
        Session.type(form, "et_old_password", old);
        Session.type(form, "et_password", password);
        Session.type(form, "et_password_again", again);
    }

    /**
     * Text of the view with the given id name under root; the cast assumes that view is a
     * TextView.
     */
    private static String label(View root, String idName) {
        return ((TextView) root.findViewById(XResourceUtil.getId(root.getContext(), idName))).getText().toString();
    }
}
