/*
 * Starts the game against a local PlatformServer and checks two entry points.
 * startSurroundingMalls refuses before login and, after login, opens SPWebviewActivity on the
 * malls URL with the session and game id. startWorkWechat asks the server for a mini-program URL
 * and starts a VIEW intent with a weixin link. The game activity is both the caller and, through
 * its Robolectric shadow, the source of the started intents.
 */
package com.sp.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cocos.game.launch.Screens;
import com.cocos.game.launch.Session;
import com.sp.sdk.activity.SPWebviewActivity;
import com.sp.sdk.core.callback.SPCommonCallback;
import com.sp.sdk.core.callback.WorkWxCallback;
import com.sp.sdk.logic.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.PlatformServer;

/** The surrounding-malls page and the Work WeChat jump, from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class MallsWorkWechatTest {
    private PlatformServer server;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.start();
        server.addUser("mall01", "pass123456");
        game = Session.startGame(false).get();
    }

    @After
    public void tearDown() throws Exception {
        Session.leaveNoDialogOrLogin();
        server.shutdown();
    }

    @Test
    public void mallsPageAndWorkWechatLink() {
        // Slot 0 is set on success and slot 1 holds the error message.
        String[] mall = new String[2];
        SPCommonCallback mallCallback = new SPCommonCallback() {
            @Override
            public void onSuccess(String data) {
                mall[0] = "ok";
            }

            @Override
            public void onError(String err) {
                mall[1] = err;
            }
        };
        SPGameController.getInstance().startSurroundingMalls(game, mallCallback);
        // Before login the refusal arrives at once, before the call returns, and no activity is
        // started.
        assertEquals("请先登录", mall[1]);
        assertEquals(null, shadowOf(game).getNextStartedActivity());

        assertEquals(1, Session.loginThroughGame("mall01", "pass123456").getStatus());

        SPGameController.getInstance().startSurroundingMalls(game, mallCallback);
        assertEquals("ok", mall[0]);
        // getNextStartedActivity takes the intent off the shadow's queue, so the later read sees
        // only the Work WeChat jump.
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(SPWebviewActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("URL");
        // startsWith lets the URL carry more parameters after session_id and game_id.
        assertTrue(url, url.startsWith(server.baseUrl() + "/mall/home?session_id=" + Constant.sessionId + "&game_id=101"));

        // Slot 0 holds the success message and slot 1 holds "code message" on failure.
        String[] wx = new String[2];
        SPGameController.getInstance().startWorkWechat(game, "corp01", "agent01", "https://example.com/kf", new WorkWxCallback() {
            @Override
            public void onFailure(int code, String msg) {
                wx[1] = code + " " + msg;
            }

            @Override
            public void onResult(String msg) {
                wx[0] = msg;
            }
        });
        assertTrue(Screens.waitFor(() -> wx[0] != null || wx[1] != null, 10000));
        assertEquals("跳转中。。", wx[0]);
        // The server request carries the corp and agent ids passed to startWorkWechat.
        PlatformServer.Received asked = server.lastRequest("/WeCom/LeBianPrivateSphere/mini_program_url");
        assertEquals("corp01", asked.data.get("corp_id").getAsString());
        assertEquals("agent01", asked.data.get("agent_id").getAsString());
        Intent view = shadowOf(game).getNextStartedActivity();
        assertNotNull(view);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The jump is a VIEW intent whose data is a weixin business link built from the server's
        // answer.
        assertTrue(view.getDataString(), view.getDataString().startsWith("weixin://dl/business/?t="));
    }
}
