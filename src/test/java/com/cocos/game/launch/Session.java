package com.cocos.game.launch;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.cocos.game.AppActivity;
import com.sp.sdk.activity.AgreeDialogActivity;
import com.sp.sdk.utils.XResourceUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The program's own start as a person and the game script go through it, for the launcher and the tests:
 * launcher Activity, consent, game Activity, permission steps, then the SDK login dialog.
 */
public final class Session {
    private Session() {
    }

    /** Launcher → consent (agreed when asked) → AppActivity, past the permission prompt; returns the game. */
    public static ActivityController<AppActivity> startGame(boolean show) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        AgreeDialogActivity consent = Robolectric.buildActivity(AgreeDialogActivity.class, launch).setup().get();
        View box = consent.findViewById(XResourceUtil.getId(consent, "sp_ll_privacy_box"));
        Screens.waitFor(() -> box.getVisibility() == View.VISIBLE || shadowOf(consent).peekNextStartedActivity() != null, 15000);
        if (show) {
            Screens.show("1-consent", consent);
        }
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
            if (show) {
                Screens.show("2-permission", permission);
            }
            Screens.click(permission.getWindow().getDecorView(), "确认并申请权限");
        }
        Screens.waitFor(() -> false, 300);
        if (show) {
            Screens.show("3-game", game.get());
        }
        return game;
    }

    /** Waits for a newly shown dialog other than the given one (null: any showing dialog). */
    public static Dialog nextDialog(Dialog before, long millis) {
        Screens.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d != before && d.isShowing();
        }, millis);
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d != before && d.isShowing() ? d : null;
    }

    /** Types into the EditText with the given id name inside the root. */
    public static void type(View root, String idName, String text) {
        EditText field = root.findViewById(XResourceUtil.getId(root.getContext(), idName));
        field.setText(text);
    }

    /** Clicks the view with the given id name inside the root. */
    public static void tap(View root, String idName) {
        root.findViewById(XResourceUtil.getId(root.getContext(), idName)).performClick();
    }
}
