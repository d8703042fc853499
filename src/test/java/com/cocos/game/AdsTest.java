/*
 * Before each test, starts a local PlatformServer and clears the recorded engine scripts. It also
 * swaps in a channel adapter that only records which ad calls it receives. The test starts the
 * game and plays a reward video until its overlay is gone and the reward callback has reached the
 * script. It then shows a banner and checks it is visible at the top. Finally it checks that the
 * three remaining ad requests reach the channel adapter in the order they were made.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.cocos.game.launch.Screens;
import com.cocos.game.launch.Session;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.sp.sdk.core.MainController;
import com.sp.sdk.core.SPGameController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import sdk.adapter.SpChannelAdapter;
import standin.server.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private PlatformServer server;
    /**
     * Names are added in call order, so the final assertion checks both the order and the count.
     */
    private final List<String> channelCalls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.start();
        // EVALUATED is a static list shared by all tests, and clearing it makes index 0 below the
        // first script of this test.
        CocosJavascriptJavaBridge.EVALUATED.clear();
        // the channel adapter the Application installed, noting the ad calls it is handed
        MainController.getInstance().setChannelAPI(new SpChannelAdapter() {
            @Override
            public void getUnifiedAD() {
                channelCalls.add("unified");
            }

            @Override
            public void getFullScreenVideo() {
                channelCalls.add("fullScreen");
            }

            @Override
            public void getDrawFeed() {
                channelCalls.add("drawFeed");
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        // Stopping the server lets the next test start its own.
        server.shutdown();
    }

    @Test
    public void rewardVideoBannerAndChannelAds() {
        AppActivity game = Session.startGame(false).get();
        View screen = game.getWindow().getDecorView();

        DeviceUtils.showAwardVideoAD("{}");
        assertTrue(Screens.waitFor(() -> Screens.find(screen, "广告视频播放中") != null, 5000));
        // Moves the main looper clock forward by the ad's play length, so the video finishes
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GMRewardAd.PLAY_MILLIS));
        assertTrue(Screens.waitFor(() -> !CocosJavascriptJavaBridge.EVALUATED.isEmpty(), 5000));
        assertEquals(null, Screens.find(screen, "广告视频播放中"));
        // The reward answer, code 1 with its message, must be the first script sent to the engine
        // after the clear.
        assertEquals("BridgeManager.onJsbReponeCallback({\"className\":\"com\\/cocos\\/game\\/DeviceUtils\","
                        + "\"funName\":\"setAwardVideoResult\",\"param\":{\"code\":1,\"msg\":\"奖励已发放\"}})",
                Session.scripts().get(0));

        SPGameController.getInstance().getBanner(1);
        assertTrue(Screens.waitFor(() -> Screens.find(screen, "广告") != null, 5000));
        View banner = Screens.find(screen, "广告");
        assertTrue(banner.isShown());
        // The banner's FrameLayout gravity must be TOP, which pins it to the upper edge of the
        // game screen.
        assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);

        SPGameController.getInstance().getUnifiedAD();
        SPGameController.getInstance().getFullScreenVideo();
        SPGameController.getInstance().getDrawFeed();
        // List.of matches only if exactly these three calls arrived, in this order, and no other
        // ad call reached the adapter.
        assertEquals(List.of("unified", "fullScreen", "drawFeed"), channelCalls);
    }
}
