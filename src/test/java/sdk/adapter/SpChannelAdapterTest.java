/*
 * Checks that with SDK_CHANNEL set to 1 the game's calls run through the channel path against a
 * local PlatformServer. Setup writes the flag into MainSDK's game config before the game starts.
 * One test then drives login, pay, certification, extendMethod and exit in that order, the later
 * steps relying on the login done first. The login must reach both the platform open-auth and the
 * combined-SDK login yet answer the game once; the pay creates the channel order and the SDK's own
 * order with its pay page; the three callbacks collect into one list checked at the end.
 */
package sdk.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.cocos.game.AppActivity;
import com.cocos.game.DeviceUtils;
import com.cocos.game.launch.Screens;
import com.cocos.game.launch.Session;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.sp.sdk.activity.SPWebviewActivity;
import com.sp.sdk.core.MainSDK;
import com.sp.sdk.core.SPGameController;
import com.sp.sdk.core.callback.CertificationInfoCallback;
import com.sp.sdk.core.callback.ExitListener;
import com.sp.sdk.core.callback.ExtendCallback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.server.PlatformServer;

/**
 * With SDK_CHANNEL 1 the game's login, pay, certification, extendMethod and exit go through
 * SpChannelAdapter: the platform login and combined-SDK login for channel "sp", the channel order.
 */
@RunWith(RobolectricTestRunner.class)
public class SpChannelAdapterTest {

    private PlatformServer server;
    private AppActivity game;

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.start();
        CocosJavascriptJavaBridge.EVALUATED.clear();
        // Set before startGame, so the game starts already configured for channel 1.
        MainSDK.getGameConfig().put("SDK_CHANNEL", "1");
        game = Session.startGame(false).get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * True if any entry of Session.scripts() so far contains text.
     */
    private static boolean scriptGot(String text) {
        for (String script : Session.scripts()) {
            if (script.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void gameCallsGoThroughTheChannel() throws Exception {
        // Remembered so a login dialog opened later can be told apart from one that already
        // existed.
        Dialog before = ShadowDialog.getLatestDialog();
        DeviceUtils.callStartLogin("");
        // Passes only once both login requests were received and a script with status 1 was
        // recorded, within 15 seconds.
        assertTrue(Screens.waitFor(() -> server.lastRequest("/login/open_auth/!/platform/sp") != null
                && server.lastRequest("/game/combine_sdk/login") != null && scriptGot("\"status\":1"), 15000));
        assertEquals("sp", server.lastRequest("/game/combine_sdk/login").data.get("platform").getAsString());
        String device = server.lastRequest("/login/open_auth/!/platform/sp").data.get("device_imei").getAsString();
        // The platform login's username is sp_ followed by the device_imei its request carried.
        assertTrue(scriptGot("\"username\":\"sp_" + device + "\""));
        // one answer per login, though both logins answer
        Screens.waitFor(() -> false, 1000);
        // Counts scripts with setLoginResult after a one-second pause, so a late second answer
        // would also be counted.
        assertEquals(1, Session.scripts().stream().filter(s -> s.contains("setLoginResult")).count());
        // no SDK login dialog on the channel path
        assertTrue(ShadowDialog.getLatestDialog() == before || !ShadowDialog.getLatestDialog().isShowing());

        DeviceUtils.setSPGameData("{\"dType\":1,\"serverId\":\"12\"}");
        // Reset to 0 so the wait below sees the value set during this payment.
        AppActivity.isSiPuPaying = 0;
        DeviceUtils.callPay("{\"price\":\"6\",\"extend_info\":\"cp-0001\",\"productId\":\"gem60\",\"productName\":\"60钻石\"}");
        assertTrue(Screens.waitFor(() -> server.lastRequest("/pay/open_auth/order/!/platform/sp") != null, 15000));
        PlatformServer.Received order = server.lastRequest("/pay/open_auth/order/!/platform/sp");
        assertEquals("gem60", order.data.get("product_id").getAsString());
        assertEquals("60钻石", order.data.get("product_name").getAsString());
        // The game's price 6 arrives as the order's money, and extend_info passes through
        // unchanged.
        assertEquals("6", order.data.get("money").getAsString());
        assertEquals("cp-0001", order.data.get("extend_info").getAsString());
        // the channel order's result reaches the game's PayCallback (status 7: paying)
        assertTrue(Screens.waitFor(() -> AppActivity.isSiPuPaying == 1, 10000));
        // the SDK's own order leg (reqPayOrder) opens the pay page of its order
        assertTrue(Screens.waitFor(() -> server.lastRequest("/pay/order/submit") != null, 15000));
        assertEquals("gem60", server.lastRequest("/pay/order/submit").data.get("product_id").getAsString());
        // Up to 200 rounds with 50 ms pauses, about 10 seconds; each round drains every started
        // intent and keeps the last web view one.
        Intent payPage = null;
        for (int i = 0; i < 200 && payPage == null; i++) {
            Screens.waitFor(() -> false, 50);
            Intent next;
            while ((next = shadowOf(game).getNextStartedActivity()) != null) {
                if (SPWebviewActivity.class.getName().equals(next.getComponent().getClassName())) {
                    payPage = next;
                }
            }
        }
        assertNotNull("pay page", payPage);
        // The page's URL extra points at the pay page of the submitted order.
        assertTrue(payPage.getStringExtra("URL").contains("/pay/order/page?order_id="));

        List<String> results = new ArrayList<>();
        SPGameController.getInstance().getCertificationInfo(new CertificationInfoCallback() {
            @Override
            public void onResult(int code, int age, String msg) {
                results.add(code + "/" + age + "/" + msg);
            }
        });
        SPGameController.getInstance().extendMethod(game, "openForum", new JSONObject(), new ExtendCallback() {
            @Override
            public void onResult(int code, String msg) {
                results.add("extend " + code);
            }
        });
        SPGameController.getInstance().exit(new ExitListener() {
            @Override
            public void onExit(int code, String msg) {
                results.add("exit " + code + " " + msg);
            }
        });
        // exit shows a confirmation dialog; clicking 休息一下 in it confirms.
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(exit.getWindow().getDecorView()).toString().contains("大侠,您累了么"));
        assertTrue(Screens.click(exit.getWindow().getDecorView(), "休息一下"));
        // Callbacks in call order: certification code 11, age 18 and its message, extend code 1,
        // exit code 1 with its message; the exact match also shows each callback ran once.
        assertEquals("[11/18/已成年, extend 1, exit 1 退出游戏]", results.toString());
    }
}
