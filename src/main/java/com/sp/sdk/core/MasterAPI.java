/*
 * Lazily created singleton that holds the SDK's shared state (current activity, config, game data,
 * user name, login and certification flags) and runs its flows by handing server work to MainModel
 * and results to small handler classes that receive this instance. A typical order is
 * initSDKConfig to load the config, then init and afterCreate to store the activity and fetch ad
 * config and status. After that, login shows the dialog, and on success it asks for certification
 * info, which can lead to the timed anti-addiction check. The pay entry points first check the pay
 * switch, and doPay and doPayWithExtras go on only when mPayResult, written through setPayResult,
 * is 1. logout clears the user and certification state and stops the timer.
 */
package com.sp.sdk.core;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sp.sdk.activity.MainDialog;
import com.sp.sdk.core.callback.CertificationCallback;
import com.sp.sdk.core.callback.CertificationInfoCallback;
import com.sp.sdk.core.callback.ExitListener;
import com.sp.sdk.core.callback.InitCallback;
import com.sp.sdk.core.callback.InitConfigCallback;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.core.callback.SPCallback;
import com.sp.sdk.core.callback.WorkWxCallback;
import com.sp.sdk.entity.AdvertiseConfig;
import com.sp.sdk.entity.AntiAddiction;
import com.sp.sdk.entity.BoxUser;
import com.sp.sdk.entity.CPParams;
import com.sp.sdk.entity.ConfigInfo;
import com.sp.sdk.entity.ConfigParams;
import com.sp.sdk.entity.GameData;
import com.sp.sdk.entity.GameParams;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.entity.Notice;
import com.sp.sdk.entity.ParamsGenerate;
import com.sp.sdk.entity.PayOrder;
import com.sp.sdk.entity.RepackData;
import com.sp.sdk.http.OKHttpCallback;
import com.sp.sdk.http.OkHttp;
import com.sp.sdk.http.OkHttpParams;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.logic.InitSdkUrl;
import com.sp.sdk.logic.MainModel;
import com.sp.sdk.plugin.AdSystem;
import com.sp.sdk.utils.LogUtil;
import com.sp.sdk.utils.TimeUtils;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.AccSecurityDialog;
import com.sp.sdk.view.FloatManager;
import com.sp.sdk.view.MarqueeTextView;
import com.sp.sdk.view.SPLogin;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Timer;

/**
 * SDK核心: holds the SDK state (game, user, config, certification) and runs its flows: config and
 * init, the login dialog, real-name and anti-addiction checks, pay, the bulletin, game-data reports,
 * exit. Server calls go through MainModel.
 */
public class MasterAPI {

    public static final int PHONE_LOGIN = 1;
    // 防沉迷检查间隔
    private static final long ANTI_ADDICTION_PERIOD = 60 * 1000;

    /**
     * Static and public, so one value is shared by every caller; logout sets it back to null.
     */
    public static BoxUser mBoxUser;

    private static MasterAPI sInstance;

    /**
     * Answer of the pay-switch check: 1 = the platform pay is open.
     */
    public interface PaySysResult {
        void onResult(int result);
    }

    /**
     * Replaced by init, afterCreate and login, and read by every dialog, request and timer
     * runnable here, so it must be set before any of them run.
     */
    public Activity mActivity;
    /**
     * closeNavigation finishes this activity and clears the field; logout calls closeNavigation.
     */
    public Activity navigatorActivity;
    public MainModel mMainModel;
    public ConfigInfo mConfigInfo;

    public boolean isInitConfig = false;
    public int isADConfig = 1;
    public boolean isSupportH5 = true;
    public int nativeStatus = 0;
    public int isOpenStartUpScheme = 0;
    public String gameurl;
    public int qrcode_login = 0;
    public int buoy = 0;
    public int obtainedStatus = 0;
    public int mIsIdcardVerify = 0;
    public boolean isHasVoucher = false;
    public boolean isMsgCircle = false;
    /**
     * logout resets this to 0.
     */
    public int loginState = 0;

    // 实名与防沉迷
    public boolean isRealAuth = false;
    /**
     * While true and the player is uncertified, the timed check shows nothing and thirdPay asks
     * for certification before paying.
     */
    public boolean isVerifySkip = false;
    public boolean antiAddictionReportMock = false;
    /**
     * hasAdult and mAge together decide the minor check; with mAge still at its default 0 and
     * hasAdult false, a certified player counts as under 18.
     */
    public boolean hasAdult = false;
    public int mAge = 0;

    private int mScreenOrientation;
    private boolean isVirtualDevices = false;
    private GameParams mGameParams;
    private GameData mGameData;
    private CPParams mCpParams;
    private String mUserName;
    /**
     * Starts at 0, the channel login; updateLoginSys flips it.
     */
    private int mLoginSys = 0;
    private SPCallback<LoginResult> mLoginCallback;
    private SPLogin mLoginDialog;
    private MainDialog mAntiAddictionDialog;
    /**
     * Holds at most one live timer, because startAntiAddiction cancels any earlier one before
     * creating a new one.
     */
    private Timer mAntiAddictionTimer;
    /**
     * Stays 0 until setPayResult runs, and both doPay paths treat every value but 1 as pay closed.
     */
    private int mPayResult = 0;
    private PayOrder mPayOrder;
    private RepackData mRepackData;
    private AdvertiseConfig mAdvertiseConfig;
    /**
     * When the config's anti-addiction flag is not 1, a value of 0 makes every minor check count
     * as restricted, whatever the time.
     */
    private int mIsHoliday = 0;
    private String mCurrentDate;

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private MasterAPI() {
    }

    /**
     * Synchronized so that two threads calling first at the same moment still create one instance
     * and one MainModel.
     */
    public static synchronized MasterAPI getInstance() {
        if (sInstance == null) {
            sInstance = new MasterAPI();
            // made after the instance exists, so MainModel may ask MasterAPI for the activity
            sInstance.mMainModel = new MainModel();
        }
        return sInstance;
    }

    // ---------------------------------------------------------------- init

    /**
     * Fetches the SDK config (domain discovery, or the test URL when ENVIRONMENT is 0), then runs
     * MainController.initSDK. markInitConfig also records that the config is loaded.
     */
    public void initSDKConfig(Activity activity, int screenOrientation, boolean markInitConfig, InitCallback callback) {
        InitConfigCallback configCallback = markInitConfig
                ? new InitSdkAfterConfigCallback(this, activity, screenOrientation, callback)
                : new InitSdkConfigCallback(this, activity, screenOrientation, callback);
        ConfigParams configParams = new ConfigParams(MainSDK.getSdkBaseConfig());
        // With ENVIRONMENT other than 0 the base URL comes from the server; with 0 the test URL is
        // decrypted with a resource key and a "/" is added. The encrypt key is also read from
        // resources, and both statics are set before requestConfig is issued.
        if (configParams.getInt("ENVIRONMENT") != 0) {
            mMainModel.requestBaseUrl(activity, configCallback);
        } else {
            String key = activity.getString(XResourceUtil.getStringId(activity, "dec_domain_key"));
            Constant.BASE_URL = InitSdkUrl.Decrypt(configParams.getString("SDK_TEST_URL"), key) + "/";
            ParamsGenerate.ENCRYPT_KEY = activity.getString(XResourceUtil.getStringId(activity, "pupu_test_client_id"));
            mMainModel.requestConfig(true, activity, configCallback);
        }
    }

    /**
     * Called once the config is loaded; checkWebView starts the H5 support check.
     */
    public void init(Activity activity, int screenOrientation, boolean checkWebView) {
        // Stored for later flows; the orientation is only kept here.
        mActivity = activity;
        mScreenOrientation = screenOrientation;
        if (checkWebView) {
            new WebViewSupportCheckTask(this).execute();
        }
    }

    /**
     * Called when the channel init succeeded and the permissions are settled.
     */
    public void afterCreate(Activity activity) {
        mActivity = activity;
        // The ad config reply goes to AdConfigResultHandler, which receives this instance.
        mMainModel.getAdConfig(new AdConfigResultHandler(this));
        mMainModel.obtainStatus();
    }

    public void checkEmulator(Activity activity) {
        // Any one of the six build markers marks the device as virtual; isVirtualDevices() returns
        // false until this method has run.
        isVirtualDevices = Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || "goldfish".equals(Build.HARDWARE)
                || "ranchu".equals(Build.HARDWARE);
        LogUtil.i(Constant.TAG, "isVirtualDevices: " + isVirtualDevices);
    }

    public boolean isVirtualDevices() {
        return isVirtualDevices;
    }

    public boolean isSupportH5() {
        return isSupportH5;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void setGameParams(GameParams gameParams) {
        mGameParams = gameParams;
    }

    public GameParams getGameParams() {
        return mGameParams;
    }

    public void setConfigInfo(ConfigInfo configInfo) {
        mConfigInfo = configInfo;
    }

    public ConfigInfo getConfigInfo() {
        return mConfigInfo;
    }

    public void setCpParams(CPParams cpParams) {
        mCpParams = cpParams;
    }

    public void setAdvertiseConfig(AdvertiseConfig advertiseConfig) {
        mAdvertiseConfig = advertiseConfig;
    }

    public void setRepackData(RepackData repackData) {
        mRepackData = repackData;
    }

    public RepackData getRepackData() {
        return mRepackData;
    }

    public void setPayOrder(PayOrder payOrder) {
        mPayOrder = payOrder;
    }

    public int getObtainedStatus() {
        return obtainedStatus;
    }

    public void setIsHoliday(int isHoliday) {
        mIsHoliday = isHoliday;
    }

    public int getIsHoliday() {
        return mIsHoliday;
    }

    public void setCurrentDate(String currentDate) {
        mCurrentDate = currentDate;
    }

    public int getAge() {
        return mAge;
    }

    // ---------------------------------------------------------------- login

    /**
     * 0 = the channel's login, otherwise the SDK's own login.
     */
    public int getLoginSys() {
        return mLoginSys;
    }

    /**
     * Switches between the channel login and the SDK's own login.
     */
    public void updateLoginSys() {
        // Any non-zero value becomes 0 and 0 becomes 1; for example 1 gives 0, and 2 also gives 0.
        mLoginSys = mLoginSys == 0 ? 1 : 0;
    }

    /**
     * Creates the dialog on first use on whatever mActivity is then; login replaces it, so the
     * dialog returned here can belong to an earlier activity.
     */
    public SPLogin getLoginDialog() {
        if (mLoginDialog == null) {
            mLoginDialog = new SPLogin(mActivity);
        }
        return mLoginDialog;
    }

    /**
     * Shows the login dialog; the dialog hands its result to getLoginCallback(), which passes it on
     * and then checks the player's real-name state.
     */
    public void login(Activity activity, final SPCallback<LoginResult> callback) {
        mActivity = activity;
        // The wrapper calls the game's callback directly in each method, so callback must not be
        // null; onSuccess forwards the result first and then asks for certification info.
        mLoginCallback = new SPCallback<LoginResult>() {
            @Override
            public void onStartLogin(int requestCode, String raw) {
                callback.onStartLogin(requestCode, raw);
            }

            @Override
            public void onSuccess(int code, LoginResult result) {
                callback.onSuccess(code, result);
                // 登录后检查实名状态,启动防沉迷
                MainController.getInstance().getCertificationInfo(new CertificationInfoHandler(MasterAPI.this));
            }

            @Override
            public void onFailure(int code) {
                callback.onFailure(code);
            }
        };
        // a fresh dialog on the current activity for every login
        mLoginDialog = new SPLogin(activity);
        mLoginDialog.show();
    }

    /**
     * Null until login has run once.
     */
    public SPCallback<LoginResult> getLoginCallback() {
        return mLoginCallback;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public String getUserName() {
        return mUserName;
    }

    /**
     * Login through the channel's own account check.
     */
    public void verificationLogin(CPParams cpParams, LoginCallback callback) {
        mCpParams = cpParams;
        // cpParams must not be null, since getCpName is called on it, and mActivity must already
        // be set.
        mMainModel.verificationLogin(mActivity, cpParams.getCpName(), callback);
    }

    /**
     * Login through the platform's open auth for the channel.
     */
    public void platformLogin(CPParams cpParams, LoginCallback callback) {
        mCpParams = cpParams;
        mMainModel.platformLogin(mActivity, cpParams.getCpName(), callback);
    }

    /**
     * Reports that the player left, stops the anti-addiction timer so no more checks run, removes
     * the float view and closes the navigator, and only then clears the user, session and
     * certification state; pay and game data are left as they are.
     */
    public void logout() {
        mMainModel.behaviorRecord(false);
        stopAntiAddiction();
        FloatManager.getInstance(mActivity).removeView();
        closeNavigation();
        mUserName = null;
        mBoxUser = null;
        Constant.sessionId = null;
        loginState = 0;
        isRealAuth = false;
        isVerifySkip = false;
        hasAdult = false;
        mAge = 0;
    }

    /**
     * The login or register reply of a new account is reported to the ad-attribution plugins.
     */
    public void eventUpRegister(String json, String username) {
        try {
            JSONObject result = new JSONObject(json);
            // optInt defaults to 0 and optBoolean here to true, so {"status":0} is reported while
            // {"status":0,"is_register":false} is not; a reply with no status also counts as 0. A
            // parse error is printed and nothing is reported.
            if (result.optInt("status") == 0 && result.optBoolean("is_register", true)) {
                AdSystem.getInstance().upRegister("register", username, true, result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ad-attribution event from the SDK (type is one of the Constant.AD_* values).
     */
    public void ADPush(String type, JSONObject data) {
        // Other types are ignored, and data must not be null; a missing amount reaches upPay as
        // NaN from optDouble.
        if (Constant.AD_REGISTER.equals(type)) {
            AdSystem.getInstance().upRegister(data.optString("type"), data.optString("username"),
                    data.optBoolean("isOk"), data);
        } else if (Constant.AD_PURCHASE.equals(type)) {
            AdSystem.getInstance().upPay(data.optDouble("amount"), data);
        }
    }

    // ---------------------------------------------------------------- bulletin, orders, voucher

    public void startScrollText() {
        // The notice reply is handled by NoticeFetchCallback, which receives this instance.
        post(Constant.SCROLL_TEXT_URL, new ParamsGenerate(mActivity), new NoticeFetchCallback(this));
    }

    /**
     * The path goes into the generated params under "data" and is not added to the URL, so every
     * request is posted to the prefix URL built from Constant.BASE_URL.
     */
    private void post(String path, ParamsGenerate pg, OKHttpCallback<?> callback) {
        OkHttpParams params = new OkHttpParams();
        params.put("data", pg.getHttpParams(path, 1));
        OkHttp.getInstance(mActivity).post(pg.getPrefixURL(Constant.BASE_URL), params, callback);
    }

    /**
     * A strip at the top of the game screen: the scrolling notice, a details link and a close
     * button. It hides itself after a minute.
     */
    public void showScrollText(final Notice.DataBean data) {
        final LinearLayout bulletin = new LinearLayout(mActivity);
        bulletin.setOrientation(LinearLayout.HORIZONTAL);
        bulletin.setGravity(Gravity.CENTER_VERTICAL);
        // ARGB black with alpha 0x99, about 60% opaque, so the game shows through the strip.
        bulletin.setBackgroundColor(0x99000000);
        bulletin.setPadding(20, 8, 20, 8);

        MarqueeTextView text = new MarqueeTextView(mActivity);
        // Each CRLF is replaced by a run of spaces so that a notice with several lines scrolls as
        // one line; a null notice shows as empty text.
        text.setText(data.getNotice() == null ? "" : data.getNotice().replace("\r\n", "            "));
        text.setTextColor(Color.WHITE);
        text.setSingleLine(true);
        text.setMarqueeScrollListener(new MarqueeHideListener(this, bulletin));
        text.startScroll();
        // Zero width with weight 1 lets the text take only the width that is left, so the link and
        // close button stay visible.
        bulletin.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        // The details link and the tap-to-open dialog are added only when the notice has a link.
        if (!TextUtils.isEmpty(data.getLink())) {
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainDialog dialog = new MainDialog(mActivity);
                    dialog.setTitleText("公告");
                    dialog.setTipText(data.getNotice());
                    dialog.setConfirmText("查看详情");
                    dialog.setCancelIsGone(true);
                    dialog.setOtherIsGone(true);
                    dialog.setOnConfirmListener(new BulletinDialogClickListener(MasterAPI.this, data, dialog));
                    dialog.show();
                }
            });
            TextView link = new TextView(mActivity);
            link.setText("详情");
            link.setTextColor(Color.YELLOW);
            link.setPadding(20, 0, 20, 0);
            link.setOnClickListener(new BulletinLinkClickListener(this, data));
            bulletin.addView(link);
        }

        TextView close = new TextView(mActivity);
        close.setText("×");
        close.setTextColor(Color.WHITE);
        close.setPadding(20, 0, 0, 0);
        close.setOnClickListener(new HideAndRemoveViewClickListener(this, bulletin, bulletin));
        bulletin.addView(close);

        // Added to the activity's android.R.id.content frame with top gravity, so the strip
        // overlays the top of the game screen.
        getContentLayout(this).addView(bulletin, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        // A 60 000 ms countdown that ticks every 1 000 ms, started once the strip is attached.
        new HideAfterCountdownTimer(this, 60 * 1000, 1000, bulletin, bulletin).start();
    }

    /**
     * Package-level accessor for the helper classes; it needs mActivity to be set and its content
     * view to exist.
     */
    static ViewGroup getContentLayout(MasterAPI api) {
        return (ViewGroup) api.mActivity.findViewById(android.R.id.content);
    }

    public void getPushOrder() {
        mMainModel.getPushOrder();
    }

    public void getIsHadVoucher() {
        mMainModel.getIsHadVoucher();
    }

    // ---------------------------------------------------------------- game data

    public void setGameData(GameData gameData) {
        mGameData = gameData;
        // Type 1 reports role creation, 2 reports entering the game and also requests the
        // red-packet reward config, and 3 reports a level-up; other types skip the server and only
        // reach the ad report below.
        switch (gameData.getDataType()) {
            case 1:// 创建角色
                mMainModel.createRole(gameData);
                break;
            case 2:// 进入游戏
                mMainModel.enterGame(gameData);
                mMainModel.rewardConfig(mActivity, gameData, new RedPacketRewardCallback(this));
                break;
            case 3:// 角色升级
                mMainModel.gameLevel(gameData, gameData.getLevel());
                break;
            default:
                break;
        }
        // Every type, unknown ones included, is sent to the ad plugins; a null role name is sent
        // as "".
        try {
            JSONObject data = new JSONObject();
            data.put("dataType", gameData.getDataType());
            data.put("serverId", gameData.getServerid());
            data.put("roleName", gameData.getRoleName() == null ? "" : gameData.getRoleName());
            data.put("level", gameData.getLevel());
            data.put("isUpMkt", mMainModel.isUpMkt);
            AdSystem.getInstance().upGameData(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public GameData getGameData() {
        return mGameData;
    }

    /**
     * Static accessors that let the helper classes in this package read private state.
     */
    static GameData getGameData(MasterAPI api) {
        return api.mGameData;
    }

    static String getUserId(MasterAPI api) {
        return api.mUserName;
    }

    public void validUser(String userId, int age) {
        mMainModel.validUser(userId, age);
    }

    // ---------------------------------------------------------------- real name, anti-addiction

    public void getCertificationInfo(CertificationInfoCallback callback) {
        mMainModel.getCertificationInfo(callback);
    }

    /**
     * Opens the real-name form. 1 when the player was certified there (the state is then fetched
     * again), 404 when the form was closed without it.
     */
    public void showCertification(final CertificationCallback callback) {
        // Certification is detected by comparing the stored id_card before and after the dialog.
        // From "" to "" gives 404, from "A" to "A" also gives 404, and from "" to "B" fetches the
        // new state.
        final String idCardBefore = XPreferenceUtil.getPreference(mActivity, "id_card", "");
        AccSecurityDialog dialog = new AccSecurityDialog(mActivity, true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                String idCard = XPreferenceUtil.getPreference(mActivity, "id_card", "");
                if (TextUtils.isEmpty(idCard) || idCard.equals(idCardBefore)) {
                    if (callback != null) {
                        callback.onResult(404, "实名认证未完成");
                    }
                    return;
                }
                getCertificationInfo(new CertificationInfoCallback() {
                    @Override
                    public void onResult(int code, int age, String msg) {
                        // The fresh state is applied through the same handler the login uses, and
                        // 1 is reported whatever code the server returned.
                        new CertificationInfoHandler(MasterAPI.this).onResult(code, age, msg);
                        if (callback != null) {
                            callback.onResult(1, "实名认证成功");
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Starts the timed check for an uncertified or under-age player.
     */
    public void startAntiAddiction() {
        // Stopping first keeps repeated calls from leaving two timers running; the first check
        // runs at once and then one every 60 000 ms on the timer's own thread.
        stopAntiAddiction();
        mAntiAddictionTimer = new Timer();
        mAntiAddictionTimer.schedule(new ScheduledCheckTask(this), 0, ANTI_ADDICTION_PERIOD);
    }

    private void stopAntiAddiction() {
        // Safe to call when no timer exists; cancel drops the checks that are still scheduled.
        if (mAntiAddictionTimer != null) {
            mAntiAddictionTimer.cancel();
            mAntiAddictionTimer = null;
        }
    }

    /**
     * Timer thread: an uncertified player is asked to certify (skippable when adult_verify_skip is
     * 0); a minor outside the allowed hours must log out.
     */
    static void onScheduledCheck(MasterAPI api) {
        // Runs on the timer thread, so mConfigInfo must already be loaded and the dialogs go
        // through runOnUiThread.
        ConfigInfo config = api.mConfigInfo;
        if (!api.isRealAuth) {
            // A skip value of -1 turns the prompt off for uncertified players. 0 makes it
            // skippable with "暂不认证", and any other value forces "退出登录". For example, 1 gives
            // canSkip false with the trailing arguments true and 1.
            int skip = config.getAdultVerifySkip();
            if (skip == -1 || api.isVerifySkip) {
                return;
            }
            boolean canSkip = skip == 0;
            api.mActivity.runOnUiThread(new AntiAddictionDialogRunnable(api, true, false,
                    canSkip ? "暂不认证" : "退出登录", "立即认证",
                    "根据国家相关规定,游戏用户需进行实名认证,未实名的账号将受到游戏时长与充值的限制。",
                    !canSkip, canSkip ? 0 : 1));
        } else if (!api.hasAdult && api.mAge < 18 && isMinorRestricted(api)) {
            api.mActivity.runOnUiThread(new AntiAddictionDialogRunnable(api, true, true,
                    "退出游戏", "",
                    "未成年人账号仅可在周五、周六、周日和法定节假日的20:00-21:00登录游戏。",
                    true, 1));
        }
    }

    /**
     * With the config flag at 1, the config's start and end times are used, with "21:00" and
     * "20:00" when they are empty. Otherwise a non-holiday always counts as restricted, and a
     * holiday uses the same default pair.
     */
    private static boolean isMinorRestricted(MasterAPI api) {
        ConfigInfo config = api.mConfigInfo;
        if (config.getAntiAddiction() == 1) {
            String start = TextUtils.isEmpty(config.getLoginVerifyStart()) ? "21:00" : config.getLoginVerifyStart();
            String end = TextUtils.isEmpty(config.getLoginVerifyEnd()) ? "20:00" : config.getLoginVerifyEnd();
            return TimeUtils.isCurrentInTimeScope(start, end);
        }
        return api.mIsHoliday == 0 || TimeUtils.isCurrentInTimeScope("21:00", "20:00");
    }

    static MainDialog getAntiAddictionDialog(MasterAPI api) {
        return api.mAntiAddictionDialog;
    }

    /**
     * Lets the helper runnables keep one anti-addiction dialog reference on this instance.
     */
    static void setAntiAddictionDialog(MasterAPI api, MainDialog dialog) {
        api.mAntiAddictionDialog = dialog;
    }

    /**
     * Reports the player's choice on the anti-addiction prompt (skip = verification skipped).
     */
    static void reportAntiAddiction(MasterAPI api, AntiAddiction antiAddiction, boolean skip) {
        // Uses the user id from antiAddiction when one is given, and otherwise the stored user
        // name; verify_skip is sent as 1 or 0.
        ParamsGenerate pg = new ParamsGenerate(api.mActivity);
        pg.put("user_id", antiAddiction != null ? antiAddiction.getUserId() : api.mUserName);
        pg.put("verify_skip", skip ? 1 : 0);
        api.post(Constant.ANTI_ADDICTION, pg, new ReportCallback(api));
    }

    static void onAntiAddictionPassed(MasterAPI api) {
        api.upOnline();
    }

    /**
     * Records that the player is in the game.
     */
    public void upOnline() {
        // The true flag marks entering; logout sends false.
        mMainModel.behaviorRecord(true);
    }

    // ---------------------------------------------------------------- pay

    /**
     * SDK pay: a player who skipped real name is asked to certify first; otherwise the
     * certification state decides (CertificationPayCallback).
     */
    public void thirdPay(String productId, String money, String productName) {
        // mConfigInfo must be loaded. The prompt appears only for an uncertified player who
        // skipped when skip is not -1. With skip 1 the "继续支付" button is hidden, so the player must
        // certify; with 0 the player may go on through PayClickListener.
        int skip = mConfigInfo.getAdultVerifySkip();
        if (!isRealAuth && isVerifySkip && skip != -1) {
            MainDialog dialog = new MainDialog(mActivity);
            dialog.setTitleText("温馨提示");
            dialog.setTipText("根据国家相关规定,游戏充值需先完成实名认证。");
            dialog.setConfirmText("去认证");
            dialog.setOtherText("继续支付");
            dialog.setCancelIsGone(true);
            dialog.setOtherIsGone(skip == 1);
            dialog.setOnConfirmListener(new CertificationStartClickListener(this, dialog));
            dialog.setOnOtherListener(new PayClickListener(this, productId, money, productName, dialog));
            dialog.show();
            return;
        }
        MainController.getInstance().getCertificationInfo(new CertificationPayCallback(this, productId, money, productName));
    }

    /**
     * Channel pay through the SDK's own order and pay page, after the pay switch. The four values
     * are those of IChannelAPI.pay: productId, productName, productDesc, money.
     */
    public void reqPayOrder(String productId, String productName, String productDesc, String money, PayCallback callback) {
        // mCpParams is captured when this is called, not when the switch reply arrives.
        mMainModel.checkPaySys(mActivity, new PaySysResultHandler(this, productId, productName, productDesc, money, mCpParams, callback));
    }

    /**
     * Channel order on the platform with the role name and channel session, after the pay switch.
     */
    public void channelPayOrder(String productId, String productName, String productDesc, String money,
                                String roleName, String sessionId, PayCallback callback) {
        mMainModel.checkPaySys(mActivity, new ExtendedPaySysResultHandler(this, productId, productName, productDesc, money,
                roleName, sessionId, mCpParams, callback));
    }

    static void setPayResult(MasterAPI api, int result) {
        api.mPayResult = result;
    }

    static void doPay(MasterAPI api, String productId, String productName, String productDesc, String money,
                      CPParams params, PayCallback callback) {
        // Any value but 1 ends in a 404 "支付暂未开放". Otherwise the pay is started with the current
        // game data and user name, and status 7 is returned at once, not the final outcome.
        if (api.mPayResult != 1) {
            payClosed(callback);
            return;
        }
        api.mMainModel.thirdPay(api.mActivity, api.mGameData, api.mUserName, productId, money, productName);
        PayOrder order = new PayOrder();
        order.setStatus(7);
        if (callback != null) {
            callback.onResult(order);
        }
    }

    static void doPayWithExtras(MasterAPI api, String productId, String productName, String productDesc, String money,
                                String roleName, String sessionId, CPParams params, PayCallback callback) {
        // params must not be null; in this call money comes before productDesc, and MainModel
        // delivers the result to callback.
        if (api.mPayResult != 1) {
            payClosed(callback);
            return;
        }
        api.mMainModel.channelPayOrder(api.mActivity, params.getCpName(), productId, productName, money, productDesc,
                roleName, sessionId, callback);
    }

    /**
     * A null callback is tolerated; the order simply goes nowhere.
     */
    private static void payClosed(PayCallback callback) {
        PayOrder order = new PayOrder();
        order.setStatus(404);
        order.setMsg("支付暂未开放");
        if (callback != null) {
            callback.onResult(order);
        }
    }

    // ---------------------------------------------------------------- misc

    public void startWorkWx(Activity activity, String corpId, String agentId, String url, WorkWxCallback callback) {
        // WxJumpCallback receives both the activity and the game's callback.
        mMainModel.getWorkWxUrl(activity, corpId, agentId, url, new WxJumpCallback(this, activity, callback));
    }

    public void closeNavigation() {
        // Safe to call again: after finishing, the field is cleared.
        if (navigatorActivity != null) {
            navigatorActivity.finish();
            navigatorActivity = null;
        }
    }

    public void exit(ExitListener exitListener) {
        // Confirm goes to ExitGameClickListener, and the other and cancel buttons each get a
        // continue listener that receives the dialog and exitListener.
        MainDialog dialog = new MainDialog(mActivity);
        dialog.setCancelIsGone(true);
        dialog.setTipText("大侠,您累了么,是否要退出游戏休息一下?");
        dialog.setConfirmText("退出游戏");
        dialog.setOtherText("继续游戏");
        dialog.setCancelText("继续游戏");
        dialog.setOnConfirmListener(new ExitGameClickListener(this, dialog, exitListener));
        dialog.setOnOtherListener(new ExitDialogContinueListener(this, dialog, exitListener));
        dialog.setOnCancelListener(new ExitDialogContinueButtonListener(this, dialog, exitListener));
        dialog.show();
    }

    // ---------------------------------------------------------------- lifecycle

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onStart(Activity activity) {
    }

    /**
     * Forwarded to the ad plugins, as is onPause.
     */
    public void onResume(Activity activity) {
        AdSystem.getInstance().onResume(activity);
    }

    public void onPause(Activity activity) {
        AdSystem.getInstance().onPause(activity);
    }

    public void onStop(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onDestroy(Activity activity) {
        // Only the timer is stopped; the rest of the state stays on the singleton.
        stopAntiAddiction();
    }
}
