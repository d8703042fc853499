package com.cocos.game.launch;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.cocos.game.AppActivity;
import com.cocos.game.DeviceUtils;
import com.sp.sdk.activity.AgreeDialogActivity;
import com.sp.sdk.utils.XResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            ActivityController<AgreeDialogActivity> agree = Robolectric.buildActivity(AgreeDialogActivity.class, launch).setup();
            AgreeDialogActivity consent = agree.get();
            View box = consent.findViewById(XResourceUtil.getId(consent, "sp_ll_privacy_box"));
            Screens.waitFor(() -> box.getVisibility() == View.VISIBLE || shadowOf(consent).peekNextStartedActivity() != null, 15000);
            Screens.show("1-consent", consent);
            if (box.getVisibility() == View.VISIBLE) {
                Screens.click(consent.getWindow().getDecorView(), "同意");
            }
            Intent next = shadowOf(consent).getNextStartedActivity();
            if (next == null) {
                throw new AssertionError("the launcher started no game activity");
            }
            ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class, next).setup();
            Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000);
            Dialog permission = ShadowDialog.getLatestDialog();
            if (permission != null && permission.isShowing()) {
                Screens.show("2-permission", permission);
                Screens.click(permission.getWindow().getDecorView(), "确认并申请权限");
            }
            Screens.show("3-game", game.get());
            DeviceUtils.callStartLogin("");
            Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != permission
                    && ShadowDialog.getLatestDialog().isShowing(), 15000);
            Dialog login = ShadowDialog.getLatestDialog();
            if (login == null || login == permission) {
                throw new AssertionError("no login dialog");
            }
            Screens.show("4-login", login);
        } finally {
            server.shutdown();
        }
    }
}
