/*
 * Checks the splash activity for each SDK_SPLASH mode, set in MainSDK's shared base config before
 * the activity is built. The image test goes through the game's own start and picks out the splash
 * intent the game started. The video and landscape tests build the intent by hand with the
 * image-name extra. Video playback is driven by hand: ShadowMediaPlayer is told the clip length,
 * the surface callbacks are fired directly and the main looper clock is advanced past the end. A
 * platform server is started before each test and shut down after it.
 */
package com.sp.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.cocos.game.AppActivity;
import com.cocos.game.launch.Session;
import com.sp.sdk.core.MainSDK;
import com.sp.sdk.utils.XResourceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import standin.server.PlatformServer;

/**
 * J2: the splash the game activity starts by SDK_SPLASH (2 image, 1/3 video, 0 none).
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /** The video the splash plays in portrait when none was downloaded. */
    private static final String VIDEO = "https://media.example/material/logo-2.mp4";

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
    public void imageSplashShowsTheImageAndClosesAfterItsAnimation() {
        // Set before startGame, so the game activity's start already sees image mode.
        MainSDK.getSdkBaseConfig().put("SDK_SPLASH", "2");
        ActivityController<AppActivity> game = Session.startGame(false);
        Intent intent = startedSplash(game.get());
        assertNotNull("the game started no splash", intent);

        // Only created, so the image and its 3000 ms fade can be checked before the activity runs
        // any further.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, intent).create();
        SplashActivity splash = controller.get();
        ImageView image = find(splash.getWindow().getDecorView(), ImageView.class);
        assertNotNull(image);
        assertNotNull(image.getDrawable());
        Animation fade = ((View) image.getParent()).getAnimation();
        assertEquals(3000, fade.getDuration());
        assertFalse(splash.isFinishing());
        controller.start().resume().visible();
        // 3200 ms moves the clock 200 ms past the 3000 ms fade, so whatever runs when the fade
        // ends has had its chance to finish the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3200));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void videoSplashesPlayTheVideoAndNoneClosesAtOnce() {
        // Registers a 1000 ms clip with no preparation delay for this source, so the shadow player
        // can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(VIDEO)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The same intent is reused for all three modes. Only the config value changes between
        // them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra(SplashActivity.IMG_NAME_TAG, "sp_splash_img");

        // 1: the video, then closed
        MainSDK.getSdkBaseConfig().put("SDK_SPLASH", "1");
        SplashActivity video = play(intent);
        // Mode 1 finishes after the video and leaves no visible image.
        assertTrue(video.isFinishing());
        assertNull(find(video.getWindow().getDecorView(), ImageView.class));

        // 3: the video, then the image
        MainSDK.getSdkBaseConfig().put("SDK_SPLASH", "3");
        SplashActivity videoImage = play(intent);
        assertNotNull(find(videoImage.getWindow().getDecorView(), ImageView.class));

        // 0: closed at once
        MainSDK.getSdkBaseConfig().put("SDK_SPLASH", "0");
        // Mode 0 finishes during onCreate, before the activity is even started.
        assertTrue(Robolectric.buildActivity(SplashActivity.class, intent).create().get().isFinishing());
    }

    /** Starts the splash, lets its surface come up and the 1 s video run to its end. */
    private static SplashActivity play(Intent intent) {
        // setup takes the activity through to visible, yet it must still not be finishing before
        // its surface exists.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        SurfaceView surface = find(splash.getWindow().getDecorView(), SurfaceView.class);
        assertNotNull("no video surface", surface);
        assertFalse(splash.isFinishing());
        // The fake holder never reports a surface by itself, so surfaceCreated is sent to each
        // registered callback by hand.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // 1100 ms is the 1000 ms clip plus a 100 ms margin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return splash;
    }

    /**
     * Drains the started intents in order and skips any that are not the splash. The intents it
     * passes over are consumed, and it returns null when none of them is the splash.
     */
    private static Intent startedSplash(Activity game) {
        Intent intent;
        while ((intent = shadowOf(game).getNextStartedActivity()) != null) {
            if (SplashActivity.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * Unlike Screens.find, an invisible view's children are still searched. Only the match itself
     * must be visible, and the first one in pre-order wins.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeImageSplashShowsTheLandscapeImage() {
        MainSDK.getSdkBaseConfig().put("SDK_SPLASH", "2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra(SplashActivity.IMG_NAME_TAG, "sp_splash_img");
        // The land qualifier makes resources resolve as landscape. The pause and resume run the
        // activity's resume path a second time.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().pause().resume().get();
        ImageView image = find(splash.getWindow().getDecorView(), ImageView.class);
        // The drawable must come from the landscape mipmap's resource id, not from the plain image
        // named in the extra.
        assertEquals(XResourceUtil.getMipmapId(splash, "sp_splash_img_landscape"),
                shadowOf(image.getDrawable()).getCreatedFromResId());
    }
}
