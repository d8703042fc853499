/*
 * Hosts the game on an empty FrameLayout and, in onCreate, starts SDKWrapper, DeviceUtils and the
 * SP SDK, in that order. After that it passes each lifecycle callback, activity result, permission
 * result, new intent and back press to SPGameController. Login and reward-video requests from the
 * game run on the UI thread. Their SDK callbacks pack the result into a JSONObject and send it
 * through JSReflect.responeBridger to a named script method under BRIDGE_CLASS. The static
 * instance field is null until the first onCreate.
 */
package com.cocos.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.cocos.service.SDKWrapper;
import com.sp.sdk.core.SPGameController;
import com.sp.sdk.core.callback.InitCallback;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.core.callback.LogoutCallback;
import com.sp.sdk.core.callback.RewardVideoCallback;
import com.sp.sdk.entity.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game activity: starts the SDK, forwards every lifecycle event to it and hands login, logout
 * and reward-video results back to the game script.
 */
public class AppActivity extends Activity {

    private static final String TAG = "AppActivity";
    /**
     * The bridge class named on every result sent to the script, paired with the script method
     * name (setLogout, setLoginResult, setAwardVideoResult).
     */
    private static final String BRIDGE_CLASS = "com/cocos/game/DeviceUtils";

    /**
     * Assigned in onCreate and not cleared anywhere in this class.
     */
    public static AppActivity instance;
    // 1 once a pay page has been opened for the game
    public static int isSiPuPaying = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before any SDK call, so code reached later in onCreate or from the SDK
        // callbacks can already find the activity through instance.
        instance = this;
        setContentView(new FrameLayout(this));
        SDKWrapper.shared().init(this);
        DeviceUtils.getInstance().init(this);
        // Hands the SDK the orientation requested for this activity, along with the saved state,
        // so it can lay out its own screens to match.
        SPGameController.getInstance().onCreate(this, savedInstanceState, getRequestedOrientation(), new InitCallback() {
            @Override
            public void onResult(int code, String msg) {
                Log.i(TAG, "SDK init: " + code + " " + msg);
                // Only init code 1 installs the logout listener; with any other code the result is
                // just logged and a later SDK logout is not forwarded to the script.
                if (code == 1) {
                    SPGameController.getInstance().setLogoutListener(new LogoutCallback() {
                        @Override
                        public void onResult() {
                            // Logout carries no data, so the script receives an empty JSON object.
                            JSReflect.responeBridger(BRIDGE_CLASS, "setLogout", new JSONObject());
                        }
                    });
                }
            }
        });
    }

    /**
     * Opens the SDK login; the result goes to the script as setLoginResult.
     */
    public void startLogin() {
        // Whatever thread startLogin is called on, the SDK login is started on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SPGameController.getInstance().login(new LoginCallback() {
                    @Override
                    public void onResult(LoginResult result) {
                        JSONObject param = new JSONObject();
                        // If any put throws, the trace is printed and param is still sent with
                        // only the keys put before the failure; for example, a failure on
                        // "username" sends status and msg alone.
                        try {
                            param.put("status", result.getStatus());
                            param.put("msg", result.getMsg());
                            param.put("username", result.getUsername());
                            param.put("sessionId", result.getSessionId());
                            param.put("token", result.getToken());
                            param.put("timestamp", result.getTimestamp());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        JSReflect.responeBridger(BRIDGE_CLASS, "setLoginResult", param);
                    }
                });
            }
        });
    }

    /**
     * Plays a reward video; the result goes to the script as setAwardVideoResult.
     */
    public void showAwardVideoAD() {
        // Like startLogin, the video is requested on the UI thread regardless of the caller's
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SPGameController.getInstance().getRewardVideo(new RewardVideoCallback() {
                    @Override
                    public void onResult(int code, String msg) {
                        JSONObject param = new JSONObject();
                        try {
                            // The script receives the SDK's code and msg unchanged, as {"code":
                            // code, "msg": msg}.
                            param.put("code", code);
                            param.put("msg", msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        JSReflect.responeBridger(BRIDGE_CLASS, "setAwardVideoResult", param);
                    }
                });
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        SPGameController.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SPGameController.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SPGameController.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SPGameController.getInstance().onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SPGameController.getInstance().onRestart(this);
    }

    @Override
    protected void onDestroy() {
        // Unlike the other lifecycle hooks, the SDK is told before super runs, so it sees the
        // activity before the framework tears it down.
        SPGameController.getInstance().onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SPGameController.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SPGameController.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SPGameController.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back does not finish the activity by itself; what
        // happens is left to the SDK.
        SPGameController.getInstance().onBackPressed(this);
    }
}
