/*
 * Checks QR-code login from the login dialog against the local platform server. After switching to
 * the QR tab, the test waits for the code image, moves the main looper past the two-minute expiry
 * and refreshes the code. It then decodes the new image with ZXing to confirm it carries the uid
 * the server issued. Finally it waits for the device's socket_connect request for that uid, has
 * the server approve the uid for an existing user, and reads the login result the game script
 * received.
 */
package com.sp.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.cocos.game.launch.Screens;
import com.cocos.game.launch.Session;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sp.sdk.utils.XResourceUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.server.PlatformServer;

/**
 * J6: the login dialog shows a QR code; another device approving it logs this device in over the
 * websocket (wss).
 */
@RunWith(RobolectricTestRunner.class)
public class QrLoginTest {
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.start();
        CocosJavascriptJavaBridge.EVALUATED.clear();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void approvedCodeLogsIn() throws Exception {
        server.addUser("qrplayer", "pass123456");
        Session.startGame(false);
        Dialog login = Session.openLogin();
        View root = login.getWindow().getDecorView();
        Session.tap(root, "tv_tab_qrcode");
        ImageView image = root.findViewById(XResourceUtil.getId(root.getContext(), "iv_qrcode"));
        assertTrue(Screens.waitFor(() -> image.getDrawable() instanceof BitmapDrawable, 8000));
        // a code runs out after two minutes; the refresh option gets a new one
        String expired = server.lastQrCode();
        View refresh = root.findViewById(XResourceUtil.getId(root.getContext(), "tv_refresh_code"));
        assertEquals(View.GONE, refresh.getVisibility());
        // 121 s of virtual time is just past the two minutes, after which the refresh option
        // becomes visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertEquals(View.VISIBLE, refresh.getVisibility());
        refresh.performClick();
        // Refreshing must both fetch a new uid from the server and hide the option again.
        assertTrue(Screens.waitFor(() -> !expired.equals(server.lastQrCode()) && refresh.getVisibility() == View.GONE, 8000));
        String uid = server.lastQrCode();
        // the image is the code of the uid the server produced
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The ARGB pixels go through ZXing's luminance source and hybrid binarizer, and
        // QRCodeReader must decode them back to the uid text.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        assertEquals(uid, new QRCodeReader().decode(binary).getText());
        // the device waits on the code's socket
        assertTrue(Screens.waitFor(() -> server.requests().stream().anyMatch(r -> r.path.equals("/user/qrcode_auth/socket_connect")
                && r.data.has("qrcode_uid") && uid.equals(r.data.get("qrcode_uid").getAsString())), 8000));
        // Before approval there is no login result, because the device is only waiting on the
        // socket.
        assertFalse(CocosJavascriptJavaBridge.EVALUATED.toString().contains("setLoginResult"));

        // The server approves the uid for qrplayer, as another device would, and the socket must
        // then log this device in.
        assertTrue(server.approveQrLogin(uid, "qrplayer"));
        assertTrue(Screens.waitFor(() -> PhoneLoginTest.loginResult() != null, 10000));
        JSONObject result = PhoneLoginTest.loginResult();
        assertEquals(1, result.getInt("status"));
        assertEquals("qrplayer", result.getString("username"));
        // A non-empty sessionId shows that the socket login produced a session.
        assertFalse(result.getString("sessionId").isEmpty());
        assertFalse(login.isShowing());
    }
}
