/*
 * Walks the red packet dialog opened from the navigation screen, after logging in through the game
 * against a local PlatformServer. Game data is sent first so the SDK requests the reward config,
 * then NavigationActivity is built and its red packet button tapped. The test reads the list
 * through its adapter: the texts of the rows, that a recycled claimable row loses its click
 * listener, and that a claim reloads the list with a new adapter. It then checks the pay tab, the
 * details dialog and the rules dialog. Teardown leaves the game with no dialog or login showing
 * before shutting the server down.
 */
package com.sp.sdk.view.redpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cocos.game.DeviceUtils;
import com.cocos.game.launch.Screens;
import com.cocos.game.launch.Session;
import com.google.gson.Gson;
import com.sp.sdk.activity.NavigationActivity;
import com.sp.sdk.entity.RepackBean;
import com.sp.sdk.utils.XResourceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import standin.server.PlatformServer;

/** J15: the red packets from the navigation screen: list, claim, details, rules. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {
    private PlatformServer server;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.start();
        server.addUser("red01", "pass123456");
        game = Session.startGame(false).get();
        Session.loginThroughGame("red01", "pass123456");
    }

    @After
    public void tearDown() throws Exception {
        Session.leaveNoDialogOrLogin();
        server.shutdown();
    }

    /**
     * Texts of the row built fresh at position, with no recycled view, as Screens.texts lists
     * them, each tagged like "[text] ..." or "[button] ...".
     */
    private static List<String> row(ListView list, int position) {
        return Screens.texts(list.getAdapter().getView(position, null, list));
    }

    @Test
    public void listClaimDetailsRules() {
        // the game enters (as its script does); the reward config turns the red packet entry on
        DeviceUtils.setSPGameData("{\"dType\":2,\"serverId\":\"7\"}");
        // The reward config request must have arrived before the navigation screen is built.
        assertTrue(Screens.waitFor(() -> server.lastRequest("/reward/reward/config") != null, 10000));
        // setup() takes the activity through create, start and resume so its views exist; waitFor
        // with a never-true condition is then a 300 ms pause.
        Activity nav = Robolectric.buildActivity(NavigationActivity.class, new Intent(game, NavigationActivity.class)).setup().get();
        Screens.waitFor(() -> false, 300);
        Session.tap(nav.getWindow().getDecorView(), "sp_btn_red_package");
        Dialog dialog = Session.nextDialog(null, 10000);
        assertTrue(dialog instanceof RedPacketDialog);
        View root = dialog.getWindow().getDecorView();
        ListView list = root.findViewById(XResourceUtil.getId(game, "lv_sp_redpack"));
        // The list has no adapter until its data arrives, so this is polled.
        assertTrue(Screens.waitFor(() -> list.getAdapter() != null, 10000));
        TextView pool = root.findViewById(XResourceUtil.getId(game, "sp_tv_prize_pool"));
        TextView mine = root.findViewById(XResourceUtil.getId(game, "sp_tv_red_pack_num"));
        // Before any claim the pool reads 20 and the player's own count 0.
        assertEquals("20", pool.getText().toString());
        assertEquals("0", mine.getText().toString());
        // Three level rewards; row 0 can be claimed and row 1 is still pending.
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(row(list, 0).toString(), row(list, 0).contains("[text] 注册送1元"));
        assertTrue(row(list, 0).toString(), row(list, 0).contains("[button] 立即领取"));
        assertTrue(row(list, 1).toString(), row(list, 1).contains("[text] 活动时间内等级达到10级，奖励2元"));
        assertTrue(row(list, 1).toString(), row(list, 1).contains("[button] 待完成"));
        // a claimable row's view reused for a pending row claims nothing, in both lists
        int state = XResourceUtil.getId(game, "btn_red_packet_state");
        Adapter levels = list.getAdapter();
        // getView(1, view of row 0, list) reuses row 0's view for row 1; its state button must
        // come out with no click listener, so a pending row cannot claim.
        assertFalse(levels.getView(1, levels.getView(0, null, list), list).findViewById(state).hasOnClickListeners());
        // A pay adapter built directly from two configs, status 1 at index 0 and status 0 at index
        // 1, checked by the same reuse.
        RedPayAdapter pays = new RedPayAdapter(game, 0, Arrays.asList(new Gson().fromJson(
                "[{\"status\":1,\"money\":\"6\",\"amount\":\"1\"},{\"status\":0,\"money\":\"30\",\"amount\":\"3\"}]",
                RepackBean.PayConfigBean[].class)), null);
        assertFalse(pays.getView(1, pays.getView(0, null, list), list).findViewById(state).hasOnClickListeners());

        // claim the registration packet: the list reloads with it claimed
        Adapter first = list.getAdapter();
        View claim = first.getView(0, null, list);
        claim.findViewById(XResourceUtil.getId(game, "btn_red_packet_state")).performClick();
        assertTrue(Screens.waitFor(() -> list.getAdapter() != first, 10000));
        // The claim sent type 1 and level 0 for the registration packet.
        assertEquals("1", server.lastRequest("/reward/reward/receive").data.get("type").getAsString());
        assertEquals("0", server.lastRequest("/reward/reward/receive").data.get("level").getAsString());
        assertTrue(row(list, 0).toString(), row(list, 0).contains("[button] 已领取"));
        // The player's own count rises from 0 to 1 after the claim.
        assertEquals("1", mine.getText().toString());

        // the pay rewards tab
        Session.tap(root, "btn_recharge_redpack");
        // The pay tab swaps the list's adapter for a RedPayAdapter with three entries.
        assertTrue(list.getAdapter() instanceof RedPayAdapter);
        assertEquals(3, list.getAdapter().getCount());

        // details: the claimed packet
        Session.tap(root, "btn_redpack_detail");
        // Waits for a dialog newer than the red packet dialog.
        Dialog details = Session.nextDialog(dialog, 10000);
        assertTrue(details instanceof RedPacketDetailedDialog);
        ListView detailList = details.findViewById(XResourceUtil.getId(game, "lv_sp_redpack_detailed"));
        assertTrue(Screens.waitFor(() -> detailList.getAdapter() != null, 10000));
        // One detail entry: the registration packet just claimed.
        assertEquals(1, detailList.getAdapter().getCount());
        assertTrue(row(detailList, 0).toString(), row(detailList, 0).contains("[text] 注册红包"));
        details.dismiss();

        // rules
        Session.tap(root, "tv_activity_rule");
        // details is dismissed by now, and passing it as the reference lets the wait return the
        // rules dialog opened after it.
        Dialog rules = Session.nextDialog(details, 5000);
        assertTrue(rules instanceof RedPacketMsgDialog);
        List<String> texts = Screens.texts(rules.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("[text] 活动规则"));
        assertTrue(texts.toString(), texts.contains("[text] 注册即送红包，角色等级达到要求可领取等级红包。"));
    }
}
