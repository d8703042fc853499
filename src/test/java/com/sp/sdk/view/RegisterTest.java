/*
 * Drives account creation on a fresh device through Robolectric against a local PlatformServer: a
 * one-tap quick register from the login dialog, then the register form reached from a second login
 * dialog. Setup starts the server, clears the bridge's recorded scripts and resets CommonUtil's
 * static daoSession before starting the game, so the account store starts empty. The test counts
 * the /register requests the server received to prove that refused form submissions never reach
 * the network. It reads the generated username and password back from the last /register request
 * to check what was saved locally and reported to the game.
 */
package com.sp.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import standin.server.PlatformServer;

/** J4: one-tap register and the register form SPRegister, from the start. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * Started before each test and shut down after it; it records every request the SDK makes,
     * which the assertions read back by path.
     */
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.start();
        // Empties the bridge's EVALUATED collection so text left by an earlier test in this JVM
        // cannot satisfy this test's checks.
        CocosJavascriptJavaBridge.EVALUATED.clear();
        // a device with no account: the store an earlier test in this JVM opened is dropped, the start opens this one's
        Field store = CommonUtil.class.getDeclaredField("daoSession");
        // setAccessible lets the test write the field whatever its access modifier; set with a
        // null target works only because the field is static.
        store.setAccessible(true);
        store.set(null, null);
        Session.startGame(false);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Counts every /register request recorded since the server started, the quick register's
     * included; the test expects 1 after the quick tap and 2 after the accepted form submission.
     */
    private int registers() {
        int n = 0;
        for (PlatformServer.Received r : server.requests()) {
            n += r.path.equals("/register") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void quickRegisterThenRegisterForm() throws Exception {
        // one tap on a device with no account: registered, saved, logged in
        Dialog login = AccountLoginTest.openLogin();
        View root = login.getWindow().getDecorView();
        // The quick register button must be visible on this first dialog, while no account is
        // saved yet.
        assertEquals(View.VISIBLE, root.findViewById(XResourceUtil.getId(login.getContext(), "btn_quick_login")).getVisibility());
        Session.tap(root, "btn_quick_login");
        // Registration and login finish asynchronously, so this polls for up to 30 seconds until
        // the login result exists.
        assertTrue("login result", Screens.waitFor(() -> AccountLoginTest.loginResult() != null, 30000));
        JSONObject result = AccountLoginTest.loginResult();
        // The quick register makes up its own credentials, so the test takes them from what the
        // server received rather than fixing them in advance.
        String name = server.lastRequest("/register").data.get("username").getAsString();
        String password = server.lastRequest("/register").data.get("password").getAsString();
        assertEquals(1, result.getInt("status"));
        assertEquals(name, result.getString("username"));
        // The password saved locally under the new name must equal the one that was sent.
        assertEquals(password, CommonUtil.getLoginAccount(name).getPassword());

        // the register form from the login dialog
        Dialog login2 = AccountLoginTest.openLogin();
        View root2 = login2.getWindow().getDecorView();
        // With an account now saved, the quick register button is no longer visible.
        assertTrue(root2.findViewById(XResourceUtil.getId(login2.getContext(), "btn_quick_login")).getVisibility() != View.VISIBLE);
        Session.tap(root2, "tv_go_register");
        Dialog form = Session.nextDialog(login2, 30000);
        assertNotNull("register form", form);
        View f = form.getWindow().getDecorView();
        CheckBox privacy = f.findViewById(XResourceUtil.getId(form.getContext(), "sp_cb_privacy"));
        // Consent is cleared so that both the button and the keyboard action below must stop at
        // the consent toast.
        privacy.setChecked(false);
        Session.type(f, "et_register_username", "newplayer1");
        Session.type(f, "et_register_password", "pass1234");
        Session.tap(f, "btn_register_register");
        assertEquals("请先同意用户协议和隐私协议。", ShadowToast.getTextOfLatestToast());
        // the keyboard's done asks for the same consent
        ShadowToast.reset();
        ((EditText) f.findViewById(XResourceUtil.getId(form.getContext(), "et_register_password"))).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("请先同意用户协议和隐私协议。", ShadowToast.getTextOfLatestToast());
        // Still only the quick register's request: neither refused attempt reached the server.
        assertEquals(1, registers());
        privacy.setChecked(true);
        Session.type(f, "et_register_username", "np1");
        Session.tap(f, "btn_register_register");
        // np1 has 3 characters, under the 6 the toast asks for, so the form refuses it and the
        // request count stays at 1.
        assertEquals("账号须为6-64位字母、数字、下划线或中划线", ShadowToast.getTextOfLatestToast());
        assertEquals(1, registers());

        Session.type(f, "et_register_username", "newplayer1");
        Session.tap(f, "btn_register_register");
        // On success the form closes while the login dialog stays open; this is polled because the
        // request is asynchronous.
        assertTrue("back to login", Screens.waitFor(() -> !form.isShowing() && login2.isShowing(), 30000));
        assertEquals(2, registers());
        assertEquals("pass1234", CommonUtil.getLoginAccount("newplayer1").getPassword());
        EditText user = root2.findViewById(XResourceUtil.getId(login2.getContext(), "et_login_username"));
        // The login dialog's username field ends up filled with the account just registered.
        assertTrue(Screens.waitFor(() -> "newplayer1".equals(user.getText().toString()), 30000));
    }
}
