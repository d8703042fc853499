/*
 * Logs a user in on a channel with the GDT plugin and sends role data of types 1, 2 and 3 through
 * DeviceUtils.setSPGameData. It then sends one type-3 call through SPGameController.setGameData.
 * Each type's report request is checked on PlatformServer: 1 goes to create_role, 2 to enter_game
 * plus the reward config, and 3 to game_level. "upGameData" events heard on EventUtils are also
 * counted. bus collects every event type for the whole test, so the counts are cumulative. The
 * listener is registered in setUp and unregistered in tearDown.
 */
package com.sp.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cocos.game.DeviceUtils;
import com.cocos.game.launch.Screens;
import com.cocos.game.launch.Session;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.google.gson.JsonObject;
import com.plugin.utils.EventUtils;
import com.sp.sdk.entity.GameData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.server.PlatformServer;

/** The game's role data from the program's start: the role reports and the plugins. */
@RunWith(RobolectricTestRunner.class)
public class GameDataTest {
    private PlatformServer server;
    private final List<String> bus = new ArrayList<>();
    /**
     * Only the event type is kept; the message is dropped.
     */
    private final EventUtils.OnEventListener listener = (type, msg) -> bus.add(type);

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.start();
        server.addUser("role01", "secret123");
        // SP_CHANNEL is a build setting: a channel with the GDT plugin stands in for the shipped one
        Session.setAdChannel("sp_gdt_01");
        EventUtils.register(listener);
        CocosJavascriptJavaBridge.EVALUATED.clear();
        // the SDK's singletons outlive a test in this JVM: a fresh process has no real-name check dialog
        MasterAPI.setAntiAddictionDialog(MasterAPI.getInstance(), null);
        Session.login("role01", "secret123");
    }

    @After
    public void tearDown() throws Exception {
        EventUtils.unregister(listener);
        Session.setAdChannel(null);
        server.shutdown();
    }

    private JsonObject reported(String path) {
        // Waits up to 10 s for any request on the path, then returns the data of the latest one; a
        // failure names the path.
        assertTrue(path, Screens.waitFor(() -> server.lastRequest(path) != null, 10000));
        return server.lastRequest(path).data;
    }

    private long gameDataHeard() {
        return bus.stream().filter("upGameData"::equals).count();
    }

    @Test
    public void eachDataTypeSendsItsRoleReportAndReachesThePlugins() {
        DeviceUtils.setSPGameData("{\"dType\":1,\"serverId\":\"s1\"}");
        JsonObject role = reported("/reward/reward/create_role");
        assertEquals("s1", role.get("server_id").getAsString());
        assertEquals(1, role.get("data_type").getAsInt());
        // Each role-data call adds one event, so the count goes 1, 2, 3, 4 across the test.
        assertEquals(1, gameDataHeard());

        DeviceUtils.setSPGameData("{\"dType\":2,\"serverId\":\"s1\"}");
        JsonObject enter = reported("/sdk/enter_game");
        assertEquals("s1", enter.get("server_id").getAsString());
        assertEquals(2, enter.get("data_type").getAsInt());
        // entering the game also fetches the red-packet activity for that server
        assertEquals("s1", reported("/reward/reward/config").get("server_id").getAsString());
        assertEquals(2, gameDataHeard());

        DeviceUtils.setSPGameData("{\"dType\":3,\"serverId\":\"s1\",\"level\":\"12\"}");
        JsonObject level = reported("/reward/reward/game_level");
        assertEquals("12", level.get("level").getAsString());
        assertEquals(3, level.get("data_type").getAsInt());
        assertEquals(3, gameDataHeard());

        // the game's own call with a level
        GameData data = new GameData();
        data.setServerid("s2");
        data.setLevel("30");
        SPGameController.getInstance().setGameData(data, 3);
        // game_level already holds the type-3 report with level 12, so the wait is for level 30,
        // not just for a request to exist.
        assertTrue(Screens.waitFor(() -> "30".equals(reported("/reward/reward/game_level").get("level").getAsString()), 10000));
        assertEquals("s2", reported("/reward/reward/game_level").get("server_id").getAsString());
        assertEquals(4, gameDataHeard());
        // Each type's report went out once; the type-3 call from the game did not resend
        // enter_game or create_role.
        assertEquals(1, server.requests().stream().filter(r -> r.path.equals("/sdk/enter_game")).count());
        assertEquals(1, server.requests().stream().filter(r -> r.path.equals("/reward/reward/create_role")).count());
    }
}
