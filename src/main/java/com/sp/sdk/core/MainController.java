/*
 * Central entry point the game calls, kept as a lazily created singleton. Each game-facing call
 * goes either to the SDK's own MasterAPI flow or to a third-party channel set through
 * setChannelAPI. Startup runs in this order: onCreate, then initSDK or MasterAPI.initSDKConfig,
 * then init and initChannel. The channel callback in initChannel gathers permissions, sets isInit
 * and reports to the game's InitCallback. login, pay, logout, exit and certification pick their
 * route from SDK_CHANNEL and MasterAPI's login system, and login and pay first require isInit and
 * game params. Many calls record a preference marking that they were called.
 */
package com.sp.sdk.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.plugin.interfaces.PluginListener;
import com.sp.sdk.activity.SPWebviewActivity;
import com.sp.sdk.activity.SplashActivity;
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
import com.sp.sdk.core.callback.SPCallback;
import com.sp.sdk.core.callback.SPCommonCallback;
import com.sp.sdk.core.callback.WorkWxCallback;
import com.sp.sdk.entity.Account;
import com.sp.sdk.entity.BoxUser;
import com.sp.sdk.entity.CPParams;
import com.sp.sdk.entity.ConfigParams;
import com.sp.sdk.entity.GameData;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.entity.ParamsGenerate;
import com.sp.sdk.entity.PayOrder;
import com.sp.sdk.gm.config.GMAdManagerHolder;
import com.sp.sdk.gm.view.BannerFloatManager;
import com.sp.sdk.gm.view.GMRewardVideo;
import com.sp.sdk.http.OKHttpCallback;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.logic.InitSdkUrl;
import com.sp.sdk.logic.MsgBroadcastReceiver;
import com.sp.sdk.master.IChannelAPI;
import com.sp.sdk.master.IGameController;
import com.sp.sdk.plugin.AdSystem;
import com.sp.sdk.plugin.OaIdApi;
import com.sp.sdk.utils.AESEncryptor;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.utils.ContextUtils;
import com.sp.sdk.utils.LogUtil;
import com.sp.sdk.utils.PermissionUtils;
import com.sp.sdk.utils.SensorManagerHelper;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XDeviceManager;
import com.sp.sdk.utils.XDevicesUtil;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.view.AlertDialog;
import com.sp.sdk.view.FloatManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;

import java.util.List;

import org.json.JSONObject;

/**
 * SDK主要的控制类，给游戏方提供SDK的主要接口
 */
public class MainController implements IGameController {

    /**
     * Set from DEBUG_TAG only in init, so log calls made before init, such as the first one in
     * onCreate, see null.
     */
    private String TAG;
    // MainSDK与SDK的配置
    private ConfigParams mConfigParams;
    // 当前调用SDK的Activity，即game activity
    public Activity mGameActivity;
    // 三方渠道接口
    private IChannelAPI mIChannelAPI;
    // 退出切换账号监听
    private LogoutCallback mLogoutListener;
    // 问题反馈的监听
    private QuestionCallback mQuestionCallback;
    // 初始化的监听
    private InitCallback mSPInitCallback;
    /**
     * Kept from onCreate because initChannel, which can rerun later from permission or activity
     * results, passes it to the channel's onCreate.
     */
    private Bundle mSavedInstanceState;
    // 广播接收器
    private MsgBroadcastReceiver mMsgBroadcastReceiver;
    // 闪屏是否已启动
    private boolean isRunSplash = false;
    // 屏幕方向
    private int mScreenOrientation = 0;


    /**
     * Becomes true only when the channel reports code 1 in initChannel. It is set before the
     * permission steps, so it can be true while a permission request is still open.
     */
    boolean isInit = false;
    /**
     * Parsed from the game config in onCreate, with a default of 1 before that. A value of 0 sends
     * login, pay, logout, exit and certification through MasterAPI alone, and any other value
     * brings the channel in.
     */
    private int SDK_CHANNEL = 1;
    /**
     * True only when the SDK_CHANNEL config string is exactly "0". When false, the game's init
     * callback fires before the permission steps; when true, it fires only after they finish.
     */
    boolean isSpChannel;

    /**
     * Launch count kept in the start_times preference and incremented once per onCreate. From 10
     * on, initChannel requests permissions directly without the explanation dialog.
     */
    int startTimes;


    /**
     * Private, so the only instance is the one ControllerSingletonHolder creates.
     */
    private MainController() {
    }

    /**
     * Class initialisation creates INSTANCE once, on the first getInstance call, with no explicit
     * locking.
     */
    private static class ControllerSingletonHolder {
        private static final MainController INSTANCE = new MainController();

    }

    /**
     * Needs a login session. The URL carries the session id, the GAME_ID config and, when
     * MasterAPI holds game data, its server id. For example, session abc and GAME_ID 12 give
     * BASE_MALL_HOME_URL?session_id=abc&game_id=12. Without a session the callback gets an error
     * and no activity starts.
     */
    @Override
    public void startSurroundingMalls(Activity activity, SPCommonCallback callback) {
        if (!TextUtils.isEmpty(Constant.sessionId)) {
            String url = Constant.BASE_MALL_HOME_URL +
                    "?session_id=" +
                    Constant.sessionId +
                    "&game_id=" +
                    MainSDK.getGameConfig().get("GAME_ID");
            if (MasterAPI.getInstance().getGameData() != null) {
                url += "&_sid=" + MasterAPI.getInstance().getGameData().getServerid();
            }
            Intent intent = new Intent();
            intent.setClass(activity, SPWebviewActivity.class);
            intent.putExtra("URL", url);
            intent.putExtra("webview_ismalls", true);
            intent.putExtra("JAVASCRIPT_INTERFACE", "spsdk");
            activity.startActivity(intent);
            // onSuccess fires with an empty string as soon as startActivity returns. It does not
            // wait for the page to load.
            callback.onSuccess("");
        } else {
            callback.onError("请先登录");
        }
    }

    /**
     * Delegates entirely to MasterAPI, with no session or init check here.
     */
    @Override
    public void startWorkWechat(Activity activity, String corpId, String agentId, String url, WorkWxCallback callback) {
        MasterAPI.getInstance().startWorkWx(activity, corpId, agentId, url, callback);
    }

    /**
     * Must be called before onCreate, because initChannel and the lifecycle forwards call the
     * channel without a null check.
     */
    public void setChannelAPI(IChannelAPI channelAPI) {
        mIChannelAPI = channelAPI;
    }

    public static MainController getInstance() {
        return ControllerSingletonHolder.INSTANCE;
    }


    /**
     * Second stage of startup, run from initSDK. It checks that MainSDK has loaded both configs,
     * then reads the log tag and channel flag and starts the ad manager, the channel init and the
     * splash screen in that order. A missing config throws a RuntimeException naming the package
     * and the properties file to check.
     */
    private void init(Activity activity, int screenOrientation, final InitCallback callback) {
        if (MainSDK.getSdkBaseConfig() == null) {
            throw new RuntimeException("包名:" + mGameActivity.getPackageName() + "--请检查MainSDK的init方法是否调用,其次是检查文件'plugin_config.properties'是否在Assets目录下");
        }
        if (MainSDK.getGameConfig() == null) {
            throw new RuntimeException("包名:" + mGameActivity.getPackageName() + "--请检查MainSDK的init方法是否调用,其次是检查文件'game_config.properties'是否在Assets目录下");
        }
        mConfigParams = new ConfigParams(MainSDK.getSdkBaseConfig());
        Constant.TAG = mConfigParams.getString("DEBUG_TAG");
        TAG = mConfigParams.getString("DEBUG_TAG");
        Log.i(TAG, "start sp init...");
        // The exact string "0" sets isSpChannel, while onCreate parses the same key as a number
        // into SDK_CHANNEL, so the two agree only for a numeric value.
        isSpChannel = MainSDK.getGameConfig().get("SDK_CHANNEL").equals("0");
        GMAdManagerHolder.init(activity);
        initChannel();
        // The splash is started whether or not the channel has reported back yet.
        startRunSplash(screenOrientation);

    }


    /**
     * 初始化腾讯TBS,Bugly SDK
     */
    static void initBuglyTbs(Context context) {
        String buglyId = MainSDK.getSdkBaseConfig().get("BUGLY_ID");
        String packageName = context.getPackageName();
        String processName = XDevicesUtil.getAppProcessName(context);
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppPackageName(packageName);
        strategy.setAppVersion(XDeviceManager.getVersionName(context));
        // Crash reports are uploaded only from the process named after the package. If the process
        // name cannot be read, upload is allowed.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        CrashReport.initCrashReport(context, buglyId, false);
        Log.d(Constant.TAG, " buglyId====== " + buglyId);
        // Starts X5 kernel setup; X5InitListener only logs the outcome.
        QbSdk.initX5Environment(context, new X5InitListener());
    }

    /**
     * Once OaIdApi's init callback fires, the OAID is read back through getOAID, and a non-empty
     * value is stored in XDeviceManager. An empty value leaves the stored one unchanged, and an
     * exception from init is only printed.
     */
    final void getOaid() {
        try {
            OaIdApi.getInstance().init(mGameActivity, new PluginListener() {
                @Override
                public void onOaIdInitResult(String oaid) {
                    String oid = OaIdApi.getInstance().getOAID();
                    LogUtil.i(Constant.TAG, "oid=" + oid);
                    if (!TextUtils.isEmpty(oid)) {
                        XDeviceManager.getInstance().setOAID(oid);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化三方渠道
     */
    final void initChannel() {
        Log.i(TAG, "start sp initChannel...");
        // Every later init step runs inside this callback, moved onto the UI thread. The method
        // can run several times: after the explanation dialog, after a 107 or 102 grant, after
        // activity result 109, and from permission().
        mIChannelAPI.onCreate(mGameActivity, mSavedInstanceState, mConfigParams, new InitCallback() {
            @Override
            public void onResult(final int code, final String msg) {
                mGameActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Code 1 means success. Any other code goes straight to the game's init
                        // callback and nothing else runs.
                        if (code == 1) {
                            isInit = true;
                            getOaid();
                            XPreferenceUtil.savePreference(mGameActivity, Constant.IS_AGREE_LOGIN_SCHEME, true);
                            // When isSpChannel is false, the game hears success now, before any
                            // permission step. When true, it hears success only after the DAO
                            // session and MasterAPI setup below.
                            if (!isSpChannel) {
                                initSuccessCallBack(code, msg);
                            }
                            // 启动次数达到10次后直接申请权限
                            if (startTimes >= 10) {
                                PermissionUtils.checkMorePermissionAndRequest(mGameActivity,
                                        new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE}, 107);
                            } else {
                                AdSystem.getInstance().getSpChannel(mGameActivity);
                                // The "permission" preference records that the explanation dialog
                                // was confirmed. Until then the dialog is shown and this pass
                                // stops at the return, and confirming reruns initChannel from the
                                // start.
                                if (!XPreferenceUtil.getPreference(mGameActivity, "permission", false)) {
                                    String hintStr = "";
                                    // Below Android 10 (Q) the text also explains the phone-state
                                    // permission, which is requested only on those versions.
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                        hintStr = "我们将申请“电话权限”用于获取您的设备id帮助我们完成登录,\n我们将申请“存储权限”帮助我们读取账号进行登录，并用于账号的存储。";
                                    } else {
                                        hintStr = "我们将申请“存储权限”帮助我们读取账号进行登录，并用于账号的存储。\n";
                                    }
                                    new AlertDialog.Builder(mGameActivity)
                                            .content(hintStr)
                                            .positiveText("确认并申请权限")
                                            .onPositive(new AlertDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(AlertDialog dialog, AlertDialog.DialogAction which) {
                                                    XPreferenceUtil.savePreference(mGameActivity, "permission", true);
                                                    dialog.dismiss();
                                                    initChannel();
                                                }
                                            }).build()
                                            .show();
                                    return;
                                } else {
                                    // Request 107 is made only while preference "107" is 0, and a
                                    // denial sets it to 1, so a refused permission is not asked
                                    // for again. When the check reports false, this pass stops and
                                    // the answer arrives in onRequestPermissionsResult.
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                        if (XPreferenceUtil.getPreference(mGameActivity, "107", 0) == 0) {
                                            if (!PermissionUtils.checkPermissionAndRequest(mGameActivity, Manifest.permission.READ_PHONE_STATE, 107)) {
                                                return;
                                            }
                                        }
                                    }
                                    // READ_EXTERNAL_STORAGE exists only from API 16 (JELLY_BEAN),
                                    // so older devices ask for write access alone.
                                    String[] storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                Manifest.permission.READ_EXTERNAL_STORAGE};
                                    }
                                    // Storage follows the same pattern with request code 102 and
                                    // preference "102", stopping this pass while the request is
                                    // pending.
                                    if (XPreferenceUtil.getPreference(mGameActivity, "102", 0) == 0) {
                                        if (!PermissionUtils.checkMorePermissionAndRequest(mGameActivity, storagePermissions, 102)) {
                                            return;
                                        }
                                    }
                                }
                            }
                            // A failing DAO setup is only printed, yet the login handlers later
                            // call CommonUtil.getDaoSession for the account table.
                            try {
                                CommonUtil.initDaoSession(mGameActivity);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            MasterAPI.getInstance().afterCreate(mGameActivity);
                            initBuglyTbs(mGameActivity);
                            if (isSpChannel) {
                                initSuccessCallBack(code, msg);
                            }
                            // The activation report goes out two seconds after setup, through a
                            // Handler created on the UI thread.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // 调用 sdk激活上报
                                    MasterAPI.getInstance().mMainModel.active(mGameActivity);
                                }
                            }, 2000);

                        } else {
                            initSuccessCallBack(code, msg);
                        }
                    }
                });

            }
        });
    }

    /**
     * A null init callback from onCreate simply skips the report.
     */
    final void initSuccessCallBack(int code, String msg) {
        if (mSPInitCallback != null) {
            mSPInitCallback.onResult(code, msg);
        }
    }

    /**
     * Entry point the game calls first. It stores the activity, callback and orientation and bumps
     * the launch counter. It then starts init right away if MasterAPI is already configured, or
     * hands off to MasterAPI.initSDKConfig. Finally it starts ad SDKs for some sub-channels and
     * registers the com.sp.msg receiver.
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState, int screenOrientation, InitCallback callback) {

        Log.i(TAG, "start sp onCreate");
        final MasterAPI masterAPI = MasterAPI.getInstance();
        mSavedInstanceState = savedInstanceState;
        setActivity(activity);
        mConfigParams = new ConfigParams(MainSDK.getSdkBaseConfig());
        mSPInitCallback = callback;
        mScreenOrientation = screenOrientation;
        // For example, a stored start_times of 9 becomes 10 and is saved, so this launch already
        // takes the ten-launch branch in initChannel.
        startTimes = XPreferenceUtil.getPreference(mGameActivity, "start_times", 0);
        startTimes++;
        XPreferenceUtil.savePreference(mGameActivity, "start_times", startTimes);
        // Parsed as an int, so a non-numeric SDK_CHANNEL throws NumberFormatException here.
        SDK_CHANNEL = Integer.parseInt(MainSDK.getGameConfig().get("SDK_CHANNEL"));
        //SDK检测设备信息
        MasterAPI.getInstance().checkEmulator(activity);
        InitSdkUrl.getInstance().reset();//初始化SDK-URL配置
        String childChannel = AdSystem.getInstance().getSpChannel(mGameActivity);
        if (masterAPI.isInitConfig) {
            initSDK(activity, mScreenOrientation, callback);
        } else {
            masterAPI.initSDKConfig(mGameActivity, mScreenOrientation, true, callback);
        }

        // childChannel is dereferenced here, so getSpChannel is expected to return a non-null
        // string. Only gdt, kuaishou or jrtt sub-channels start AdSystem.
        if(childChannel.contains("gdt") ||
                childChannel.contains("kuaishou")||
                childChannel.contains("jrtt")){
            AdSystem.getInstance().init(mGameActivity);
            Log.d("SPSDK","ad+onCreate++====+++init..");
        }
        // 注册广播
        if (mMsgBroadcastReceiver == null) {
            mMsgBroadcastReceiver = new MsgBroadcastReceiver();
        }
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("com.sp.msg");
        activity.registerReceiver(mMsgBroadcastReceiver, localIntentFilter);
        XPreferenceUtil.savePreference(activity, "onCreate", "已调用");
    }


    /**
     * Runs MasterAPI.init with the stored activity and orientation fields, then init. It registers
     * mMsgBroadcastReceiver as the field stands at that moment.
     */
    public void initSDK(Activity activity, int screenOrientation, final InitCallback callback) {
        MasterAPI.getInstance().init(mGameActivity, mScreenOrientation, true);
        init(activity, screenOrientation, callback);
        // 注册广播
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("com.sp.msg");
        activity.registerReceiver(mMsgBroadcastReceiver, localIntentFilter);
        XPreferenceUtil.savePreference(activity, "onCreate", "已调用");
    }

    /**
     * 运行闪屏时,新建闪屏页
     *
     * @param screenOrientation
     */
    private void startRunSplash(int screenOrientation) {
        // The splash starts if SDK_SPLASH is 1, 2 or 3, or on the first call when the
        // animation_switch preference is 1; isRunSplash blocks only that preference-driven case.
        // For example, SDK_SPLASH 0 with animation_switch 1 starts it once, while SDK_SPLASH 2
        // starts it on every call.
        int sdkSplash = mConfigParams.getInt("SDK_SPLASH");
        int animationSwitch = XPreferenceUtil.getPreference(mGameActivity, "animation_switch", -1);
        if ((!isRunSplash && animationSwitch == 1) || sdkSplash == 1 || sdkSplash == 2 || sdkSplash == 3)
        {
            isRunSplash = true;
            Intent splashIntent = new Intent();
            splashIntent.setClass(mGameActivity, SplashActivity.class);
            splashIntent.putExtra("splashImgName", "sp_splash_img"); // 闪屏图片名
            splashIntent.putExtra("orientation", screenOrientation);
            mGameActivity.startActivity(splashIntent);
            // Zero animations make the switch to the splash immediate.
            mGameActivity.overridePendingTransition(0, 0);
        }
    }

    /**
     * Writes the same activity into MasterAPI and this singleton. A null argument fails the
     * instanceof test and falls back to ContextUtils.getCurrentActivity().
     */
    private void setActivity(Activity activity) {

        if (activity instanceof Activity) {
            MasterAPI.getInstance().mActivity = activity;
            MainController.getInstance().mGameActivity = activity;
        } else {
            MasterAPI.getInstance().mActivity = ContextUtils.getCurrentActivity();
            MainController.getInstance().mGameActivity = ContextUtils.getCurrentActivity();
        }
    }

    /**
     * With SDK_CHANNEL 0, login always uses ppLogin. Otherwise MasterAPI's login system picks the
     * route: the channel login for 0 or any unknown value, wrapped in LoginResultHandler, or
     * ppLogin for 1 or 2. Before init, the callback gets status 404 with a restart message.
     */
    @Override
    public void login(final LoginCallback callBack) {
        Log.i(TAG, "start sp doLogin...");
        XPreferenceUtil.savePreference(mGameActivity, "login", "已调用");
        setActivity(mGameActivity);
        if (isInit && MasterAPI.getInstance().getGameParams() != null) {
            if (SDK_CHANNEL == 0) {
                ppLogin(callBack);
            } else {
                // The handler is created even when the switch picks ppLogin; only the channel
                // branches use it.
                LoginResultHandler handler = new LoginResultHandler(this, callBack);
                //根据登录方式调用
                switch (MasterAPI.getInstance().getLoginSys()) {
                    case 0:
                        mIChannelAPI.login(handler);
                        break;
                    case 1:
                        ppLogin(callBack);
                        break;
                    case 2:
                        ppLogin(callBack);
                        break;
                    default:
                        mIChannelAPI.login(handler);
                        break;
                }

            }
        } else {
            if (callBack != null) {
                LoginResult result = new LoginResult();
                result.setMsg("SDK未能正常初始化,请重启游戏");
                result.setStatus(404);
                callBack.onResult(result);
            }
            Log.i(TAG, "Login error: SDK未能初始化");
        }
    }

    /**
     * Runs the SDK's own login through MasterAPI. On success it starts account services and
     * reports status 1 with money 0 and the session data. It then shows the float view, adds a
     * shake listener and logs into the box service. Failure code 8 switches to the channel login,
     * and any other code reports 404.
     */
    final void ppLogin(final LoginCallback callBack) {
        final MasterAPI api = MasterAPI.getInstance();
        // CP_NAME is set again on every call, before MasterAPI.login runs.
        api.setCpParams(new CPParams(mConfigParams.getString("CP_NAME")));
        api.login(mGameActivity, new SPCallback<LoginResult>() {
            @Override
            public void onStartLogin(int requestCode, String rawString) {

            }

            @Override
            public void onSuccess(int callbackCode, LoginResult responseObject) {
                api.setUserName(responseObject.getUsername());
                api.startScrollText();
                api.getPushOrder();
                // Everything after this check needs a non-null callBack, including storing the
                // session, the voucher check and the box login.
                if (callBack != null) {
                    LoginResult result = new LoginResult();
                    result.setStatus(1);
                    result.setMsg("登录成功");
                    result.setMoney(0.0);
                    result.setSessionId(responseObject.getSessionId());
                    result.setTimestamp(responseObject.getTimestamp());
                    result.setToken(responseObject.getToken());
                    result.setUsername(responseObject.getUsername());
                    result.setRealAuth(responseObject.isRealAuth());
                    callBack.onResult(result);
                    mGameActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 界面未显示时延迟展示悬浮窗
                            if (mGameActivity.getWindow().getDecorView().getVisibility() == View.VISIBLE) {
                                showFloatView();
                            } else {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        showFloatView();
                                    }
                                }, 2000);
                            }
                            // A new shake helper is made on each successful login. A shake reopens
                            // the float view only while MasterAPI holds a username.
                            SensorManagerHelper sensorManagerHelper = new SensorManagerHelper(mGameActivity);
                            sensorManagerHelper.setOnShakeListener(new SensorManagerHelper.OnShakeListener() {
                                @Override
                                public void onShake() {
                                    if (!TextUtils.isEmpty(api.getUserName())) {
                                        FloatManager.getInstance(mGameActivity).createView();
                                    }

                                }
                            });

                        }
                    });
                    // The same session value that LoginResultHandler stores for channel logins;
                    // startSurroundingMalls needs it.
                    Constant.sessionId = responseObject.getSessionId();
                    api.getIsHadVoucher();
                    MasterAPI.getInstance().mMainModel.boxLogin(new OKHttpCallback<BoxUser>() {
                        @Override
                        public void onSuccess(String tag, BoxUser data) {
                            // Stored in the static MasterAPI.mBoxUser. A failure only logs and
                            // leaves the field unchanged.
                            MasterAPI.mBoxUser = data;
                        }

                        @Override
                        public void onFailure(Exception e) {
                            e.printStackTrace();
                            LogUtil.d("盒子登陆失败");
                        }
                    });
                }
            }

            @Override
            public void onFailure(int callbackCode) {
                // The inner callback repeats LoginResultHandler's logic around the game callback.
                // A channel status 8 calls updateLoginSys again and reruns ppLogin, so a change to
                // one copy should be made in the other too.
                if (callbackCode == 8) { //切换成三方登录,隐藏浮窗口,需要去登录
                    api.updateLoginSys();
                    FloatManager.getInstance(mGameActivity).removeView();
                    mIChannelAPI.login(new LoginCallback() {
                        @Override
                        public void onResult(final LoginResult response) {
                            api.setUserName(response.getUsername());
                            if (callBack != null) {
                                mGameActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        int gameId = Integer.parseInt(api.getGameParams().getGameId());
                                        if (response.getStatus() == 8) {
                                            api.updateLoginSys();
                                            List<Account> accountList = CommonUtil.getGameAllAccount(gameId);
                                            for (Account account : accountList) {
                                                if (TextUtils.isEmpty(account.getPassword())) {
                                                    account.setPassword(AESEncryptor.encrypt(ParamsGenerate.ENCRYPT_KEY, "1234567890123456", XDeviceManager.getInstance().getImei(mGameActivity)));
                                                }
                                            }

                                            CommonUtil.getDaoSession().getAccountDao().insertOrReplaceInTx(accountList);
                                            ppLogin(callBack);
                                        } else {//不是PP的错误信息则直接返回
                                            LoginResult result = new LoginResult();
                                            result.setUsername(response.getUsername());
                                            result.setSessionId(response.getSessionId());
                                            result.setToken(response.getToken());
                                            result.setMoney(response.getMoney());
                                            result.setTimestamp(response.getTimestamp());
                                            result.setMsg(response.getMsg());
                                            result.setStatus(response.getStatus());
                                            callBack.onResult(result);
                                        }

                                        // 三方登录成功后保存本地账号
                                        if (response.getStatus() == 1 && !response.isCodeLogin()) {
                                            Account localAccount = CommonUtil.getLoginAccount(response.getUsername());
                                            if (localAccount == null) {
                                                String password = AESEncryptor.encrypt(ParamsGenerate.ENCRYPT_KEY, "1234567890123456", XDeviceManager.getInstance().getImei(mGameActivity));
                                                CommonUtil.saveLoginAccount(mGameActivity, response.getUsername(), password, gameId);
                                            } else {
                                                CommonUtil.saveLoginAccount(mGameActivity, response.getUsername(), localAccount.getPassword(), gameId);
                                            }
                                        }

                                    }
                                });
                            }

                        }
                    });
                } else {
                    if (callBack != null) {
                        LoginResult result = new LoginResult();
                        result.setStatus(404);
                        // For example, code 202 gives status 404 with the cancel message, and any
                        // other code, such as 500, gives 404 with the not-initialised message.
                        result.setMsg(callbackCode == 202 ? "用户取消登陆" : "登陆失败--SDK未初始化");
                        callBack.onResult(result);
                    }

                }
            }
        });
    }


    /**
     * FloatManager's window manager is refreshed for the current activity before the view is
     * created.
     */
    private void showFloatView() {
        FloatManager.getInstance(mGameActivity).updateWindowManager(mGameActivity);
        FloatManager.getInstance(mGameActivity).createView();
    }

    /**
     * The game's logout listener is told first. The channel logs out only when SDK_CHANNEL is
     * non-zero and the login system is 0. MasterAPI logs out only while it still holds a username.
     */
    @Override
    public void logout() {
        Log.i(TAG, "start sp doLogout...");
        XPreferenceUtil.savePreference(mGameActivity, "logout", "已调用");
        if (mLogoutListener != null) {
            mLogoutListener.onResult();
        }
        if (SDK_CHANNEL != 0) {
            if (MasterAPI.getInstance().getLoginSys() == 0) {
                mIChannelAPI.logout();
            }
        }
        //是否有本地登录记录
        if (!TextUtils.isEmpty(MasterAPI.getInstance().getUserName())) {
            MasterAPI.getInstance().logout();
        }
    }


    /**
     * Keeps the listener for logout() and also hands it to the channel, so channel-side logouts
     * reach the game directly. setChannelAPI must have run first.
     */
    @Override
    public void setLogoutListener(LogoutCallback callback) {
        XPreferenceUtil.savePreference(mGameActivity, "setLogoutListener", "已调用");
        mLogoutListener = callback;
        mIChannelAPI.setLogoutListener(callback);
    }

    @Override
    public void setQuestionListener(QuestionCallback callback) {
        XPreferenceUtil.savePreference(mGameActivity, "setQuestionListener", "已调用");
        mQuestionCallback = callback;
    }

    public LogoutCallback getLogoutListener() {
        return mLogoutListener;
    }

    public QuestionCallback getQuestionListener() {
        return mQuestionCallback;
    }

    /**
     * Payment routing mirrors login. SDK_CHANNEL 0, or any login system other than 0, uses
     * MasterAPI.thirdPay, while login system 0 goes through the channel with PayResultHandler.
     * Before init, the callback gets 404 with a restart message.
     */
    @Override
    public void pay(final String productId, final String productName, final String productDesc, final String money, final PayCallback callBack) {
        Log.i(TAG, "start sp doPay...");

        XPreferenceUtil.savePreference(mGameActivity, "pay", "已调用");
        setActivity(mGameActivity);

        if (isInit && MasterAPI.getInstance().getGameParams() != null) {
            if (SDK_CHANNEL == 0) {
                MasterAPI.getInstance().thirdPay(productId, money, productName);
                // Status 7 is returned as soon as thirdPay returns. callBack is called without a
                // null check on this path, so it must be non-null.
                PayOrder result = new PayOrder();
                result.setStatus(7);
                callBack.onResult(result);
            } else {
                switch (MasterAPI.getInstance().getLoginSys()) {
                    case 0:
                        mIChannelAPI.pay(productId, productName, productDesc, money, new PayResultHandler(this, callBack));
                        break;
                    default:
                        MasterAPI.getInstance().thirdPay(productId, money, productName);
                        PayOrder result = new PayOrder();
                        result.setStatus(7);
                        callBack.onResult(result);
                        break;
                }

            }
        } else {
            if (callBack != null) {
                PayOrder result = new PayOrder();
                result.setMsg("SDK未能正常初始化,请重启游戏");
                result.setStatus(404);
                callBack.onResult(result);
            }
            Log.i(TAG, "Pay error: SDK未能初始化");
        }

    }

    /**
     * Stamps the data type and the configured game_name onto the caller's GameData. The same
     * object is then stored in MasterAPI and, unless SDK_CHANNEL is 0, passed to the channel;
     * gameData must be non-null.
     */
    @Override
    public void setGameData(GameData gameData, int dataType) {
        Log.i(TAG, "start sp set gameData...");
        XPreferenceUtil.savePreference(mGameActivity, "setGameData", "已调用");
        gameData.setDataType(dataType);
        gameData.setGameName(mConfigParams.getString("game_name"));
        MasterAPI.getInstance().setGameData(gameData);

        if (SDK_CHANNEL != 0) {
            mIChannelAPI.setGameData(gameData);
        }

    }

    /**
     * The reward video comes from GMRewardVideo for the current game activity, not from the
     * channel.
     */
    @Override
    public void getRewardVideo(RewardVideoCallback callback) {
        GMRewardVideo.getInstance(mGameActivity).initRdVideo(callback);
    }

    @Override
    public void getBanner(int type) {
        BannerFloatManager.getInstance(mGameActivity).createView(type);
    }

    /**
     * The unified, full-screen and draw-feed ads come only from the channel, and are ignored when
     * no channel is set.
     */
    @Override
    public void getUnifiedAD() {
        if (mIChannelAPI != null) {
            mIChannelAPI.getUnifiedAD();
        }

    }

    @Override
    public void getFullScreenVideo() {
        if (mIChannelAPI != null) {
            mIChannelAPI.getFullScreenVideo();
        }
    }

    @Override
    public void getDrawFeed() {
        if (mIChannelAPI != null) {
            mIChannelAPI.getDrawFeed();
        }
    }

    /**
     * sp个人中心
     */
    @Override
    public void getPersonalCenter() {
        FloatManager.getInstance(mGameActivity).onFloatAccountClick();
    }

    /**
     * sp 礼包
     */
    @Override
    public void getPackageCenter() {
        FloatManager.getInstance(mGameActivity).onFloatPackageClick();
    }

    /**
     * sp客服中心
     */
    @Override
    public void getServiceCenter() {
        FloatManager.getInstance(mGameActivity).onFloatServiceClick();
    }

    @Override
    public void validUser(String userid, int age) {
        XPreferenceUtil.savePreference(mGameActivity, "validUser", "已调用");
        MasterAPI.getInstance().validUser(userid, age);
    }

    /**
     * 显示实名认证
     */
    @Override
    public void showCertification(CertificationCallback certificationListener) {
        XPreferenceUtil.savePreference(mGameActivity, "showCertification", "已调用");
        MasterAPI.getInstance().showCertification(certificationListener);
    }

    /**
     * 实名认证信息返回接口
     */
    @Override
    public void getCertificationInfo(CertificationInfoCallback certificationInfoListener) {
        // When the anti-addiction mock flag is on, the listener gets the fixed answer (11, 18,
        // "已成年") without any request. Otherwise SDK_CHANNEL 0 asks MasterAPI and any other value
        // asks the channel.
        if (!MasterAPI.getInstance().getConfigInfo().getAntiAddictionReportMock()) {
            if (SDK_CHANNEL == 0) {
                MasterAPI.getInstance().getCertificationInfo(certificationInfoListener);
            } else {
                mIChannelAPI.getCertificationInfo(certificationInfoListener);
            }
        } else {
            if (certificationInfoListener != null) {
                certificationInfoListener.onResult(11, 18, "已成年");
            }
        }
    }

    /**
     * The channel and MasterAPI both see every result; request 109 also reruns initChannel.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode,
                                 int resultCode, Intent data) {
        Log.i(TAG, "start sp onActivityResult");
        XPreferenceUtil.savePreference(mGameActivity, "onActivityResult", "已调用");
        mIChannelAPI.onActivityResult(activity, requestCode, resultCode, data);
        MasterAPI.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        if (requestCode == 109) {
            initChannel();
        }
    }

    /**
     * The channel and AdSystem see the result first. A grant for 107 or 102 reruns initChannel. A
     * denial saves preference "107" or "102" as 1, so initChannel skips that request next time,
     * then calls permission(). For 110, a camera grant starts code login and a denial shows a
     * toast.
     */
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode,
                                           String[] permissions, int[] grantResults) {
        Log.i(TAG, "start sp onRequestPermissionsResult");
        XPreferenceUtil.savePreference(activity, "onRequestPermissionsResult", "已调用");
        if (mIChannelAPI != null) {
            mIChannelAPI.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
        AdSystem.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        // isForbidden ends up true when at least one permission exists and Android would not show
        // a rationale for the first one; otherwise it is false.
        boolean isForbidden = true;
        if (permissions.length > 0 && !ActivityCompat.shouldShowRequestPermissionRationale(mGameActivity, permissions[0])) {
            isForbidden = true;
        } else {
            isForbidden = false;
        }
        switch (requestCode) {
            case 107: {
                // Only the first grant result is checked, so for a two-permission request a
                // granted first entry is enough to rerun initChannel.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initChannel();
                } else {
                    XPreferenceUtil.savePreference(mGameActivity, "107", 1);
                    String permissionName = "需要获取手机状态用于提供更优质的游戏服务";
                    String permissionsStr = "无法初始化SDK,请在设置里启用读取手机权限";
                    permission(isForbidden, requestCode, permissionName, permissionsStr);
                }
            }
            break;
            case 102: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initChannel();
                } else {
                    XPreferenceUtil.savePreference(mGameActivity, "102", 1);
                    String permissionName = "需要获取手机存储权限用于账号保存和新版本下载等功能";
                    String permissionsStr = "无法自动登陆,若要自动登陆请在设置中开启读写权限";
                    permission(isForbidden, requestCode, permissionName, permissionsStr);
                }
            }
        }
        // Checked outside the switch, because 110 matches no case there.
        if (requestCode == 110) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                FloatManager.getInstance(mGameActivity).codeLogin();
            } else {
                ToastUtils.clientToastLong(mGameActivity, "无法使用扫一扫功能,若要使用扫码功能请在设置中开启相机权限");
            }
        }

    }

    /**
     * Reruns initChannel only for isSpChannel under ten launches. The denied request's preference
     * is now 1, so that pass skips it.
     */
    private void permission(boolean isForbidden, int requestCode, String permissionName, String
            message) {
        if (isSpChannel && startTimes < 10) {
            initChannel();
        }
    }

    /**
     * Lifecycle forwards call the channel first and MasterAPI second, so the channel must be set
     * before the game's lifecycle starts.
     */
    @Override
    public void onStart(Activity activity) {
        Log.i(TAG, "start sp onStart");
        XPreferenceUtil.savePreference(activity, "onStart", "已调用");
        mIChannelAPI.onStart(activity);
        MasterAPI.getInstance().onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        Log.i(TAG, "start sp onResume");
        XPreferenceUtil.savePreference(mGameActivity, "onResume", "已调用");
        mIChannelAPI.onResume(activity);
        MasterAPI.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        Log.i(TAG, "start sp onPause");
        XPreferenceUtil.savePreference(mGameActivity, "onPause", "已调用");
        mIChannelAPI.onPause(activity);
        MasterAPI.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        Log.i(TAG, "start sp onStop");
        XPreferenceUtil.savePreference(mGameActivity, "onStop", "已调用");
        mIChannelAPI.onStop(activity);
        MasterAPI.getInstance().onStop(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        Log.i(TAG, "start sp onRestart");
        XPreferenceUtil.savePreference(mGameActivity, "onRestart", "已调用");
        mIChannelAPI.onRestart(activity);
        MasterAPI.getInstance().onRestart(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        Log.i(TAG, "start sp onNewIntent");
        XPreferenceUtil.savePreference(mGameActivity, "onNewIntent", "已调用");
        mIChannelAPI.onNewIntent(activity, intent);
    }

    /**
     * After the channel handles back, an open float popup is dismissed; MasterAPI is not told.
     */
    @Override
    public void onBackPressed(Activity activity) {
        Log.i(TAG, "start sp onBackPressed");
        XPreferenceUtil.savePreference(mGameActivity, "onBackPressed", "已调用");
        mIChannelAPI.onBackPressed(activity);
        if (FloatManager.getInstance(activity).getFloatIsShowing()) {
            FloatManager.getInstance(activity).getPopupWindow().dismiss();
        }
    }

    /**
     * Unregisters the receiver and clears the field, so a second onDestroy skips unregistering and
     * onCreate builds a fresh receiver.
     */
    @Override
    public void onDestroy(Activity activity) {
        Log.i(TAG, "start sp onDestroy");
        XPreferenceUtil.savePreference(mGameActivity, "onDestroy", "已调用");
        mIChannelAPI.onDestroy(activity);
        MasterAPI.getInstance().onDestroy(activity);
        if (mMsgBroadcastReceiver != null) {
            activity.unregisterReceiver(mMsgBroadcastReceiver);
            mMsgBroadcastReceiver = null;
        }

    }


    /**
     * Without a channel the call is dropped, and the callback never hears back.
     */
    @Override
    public void extendMethod(Activity activity, String name, JSONObject msg, ExtendCallback callBack) {
        if (mIChannelAPI != null) {
            Log.d(TAG, "start sp extendMethod");
            XPreferenceUtil.savePreference(activity, "extendMethod", "已调用");
            mIChannelAPI.extendMethod(activity, name, msg, callBack);
        }
    }

    /**
     * SDK_CHANNEL 0, or a login system other than 0, exits through MasterAPI. Otherwise the
     * channel exits, and its result reaches the game through ExitListenerForwarder.
     */
    @Override
    public void exit(ExitListener exitListener) {
        Log.i(TAG, "start sp exit...");
        XPreferenceUtil.savePreference(mGameActivity, "exit", "已调用");
        if (SDK_CHANNEL == 0) {
            MasterAPI.getInstance().exit(exitListener);
        } else if (MasterAPI.getInstance().getLoginSys() == 0) {
            mIChannelAPI.exit(new ExitListenerForwarder(this, exitListener));
        } else {//如果不是三方登录则直接使用PP退出
            MasterAPI.getInstance().exit(exitListener);
        }
    }


}
