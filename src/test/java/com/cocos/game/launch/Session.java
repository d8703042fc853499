package com.cocos.game.launch;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.EditText;

import com.cocos.game.AppActivity;
import com.cocos.game.DeviceUtils;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.sp.sdk.activity.AgreeDialogActivity;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.SPGameController;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.plugin.AdSystem;
import com.sp.sdk.view.FloatManager;
import com.sp.sdk.utils.XResourceUtil;

import org.json.JSONException;
import org.json.JSONTokener;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The program's own start as a person and the game script go through it, for the launcher and the tests:
 * launcher Activity, consent, game Activity, permission steps, then the SDK login dialog.
 */
public final class Session {
    private Session() {
    }

    /** Launcher → consent (agreed when asked) → AppActivity, past the permission prompt; returns the game. */
    public static ActivityController<AppActivity> startGame(boolean show) {
        // Granted before the launch, so the app's permission checks pass without a system prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        // The MAIN/LAUNCHER intent the home screen would send.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        AgreeDialogActivity consent = Robolectric.buildActivity(AgreeDialogActivity.class, launch).setup().get();
        View box = consent.findViewById(XResourceUtil.getId(consent, "sp_ll_privacy_box"));
        // Either the consent box appears or the game is started directly, and either one ends the
        // wait.
        Screens.waitFor(() -> box.getVisibility() == View.VISIBLE || shadowOf(consent).peekNextStartedActivity() != null, 15000);
        if (show) {
            Screens.show("1-consent", consent);
        }
        if (box.getVisibility() == View.VISIBLE) {
            // Agreeing makes the consent screen start the game activity, which the shadow records.
            Screens.click(consent.getWindow().getDecorView(), "同意");
        }
        Intent next = shadowOf(consent).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("the launcher started no game activity");
        }
        // Built from the intent the consent screen started, so it carries whatever that screen put
        // in.
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class, next).setup();
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000);
        Dialog permission = ShadowDialog.getLatestDialog();
        // The prompt may be absent or already closed, and then nothing is clicked.
        if (permission != null && permission.isShowing()) {
            if (show) {
                Screens.show("2-permission", permission);
            }
            Screens.click(permission.getWindow().getDecorView(), "确认并申请权限");
        }
        // A short fixed wait lets the work queued after the prompt run.
        Screens.waitFor(() -> false, 300);
        if (show) {
            Screens.show("3-game", game.get());
        }
        return game;
    }

    /**
     * The program's start on a device with an accelerometer (for the ball's shake), then an account login
     * in the SDK login dialog the game opens; returns once the script has the login and the float ball is up.
     */
    public static ActivityController<AppActivity> login(String username, String password) {
        // Done before startGame, so the ball checked below can only come from this login.
        forgetFloatManager();
        CocosJavascriptJavaBridge.EVALUATED.clear();
        ActivityController<AppActivity> game = startGame(false);
        SensorManager sensors = (SensorManager) game.get().getSystemService(Context.SENSOR_SERVICE);
        // Added so the float ball has an accelerometer for its shake.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // Remembered so the login dialog can be told apart from the permission prompt.
        Dialog permission = ShadowDialog.getLatestDialog();
        DeviceUtils.callStartLogin("");
        Dialog login = nextDialog(permission, 15000);
        View root = login.getWindow().getDecorView();
        type(root, "et_login_username", username);
        type(root, "et_login_password", password);
        tap(root, "btn_login");
        // Both must hold: the username appears in a script answer and the float ball is laid out.
        if (!Screens.waitFor(() -> String.valueOf(scripts()).contains("\"username\":\"" + username + "\"")
                && FloatManager.getInstance(game.get()).floatLayout != null, 20000)) {
            throw new AssertionError("no login: " + CocosJavascriptJavaBridge.EVALUATED);
        }
        return game;
    }

    /** The scripts handed to the engine so far, each call's string argument as the script reads it. */
    public static List<String> scripts() {
        List<String> read = new ArrayList<>();
        // Iterates over a copy, so a script added while reading does not disturb the loop.
        for (String s : new ArrayList<>(CocosJavascriptJavaBridge.EVALUATED)) {
            int open = s.indexOf('(');
            try {
                // The text between the first '(' and the last ')' is read as one JSON value, so a
                // string argument loses its quotes and escapes. For example, f("{\"a\":1}")
                // becomes f({"a":1}).
                read.add(s.substring(0, open + 1) + new JSONTokener(s.substring(open + 1, s.lastIndexOf(')'))).nextValue() + ")");
            } catch (JSONException e) {
                // A script whose argument is not one JSON value fails the test, with the script as
                // the message.
                throw new AssertionError(s, e);
            }
        }
        return read;
    }

    /** The game asks for the login (DeviceUtils.callStartLogin) and the SDK login dialog shows; returns it. */
    public static Dialog openLogin() {
        Dialog before = ShadowDialog.getLatestDialog();
        DeviceUtils.callStartLogin("");
        Dialog login = nextDialog(before, 15000);
        if (login == null) {
            throw new AssertionError("no login dialog");
        }
        return login;
    }

    /**
     * The game's own login call (SPGameController.login), then an account login in the dialog it shows;
     * returns what the game's LoginCallback got.
     */
    public static LoginResult loginThroughGame(String username, String password) {
        // A one-element array, because the anonymous callback cannot assign a local variable.
        LoginResult[] login = new LoginResult[1];
        Dialog before = ShadowDialog.getLatestDialog();
        SPGameController.getInstance().login(new LoginCallback() {
            @Override
            public void onResult(LoginResult result) {
                login[0] = result;
            }
        });
        View form = nextDialog(before, 15000).getWindow().getDecorView();
        type(form, "et_login_username", username);
        type(form, "et_login_password", password);
        tap(form, "btn_login");
        if (!Screens.waitFor(() -> login[0] != null, 15000)) {
            throw new AssertionError("no login result");
        }
        return login[0];
    }

    /** The SDK's singletons outlive a test in this JVM: leaves no dialog showing and no player logged in. */
    public static void leaveNoDialogOrLogin() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                d.dismiss();
            }
        }
        // Logs out only when a user name is set.
        if (MasterAPI.getInstance().getUserName() != null) {
            MasterAPI.getInstance().logout();
        }
    }

    /**
     * SP_CHANNEL is a build setting: the channel AdSystem read from the settings is set to the given one
     * (null: read them again), with no plugin made yet, and is the referer the requests carry, as MainSDK sets it.
     */
    public static void setAdChannel(String channel) {
        try {
            // Both fields are private and reached by name, so renaming them in AdSystem turns this
            // into an IllegalStateException.
            Field spChannel = AdSystem.class.getDeclaredField("spChannel");
            spChannel.setAccessible(true);
            spChannel.set(AdSystem.getInstance(), channel);
            Field plugins = AdSystem.class.getDeclaredField("plugins");
            plugins.setAccessible(true);
            ((Map<?, ?>) plugins.get(AdSystem.getInstance())).clear();
            MasterAPI.getInstance().getGameParams().setReferer(AdSystem.getInstance().getSpChannel(RuntimeEnvironment.getApplication()));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The ball manager is a process-wide singleton: a ball left by an earlier test in this JVM goes. */
    private static void forgetFloatManager() {
        try {
            Field instance = FloatManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            // Clears the static field, so the next getInstance builds a new manager.
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for a newly shown dialog other than the given one (null: any showing dialog). */
    public static Dialog nextDialog(Dialog before, long millis) {
        Screens.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d != before && d.isShowing();
        }, millis);
        Dialog d = ShadowDialog.getLatestDialog();
        // Checked again after the wait, so a timeout yields null rather than the earlier dialog.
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
