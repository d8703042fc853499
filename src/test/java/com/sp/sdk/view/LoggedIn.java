package com.sp.sdk.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import com.cocos.game.AppActivity;
import com.cocos.game.DeviceUtils;
import com.cocos.game.launch.Screens;
import com.cocos.game.launch.Session;
import com.cocos.lib.CocosJavascriptJavaBridge;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

/**
 * Shared start of the float ball, user centre, customer service and scan tests: the program's start
 * on a device with an accelerometer, then an account login in the SDK login dialog.
 */
public final class LoggedIn {
    private LoggedIn() {
    }

    public static ActivityController<AppActivity> start(String username, String password) {
        forgetFloatManager();
        CocosJavascriptJavaBridge.EVALUATED.clear();
        ActivityController<AppActivity> game = Session.startGame(false);
        SensorManager sensors = (SensorManager) game.get().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Dialog permission = ShadowDialog.getLatestDialog();
        DeviceUtils.callStartLogin("");
        Dialog login = Session.nextDialog(permission, 15000);
        View root = login.getWindow().getDecorView();
        Session.type(root, "et_login_username", username);
        Session.type(root, "et_login_password", password);
        Session.tap(root, "btn_login");
        if (!Screens.waitFor(() -> String.valueOf(CocosJavascriptJavaBridge.EVALUATED).contains("\"username\":\"" + username + "\"")
                && FloatManager.getInstance(game.get()).floatLayout != null, 20000)) {
            throw new AssertionError("no login: " + CocosJavascriptJavaBridge.EVALUATED);
        }
        return game;
    }

    /** The ball manager is a process-wide singleton: a ball left by an earlier test in this JVM goes. */
    private static void forgetFloatManager() {
        try {
            java.lang.reflect.Field instance = FloatManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
