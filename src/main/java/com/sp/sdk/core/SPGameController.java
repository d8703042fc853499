/*
 * Public singleton entry point that implements IGameController by forwarding each interface
 * method, with its arguments unchanged, to the MainController singleton. It keeps no state of its
 * own, so init, login, payment, ads, certification and activity lifecycle calls all pass straight
 * through, and any call-order rules are MainController's. One extra overload of
 * getCertificationInfo adapts a two-argument callback to the three-argument one.
 */
package com.sp.sdk.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sp.sdk.core.callback.CertificationCallback;
import com.sp.sdk.core.callback.CertificationInfoCallback;
import com.sp.sdk.core.callback.ExitListener;
import com.sp.sdk.core.callback.ExtendCallback;
import com.sp.sdk.core.callback.GetCertificationInfoCallback;
import com.sp.sdk.core.callback.InitCallback;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.core.callback.LogoutCallback;
import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.core.callback.QuestionCallback;
import com.sp.sdk.core.callback.RewardVideoCallback;
import com.sp.sdk.core.callback.SPCommonCallback;
import com.sp.sdk.core.callback.WorkWxCallback;
import com.sp.sdk.entity.GameData;
import com.sp.sdk.master.IGameController;

import org.json.JSONObject;

public class SPGameController implements IGameController {

    /**
     * Private so outside code cannot create instances; getInstance hands out the single one built
     * in SingletonHolder.
     */
    private SPGameController() {

    }

    /**
     * 获取实例 ,单例
     */
    public static SPGameController getInstance() {
        // Lazy and thread-safe: the JVM initialises SingletonHolder, and so constructs INSTANCE,
        // only on the first call here, and it runs that class initialisation once.
        return SingletonHolder.INSTANCE;
    }

    /**
     * 静态内部类
     */
    private static class SingletonHolder {
        /**
         * Final, so every getInstance call returns this same object for the life of the class
         * loader.
         */
        private static final SPGameController INSTANCE = new SPGameController();
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState, int versionId, InitCallback initCallback) {
        // Arguments reach MainController as given, including the null savedInstanceState Android
        // passes on a fresh activity start.
        MainController.getInstance().onCreate(activity, savedInstanceState, versionId, initCallback);
    }

    @Override
    public void login(LoginCallback loginListener) {
        MainController.getInstance().login(loginListener);
    }

    @Override
    public void logout() {
        MainController.getInstance().logout();
    }

    @Override
    public void pay(String productId, String productName, String productDesc, String money, PayCallback payListener) {
        // The parameter order puts productDesc between productName and money, and MainController
        // receives it in the same order, so callers must not swap desc and money.
        MainController.getInstance().pay(productId, productName, productDesc, money, payListener);
    }

    @Override
    public void setLogoutListener(LogoutCallback logoutListener) {
        MainController.getInstance().setLogoutListener(logoutListener);
    }

    @Override
    public void setQuestionListener(QuestionCallback questionListener) {
        MainController.getInstance().setQuestionListener(questionListener);
    }

    @Override
    public void setGameData(GameData gameData, int dataType) {
        MainController.getInstance().setGameData(gameData, dataType);
    }


    @Override
    public void getRewardVideo(RewardVideoCallback rewardListener) {
        MainController.getInstance().getRewardVideo(rewardListener);
    }

    @Override
    public void getBanner(int type) {
        MainController.getInstance().getBanner(type);
    }

    @Override
    public void getUnifiedAD() {
        MainController.getInstance().getUnifiedAD();
    }

    @Override
    public void getFullScreenVideo() {
        MainController.getInstance().getFullScreenVideo();
    }

    @Override
    public void getDrawFeed() {
        MainController.getInstance().getDrawFeed();
    }

    @Override
    public void getPersonalCenter() {
        MainController.getInstance().getPersonalCenter();
    }

    @Override
    public void getPackageCenter() {
        MainController.getInstance().getPackageCenter();
    }

    @Override
    public void getServiceCenter() {
        MainController.getInstance().getServiceCenter();
    }

    /**
     * Forwards the user id and the age without checking either.
     */
    @Override
    public void validUser(String userId, int age) {
        MainController.getInstance().validUser(userId, age);
    }

    @Override
    public void showCertification(CertificationCallback callback) {
        MainController.getInstance().showCertification(callback);
    }

    @Override
    public void startSurroundingMalls(Activity activity, SPCommonCallback spCommonCallback) {
        MainController.getInstance().startSurroundingMalls(activity, spCommonCallback);
    }

    @Override
    public void startWorkWechat(Activity activity, String corpId, String userId, String phoneNumber, WorkWxCallback workWxCallback) {
        MainController.getInstance().startWorkWechat(activity, corpId, userId, phoneNumber, workWxCallback);
    }

    @Override
    public void getCertificationInfo(CertificationInfoCallback callback) {
        MainController.getInstance().getCertificationInfo(callback);
    }

    public void getCertificationInfo(GetCertificationInfoCallback callback) {
        MainController.getInstance().getCertificationInfo(new CertificationInfoCallback() {
            @Override
            public void onResult(int status, int certification, String detail) {
                // The null check lets callers pass null, and the result is then dropped. The
                // certification value is discarded: onResult(1, 2, "ok") reaches the caller as
                // onResult(1, "ok").
                if (callback != null) {
                    callback.onResult(status, detail);
                }
            }
        });
    }

    @Override
    public void exit(ExitListener exitListener) {
        MainController.getInstance().exit(exitListener);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // From here on, the lifecycle and result hooks take the Activity explicitly, and
        // MainController sees an event only if the host calls the matching hook from its own
        // Activity callback.
        MainController.getInstance().onActivityResult(activity, requestCode, resultCode, data);

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // permissions and grantResults are parallel arrays from the Android framework, passed on
        // as the same references.
        MainController.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);

    }

    @Override
    public void onStart(Activity activity) {
        MainController.getInstance().onStart(activity);

    }

    @Override
    public void onResume(Activity activity) {
        MainController.getInstance().onResume(activity);

    }

    @Override
    public void onPause(Activity activity) {
        MainController.getInstance().onPause(activity);

    }

    @Override
    public void onStop(Activity activity) {
        MainController.getInstance().onStop(activity);

    }

    @Override
    public void onRestart(Activity activity) {
        MainController.getInstance().onRestart(activity);

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        MainController.getInstance().onNewIntent(activity, intent);

    }


    @Override
    public void onBackPressed(Activity activity) {
        // Forwarded without any return value, so this layer gives the host no sign of whether the
        // back press was handled.
        MainController.getInstance().onBackPressed(activity);

    }

    @Override
    public void onDestroy(Activity activity) {
        MainController.getInstance().onDestroy(activity);

    }


    @Override
    public void extendMethod(Activity activity, String function, JSONObject param, ExtendCallback callback) {
        // Generic pass-through: the function name and JSON param are forwarded untouched, so
        // neither is checked at this layer.
        MainController.getInstance().extendMethod(activity, function, param, callback);

    }
}
