/*
 * Wraps each server call in a form POST and hands the reply to a dedicated callback object built
 * with this model, so the callback can reach the fields and helpers here. Start-up runs
 * requestBaseUrl, then active reports the device and offers the update when downloadUrl is set.
 * Payment checks the pay switch, submits the order, opens a websocket for that order and then the
 * pay page; pushed orders reuse the same kind of socket, and each paid message goes through
 * orderUp, which reports it via upPay and acknowledges it. mActivity is shared state, overwritten
 * by most calls before they post.
 */
package com.sp.sdk.logic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sp.sdk.activity.MainDialog;
import com.sp.sdk.activity.SPWebviewActivity;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.callback.ADConfigCallback;
import com.sp.sdk.core.callback.CertificationInfoCallback;
import com.sp.sdk.core.callback.DetailCallback;
import com.sp.sdk.core.callback.InitConfigCallback;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.core.callback.QrCodeLoginCallback;
import com.sp.sdk.core.callback.ReceiveCallback;
import com.sp.sdk.core.callback.RewardCallback;
import com.sp.sdk.core.callback.WXCallback;
import com.sp.sdk.entity.BoxUser;
import com.sp.sdk.entity.ConfigInfo;
import com.sp.sdk.entity.GameData;
import com.sp.sdk.entity.ParamsGenerate;
import com.sp.sdk.entity.PayOrder;
import com.sp.sdk.entity.PushOrderBean;
import com.sp.sdk.http.DownloadListener;
import com.sp.sdk.http.OKHttpCallback;
import com.sp.sdk.http.OkHttp;
import com.sp.sdk.http.OkHttpParams;
import com.sp.sdk.utils.XCommUtil;
import com.sp.sdk.utils.XDeviceManager;
import com.sp.sdk.utils.XDevicesUtil;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.view.MainLoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务模型: the SDK's server calls outside the account forms (config, activation, pay, pushed
 * orders and their websocket, red packets, reports, box login), the start-up failure dialog and
 * the app update (dialog, resumable download, install).
 * <p>
 * Every platform call is a POST of one form field "data" = ParamsGenerate.getHttpParams(path, 1)
 * to ParamsGenerate.getPrefixURL(Constant.BASE_URL), as in LoginModel. The box calls go to
 * Constant.BASE_BOX_URL with plain form fields.
 */
public class MainModel {
    /**
     * The activity the helpers show their dialogs and toasts on: the one passed to the last call,
     * or MasterAPI's activity for calls that take none.
     */
    Activity mActivity;
    /**
     * Set once the base URL came from the get-services list; later lookups use the main list.
     */
    boolean isGetService;
    /**
     * Update download
     */
    String downloadUrl;
    /**
     * Replaced on each showUpdateDialog; only the latest dialog is kept.
     */
    MainDialog mUpdateDialog;
    MainLoadingDialog loadingDialog;
    /**
     * Blocks a second APK download and keeps the progress poll alive; while it stays true the poll
     * keeps running and downApk returns at once.
     */
    boolean isDownloading;
    /**
     * Created lazily by downApk; it drives the 500 ms progress poll.
     */
    Handler mHandler;
    /**
     * Pushed orders still to be reported once the websocket is up.
     */
    List<PushOrderBean.DataBean> pushOrderList;
    /**
     * Ids of reported orders whose acknowledgement the server has not confirmed yet (pref asynList).
     */
    List asynFailOrderList;
    /**
     * Heartbeat answers counted on the pay websocket.
     */
    int time;
    /**
     * The platform's last answer (device activation) on whether the marketing reports go out.
     */
    public boolean isUpMkt;

    public MainModel() {
    }

    /**
     * Prefers MasterAPI's activity and caches it; when MasterAPI has none, the last stored
     * activity is returned, which is null until some call has set it.
     */
    private Activity currentActivity() {
        if (MasterAPI.getInstance().getActivity() != null)
            mActivity = MasterAPI.getInstance().getActivity();
        return mActivity;
    }

    /**
     * The context is handed to OkHttp, which gives it to the callback, so the callback's dialog
     * and results belong to that context.
     */
    private void post(Context context, String path, ParamsGenerate pg, boolean showLoading, OKHttpCallback callback) {
        OkHttpParams okHttpParams = new OkHttpParams();
        okHttpParams.put("data", pg.getHttpParams(path, 1));
        OkHttp.getInstance(context).post(pg.getPrefixURL(Constant.BASE_URL), okHttpParams, showLoading, callback);
    }

    /**
     * Silent variant: the current activity is both the context and the params source, and no
     * loading dialog is shown.
     */
    private void post(String path, OKHttpCallback callback) {
        Activity activity = currentActivity();
        post(activity, path, new ParamsGenerate(activity), false, callback);
    }

    // ---------------------------------------------------------------- start-up

    /**
     * 域名获取: finds a working base URL, then requests the config.
     */
    public void requestBaseUrl(Activity activity, InitConfigCallback callback) {
        mActivity = activity;
        InitSdkUrl sdkUrl = InitSdkUrl.getInstance();
        // isGetService chooses which stored domain list InitSdkUrl returns, and the callback
        // receives the same flag.
        sdkUrl.getAvailableBaseUrl(activity, sdkUrl.getJsonArr(isGetService), new BaseUrlCallback(this, isGetService, activity, callback));
    }

    /**
     * 拉取sdk配置项
     *
     * @param silent failures are only logged (no failure dialog)
     */
    public void requestConfig(boolean silent, Activity activity, InitConfigCallback callback) {
        mActivity = activity;
        // The callback receives silent along with the activity and InitConfigCallback, so it
        // decides how a failure surfaces.
        post(activity, Constant.SDK_CONFIG, new ParamsGenerate(activity), false, new ConfigHttpCallback(this, silent, activity, callback));
    }

    public void initFail(Activity activity, InitConfigCallback callback) {
        // The game hears of the failure before the dialog is posted; a null callback only skips
        // that step.
        if (callback != null)
            callback.onFailure(404, "初始化失败");
        // The dialog is built on the activity's UI thread, whatever thread called initFail.
        activity.runOnUiThread(new ShowCustomerDialogTask(this));
    }

    /**
     * Failure dialog of the start-up: contact the customer service, or quit.
     */
    public void showCustomerDialog(Activity activity) {
        // A finishing activity cannot host a dialog, so the call does nothing.
        if (activity == null || activity.isFinishing())
            return;
        MainDialog dialog = new MainDialog(activity);
        dialog.setTitleText("温馨提示");
        dialog.setTipText("网络连接失败,请检查网络后重试或联系客服");
        // Two buttons remain: other for customer service and confirm to exit.
        dialog.setCancelIsGone(true);
        dialog.setOtherText("联系客服");
        dialog.setConfirmText("退出游戏");
        dialog.setOnOtherListener(new ServiceClickListener(this, dialog, activity));
        dialog.setOnConfirmListener(new ExitClickListener(this, dialog, activity));
        // Touching outside does not close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new BackKeyBlockListener(this));
        dialog.show();
    }

    /**
     * Stores the domain lists of the config, read back by InitSdkUrl.getJsonArr.
     */
    public void saveService(Activity activity, String mainServices, String getServices) {
        // Both keys are overwritten on every call with the values given.
        XPreferenceUtil.savePreference(activity, Constant.MAIN_SERVICES, mainServices);
        XPreferenceUtil.savePreference(activity, Constant.GET_SERVICES, getServices);
    }

    /**
     * 设备激活; also offers the update when the config gave a download_url.
     */
    public void active(Activity activity) {
        mActivity = activity;
        post(activity, Constant.DEVICE_ACTIVE, new ParamsGenerate(activity), false, new ActiveHttpCallback(this));
        // The update check runs as soon as the activation post is queued, not after its reply, so
        // it sees only a downloadUrl that was already set.
        if (!TextUtils.isEmpty(downloadUrl))
            showUpdateDialog(activity);
    }

    // ---------------------------------------------------------------- update and downloads

    void showUpdateDialog(Activity activity) {
        ConfigInfo configInfo = MasterAPI.getInstance().getConfigInfo();
        // type 1 shows the progress dialog (update_switch 1), type 0 downloads in the background
        int type = configInfo != null && configInfo.getUpdateSwitch() == 1 ? 1 : 0;
        // The update dialog offers two buttons, later and update now; the confirm listener gets
        // the type fixed here, so a config change after showing does not switch the mode.
        mUpdateDialog = new MainDialog(activity);
        mUpdateDialog.setTitleText("版本更新");
        mUpdateDialog.setTipText("发现新版本,是否立即更新?");
        mUpdateDialog.setCancelIsGone(true);
        mUpdateDialog.setOtherText("稍后再说");
        mUpdateDialog.setConfirmText("立即更新");
        mUpdateDialog.setOnOtherListener(new UpdateDismissListener(this));
        mUpdateDialog.setOnConfirmListener(new UpdateClickListener(this, activity, type));
        mUpdateDialog.show();
    }

    /**
     * Downloads the APK (resuming a partial file), showing the progress, then installs it.
     */
    public void downApk(Activity activity, String url) {
        mActivity = activity;
        if (mHandler == null)
            mHandler = new DownloadHandler(this);
        // mHandler exists before this check, so the poll can always post; a second call during a
        // download returns without starting another.
        if (isDownloading)
            return;
        isDownloading = true;
        // The name is the URL's last path segment, so the same URL maps to the same file and a
        // partial file from an earlier run is resumed; a URL ending in /a/game.apk saves as
        // game.apk.
        final File file = new File(XDevicesUtil.getDiskCacheDir(activity), lastSegment(url));
        final DownloadListener listener = new HandlerDownloadListener(this);
        download(activity, url, file, listener);
        // progress in KB, read from the file while the download runs
        mHandler.postDelayed(new Runnable() {
            public void run() {
                if (isDownloading) {
                    // A partial file of 5,242,880 bytes reports 5120.
                    listener.loading((int) (file.length() / 1024));
                    // Reschedules itself every 500 ms until isDownloading turns false.
                    mHandler.postDelayed(this, 500);
                }
            }
        }, 500);
    }

    /**
     * Downloads the splash animation; SplashActivity finds it by the saved URL.
     */
    public void downFile(Activity activity, String url) {
        // The URL is saved before the download starts, so it is stored even when the download
        // fails.
        XPreferenceUtil.savePreference(activity, "sp_splash_logo", url);
        download(activity, url, new File(XDevicesUtil.getDiskCacheDir(activity), lastSegment(url)), new SplashDownloadListener(this, activity));
    }

    private void download(Activity activity, String url, File file, DownloadListener listener) {
        // The offset is the bytes already on disk: a missing file starts at 0, while a
        // 1,048,576-byte partial file asks for bytes=1048576-.
        long offset = file.exists() ? file.length() : 0;
        // The callback receives the starting offset together with the file and its path.
        OkHttp.getInstance(activity).downloadFileByRange(url, offset, new ResumeDownloadCallback(this, listener, file.getAbsolutePath(), offset, file));
    }

    private static String lastSegment(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        // Uri gives no segment for a URL with only a host; the name download is used then.
        return TextUtils.isEmpty(name) ? "download" : name;
    }

    public void downloadStartShow() {
        // Relies on mActivity, which downApk stores first; the progress task runs on that
        // activity's UI thread.
        mActivity.runOnUiThread(new DownloadProgressTask(this));
    }

    public void installApk(Activity activity, String apkPath) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // lets the file:// URI reach the package installer
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    // ---------------------------------------------------------------- pay

    /**
     * 支付: pay switch, order (PAY_SUBMIT), then the pay page; the order websocket closes the page
     * once the order is paid.
     */
    public void thirdPay(final Activity activity, final GameData gameData, final String userId,
                         final String productId, final String money, final String productName) {
        mActivity = activity;
        checkPaySys(activity, new MasterAPI.PaySysResult() {
            public void onResult(int result) {
                // Any result but 1 shows the notice and stops; no order is submitted.
                if (result != 1) {
                    MainDialog dialog = new MainDialog(activity);
                    dialog.setTitleText("温馨提示");
                    dialog.setTipText("支付暂未开放,请稍后再试");
                    dialog.setCancelIsGone(true);
                    // Only the confirm button stays; it closes the notice.
                    dialog.setOtherIsGone(true);
                    dialog.setConfirmText("确定");
                    dialog.setOnConfirmListener(new DismissDialogClickListener(MainModel.this, dialog));
                    dialog.show();
                    return;
                }
                ParamsGenerate pg = new ParamsGenerate(activity);
                pg.put("user_id", userId);
                pg.put("product_id", productId);
                pg.put("product_name", productName);
                pg.put("money", money);
                // Without game data the order carries no server or role.
                if (gameData != null) {
                    pg.put("server_id", gameData.getServerid());
                    pg.put("role_name", gameData.getRoleName());
                }
                post(activity, Constant.PAY_SUBMIT, pg, true, new PayOrderRequestCallback(MainModel.this, activity, productId, productName, new PayCallback() {
                    public void onResult(PayOrder order) {
                        // Only status 7 opens the socket and the pay page; this callback ignores
                        // every other status.
                        if (order.getStatus() != 7)
                            return;
                        // The socket is opened before the page, keyed by session and this order
                        // id, so the paid notice can arrive while the player is paying.
                        connectWebSocket(Constant.sessionId, order.getOrderid());
                        try {
                            // A missing pay_url gives an empty string and the page still opens; a
                            // result that is not JSON is caught and nothing opens.
                            String payUrl = new JSONObject(order.getResult()).optString("pay_url");
                            XCommUtil.startWebViewActivity(activity, "支付", payUrl, SPWebviewActivity.class);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }));
            }
        });
    }

    /**
     * 支付开关: result 1 when the server allows payment.
     */
    public void checkPaySys(Activity activity, MasterAPI.PaySysResult result) {
        mActivity = activity;
        // Silent check; result is called from PaySysCheckCallback.
        post(activity, Constant.SDK_PAY_SWITCH, new ParamsGenerate(activity), false, new PaySysCheckCallback(this, activity, result));
    }

    /**
     * Channel order (the channel path): CHANNEL_SDK_PAY + platform.
     */
    public void channelPayOrder(Activity activity, String platform, String productId, String productName, String money,
                                String extendInfo, String roleName, String sessionId, PayCallback callback) {
        mActivity = activity;
        ParamsGenerate pg = new ParamsGenerate(activity);
        pg.put("product_id", productId);
        pg.put("product_name", productName);
        pg.put("money", money);
        pg.put("extend_info", extendInfo);
        pg.put("role_name", roleName);
        pg.put("session_id", sessionId);
        // platform is appended to the path, so each channel has its own endpoint; the loading
        // dialog shows while it runs.
        post(activity, Constant.CHANNEL_SDK_PAY + platform, pg, true, new PayOrderRequestCallback(this, activity, productId, productName, callback));
    }

    /**
     * 支付订单推送拉取: pending paid orders go through the websocket.
     */
    public void getPushOrder() {
        // Silent call on the current activity; the reply goes to PushOrderCallback with this
        // model.
        post(Constant.GET_PUSH_ORDERS, new PushOrderCallback(this));
    }

    public void webSocketSconnect(String sessionId, List<PushOrderBean.DataBean> orders) {
        // Copies the orders, so later changes to the caller's list do not touch what is still to
        // be reported.
        pushOrderList = new ArrayList<>(orders);
        // An empty order id opens a socket for the session alone.
        connectWebSocket(sessionId, "");
    }

    private void connectWebSocket(String sessionId, String orderId) {
        // Called only to refresh mActivity.
        currentActivity();
        // Without a websocket URL nothing connects, and any socket already open stays open.
        if (TextUtils.isEmpty(Constant.WEBSOCKET_URL))
            return;
        // The heartbeat answer count restarts for each new socket.
        time = 0;
        OkHttp okHttp = OkHttp.getInstance(mActivity);
        // The previous socket is closed first, since OkHttp keeps one manager and connectWebSocket
        // replaces it.
        okHttp.wbsClose();
        // The query is appended as is, so WEBSOCKET_URL must already end with ? or &: a URL ending
        // in ? with session abc and order 42 gives ?session_id=abc&order_id=42.
        okHttp.connectWebSocket(mActivity, Constant.WEBSOCKET_URL + "session_id=" + sessionId + "&order_id=" + orderId, new WebSocketListener(this));
    }

    /**
     * An order paid message of the websocket: report it and acknowledge it.
     */
    public void orderUp(String text, JSONObject json, String orderId) {
        // Missing keys give false and an empty amount; the raw message text is passed on for the
        // pay log.
        upPay(orderId, json.optBoolean("is_send"), json.optBoolean("is_first_pay"), json.optString("amount"), text);
        // The acknowledgement goes out right after the log post is queued, without waiting for its
        // reply.
        OkHttp.getInstance(mActivity).wsBaseManager.sendCallBack(orderId);
    }

    /**
     * Reports a paid order to the ad plugins (unless already sent) and to the pay log; the order
     * waits in asynFailOrderList until the server confirms the acknowledgement.
     */
    public void upPay(String orderId, boolean isSend, boolean isFirstPay, String amount, String json) {
        // isSend true means the ad report already went out for this order, so only the log and the
        // pending list run.
        if (!isSend) {
            try {
                JSONObject data = new JSONObject();
                data.put("order_id", orderId);
                data.put("amount", amount);
                data.put("is_first_pay", isFirstPay);
                // The flag from the last activation answer goes with each purchase; it stays false
                // until an answer sets it.
                data.put("isUpMkt", isUpMkt);
                MasterAPI.getInstance().ADPush(Constant.AD_PURCHASE, data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ParamsGenerate pg = new ParamsGenerate(mActivity);
        pg.put("order_id", orderId);
        pg.put("data", json);
        // The pay log carries the raw websocket text under data.
        post(mActivity, Constant.CALLBACK_PAY_LOG, pg, false, new PayLogCallback(this));
        if (asynFailOrderList == null)
            asynFailOrderList = new ArrayList();
        // An order id is listed once even when the server repeats the message.
        if (!asynFailOrderList.contains(orderId))
            asynFailOrderList.add(orderId);
        // The whole list is saved on every report, so pending ids survive a restart.
        saveCacheList(asynFailOrderList);
    }

    public void saveCacheList(List list) {
        // Serialised as a JSON array, for example ["o1","o2"]; mActivity must already be set.
        XPreferenceUtil.savePreference(mActivity, "asynList", new Gson().toJson(list));
    }

    // ---------------------------------------------------------------- account and session

    /**
     * 防沉迷: the player's certification and age (codes 9/10/11/12).
     */
    public void getCertificationInfo(CertificationInfoCallback callback) {
        // Silent; the answer reaches callback through CertificationQueryCallback.
        post(Constant.ANTI_ADDICTION, new CertificationQueryCallback(this, callback));
    }

    /**
     * 是否有可用代金券 → MasterAPI.isHasVoucher
     */
    public void getIsHadVoucher() {
        post(Constant.IS_HAD_VOUCHER, new VoucherCallback(this));
    }

    /**
     * Channel login by platform: PLATFORM_SDK_LOGIN + platform.
     */
    public void platformLogin(Context context, String platform, LoginCallback callback) {
        ParamsGenerate pg = new ParamsGenerate(context);
        pg.put("device_imei", XDeviceManager.getInstance().getImei(context));
        // The device IMEI goes with the request, and the loading dialog shows.
        post(context, Constant.PLATFORM_SDK_LOGIN + platform, pg, true, new LoginResultCallback(this, context, platform, callback));
    }

    /**
     * Combined-SDK login check: COMBINE_SDK_LOGIN.
     */
    public void verificationLogin(Context context, String platform, LoginCallback callback) {
        ParamsGenerate pg = new ParamsGenerate(context);
        pg.put("platform", platform);
        pg.put("device_imei", XDeviceManager.getInstance().getImei(context));
        // Unlike platformLogin, the platform goes as a field and the path is fixed.
        post(context, Constant.COMBINE_SDK_LOGIN, pg, true, new LoginUserInfoCallback(this, context, platform, callback));
    }

    public void verifyQrcode(Context context, String code, QrCodeLoginCallback callback, boolean confirm) {
        // A non-activity context leaves mActivity to currentActivity, while the request itself
        // still uses the given context.
        mActivity = context instanceof Activity ? (Activity) context : currentActivity();
        ParamsGenerate pg = new ParamsGenerate(context);
        pg.put("qrcode_uid", code);
        // confirm is sent as 1 or 0.
        pg.put("confirm", confirm ? 1 : 0);
        post(context, Constant.VERIFY_QRCODE, pg, true, new QrCodeLoginResultCallback(this, callback));
    }

    /**
     * 有效用户上报
     */
    public void validUser(String userId, int age) {
        // currentActivity fills mActivity and feeds the params, so the post below uses that same
        // activity.
        ParamsGenerate pg = new ParamsGenerate(currentActivity());
        pg.put("user_id", userId);
        pg.put("age", age);
        post(mActivity, Constant.VALID_USER, pg, false, new ValidUserDataCallback(this));
    }

    /**
     * 登录/登出行为记录
     */
    public void behaviorRecord(boolean login) {
        // One method serves both records; only the path differs.
        post(login ? Constant.BEHAVIOR_RECORD_LOGIN : Constant.BEHAVIOR_RECORD_LOOUT, new BehaviorReportCallback(this));
    }

    /**
     * Channel offline flag → MasterAPI.obtainedStatus
     */
    public void obtainStatus() {
        post(Constant.SDK_FILTER_SWITCH, new ObtainStatusCallback(this));
    }


    // ---------------------------------------------------------------- game data reports

    private ParamsGenerate gameDataParams(GameData gameData) {
        // Shared by the three game reports; currentActivity also refreshes the mActivity their
        // posts use.
        ParamsGenerate pg = new ParamsGenerate(currentActivity());
        pg.put("server_id", gameData.getServerid());
        pg.put("role_name", gameData.getRoleName());
        pg.put("data_type", gameData.getDataType());
        return pg;
    }

    /**
     * 进入游戏
     */
    public void enterGame(GameData gameData) {
        ParamsGenerate pg = gameDataParams(gameData);
        post(mActivity, Constant.ENTER_GAME, pg, false, new EnterGameSendCallback(this));
    }

    /**
     * 创建角色
     */
    public void createRole(GameData gameData) {
        ParamsGenerate pg = gameDataParams(gameData);
        post(mActivity, Constant.ENTER_ROLE, pg, false, new SaveCreativeEventCallback(this));
    }

    /**
     * 角色升级
     */
    public void gameLevel(GameData gameData, String level) {
        ParamsGenerate pg = gameDataParams(gameData);
        // level is added on top of the three shared fields.
        pg.put("level", level);
        post(mActivity, Constant.ENTER_LEVEL, pg, false, new SaveGameLevelCallback(this));
    }

    // ---------------------------------------------------------------- ads, red packets, wechat, box

    public void getAdConfig(ADConfigCallback callback) {
        post(Constant.ADVERTISE_CONFIG, new AdConfigHttpCallback(this, callback));
    }

    public void rewardConfig(Activity activity, GameData gameData, RewardCallback callback) {
        mActivity = activity;
        ParamsGenerate pg = new ParamsGenerate(activity);
        // Without game data no server_id is sent.
        if (gameData != null)
            pg.put("server_id", gameData.getServerid());
        post(activity, Constant.REWARD_CONFIG, pg, false, new RepackCallback(this, activity, callback));
    }

    public void rewardDetail(Context context, GameData gameData, DetailCallback callback) {
        ParamsGenerate pg = new ParamsGenerate(context);
        if (gameData != null)
            pg.put("server_id", gameData.getServerid());
        post(context, Constant.REWARD_DETAIL, pg, false, new RepackDetailCallback(this, callback));
    }

    /**
     * 领取红包
     *
     * @param type 1 level reward, 2 pay reward
     */
    public void rewardReceive(Activity activity, GameData gameData, int type, String day, String level,
                              String money, String amount, ReceiveCallback callback) {
        mActivity = activity;
        ParamsGenerate pg = new ParamsGenerate(activity);
        if (gameData != null)
            pg.put("server_id", gameData.getServerid());
        // All five claim fields are sent whichever type is chosen.
        pg.put("type", type);
        pg.put("day", day);
        pg.put("level", level);
        pg.put("money", money);
        pg.put("amount", amount);
        post(activity, Constant.REWARD_RECEIVE, pg, true, new ReceiveRedPacketCallback(this, callback, activity));
    }

    /**
     * 企业微信客服链接
     */
    public void getWechatCode(Activity activity, WXCallback callback) {
        mActivity = activity;
        // Both WeChat calls use GetUrlCallback, so the link reaches the caller through the same
        // WXCallback type.
        post(activity, Constant.URL_WORKWECHAT_CODE, new ParamsGenerate(activity), true, new GetUrlCallback(this, callback));
    }

    /**
     * 企业微信小程序链接
     */
    public void getWorkWxUrl(Activity activity, String corpId, String agentId, String url, WXCallback callback) {
        mActivity = activity;
        ParamsGenerate pg = new ParamsGenerate(activity);
        pg.put("corp_id", corpId);
        pg.put("agent_id", agentId);
        pg.put("url", url);
        post(activity, Constant.URL_WORKWECHAT, pg, true, new GetUrlCallback(this, callback));
    }

    /**
     * 盒子登录 with the SDK session.
     */
    public void boxLogin(OKHttpCallback<BoxUser> callback) {
        // Box calls skip ParamsGenerate: plain fields are posted straight to the box base URL.
        OkHttpParams params = new OkHttpParams();
        params.put("session_id", Constant.sessionId);
        // Constant.sessionId is read at call time, so the box login sends whatever SDK session is
        // stored then.
        OkHttp.getInstance(currentActivity()).post(Constant.BASE_BOX_URL + Constant.BOX_SP_SESSION_LOGIN, params, false, callback);
    }

    public void refreshToken(String accessToken, OKHttpCallback callback) {
        OkHttpParams params = new OkHttpParams();
        params.put("access_token", accessToken);
        // The token is sent as a plain field with no loading dialog.
        OkHttp.getInstance(currentActivity()).post(Constant.BASE_BOX_URL + Constant.BOX_REFRESH_TOKEN, params, false, callback);
    }
}
