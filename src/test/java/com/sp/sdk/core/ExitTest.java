/*
 * Logs a user in against a local PlatformServer, opens the SDK's exit dialog as the game does and
 * taps each of its two buttons in turn. Each callback is stored as "code message" in exits in
 * order, so each index matches one tap.
 */
package com.sp.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.cocos.game.launch.Screens;
import com.cocos.game.launch.Session;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.sp.sdk.activity.MainDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.server.PlatformServer;

/** The exit dialog from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {
    private PlatformServer server;
    private final List<String> exits = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.start();
        server.addUser("exit01", "secret123");
        CocosJavascriptJavaBridge.EVALUATED.clear();
        // the SDK's singletons outlive a test in this JVM: a fresh process has no real-name check dialog
        MasterAPI.setAntiAddictionDialog(MasterAPI.getInstance(), null);
        Session.login("exit01", "secret123");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Opens the exit dialog as the game does and taps the button with the text. */
    private Dialog exitAndTap(String button) {
        SPGameController.getInstance().exit((code, msg) -> exits.add(code + " " + msg));
        // The wait is not asserted. It ends once the latest dialog is a showing MainDialog with
        // the exit button, and the assertions below fail if that never happens.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MainDialog && ShadowDialog.getLatestDialog().isShowing()
                && Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出游戏") != null, 5000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Entries from Screens.texts carry a "[text] " prefix, so the message is matched with it.
        assertTrue(Screens.texts(dialog.getWindow().getDecorView()).contains("[text] 大侠,您累了么,是否要退出游戏休息一下?"));
        // click returns false when no view in the dialog has that text.
        assertTrue(Screens.click(dialog.getWindow().getDecorView(), button));
        return dialog;
    }

    @Test
    public void continueKeepsPlayingAndConfirmExits() {
        Dialog dialog = exitAndTap("继续游戏");
        assertFalse(dialog.isShowing());
        // Continuing dismisses the dialog and reports 404.
        assertEquals("404 继续游戏", exits.get(0));

        dialog = exitAndTap("退出游戏");
        assertFalse(dialog.isShowing());
        assertEquals("1 游戏正在退出", exits.get(1));
        // Exactly two callbacks: each tap reported once.
        assertEquals(2, exits.size());
    }
}
