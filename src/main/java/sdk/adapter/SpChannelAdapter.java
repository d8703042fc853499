/*
 * Adapts the "sp" channel to IChannelAPI, forwarding pay and login to the MasterAPI singleton and
 * answering the rest locally. Lifecycle hooks only record the latest Activity, which exit uses to
 * build its dialog, so a lifecycle call must come first. Login keeps the caller's callback and
 * answers it once, from whichever of two requests returns first. The platform result also supplies
 * the session id that pay sends together with the role name from setGameData. Certification, init
 * and extendMethod answer fixed results at once.
 */
package sdk.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sp.sdk.activity.MainDialog;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.callback.CertificationInfoCallback;
import com.sp.sdk.core.callback.ExitListener;
import com.sp.sdk.core.callback.ExtendCallback;
import com.sp.sdk.core.callback.InitCallback;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.core.callback.LogoutCallback;
import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.core.callback.RewardVideoCallback;
import com.sp.sdk.entity.CPParams;
import com.sp.sdk.entity.ConfigParams;
import com.sp.sdk.entity.GameData;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.entity.PayOrder;
import com.sp.sdk.master.IChannelAPI;

import org.json.JSONObject;

public class SpChannelAdapter implements IChannelAPI {

    private Activity activity;

    private InitCallback initCallback;
    private LoginCallback loginCallback;
    private LogoutCallback logoutCallback;

    private boolean initialized = false;
    /**
     * Stays empty until a platform login result arrives, and pay sends whatever it holds at that
     * moment.
     */
    private String sessionId = "";
    private GameData gameData;

    @Override
    public void pay(String productId, String productName, String productDesc, String money, PayCallback listener) {
        // This request's result is dropped; only the channelPayOrder result below reaches the
        // caller's listener.
        MasterAPI.getInstance().reqPayOrder(productId, productName, productDesc, money, new PayCallback() {
            @Override
            public void onResult(PayOrder data) {

            }
        });
        // Needs setGameData called first, because the role name is read from gameData. The
        // listener gets the order exactly as returned.
        MasterAPI.getInstance().channelPayOrder(productId, productName, productDesc, money, gameData.getRoleName(), sessionId, new PayCallback() {
            @Override
            public void onResult(PayOrder data) {
                listener.onResult(data);
            }
        });


    }
    @Override
    public void getCertificationInfo(CertificationInfoCallback callback){
        if(callback!=null){
            // The same fixed answer is given on every call. A null callback is simply skipped.
            callback.onResult(11, 18, "已成年");
        }
    }

    @Override
    public void exit(ExitListener listener) {
        // Built on the Activity stored by the most recent lifecycle callback.
        MainDialog dialog = new MainDialog(activity);

        dialog.setCancelIsGone(true);
        dialog.setTipText("大侠,您累了么,是否要退出游戏休息一下?");
        dialog.setCancelText("继续游玩");
        dialog.setOtherText("继续游玩");
        dialog.setConfirmText("休息一下");
        dialog.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onExit(404,"取消退出");
                dialog.dismiss();
            }
        });
        // The second button reports the same cancel result, 404, as the cancel button.
        dialog.setOnOtherListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onExit(404,"取消退出");
                dialog.dismiss();
            }
        });
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 1 is the only result that means exit; every cancel path reports 404.
                listener.onExit(1,"退出游戏");
                dialog.dismiss();
            }
        });
        // A back-press cancel reports like the cancel button.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                listener.onExit(404,"取消退出");
            }
        });
        // The back-press cancel above fires only while the dialog is cancelable. It reports 404
        // without calling dismiss, because Android closes a cancelled dialog itself.
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    public void extendMethod(Activity context, String methodName, JSONObject params, ExtendCallback callback) {
        // Every method name succeeds with code 1 and an empty message; context and params are
        // ignored.
        callback.onResult(1, "");
    }

    @Override
    public void getBanner(int type) {

    }

    @Override
    public void getDrawFeed() {

    }

    @Override
    public void getFullScreenVideo() {

    }

    @Override
    public void getRewardVideo(RewardVideoCallback callback) {

    }

    @Override
    public void getUnifiedAD() {

    }

    @Override
    public void login(LoginCallback callback) {
        // Replaces any pending callback, so a result still in flight from an earlier login answers
        // this newer caller instead.
        loginCallback = callback;

        // The first of the two results goes to the stored callback, once per login.
        MasterAPI.getInstance().verificationLogin(new CPParams("sp"), new LoginCallback() {
            @Override
            public void onResult(LoginResult data) {
                answerLogin(data);
            }
        });
        MasterAPI.getInstance().platformLogin(new CPParams("sp"), new LoginCallback() {
            @Override
            public void onResult(LoginResult data) {
                // The session id is saved before answering, even when the verification result has
                // already answered, so pay can still use it.
                sessionId = data.getSessionId();
                answerLogin(data);
            }
        });
    }

    /** Hands a login result to the stored callback and clears it, so a login is answered once. */
    private void answerLogin(LoginResult data) {
        // The field is read and cleared before the call. A second result then finds null, and a
        // login started from inside the callback keeps its own new callback.
        LoginCallback answer = loginCallback;
        loginCallback = null;
        if( answer!= null){
            answer.onResult(data);
        }
    }

    @Override
    public void logout() {
        // Only notifies the listener from setLogoutListener; nothing is sent to MasterAPI, and
        // without a listener the call does nothing.
        if (logoutCallback != null) {
            logoutCallback.onResult();
        }
    }

    @Override
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        // Each lifecycle hook just keeps its Activity for exit's dialog; onDestroy stores its
        // Activity the same way.
        activity = context;
    }

    @Override
    public void onBackPressed(Activity context) {
        activity = context;
    }

    @Override
    public void onCreate(Activity context, Bundle bundle, ConfigParams params, InitCallback callback) {
        activity = context;
        // initCallback is kept but not read again in this class. Success is reported immediately
        // with code 1.
        initCallback = callback;
        callback.onResult(1, "初始化成功");
    }

    @Override
    public void onDestroy(Activity context) {
        activity = context;
    }

    @Override
    public void onNewIntent(Activity context, Intent intent) {
        activity = context;
    }

    @Override
    public void onPause(Activity context) {
        activity = context;
    }

    @Override
    public void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
        activity = context;
    }

    @Override
    public void onRestart(Activity context) {
        activity = context;
    }

    @Override
    public void onResume(Activity context) {
        activity = context;
    }

    @Override
    public void onStart(Activity context) {
        activity = context;
    }

    @Override
    public void onStop(Activity context) {
        activity = context;
    }



    @Override
    public void setGameData(GameData data) {
        // Must be called before pay, which reads the role name from this object.
        gameData = data;
    }

    @Override
    public void setLogoutListener(LogoutCallback callback) {
        logoutCallback = callback;

    }


}
