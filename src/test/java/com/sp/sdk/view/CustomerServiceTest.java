/*
 * Logs in service01, opens the customer service dialog through SPGameController.getServiceCenter,
 * reads its texts and taps its buttons. Each tap's intent is read from the game activity. The
 * first test grants CALL_PHONE and expects ACTION_CALL and chat links built from the config. The
 * second sets customer_service to 2 and expects a weixin link after the server's request for it.
 * setUp's group key must reach the group link.
 */
package com.sp.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.cocos.game.AppActivity;
import com.cocos.game.launch.Screens;
import com.cocos.game.launch.Session;
import com.sp.sdk.activity.SPWebviewActivity;
import com.sp.sdk.core.SPGameController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.server.PlatformServer;

/** J14: the customer service dialog shows the config's contacts and starts their intents. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.start();
        server.addUser("service01", "secret123");
        // The key shows up in the group link URL-encoded, as %26k%3Dgroupkey1, that is
        // "&k=groupkey1".
        server.config().addProperty("gm_qq_group_key", "groupkey1");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void showsTheConfigContactsAndItsButtonsStartTheirIntents() {
        AppActivity game = Session.login("service01", "secret123").get();
        // The permission is granted before the call button is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        View dialog = open();
        List<String> texts = Screens.texts(dialog);
        assertTrue(texts.toString(), texts.contains("[text] 客服电话 :400-000-0000"));
        assertTrue(texts.toString(), texts.contains("[text] 客服QQ :800000001"));
        assertTrue(texts.toString(), texts.contains("[text] 客服QQ群 :100000001"));

        Session.tap(dialog, "txt_callPhone");
        // Each getNextStartedActivity takes one intent, so the checks read them in tap order.
        Intent call = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());
        Session.tap(dialog, "rlayout_qq");
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800000001", shadowOf(game).getNextStartedActivity().getDataString());
        Session.tap(dialog, "rlayout_qq_group");
        // The regex escapes "?" and allows any URL text before the encoded key.
        assertTrue(shadowOf(game).getNextStartedActivity().getDataString()
                .matches("mqqopensdkapi://bizAgent/qm/qr\\?url=.*%26k%3Dgroupkey1"));

        // customer_service 1: the contact page
        Session.tap(dialog, "btn_contact");
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(SPWebviewActivity.class.getName(), page.getComponent().getClassName());
        // The contact button opens the in-app web page /kefu/kefu.html with sdk=3 under the
        // server's base URL.
        assertEquals(server.baseUrl() + "/kefu/kefu.html?sdk=3", page.getStringExtra(SPWebviewActivity.EXTRA_URL));
    }

    @Test
    public void contactOpensTheWorkWechatLinkWhenTheConfigSaysSo() {
        // This is set before login so the config the SDK receives already holds it.
        server.config().addProperty("customer_service", 2);
        AppActivity game = Session.login("service01", "secret123").get();
        Session.tap(open(), "btn_contact");
        // The link comes from a server request, so the intent is waited for; peek leaves it queued
        // for the next line.
        assertTrue(Screens.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null, 5000));
        Intent wechat = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wechat.getAction());
        assertTrue(wechat.getDataString().startsWith("weixin://dl/business/?t="));
        // The request proves the link was fetched from the server, not built locally.
        assertTrue(server.lastRequest("/WeCom/LeBianPrivateSphere/customer_service_mini_program_url") != null);
    }

    /** The game's getServiceCenter. */
    private static View open() {
        SPGameController.getInstance().getServiceCenter();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog must be a showing CustomerDialog.
        assertTrue(dialog instanceof CustomerDialog && dialog.isShowing());
        // A short 100 ms wait before its views are read and tapped.
        Screens.waitFor(() -> false, 100);
        return dialog.getWindow().getDecorView();
    }
}
