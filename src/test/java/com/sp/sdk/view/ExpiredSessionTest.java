/*
 * Drives the login dialog through the expired-login replies against a local platform server, and
 * checks that each reply clears the password field, keeps the dialog open and gives the game
 * script no login result. setUp starts the server, empties the bridge's recorded scripts and
 * launches the game, and tearDown stops the server. The first half sends a real login from a saved
 * account whose password was encrypted on the device. The second half calls handleLoginSuccess
 * directly with Gson-built replies of status -1, to check which toast each message produces.
 */
package com.sp.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.cocos.game.launch.Screens;
import com.cocos.game.launch.Session;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.google.gson.Gson;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.entity.LoginUserInfo;
import com.sp.sdk.entity.ParamsGenerate;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.utils.AESEncryptor;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.utils.XDeviceManager;
import com.sp.sdk.utils.XResourceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.PlatformServer;

/** J3 rule: the expired-login replies -5 and -1 clear the password and keep the dialog. */
@RunWith(RobolectricTestRunner.class)
public class ExpiredSessionTest {
    private PlatformServer server;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.start();
        // Emptied before the game starts so that only scripts evaluated during this test can
        // satisfy the result check at the end.
        CocosJavascriptJavaBridge.EVALUATED.clear();
        game = Session.startGame(false).get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void expiredLogin() {
        // an account saved with another device's password (as the channel path saves them)
        server.addUser("olduser", "pw123456");
        // The saved password is the device IMEI encrypted with the SDK key and a fixed
        // 16-character argument, so it is not the account's real password.
        String devicePassword = AESEncryptor.encrypt(ParamsGenerate.ENCRYPT_KEY, "1234567890123456",
                XDeviceManager.getInstance().getImei(game));
        CommonUtil.saveLoginAccount(game, "olduser", devicePassword, Constant.LOGIN_FILE);

        Dialog dialog = AccountLoginTest.openLogin();
        View root = dialog.getWindow().getDecorView();
        EditText password = root.findViewById(XResourceUtil.getId(game, "et_login_password"));
        // The dialog fills the password field from the saved account, so the encrypted value shows
        // up unchanged.
        assertEquals(devicePassword, password.getText().toString());
        Session.tap(root, "btn_login");
        // The login makes a round trip to the local server, so this waits up to 30 s for the
        // expired-account toast.
        assertTrue(Screens.waitFor(() -> "账号信息已过期,请重新输入密码".equals(ShadowToast.getTextOfLatestToast()), 30000));
        // Emptying the field makes the player type the real password instead of sending the saved
        // one again.
        assertEquals("", password.getText().toString());
        assertTrue(dialog.isShowing());

        // -1: the generic prompt unless the server names the name or the password
        SPLogin login = MasterAPI.getInstance().getLoginDialog();
        Session.type(root, "et_login_password", "old");
        // This msg names neither the account nor the password, so the generic expired prompt is
        // expected, and it is longer than the first toast.
        login.handleLoginSuccess("olduser", "old", new Gson().fromJson("{\"status\":-1,\"msg\":\"token失效\"}", LoginUserInfo.class));
        // The condition never holds, so this only lets the main loop run for 100 ms while the
        // toast is posted.
        Screens.waitFor(() -> false, 100);
        assertEquals("账号信息已过期,请重新输入密码进行登陆", ShadowToast.getTextOfLatestToast());
        assertEquals("", password.getText().toString());
        // This msg is about the password, so the server's own text becomes the toast instead of
        // the generic prompt.
        login.handleLoginSuccess("olduser", "old", new Gson().fromJson("{\"status\":-1,\"msg\":\"密码错误\"}", LoginUserInfo.class));
        Screens.waitFor(() -> false, 100);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // No reply in this test reached the game as a login result.
        assertNull(AccountLoginTest.loginResult());
    }
}
