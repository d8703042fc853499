/*
 * Exercises the launch path under Robolectric against a local PlatformServer and reads the order
 * of steps from the server's request log. paths() turns each received request into "METHOD path",
 * so tests compare positions with indexOf. Tests either start the game activity through
 * Session.startGame or build AgreeDialogActivity as the launcher, then watch the dialogs it shows
 * and the activity it starts next. Config edits on the server and saved domain lists steer which
 * branch the start takes. ExitTrap turns the exit after a confirmed refusal into an exception, so
 * the test can read its status.
 */
package com.sp.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.cocos.game.AppActivity;
import com.cocos.game.launch.Screens;
import com.cocos.game.launch.Session;
import com.sp.sdk.activity.AgreeDialogActivity;
import com.sp.sdk.core.callback.InitCallback;
import com.sp.sdk.entity.ConfigParams;
import com.sp.sdk.logic.InitSdkUrl;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.utils.XResourceUtil;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import sdk.adapter.SpChannelAdapter;

import standin.server.PlatformServer;

/**
 * The start: settings → domain discovery → /sdk/config → consent → AppActivity → InitCallback
 * and the device activation report; and the rules it rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Created inside each test because one test changes the SDK settings before starting it;
     * tearDown skips the shutdown when a test failed before the server existed.
     */
    private PlatformServer server;

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.shutdown();
        }
    }

    @Test
    public void releaseStartFindsTheApiThroughTheDomainListAndInitsTheGame() throws Exception {
        server = PlatformServer.start();
        ActivityController<AppActivity> game = Session.startGame(false);

        List<String> paths = paths();
        assertTrue(paths.contains("GET /"));
        // indexOf gives -1 for a missing path, so the contains check is what stops a missing GET /
        // from passing as -1 < n.
        assertTrue(paths.indexOf("GET /") < paths.indexOf("POST /sdk/config"));
        // InitCallback code 1: AppActivity then sets its logout listener
        assertTrue(MainController.getInstance().isInit);
        // The stored text is the default "未调用" unless setLogoutListener was called and saved
        // "已调用".
        assertEquals("已调用", XPreferenceUtil.getPreference(game.get(), "setLogoutListener", "未调用"));
        // activation is reported 2 s after the init
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(Screens.waitFor(() -> server.lastRequest("/sdk/device_active") != null, 5000));
        // The report must carry a non-empty device_imei.
        assertFalse(server.lastRequest("/sdk/device_active").data.get("device_imei").getAsString().isEmpty());
    }

    @Test
    public void aChannelInitFailureReachesTheGame() throws Exception {
        server = PlatformServer.start();
        AppActivity game = Session.startGame(false).get();
        // The channel is swapped after the game has started, so the second onCreate reaches an
        // adapter that answers code 0 at once.
        MainController.getInstance().setChannelAPI(new SpChannelAdapter() {
            @Override
            public void onCreate(Activity context, Bundle bundle, ConfigParams params, InitCallback callback) {
                callback.onResult(0, "渠道初始化失败");
            }
        });
        List<String> results = new ArrayList<>();
        // Each result is stored as "code msg"; the expected list has exactly one entry, so a
        // second callback would also fail the test.
        MainController.getInstance().onCreate(game, null, 0, (code, msg) -> results.add(code + " " + msg));
        assertTrue(Screens.waitFor(() -> !results.isEmpty(), 5000));
        assertEquals("[0 渠道初始化失败]", results.toString());
    }

    @Test
    public void testEnvironmentUsesTheTestUrlWithoutDomainDiscovery() throws Exception {
        // Put into the SDK settings before the start so the init reads it; the asserts then need a
        // config post with no GET / anywhere in the log.
        MainSDK.getSdkBaseConfig().put("ENVIRONMENT", "0");
        server = PlatformServer.start(true);
        Session.startGame(false);

        assertFalse(paths().contains("GET /"));
        assertTrue(paths().contains("POST /sdk/config"));
        assertTrue(MainController.getInstance().isInit);
    }

    @Test
    public void aFailingDomainFallsBackToTheNextEntry() throws Exception {
        server = PlatformServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The key is an app string resource; each domain entry is stored encrypted with
        // InitSdkUrl.encrypt under it.
        String key = app.getString(XResourceUtil.getStringId(app, "dec_domain_key"));
        // Two entries: a path the server does not serve, then the real base URL.
        JSONArray domains = new JSONArray()
                .put(InitSdkUrl.encrypt(server.baseUrl() + "/gone", key))
                .put(InitSdkUrl.encrypt(server.baseUrl(), key));
        // Both saved lists get the same two entries, so the start meets /gone first whichever list
        // it reads.
        XPreferenceUtil.savePreference(app, "get_services", domains.toString());
        XPreferenceUtil.savePreference(app, "main_services", domains.toString());
        Session.startGame(false);

        List<String> paths = paths();
        assertTrue(paths.indexOf("GET /gone") < paths.indexOf("GET /"));
        assertTrue(paths.indexOf("GET /") < paths.indexOf("POST /sdk/config"));
        assertTrue(MainController.getInstance().isInit);
    }

    @Test
    public void aConfigItCannotReadShowsTheFailureDialogAndStartsNoGame() throws Exception {
        server = PlatformServer.start();
        // With qrcode_login gone from the config, the launcher must show the network-failure
        // dialog and start no activity.
        server.config().remove("qrcode_login");
        AgreeDialogActivity launcher = launch();

        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null, 15000));
        Dialog failure = ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(failure.getWindow().getDecorView())
                .contains("[text] 网络连接失败,请检查网络后重试或联系客服"));
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void consentIsAskedWhenTheConfigSaysSoAndRefusingAsksThenExits() throws Exception {
        server = PlatformServer.start();
        AgreeDialogActivity launcher = launch();
        View box = launcher.findViewById(XResourceUtil.getId(launcher, "sp_ll_privacy_box"));
        // Waits up to 15 s for the privacy box before clicking, since the clicks need the consent
        // screen in place.
        assertTrue(Screens.waitFor(() -> box.getVisibility() == View.VISIBLE, 15000));
        View screen = launcher.getWindow().getDecorView();

        // refuse, then think again
        Screens.click(screen, "拒绝");
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(ask.getWindow().getDecorView()).contains("[text] 温馨提示"));
        // Cancel closes the prompt and starts nothing, leaving the consent screen for the next
        // refusal.
        Screens.click(ask.getWindow().getDecorView(), "取消");
        assertFalse(ask.isShowing());
        assertNull(shadowOf(launcher).getNextStartedActivity());

        // refuse and confirm: the process exits
        Screens.click(screen, "拒绝");
        Dialog confirm = ShadowDialog.getLatestDialog();
        SecurityManager before = System.getSecurityManager();
        // Installed only around the click; finally puts the previous manager back, so later code
        // runs with normal exit handling.
        System.setSecurityManager(new ExitTrap());
        try {
            Screens.click(confirm.getWindow().getDecorView(), "确定");
            // Reached only if the click returned without trying to exit.
            fail("no exit");
        } catch (ExitTrap.Exit exit) {
            assertEquals(0, exit.status);
        } finally {
            System.setSecurityManager(before);
        }

        // agree: the game activity
        Screens.click(screen, "同意");
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withoutTheConfigAskingTheLauncherGoesStraightToTheGame() throws Exception {
        server = PlatformServer.start();
        // With the switch at 0, the launcher must start the game without the privacy box becoming
        // visible.
        server.config().addProperty("agreement_confirmation_switch", 0);
        AgreeDialogActivity launcher = launch();

        assertTrue(Screens.waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null, 15000));
        assertEquals(AppActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        View box = launcher.findViewById(XResourceUtil.getId(launcher, "sp_ll_privacy_box"));
        assertFalse(box.getVisibility() == View.VISIBLE);
    }

    private static AgreeDialogActivity launch() {
        // A MAIN intent in the launcher category, the form a launch from the home screen takes;
        // setup() then takes the activity through create, start and resume.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(AgreeDialogActivity.class, intent).setup().get();
    }

    private List<String> paths() {
        List<String> out = new ArrayList<>();
        for (PlatformServer.Received r : server.requests()) {
            // One "METHOD path" string per received request, in arrival order.
            out.add(r.method + " " + r.path);
        }
        return out;
    }

    /** Turns System.exit into an exception the test catches. */
    private static final class ExitTrap extends SecurityManager {
        /**
         * Carries the exit status out of checkExit; as a SecurityException it propagates out of
         * System.exit to the test.
         */
        static final class Exit extends SecurityException {
            final int status;

            Exit(int status) {
                this.status = status;
            }
        }

        /**
         * Both permission checks allow everything, so installing this manager changes only exit.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }

        @Override
        public void checkExit(int status) {
            throw new Exit(status);
        }
    }
}
