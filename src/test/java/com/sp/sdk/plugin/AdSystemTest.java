/*
 * Checks that ad-channel reports reach the vendor classes BaiduAction, GDTAction, AppLog,
 * TurboAgent and GismSDK, each of which records calls in a static EVENTS list. The first test sets
 * a channel naming all five keys. It then walks a player through launch, quick register, login,
 * game data, a paid order, pause/resume and exit, checking the newest entries after each step. The
 * second test sets each channel in turn and works out which lists grow after one upRegister call.
 * setUp clears all five lists because static entries outlive a test, and tearDown resets the
 * channel.
 */
package com.sp.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.baidu.mobads.action.BaiduAction;
import com.bytedance.applog.AppLog;
import com.cocos.game.AppActivity;
import com.cocos.game.DeviceUtils;
import com.cocos.game.launch.Screens;
import com.cocos.game.launch.Session;
import com.gism.sdk.GismSDK;
import com.kwai.monitor.log.TurboAgent;
import com.qq.gdt.action.GDTAction;
import com.plugin.utils.EventUtils;
import com.sp.sdk.core.SPGameController;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class AdSystemTest {
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.start();
        // Without clearing, entries from an earlier test would satisfy the contains checks or
        // shift what last returns.
        BaiduAction.EVENTS.clear();
        GDTAction.EVENTS.clear();
        AppLog.EVENTS.clear();
        TurboAgent.EVENTS.clear();
        GismSDK.EVENTS.clear();
    }

    @After
    public void tearDown() throws Exception {
        // The ad channel lives in Session, which all tests share; null resets it before the next
        // test.
        Session.setAdChannel(null);
        server.shutdown();
    }

    @Test
    public void reportsReachTheChannelsPluginsFromTheStart() throws Exception {
        // The underscore-separated parts gdt, kuaishou, jrtt, baidu and uc are the same keys the
        // second test maps to vendors.
        Session.setAdChannel("sp_gdt_kuaishou_jrtt_baidu_uc");
        server.config().addProperty("adult_verify_skip", -1);
        List<String> bus = new ArrayList<>();
        // Only the event type is kept, so the game-data step can be checked by its "upGameData"
        // type alone.
        EventUtils.OnEventListener listener = (type, msg) -> bus.add(type);
        EventUtils.register(listener);
        ActivityController<AppActivity> game = Session.startGame(false);
        // the device activation goes out two seconds after the SDK is ready
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Only the GismSDK launch entry is waited for; the checks that follow expect the other
        // vendors' launch entries to be present by then.
        assertTrue(Screens.waitFor(() -> GismSDK.EVENTS.toString().contains("ev_ac=launch"), 8000));
        assertNotNull(server.lastRequest("/sdk/device_active"));
        assertTrue(BaiduAction.EVENTS.containsAll(Arrays.asList("ACTIVATE_APP", "START_APP")));
        assertTrue(GDTAction.EVENTS.contains("START_APP {\"length_of_stay\":1}"));
        assertTrue(TurboAgent.EVENTS.contains("EVENT_ACTIVE "));
        // AppLog's first entry must be the launch one, so no other AppLog report may come earlier
        // in this run.
        assertTrue(AppLog.EVENTS.get(0).startsWith("launch "));
        // the platform asks for the ByteDance marketing reports on this channel
        assertTrue(server.lastRequest("/sdk/device_active").data.get("channel").getAsString().contains("jrtt"));
        // The mkt_active entry can arrive later than the launch entries, so it has its own wait.
        assertTrue(Screens.waitFor(() -> AppLog.EVENTS.toString().contains("mkt_active "), 8000));

        // quick register, then login with the account it filled in
        Dialog permission = ShadowDialog.getLatestDialog();
        DeviceUtils.callStartLogin("");
        View root = Session.nextDialog(permission, 15000).getWindow().getDecorView();
        Session.tap(root, "btn_quick_login");
        assertTrue(Screens.waitFor(() -> TurboAgent.EVENTS.contains("EVENT_REGISTER "), 8000));
        // The test types no name, so the registered name is read from the server's request; the
        // Baidu and GDT entries must carry that same name.
        String user = server.lastRequest("/register").data.get("username").getAsString();
        assertTrue(BaiduAction.EVENTS.contains("REGISTER {\"username\":\"" + user + "\"}"));
        assertTrue(GDTAction.EVENTS.contains("REGISTER {\"username\":\"" + user + "\"}"));
        assertTrue(last(AppLog.EVENTS).contains("\"method\":\"quickRegister\",\"is_success\":\"yes\""));
        assertEquals("ev_ac=register&success=1&register_type=quickRegister", last(GismSDK.EVENTS));
        // A condition that is never true makes this a plain 1 s wait before tapping login.
        Screens.waitFor(() -> false, 1000);
        Session.tap(root, "btn_login");
        assertTrue(Screens.waitFor(() -> server.lastRequest("/login") != null, 8000));
        Screens.waitFor(() -> false, 2000);

        // dType 2 with server id s1 and no role name; the AppLog entry below must still carry an
        // empty roleName.
        DeviceUtils.setSPGameData("{\"dType\":2,\"serverId\":\"s1\"}");
        assertTrue(bus.contains("upGameData"));
        // ByteDance's marketing report and Kuaishou's server report, though the game gave no role name
        assertTrue(last(AppLog.EVENTS).startsWith("mkt_game_data ") && last(AppLog.EVENTS).contains("\"roleName\":\"\""));
        assertEquals("EVENT_GAME_SERVER DedicatedServer", last(TurboAgent.EVENTS));
        // A 6-unit order. It is expected as 6.0 in TurboAgent and GismSDK, 600 in BaiduAction and
        // GDTAction, and 6 in AppLog's purchase entry.
        DeviceUtils.callPay("{\"price\":\"6\",\"extend_info\":\"e\",\"productId\":\"gem60\",\"productName\":\"60 gems\"}");
        assertTrue(Screens.waitFor(() -> server.lastRequest("/pay/order/socket_connect") != null, 8000));
        Screens.waitFor(() -> false, 1000);
        // The order is paid on the server only after its socket_connect request was seen and a 1 s
        // wait has passed; the reports below depend on that payment.
        assertTrue(server.markOrderPaid(server.lastOrderId()));
        assertTrue(Screens.waitFor(() -> TurboAgent.EVENTS.contains("EVENT_PAY 6.0"), 8000));
        assertTrue(last(BaiduAction.EVENTS).startsWith("PURCHASE ") && last(BaiduAction.EVENTS).contains("\"purchase_money\":600"));
        assertEquals("PURCHASE {\"value\":600}", last(GDTAction.EVENTS));
        // The purchase entry is second to last because the mkt_pay entry is appended after it.
        String purchase = AppLog.EVENTS.get(AppLog.EVENTS.size() - 2);
        assertTrue(purchase.startsWith("purchase ") && purchase.contains("\"currency_amount\":6"));
        assertTrue(last(AppLog.EVENTS).startsWith("mkt_pay ") && last(AppLog.EVENTS).contains("\"isUpMkt\":true"));
        assertTrue(last(GismSDK.EVENTS).startsWith("ev_ac=pay&success=1&pay_amount=6.0&"));

        // One pause and resume must add exactly two TurboAgent page entries, each named by the
        // activity class.
        game.pause().resume();
        List<String> pages = TurboAgent.EVENTS.subList(TurboAgent.EVENTS.size() - 2, TurboAgent.EVENTS.size());
        assertEquals(Arrays.asList("EVENT_PAGE_PAUSE " + AppActivity.class.getName(),
                "EVENT_PAGE_RESUME " + AppActivity.class.getName()), pages);
        int[] exit = new int[1];
        // The callback stores the exit code; it is expected to be 1 once "退出游戏" is clicked in the
        // dialog that exit shows.
        SPGameController.getInstance().exit((code, msg) -> exit[0] = code);
        Screens.waitFor(() -> false, 300);
        Screens.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出游戏");
        assertEquals(1, exit[0]);
        assertEquals("ev_ac=exit", last(GismSDK.EVENTS));
        // Unregistering keeps this listener from collecting events in later tests.
        EventUtils.unregister(listener);
    }

    @Test
    public void theChannelPicksThePlugins() throws Exception {
        // The keys are in the same order as the counts from sizes(), so index i in both means one
        // vendor.
        String[] keys = {"baidu", "gdt", "jrtt", "kuaishou", "uc"};
        // Each case pairs a channel with the comma-joined keys expected to report. "sp_default"
        // expects none, and "xx_gdt_uc" expects two.
        String[][] cases = {{"sp_default", ""}, {"xx_gdt_01", "gdt"}, {"xx_kuaishou_01", "kuaishou"},
                {"xx_jrtt_01", "jrtt"}, {"xx_baidu_01", "baidu"}, {"xx_uc_01", "uc"}, {"xx_gdt_uc", "gdt,uc"}};
        for (String[] c : cases) {
            Session.setAdChannel(c[0]);
            AdSystem ads = AdSystem.getInstance();
            ads.init(RuntimeEnvironment.getApplication());
            // getAdChannel must return that same comma-joined string; the channel name serves as
            // the failure message.
            assertEquals(c[0], c[1], ads.getAdChannel(RuntimeEnvironment.getApplication()));
            List<Integer> before = sizes();
            // One register report per case; a vendor counts as heard when its list size changed.
            ads.upRegister("register", "u1", true, new JSONObject());
            List<Integer> after = sizes();
            List<String> heard = new ArrayList<>();
            for (int i = 0; i < keys.length; i++) {
                // The counts are boxed Integers, so they are compared with equals; == would
                // compare references once sizes pass the small-value cache.
                if (!before.get(i).equals(after.get(i))) {
                    heard.add(keys[i]);
                }
            }
            // For "xx_gdt_uc", only GDTAction and GismSDK grow, at indices 1 and 4, so heard joins
            // to "gdt,uc".
            assertEquals(c[0], c[1], String.join(",", heard));
        }
    }

    /** How many reports each vendor has, in the order baidu, gdt, jrtt, kuaishou, uc. */
    private static List<Integer> sizes() {
        return Arrays.asList(BaiduAction.EVENTS.size(), GDTAction.EVENTS.size(), AppLog.EVENTS.size(),
                TurboAgent.EVENTS.size(), GismSDK.EVENTS.size());
    }

    /**
     * Returns the newest entry; an empty list throws IndexOutOfBoundsException.
     */
    private static String last(List<String> events) {
        return events.get(events.size() - 1);
    }
}
