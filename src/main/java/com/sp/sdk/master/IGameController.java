/*
 * API the game calls for accounts, payment, ads, certification, service centres and extra
 * features, plus the activity results, permission results and lifecycle events it must forward.
 * Every method returns void, so outcomes reach the game only through the callback or listener
 * objects it passes in. Several methods mirror IChannelAPI with different arguments, so the two
 * interfaces cannot be swapped for each other.
 */
package com.sp.sdk.master;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sp.sdk.core.callback.CertificationCallback;
import com.sp.sdk.core.callback.CertificationInfoCallback;
import com.sp.sdk.core.callback.ExitListener;
import com.sp.sdk.core.callback.ExtendCallback;
import com.sp.sdk.core.callback.InitCallback;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.core.callback.LogoutCallback;
import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.core.callback.QuestionCallback;
import com.sp.sdk.core.callback.RewardVideoCallback;
import com.sp.sdk.core.callback.SPCommonCallback;
import com.sp.sdk.core.callback.WorkWxCallback;
import com.sp.sdk.entity.GameData;

import org.json.JSONObject;

/**
 * 游戏方调用的SDK接口 (SPGameController forwards each one to MainController).
 */
public interface IGameController {

    /**
     * Takes a screen orientation value where IChannelAPI.onCreate takes ConfigParams; InitCallback
     * reports the result.
     */
    void onCreate(Activity activity, Bundle savedInstanceState, int screenOrientation, InitCallback callback);

    void login(LoginCallback callback);

    void logout();

    void pay(String productId, String productName, String productDesc, String money, PayCallback callback);

    void setLogoutListener(LogoutCallback callback);

    void setQuestionListener(QuestionCallback callback);

    /**
     * Adds a dataType argument that IChannelAPI.setGameData lacks.
     */
    void setGameData(GameData gameData, int dataType);

    /**
     * The only ad call with a callback; banner, feed, full-screen and unified ads report nothing
     * back.
     */
    void getRewardVideo(RewardVideoCallback callback);

    void getBanner(int type);

    void getUnifiedAD();

    void getFullScreenVideo();

    void getDrawFeed();

    void getPersonalCenter();

    void getPackageCenter();

    void getServiceCenter();

    /**
     * Takes a user id and age directly, with no callback, unlike showCertification, which reports
     * through CertificationCallback.
     */
    void validUser(String userId, int age);

    void showCertification(CertificationCallback callback);

    void startSurroundingMalls(Activity activity, SPCommonCallback callback);

    /**
     * The corp id, agent id and url are passed as given; the outcome comes back through
     * WorkWxCallback.
     */
    void startWorkWechat(Activity activity, String corpId, String agentId, String url, WorkWxCallback callback);

    void getCertificationInfo(CertificationInfoCallback callback);

    void exit(ExitListener listener);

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

    /**
     * Same signature as IChannelAPI.extendMethod, for features chosen by name with JSON arguments.
     */
    void extendMethod(Activity activity, String name, JSONObject params, ExtendCallback callback);
}
