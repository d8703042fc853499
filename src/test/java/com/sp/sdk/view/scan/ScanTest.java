/*
 * Follows a QR login from the logged-in device's side against a local PlatformServer. The first
 * tap on the scan button asks for a phone binding, which the test completes with an SMS code read
 * from the server; the second tap opens the scanner activity. The test then acts as the other
 * device over plain OkHttp: it asks the server for a QR code, feeds it to CaptureHelper.decode as
 * the camera would, allows the login in the dialog, and finally opens the server's WebSocket for
 * that code to receive the login notice naming the account.
 */
package com.sp.sdk.view.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.cocos.game.AppActivity;
import com.cocos.game.launch.Screens;
import com.cocos.game.launch.Session;
import com.king.zxing.CaptureHelper;
import com.sp.sdk.core.SPGameController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import standin.server.PlatformServer;

/** J16: a scan from the logged-in device authorises the device that shows the QR code. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    private PlatformServer server;

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void scannedCodeIsAllowedAndTheOtherDeviceIsLoggedIn() throws Exception {
        server = PlatformServer.start();
        server.addUser("scan01", "secret123");
        // get() yields the game activity, whose started intents show the scanner below.
        AppActivity game = Session.login("scan01", "secret123").get();

        // without a bound phone the scan asks to bind one first
        SPGameController.getInstance().getPersonalCenter();
        View center = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Session.tap(center, "sp_btn_scancode");
        // Without a phone the scan shows a prompt to bind one instead of opening the camera.
        View ask = latest();
        assertTrue(Screens.texts(ask).contains("[text] 使用扫一扫登录需要先绑定手机号"));
        // The bind button is found by its text and opens the bind dialog.
        assertTrue(Screens.click(ask, "绑定手机"));
        View bind = latest();
        Session.type(bind, "et_phone", "13700003333");
        Session.tap(bind, "btn_code");
        assertTrue(Screens.waitFor(() -> server.lastSmsCode("13700003333") != null, 5000));
        Session.type(bind, "et_code", server.lastSmsCode("13700003333"));
        Session.tap(bind, "btn_binding_phone");
        // The bind dialog closing marks a successful bind.
        assertTrue(Screens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000));

        // with the phone bound and the camera allowed, the scanner opens
        Session.tap(center, "sp_btn_scancode");
        Intent scanner = shadowOf(game).getNextStartedActivity();
        assertEquals(CustomActivity.class.getName(), scanner.getComponent().getClassName());
        // Robolectric only records a started intent, so the scanner is built and set up from it
        // here.
        Robolectric.buildActivity(CustomActivity.class, scanner).setup();

        // the other device shows a code; the camera decodes it
        OkHttpClient http = new OkHttpClient();
        // The other device's request, sent straight to the server with a data form field;
        // try-with-resources closes the response.
        try (Response shown = http.newCall(new Request.Builder()
                .url(server.baseUrl() + "/user/qrcode_auth/produce_qrcode")
                .post(new FormBody.Builder().add("data", "{\"game_id\":\"101\"}").build()).build()).execute()) {
            assertEquals(200, shown.code());
        }
        String code = server.lastQrCode();
        // Hands the code to the scanner as a decoded result; it must return true for the authorise
        // dialog to follow.
        assertTrue(CaptureHelper.decode(code));
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
                && Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "允许") != null, 5000));
        // The first verify call carries confirm 0, sent before the player has allowed anything.
        assertEquals("0", server.lastRequest("/user/qrcode_auth/verify_qrcode").data.get("confirm").getAsString());
        // Clicking allow sends the confirmation, and success shows the authorised toast.
        Screens.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "允许");
        assertTrue(Screens.waitFor(() -> "授权成功".equals(ShadowToast.getTextOfLatestToast()), 5000));

        // the device showing the code is told of the login
        BlockingQueue<String> pushed = new ArrayBlockingQueue<>(4);
        // Opened after the authorisation, keyed by the code as qrcode_uid, so the notice has to
        // reach a socket that connects afterwards.
        WebSocket socket = http.newWebSocket(new Request.Builder().url("wss://" + PlatformServer.HOST + ":"
                + PlatformServer.WSS_PORT + "/user/qrcode_auth/socket_connect?qrcode_uid=" + code).build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                pushed.add(text);
            }
        });
        // Waits up to 5 seconds; null if no message arrived.
        String notice = pushed.poll(5, TimeUnit.SECONDS);
        // 1000 is the WebSocket normal-closure code.
        socket.close(1000, null);
        assertTrue(String.valueOf(notice), notice != null && notice.contains("login_notify") && notice.contains("scan01"));
    }

    private static View latest() {
        // A 100 ms pause lets the new dialog appear; asserting isShowing rejects a dialog that was
        // already dismissed.
        Screens.waitFor(() -> false, 100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }
}
