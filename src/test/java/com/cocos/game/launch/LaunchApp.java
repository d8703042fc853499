package com.cocos.game.launch;

import android.app.Dialog;

import com.cocos.game.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.server.PlatformServer;

/**
 * The host's part of a session: starts the stand-in platform server, launches the app's launcher
 * Activity, agrees in the consent box, answers the permission steps, opens the login as the game
 * script does, and shows each screen as text and PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void session() throws Exception {
        PlatformServer server = PlatformServer.start();
        try {
            Session.startGame(true);
            // Remembered so that nextDialog waits for a dialog other than this one, which may
            // still be the latest.
            Dialog permission = ShadowDialog.getLatestDialog();
            DeviceUtils.callStartLogin("");
            // Up to 15 s for the SDK to show its dialog, including work posted from other threads.
            Dialog login = Session.nextDialog(permission, 15000);
            if (login == null) {
                throw new AssertionError("no login dialog");
            }
            Screens.show("4-login", login);
        } finally {
            server.shutdown();
        }
    }
}
