package com.sp.sdk.aotutest;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cocos.game.DeviceUtils;
import com.cocos.game.launch.Screens;
import com.cocos.game.launch.Session;
import com.sp.sdk.aotutest.bean.AoTuBean;
import com.sp.sdk.aotutest.dialog.AoTuTestDialog;
import com.sp.sdk.core.MainSDK;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.SPGameController;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.utils.XResourceUtil;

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
 * The auto-test panel, opened from the user centre by two quick taps on the app version, after
 * the game started and a new player registered and logged in on a channel with an ad plugin key ("jrtt").
 */
@RunWith(RobolectricTestRunner.class)
public class AoTuTestDialogTest {

    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.start();
        server.config().addProperty("adult_verify_skip", -1);
        // The channel is set in the game config and in the session, so both see the same ad-plugin
        // key.
        MainSDK.getGameConfig().put("SP_CHANNEL", "sp_jrtt_01");
        Session.setAdChannel("sp_jrtt_01");
        Session.startGame(false);
        // a one-tap register, which logs the new player in
        Session.tap(Session.openLogin().getWindow().getDecorView(), "btn_quick_login");
        // The quick register answers asynchronously; up to 15 s for a user name to appear.
        assertTrue(Screens.waitFor(() -> MasterAPI.getInstance().getUserName() != null, 15000));
    }

    @After
    public void tearDown() throws Exception {
        // Cleared so later tests do not run with the ad channel.
        Session.setAdChannel(null);
        server.shutdown();
    }

    /**
     * Texts of the list rows; the list holds whichever tab was opened last.
     */
    private static List<String> rows(Dialog panel) {
        ListView list = panel.findViewById(XResourceUtil.getId(panel.getContext(), "lv_sp_auto"));
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(((AoTuBean.DataBean) adapter.getItem(i)).getText());
        }
        return rows;
    }

    /** Opens the ad tab again until it shows all the given rows; false when the time is up. */
    private static boolean adTabShows(Dialog panel, String... expected) {
        // Each round taps the tab again so its rows are read afresh, since the reports come in
        // after the first open.
        return Screens.waitFor(() -> {
            Session.tap(panel.getWindow().getDecorView(), "tv_tb_ad");
            return rows(panel).containsAll(List.of(expected));
        }, 15000);
    }

    @Test
    public void panelShowsCallsPackageAndAdReports() {
        // Game data is set first so setGameData shows as called in the call list.
        DeviceUtils.setSPGameData("{\"dType\":1,\"serverId\":\"12\"}");
        SPGameController.getInstance().getPersonalCenter();
        Dialog centre = ShadowDialog.getLatestDialog();
        View version = centre.findViewById(XResourceUtil.getId(centre.getContext(), "tv_app_version"));
        // Two clicks in a row are the quick double tap that opens the panel.
        version.performClick();
        version.performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel instanceof AoTuTestDialog && panel.isShowing());

        List<String> calls = rows(panel);
        assertTrue(calls.toString(), calls.contains("onCreate:  已调用") && calls.contains("login:  已调用")
                && calls.contains("onResume:  已调用") && calls.contains("setGameData:  已调用")
                && calls.contains("pay:  未调用") && calls.contains("exit:  未调用"));

        Session.tap(panel.getWindow().getDecorView(), "tv_tb_config");
        List<String> pkg = rows(panel);
        assertTrue(pkg.toString(), pkg.contains("应用包名:    com.cocos.game") && pkg.contains("gameVersion:    1.0.0")
                && pkg.contains("GameId:  101") && pkg.contains("广告参数AppID: 10003")
                && pkg.contains("广告参数AppSecretKey: sp_default") && pkg.contains("中控渠道标识: 1001"));

        // the WebSocket case connects to the stand-in's order socket with the session and hears its greeting
        assertTrue(adTabShows(panel, "WebSocket连接结果:    true"));
        // the log watch heard the ByteDance SDK confirm the activation and the register, and no purchase yet
        assertTrue(adTabShows(panel, "激活上报结果:    true", "注册上报结果:    true"));
        List<String> ad = rows(panel);
        // The ad tab has 7 rows; the first is the activation example and the last the purchase
        // report, still false before any payment.
        assertTrue(ad.toString(), ad.size() == 7 && ad.get(0).startsWith("是否执行了激活上报示例:")
                && ad.get(6).equals("支付上报结果:    false"));
        // Any GET to the socket connect carrying the current session id counts.
        boolean connected = false;
        for (PlatformServer.Received r : server.requests()) {
            connected |= r.method.equals("GET") && r.path.equals("/pay/order/socket_connect")
                    && r.data.get("session_id").getAsString().equals(Constant.sessionId);
        }
        assertTrue(connected);

        // a paid order: its purchase report is confirmed in the log too
        DeviceUtils.callPay("{\"price\":\"6\",\"extend_info\":\"e\",\"productId\":\"gem60\",\"productName\":\"60宝石\"}");
        // Waits until the new order's id shows up in a socket connect request before the order is
        // marked paid.
        assertTrue(Screens.waitFor(() -> server.lastOrderId() != null && server.requests().stream().anyMatch(r -> r.method.equals("GET")
                && r.path.equals("/pay/order/socket_connect") && r.data.toString().contains(server.lastOrderId())), 8000));
        // A fixed 1 s pause before marking the order paid.
        Screens.waitFor(() -> false, 1000);
        assertTrue(server.markOrderPaid(server.lastOrderId()));
        assertTrue(adTabShows(panel, "支付上报结果:    true"));
    }
}
