/*
 * One long test drives the bridge from the script side against a local PlatformServer, and the
 * steps depend on each other. Login must succeed before the enter-game and pay requests, and the
 * uuid read after login is compared in the device-info answer and again after DeviceUtils is
 * rebuilt. Answers are read from the engine scripts as BridgeManager calls, and outgoing requests
 * are read from server.lastRequest. The notch check runs twice with different device settings, and
 * exitGame is caught through a SecurityManager.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Insets;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.cocos.game.launch.Screens;
import com.cocos.game.launch.Session;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.google.gson.JsonObject;
import com.sp.sdk.activity.SPWebviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;

import standin.server.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class GameBridgeTest {
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.start();
        // The recorded script list is static, so it is emptied before each test.
        CocosJavascriptJavaBridge.EVALUATED.clear();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void scriptCallsReachTheSdkAndAnswersReachTheScript() throws Exception {
        server.addUser("player01", "pass123456");
        server.config().addProperty("adult_verify_skip", -1);
        Session.login("player01", "pass123456");
        String uuid = DeviceUtils.getInstance().getUUID();
        // Login goes through the server and can take a while, so up to 20 s is allowed.
        assertTrue(Screens.waitFor(() -> evaluated("setLoginResult") != null, 20000));
        assertTrue(evaluated("setLoginResult").contains("\"param\":{\"status\":1,\"msg\":\"登录成功\",\"username\":\"player01\""));
        // The condition is never true, so this simply waits 2 s for post-login work to settle; the
        // result is ignored.
        Screens.waitFor(() -> false, 2000);

        // The script's dType 2 and serverId "s7" must reach the server as data_type and server_id.
        DeviceUtils.setSPGameData("{\"dType\":2,\"serverId\":\"s7\"}");
        assertTrue(Screens.waitFor(() -> server.lastRequest("/sdk/enter_game") != null, 8000));
        JsonObject enter = server.lastRequest("/sdk/enter_game").data;
        assertEquals("s7", enter.get("server_id").getAsString());
        assertEquals(2, enter.get("data_type").getAsInt());

        // price, productId and productName arrive at the order request as money, product_id and
        // product_name.
        DeviceUtils.callPay("{\"price\":\"6\",\"extend_info\":\"ext-1\",\"productId\":\"gem60\",\"productName\":\"60 gems\"}");
        assertTrue(Screens.waitFor(() -> server.lastRequest("/pay/order/submit") != null, 8000));
        JsonObject order = server.lastRequest("/pay/order/submit").data;
        assertEquals("gem60", order.get("product_id").getAsString());
        assertEquals("60 gems", order.get("product_name").getAsString());
        assertEquals("6", order.get("money").getAsString());
        // After the order is submitted, the paying flag reads 1 and a SPWebviewActivity is
        // started.
        assertEquals(1, AppActivity.isSiPuPaying);
        assertTrue(Screens.waitFor(() -> shadowOf(AppActivity.instance).peekNextStartedActivity() != null, 8000));
        Intent page = shadowOf(AppActivity.instance).getNextStartedActivity();
        assertEquals(SPWebviewActivity.class.getName(), page.getComponent().getClassName());

        // a notched OPPO device reports 80
        ReflectionHelpers.setStaticField(DeviceUtils.class, "hasExecuteNotch", false);
        ShadowBuild.setManufacturer("OPPO");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        // The height comes back as the string "80", not a number, under setNotchHeight.
        DeviceUtils.getNotchHeight("");
        assertEquals("BridgeManager.onJsbReponeCallback({\"className\":\"com\\/cocos\\/game\\/DeviceUtils\","
                + "\"funName\":\"setNotchHeight\",\"param\":{\"height\":\"80\"}})", evaluated("setNotchHeight"));
        // another brand with a single cutout reports the cutout's bottom
        ReflectionHelpers.setStaticField(DeviceUtils.class, "hasExecuteNotch", false);
        ShadowBuild.setManufacturer("Google");
        // The view root's last insets are replaced by reflection with one cutout whose bounding
        // rect spans x 100 to 220 and y 0 to 90. The expected height is 90, that rect's bottom.
        ReflectionHelpers.setField(AppActivity.instance.getWindow().getDecorView().getViewRootImpl(), "mLastWindowInsets",
                new WindowInsets.Builder().setDisplayCutout(new DisplayCutout(Insets.of(0, 90, 0, 0), null,
                        new Rect(100, 0, 220, 90), null, null)).build());
        DeviceUtils.getNotchHeight("");
        // The last script is read, not evaluated("setNotchHeight"), because that helper returns
        // the first match, which is the OPPO answer.
        assertTrue(Session.scripts().get(Session.scripts().size() - 1).contains("\"param\":{\"height\":\"90\"}"));

        // The answer carries the uuid read after login, the Build model and release, and 320 by
        // 470 for the screen Robolectric sets up by default.
        DeviceUtils.getDriviceInfo("");
        assertTrue(evaluated("setDriviceInfo"), evaluated("setDriviceInfo").contains("\"param\":{\"uuid\":\"" + uuid
                + "\",\"phoneModel\":\"" + android.os.Build.MODEL + "\",\"buildVersion\":\"" + android.os.Build.VERSION.RELEASE
                + "\",\"deviceWidth\":320,\"deviceHeight\":470}"));

        // the next launch of the game (a new process: no DeviceUtils yet) keeps the id
        DeviceUtils.instance = null;
        // A new AppActivity is set up after DeviceUtils.instance is cleared, and the same uuid
        // must come back. So the id has to be kept somewhere that outlives the DeviceUtils object.
        Robolectric.buildActivity(AppActivity.class).setup();
        assertEquals(uuid, DeviceUtils.getInstance().getUUID());

        SecurityManager before = System.getSecurityManager();
        // checkExit throws instead of letting the JVM stop, so System.exit becomes an exception
        // the test can catch. The empty checkPermission blocks nothing else.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            DeviceUtils.exitGame("");
            // Reached only if exitGame returned without calling System.exit.
            fail("the game did not exit");
        } catch (SecurityException e) {
            // The exit status must be 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The previous manager is restored even when an assertion fails, so later tests can
            // exit normally.
            System.setSecurityManager(before);
        }
    }

    /**
     * Returns the first recorded script whose funName matches, or null; a later script with the
     * same funName is never returned.
     */
    private static String evaluated(String funName) {
        for (String s : Session.scripts()) {
            if (s.contains("\"funName\":\"" + funName + "\"")) {
                return s;
            }
        }
        return null;
    }
}
