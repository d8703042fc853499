package com.sp.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.cocos.game.AppActivity;
import com.cocos.game.launch.Screens;
import com.cocos.game.launch.Session;
import com.sp.sdk.utils.XPreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.server.PlatformServer;

/**
 * The game activity's lifecycle calls, activity and permission results and the back key reach
 * the SDK, which marks each in the auto-test panel's checklist; permission results restart the
 * channel init.
 */
@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {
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
    public void everyLifecycleCallReachesTheSdkAndPermissionResultsRestartTheInit() {
        ActivityController<AppActivity> game = Session.startGame(false);
        AppActivity activity = game.get();

        // Each lifecycle callback runs once, in the order Android calls them.
        game.pause().stop().restart().start().resume();
        game.newIntent(new Intent());
        shadowOf(activity).callOnActivityResult(1, Activity.RESULT_OK, null);
        activity.onBackPressed();

        // granted storage: the channel init runs again (it asks the server for the ad config)
        int inits = count("/advertise/config");
        activity.onRequestPermissionsResult(102, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(Screens.waitFor(() -> count("/advertise/config") > inits, 5000));
        // refused phone state: remembered, and the SDK's own channel inits again all the same
        int again = count("/advertise/config");
        activity.onRequestPermissionsResult(107, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // The refusal is stored under the request code as a string key with value 1; the default 0
        // would mean no refusal was stored.
        assertEquals(1, (int) XPreferenceUtil.getPreference(activity, "107", 0));
        assertTrue(Screens.waitFor(() -> count("/advertise/config") > again, 5000));

        // destroy runs last so that onDestroy is marked before the checklist is read.
        game.destroy();
        for (String call : new String[]{"onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart",
                "onNewIntent", "onActivityResult", "onBackPressed", "onRequestPermissionsResult", "onDestroy"}) {
            // Each reached call reads "已调用"; a call that never reached the SDK keeps the default
            // "未调用".
            assertEquals(call, "已调用", XPreferenceUtil.getPreference(activity, call, "未调用"));
        }
    }

    private int count(String path) {
        int n = 0;
        for (PlatformServer.Received r : server.requests()) {
            if (r.path.equals(path)) {
                n++;
            }
        }
        return n;
    }
}
