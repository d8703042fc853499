/*
 * Contract a third-party channel adapter implements: onCreate hands it the activity and the parsed
 * ConfigParams, and the SDK then forwards login, payment, game data, ads and each activity
 * lifecycle event to it. Every method returns void, so results come back only through the callback
 * or listener objects passed in.
 */
package com.sp.sdk.master;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sp.sdk.core.callback.CertificationInfoCallback;
import com.sp.sdk.core.callback.ExitListener;
import com.sp.sdk.core.callback.ExtendCallback;
import com.sp.sdk.core.callback.InitCallback;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.core.callback.LogoutCallback;
import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.core.callback.RewardVideoCallback;
import com.sp.sdk.entity.ConfigParams;
import com.sp.sdk.entity.GameData;

import org.json.JSONObject;

/**
 * 三方渠道接口: what a channel adapter gives the SDK (init, login, pay, exit, ads, lifecycle).
 */
public interface IChannelAPI {

    /**
     * Receives ready-made ConfigParams, where the game's IGameController.onCreate takes a screen
     * orientation; InitCallback reports the outcome.
     */
    void onCreate(Activity activity, Bundle savedInstanceState, ConfigParams params, InitCallback callback);

    void login(LoginCallback callback);

    void logout();

    /**
     * The amount is a string, passed through as given.
     */
    void pay(String productId, String productName, String productDesc, String money, PayCallback callback);

    void setGameData(GameData gameData);

    void setLogoutListener(LogoutCallback callback);

    void getCertificationInfo(CertificationInfoCallback callback);

    /**
     * The outcome is reported through the ExitListener rather than by returning.
     */
    void exit(ExitListener listener);

    /**
     * Entry for channel features without a dedicated method, chosen by name with JSON arguments.
     */
    void extendMethod(Activity activity, String name, JSONObject params, ExtendCallback callback);

    void getBanner(int type);

    void getDrawFeed();

    void getFullScreenVideo();

    /**
     * The only ad call here with a callback; the other ad methods report nothing back.
     */
    void getRewardVideo(RewardVideoCallback callback);

    void getUnifiedAD();

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onBackPressed(Activity activity);

    void onDestroy(Activity activity);
}
