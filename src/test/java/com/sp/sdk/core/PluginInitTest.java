/*
 * Checks the services MainSDK init starts beside the channel by reading their state back
 * afterwards. The OAID from OaIdApi must equal the device_imei of the /sdk/device_active report,
 * CrashReport's static appId must hold the settings' BUGLY_ID, and a log line under tag SPSDK
 * records the web-view engine's start. The push test packs the two settings files, with SDK_JPUSH
 * flipped to 1, into a zip in the cache directory. It hands the zip to MainSDK.init through a
 * Context whose assets come from it, then expects JPushInterface to hold a registration id.
 */
package com.sp.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.os.Looper;

import com.cocos.game.launch.Screens;
import com.cocos.game.launch.Session;
import com.sp.sdk.plugin.OaIdApi;
import com.tencent.bugly.crashreport.CrashReport;

import cn.jpush.android.api.JPushInterface;
import sdk.adapter.SpChannelAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.server.PlatformServer;

/**
 * What the SDK's init starts beside the channel: the OAID through OaIdApi (the device id of its
 * reports), the crash-report service and the web-view engine; and push when the settings ask.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginInitTest {
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void theInitGetsTheOaidAndStartsCrashReportAndWebViewEngine() throws Exception {
        Session.startGame(false);

        String oaid = OaIdApi.getInstance().getOAID();
        assertFalse(oaid.isEmpty());
        // Advances the main looper's clock so that delayed main-thread work runs, then polls the
        // server for up to 5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(Screens.waitFor(() -> server.lastRequest("/sdk/device_active") != null, 5000));
        assertEquals(oaid, server.lastRequest("/sdk/device_active").data.get("device_imei").getAsString());

        // the crash-report service was started with the settings' BUGLY_ID
        Field appId = CrashReport.class.getDeclaredField("appId");
        // The field is opened by reflection and read with a null receiver because it is static.
        appId.setAccessible(true);
        assertEquals(MainSDK.getSdkBaseConfig().get("BUGLY_ID"), appId.get(null));
        // the web-view engine reported its start to X5InitListener
        assertTrue(ShadowLog.getLogsForTag("SPSDK").stream()
                .anyMatch(log -> log.msg.contains("x5内核加载是否成功")));
    }

    @Test
    public void pushStartsWhenTheSettingsSwitchItOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Field registration = JPushInterface.class.getDeclaredField("registrationId");
        registration.setAccessible(true);
        // Reset to null first, so a non-null value after the init can only come from this init.
        registration.set(null, null);

        // the app's settings files with SDK_JPUSH=1, as a build with push switched on ships them
        File apk = new File(app.getCacheDir(), "push-settings.apk");
        // Each file is copied from the app's own assets with only "SDK_JPUSH=0" replaced; if that
        // exact text is absent, nothing changes and the SDK_JPUSH assert below fails.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            for (String name : new String[]{"plugin_config.properties", "game_config.properties"}) {
                String text = new String(readAll(app.getAssets().open(name)), StandardCharsets.UTF_8);
                // Entries go under assets/ so that an AssetManager given this zip serves them as
                // asset files.
                zip.putNextEntry(new ZipEntry("assets/" + name));
                zip.write(text.replace("SDK_JPUSH=0", "SDK_JPUSH=1").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        // A new AssetManager that holds only the zip; the wrapper returns it for getAssets and
        // passes every other call to the real application.
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        Context withPush = new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };

        MainSDK.init(withPush, new SpChannelAdapter(), false);
        // Reading "1" back from the SDK's config shows that the init read the wrapper's assets and
        // not the shipped ones.
        assertEquals("1", MainSDK.getSdkBaseConfig().get("SDK_JPUSH"));
        assertNotNull(registration.get(null));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        // Reads the stream to its end and closes it even when the read throws.
        try (InputStream input = in) {
            return input.readAllBytes();
        }
    }
}
