/*
 * Runs the login dialog. The account, phone and QR-code tabs switch which modules are visible.
 * Requests go out through OkHttp or LoginModel, and replies come back to callback objects or as
 * com.sp.loginpage broadcasts to LoginPageReceiver, which lives only between onStart and onStop.
 * handleLoginSuccess turns a login reply into a MessageHandler code, and loginComplete then saves
 * the account and session, closes the dialog and calls the game's login callback. The password
 * field is shared state between the request and completion. The QR fields (mQrSocketOpen,
 * mRefreshCodeTimer) must be reset by closeQrLogin whenever the QR module is left or replaced.
 */
package com.sp.sdk.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sp.sdk.activity.MainDialog;
import com.sp.sdk.core.MainSDK;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.callback.SPCallback;
import com.sp.sdk.entity.Account;
import com.sp.sdk.entity.ConfigInfo;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.entity.LoginUserInfo;
import com.sp.sdk.entity.Notice;
import com.sp.sdk.entity.ParamsGenerate;
import com.sp.sdk.http.OKHttpCallback;
import com.sp.sdk.http.OkHttp;
import com.sp.sdk.http.OkHttpParams;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.logic.LoginModel;
import com.sp.sdk.utils.AESEncryptor;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XDeviceManager;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.base.BaseDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

/**
 * 登录弹窗: account + password login with the saved-account list and the password eye, one-tap
 * quick register, a link to the register form, phone + SMS-code login, QR-code login (the code is
 * shown here and another device approves it over the websocket), forget password / account, the
 * agreement link and the login notice. LoginModel's results come back through the
 * com.sp.loginpage broadcast (LoginPageReceiver); the form's states are switched by MessageHandler.
 */
public class SPLogin extends BaseDialog {

    /**
     * Validity of a shown QR code; the refresh option appears when it runs out.
     */
    private static final long QR_CODE_VALID_MS = 120 * 1000L;

    /**
     * The activity that owns the dialog. It is used for resources, preferences, registering the
     * receiver, runOnUiThread, and as the parent of the child dialogs.
     */
    Activity mContext;
    LoginModel mLoginModel;
    /**
     * A MessageHandler bound to this dialog. Codes sent from here are 0, 1, 101 to 104, 105, 404,
     * 1010, -1 and -5.
     */
    Handler mHandler;
    /**
     * Set by registerComplete to the account read back after saving. It is null if that lookup
     * finds nothing.
     */
    Account mAccount;
    /**
     * Password of the login in progress; saved with the account when the login completes.
     */
    String password;
    String notice;
    Notice.DataBean mNoticeData;

    View mLlTitle;
    private TextView mTabAccount, mTabPhone, mTabQrCode;
    private RollTextView mRollNotice;
    /**
     * The "logging in" panel. showLogging shows it in place of mLlManualLogin and mLlAuto;
     * backToForm and qrCodeLogin hide it again.
     */
    View mRlAutoLogin;
    View mLlManualLogin;
    private View mLlAccountModule;
    EditText mEtUserName;
    EditText mEtPassword;
    ImageView mImgLoginMore;
    CheckBox mCBEyes;
    View mPhoneLoginModule;
    private EditText mEtPhone;
    private EditText mEtCode;
    TextView mBtSendVerificationCode;
    private TextView mBtnLogin;
    View mLlTencentLoginModule;
    ImageView ivCode;
    TextView mTxtRefreshCode;
    View mLlAuto;
    TextView mBtnQuickLogin;
    private TextView mTvRegister, mTvForgetPassword, mTvForgetAccount;
    private CSSTextView mTvAgreement;

    /**
     * Created and registered in each onStart, then unregistered and set to null in onStop, so
     * broadcasts are only handled while the dialog is started.
     */
    private LoginPageReceiver mReceiver;
    /**
     * Created when a QR code is shown. closeQrLogin cancels it and sets it to null, so at most one
     * countdown runs.
     */
    private RefreshCodeTimer mRefreshCodeTimer;
    /**
     * True only after this dialog opened the QR websocket. closeQrLogin uses it to decide whether
     * to call wbsClose. loginComplete clears it without closing the socket.
     */
    private boolean mQrSocketOpen;

    public SPLogin(Activity activity) {
        super(activity, 1.0F);
        this.mContext = activity;
        this.mLoginModel = new LoginModel(activity);
        this.mHandler = new MessageHandler(this);
        setCanceledOnTouchOutside(false);
        setOnKeyListener(new SearchKeyFilter(this));
    }

    @Override
    protected void loadLayout() {
        setContentView("sp_login");
    }

    @Override
    protected void findViewById() {
        mLlTitle = findViewById(XResourceUtil.getId(mContext, "ll_login_title"));
        mTabAccount = (TextView) findViewById(XResourceUtil.getId(mContext, "tv_tab_account"));
        mTabPhone = (TextView) findViewById(XResourceUtil.getId(mContext, "tv_tab_phone"));
        mTabQrCode = (TextView) findViewById(XResourceUtil.getId(mContext, "tv_tab_qrcode"));
        mRollNotice = (RollTextView) findViewById(XResourceUtil.getId(mContext, "sp_login_notice"));
        mRlAutoLogin = findViewById(XResourceUtil.getId(mContext, "rl_auto_login"));
        mLlManualLogin = findViewById(XResourceUtil.getId(mContext, "ll_manual_login"));
        mLlAccountModule = findViewById(XResourceUtil.getId(mContext, "ll_account_login"));
        mEtUserName = (EditText) findViewById(XResourceUtil.getId(mContext, "et_login_username"));
        mEtPassword = (EditText) findViewById(XResourceUtil.getId(mContext, "et_login_password"));
        mImgLoginMore = (ImageView) findViewById(XResourceUtil.getId(mContext, "iv_login_more"));
        mCBEyes = (CheckBox) findViewById(XResourceUtil.getId(mContext, "cb_login_eyes"));
        mPhoneLoginModule = findViewById(XResourceUtil.getId(mContext, "ll_phone_login"));
        mEtPhone = (EditText) findViewById(XResourceUtil.getId(mContext, "et_login_phone"));
        mEtCode = (EditText) findViewById(XResourceUtil.getId(mContext, "et_login_code"));
        mBtSendVerificationCode = (TextView) findViewById(XResourceUtil.getId(mContext, "btn_send_code"));
        mBtnLogin = (TextView) findViewById(XResourceUtil.getId(mContext, "btn_login"));
        mLlTencentLoginModule = findViewById(XResourceUtil.getId(mContext, "ll_tencent_login"));
        ivCode = (ImageView) findViewById(XResourceUtil.getId(mContext, "iv_qrcode"));
        mTxtRefreshCode = (TextView) findViewById(XResourceUtil.getId(mContext, "tv_refresh_code"));
        mLlAuto = findViewById(XResourceUtil.getId(mContext, "ll_login_auto"));
        mBtnQuickLogin = (TextView) findViewById(XResourceUtil.getId(mContext, "btn_quick_login"));
        mTvRegister = (TextView) findViewById(XResourceUtil.getId(mContext, "tv_go_register"));
        mTvForgetPassword = (TextView) findViewById(XResourceUtil.getId(mContext, "tv_forget_password"));
        mTvForgetAccount = (TextView) findViewById(XResourceUtil.getId(mContext, "tv_forget_account"));
        mTvAgreement = (CSSTextView) findViewById(XResourceUtil.getId(mContext, "tv_login_agreement"));
    }

    @Override
    protected void setListener() {
        mTabAccount.setOnClickListener(this);
        mTabPhone.setOnClickListener(this);
        mTabQrCode.setOnClickListener(this);
        mImgLoginMore.setOnClickListener(this);
        mBtSendVerificationCode.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
        mTxtRefreshCode.setOnClickListener(this);
        mBtnQuickLogin.setOnClickListener(this);
        mTvRegister.setOnClickListener(this);
        mTvForgetPassword.setOnClickListener(this);
        mTvForgetAccount.setOnClickListener(this);
        mCBEyes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mEtPassword.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance()
                        : PasswordTransformationMethod.getInstance());
                mEtPassword.setSelection(mEtPassword.getText().length());
            }
        });
        // A transparent highlight color keeps a tap on the agreement link from painting a colored
        // background over the clicked span.
        mTvAgreement.setHighlightColor(Color.parseColor("#00000000"));
        mTvAgreement.setTextArrColor("用户协议", Color.parseColor("#E4200B"), new ProtocolClickListener(this));
    }

    @Override
    protected void processLogic() {
        mImgLoginMore.setImageResource(XResourceUtil.getMipmapId(mContext, "sp_up_unfold"));
        mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        requestNotice();
    }

    /**
     * Each showing (the dialog is shown again after a logout or from the register form) starts from
     * the account form with the last account filled in.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mReceiver = new LoginPageReceiver();
        // The filter action is Constant.LOGIN_PAGE_RECEIVER. LoginModel and the register dialogs
        // report their results on it.
        mContext.registerReceiver(mReceiver, new IntentFilter(Constant.LOGIN_PAGE_RECEIVER));
        // QR-code login is offered only when the config switches it on.
        mTabQrCode.setVisibility(MasterAPI.getInstance().qrcode_login != 0 ? View.VISIBLE : View.GONE);
        // The QR module is hidden at each start, whatever tab the previous showing ended on.
        mLlTencentLoginModule.setVisibility(View.GONE);
        // The order matters: the panels are reset, the last account is filled, the one-tap
        // button's visibility is set, and usernamelogin runs last so the account module and tab
        // end up selected.
        backToForm();
        fillLastAccount();
        showQLogin();
        usernamelogin();
    }

    @Override
    protected void onStop() {
        // The QR timer and websocket are stopped before the receiver goes, so neither outlives the
        // dialog's visible life.
        closeQrLogin();
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        if (v == mTabAccount) {
            // Leaving the QR tab ends the code wait. Without this, the timer and socket would keep
            // running behind the account or phone form.
            closeQrLogin();
            mLlManualLogin.setVisibility(View.VISIBLE);
            mLlTencentLoginModule.setVisibility(View.GONE);
            mLlAuto.setVisibility(View.VISIBLE);
            usernamelogin();
        } else if (v == mTabPhone) {
            closeQrLogin();
            mLlManualLogin.setVisibility(View.VISIBLE);
            mLlTencentLoginModule.setVisibility(View.GONE);
            mLlAuto.setVisibility(View.VISIBLE);
            phoneLogin();
        } else if (v == mTabQrCode) {
            qrCodeLogin();
        } else if (v == mImgLoginMore) {
            showAccountList();
        } else if (v == mBtSendVerificationCode) {
            sendVerificationCode();
        } else if (v == mBtnLogin) {
            // The one login button serves both forms. Whichever module is visible decides whether
            // the phone path or the account path runs.
            if (mPhoneLoginModule.getVisibility() == View.VISIBLE) {
                loginByPhone();
            } else {
                loginByAccount();
            }
        } else if (v == mTxtRefreshCode) {
            // Refresh asks for a new code. Its qrcode_login broadcast closes the old timer and
            // socket before starting new ones.
            mLoginModel.getQrCode();
        } else if (v == mBtnQuickLogin) {
            quickRegister();
        } else if (v == mTvRegister) {
            // The register form replaces this dialog. A later register or quick_register broadcast
            // refills this form once it is shown again.
            dismiss();
            new SPRegister(mContext).show();
        } else if (v == mTvForgetPassword) {
            new ForgetPasswordDialog(mContext).show();
        } else if (v == mTvForgetAccount) {
            new ForgetAccountDialog(mContext).show();
        }
    }

    /**
     * Fills the form with the last account that logged in on this device.
     */
    final void fillLastAccount() {
        Account account = CommonUtil.getLastLoginAccount();
        if (account != null) {
            // The popup's selection listener is reused, so the last account fills the form exactly
            // as a pick from the saved-account list would.
            new AccountSelectListener(this).onItemClick(account);
        }
    }

    /**
     * Shows the one-tap register button while no account has logged in on this device.
     */
    final void showQLogin() {
        // This uses the same last-account query as fillLastAccount. After a first login or
        // registration saves an account, the button hides.
        mBtnQuickLogin.setVisibility(CommonUtil.getLastLoginAccount() == null ? View.VISIBLE : View.GONE);
    }

    /**
     * Switches the form to account + password login.
     */
    final void usernamelogin() {
        mLlAccountModule.setVisibility(View.VISIBLE);
        mPhoneLoginModule.setVisibility(View.GONE);
        selectTab(mTabAccount);
    }

    private void phoneLogin() {
        mLlAccountModule.setVisibility(View.GONE);
        mPhoneLoginModule.setVisibility(View.VISIBLE);
        selectTab(mTabPhone);
    }

    private void selectTab(TextView tab) {
        // Both colors are looked up on every call. The chosen tab gets sp_orange and the other two
        // get sp_text.
        int on = mContext.getResources().getColor(XResourceUtil.getColorId(mContext, "sp_orange"));
        int off = mContext.getResources().getColor(XResourceUtil.getColorId(mContext, "sp_text"));
        mTabAccount.setTextColor(tab == mTabAccount ? on : off);
        mTabPhone.setTextColor(tab == mTabPhone ? on : off);
        mTabQrCode.setTextColor(tab == mTabQrCode ? on : off);
    }

    private void showAccountList() {
        MultiAccountPopupWindow popupWindow = new MultiAccountPopupWindow(mContext, 150);
        popupWindow.setOnItemClickListener(new AccountSelectListener(this));
        popupWindow.setOnDismissListener(new LoginMoreDismissListener(this));
        // The popup matches the account module's width, so the list lines up under the name field
        // it drops from.
        popupWindow.setWidth(mLlAccountModule.getWidth());
        popupWindow.showAsDropDown(mEtUserName);
    }

    /**
     * Shows the "logging in" state while a login request runs; MessageHandler brings the form back.
     */
    private void showLogging() {
        mLlManualLogin.setVisibility(View.GONE);
        mLlAuto.setVisibility(View.GONE);
        mRlAutoLogin.setVisibility(View.VISIBLE);
    }

    private void loginByAccount() {
        // Both values are trimmed, so input made only of spaces counts as empty. Leading and
        // trailing spaces of a password are not sent.
        String account = mEtUserName.getText().toString().trim();
        String pw = mEtPassword.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.clientToastShort(mContext, "请输入账号");
            return;
        }
        if (TextUtils.isEmpty(pw)) {
            ToastUtils.clientToastShort(mContext, "请输入密码");
            return;
        }
        // The password is stored before the request so loginComplete can save the typed password
        // with the account.
        this.password = pw;
        showLogging();
        String tip = mContext.getString(XResourceUtil.getStringId(mContext, "sp_login_loding"));
        // The tip and the account go to LoginFailureCallback, which receives this request's
        // outcome.
        postLogin(account, pw, new LoginFailureCallback(this, tip, account));
    }

    /**
     * Logs in straight away with the given account, outside the form's checks. An empty password
     * stands for the device account: the encrypted device id, as LoginModel.login sends it.
     */
    final void specialLogin(String account, String pw) {
        // An empty pw is replaced by the device id, encrypted with ParamsGenerate.ENCRYPT_KEY and
        // the fixed second argument shown here.
        if (TextUtils.isEmpty(pw)) {
            String imei = XDeviceManager.getInstance().getImei(mContext);
            pw = AESEncryptor.encrypt(ParamsGenerate.ENCRYPT_KEY, "1234567890123456", imei);
        }
        this.password = pw;
        // Unlike loginByAccount, this path does not switch to the logging panel and skips the
        // empty-field checks.
        mEtUserName.setText(account);
        postLogin(account, pw, new SpecialLoginCallback(this, account));
    }

    private void postLogin(String account, String pw, OKHttpCallback<LoginUserInfo> callback) {
        // ParamsGenerate builds the body for Constant.LOGIN, which is sent as a single "data"
        // field to the prefixed base URL. quickRegister and requestNotice post in the same way.
        ParamsGenerate pg = new ParamsGenerate(mContext);
        pg.put("username", account);
        pg.put("password", pw);
        String data = pg.getHttpParams(Constant.LOGIN, 1);
        OkHttpParams params = new OkHttpParams();
        params.put("data", data);
        OkHttp.getInstance(mContext).post(pg.getPrefixURL(Constant.BASE_URL), params, callback);
    }

    /**
     * Routes the login reply: 0 goes through the anti-addiction gate (1010) or, when the id card is
     * required and missing, to real-name verification (101); the server's 101 to 104 and -1 / -5 go
     * to their handler states; anything else shows the message on the form (404).
     */
    final void handleLoginSuccess(String account, String password, LoginUserInfo userInfo) {
        Message message = mHandler.obtainMessage();
        // A null reply becomes status 404 with the message "登录失败"; a null message also falls back
        // to that text.
        int status = userInfo == null ? 404 : userInfo.getStatus();
        String msg = userInfo == null || userInfo.getMsg() == null ? "登录失败" : userInfo.getMsg();
        // && binds tighter than ||, so only status 0 or 101 to 104 count as logged in. For
        // example, status 102 without a user object is demoted to 404.
        boolean logged = status == 0 || status >= 101 && status <= 104;
        if (logged && userInfo.getUser() == null) {
            status = 404;
            logged = false;
        }
        if (logged) {
            LoginUserInfo.UserBean user = userInfo.getUser();
            String wssHost = user.getWssHost();
            if (!TextUtils.isEmpty(wssHost)) {
                if (wssHost.startsWith("wss://")) {
                    Constant.WEBSOCKET_URL = wssHost + ":" + user.getWssPort() + Constant.WEBSOCKET_URLDATA;
                } else {
                    Constant.WEBSOCKET_URL = "wss://" + wssHost + ":" + user.getWssPort() + Constant.WEBSOCKET_URLDATA;
                }
            }
            // the session the gate's certification query and the real-name form send
            Constant.sessionId = userInfo.getSessionId();
            // Phone and id card are stored as empty strings when missing, so later reads never see
            // null. On this path iscodelogin is set to false.
            XPreferenceUtil.savePreference(mContext, "phone", user.getPhone() == null ? "" : user.getPhone());
            XPreferenceUtil.savePreference(mContext, "id_card", user.getIdCard() == null ? "" : user.getIdCard());
            XPreferenceUtil.savePreference(mContext, "iscodelogin", false);
            LoginResult result = new LoginResult();
            result.setStatus(status);
            result.setUsername(user.getUsername());
            result.setSessionId(userInfo.getSessionId());
            result.setToken(user.getToken());
            result.setMsg(msg);
            result.setTimestamp(userInfo.getTimestamp());
            // Real-name status means only that the reply carried a non-empty id card.
            result.setRealAuth(!TextUtils.isEmpty(user.getIdCard()));
            if (status == 0) {
                // Example: with mIsIdcardVerify 1 and an empty id card, status 0 becomes 101. With
                // an id card present, or a verify setting other than 1, it becomes 1010.
                boolean needIdCard = MasterAPI.getInstance().mIsIdcardVerify == 1 && !result.isRealAuth();
                message.what = needIdCard ? 101 : 1010;
            } else {
                message.what = status;
            }
            // Logged-in codes carry a LoginResult. The -1, -5 and 404 codes carry only the message
            // string.
            message.obj = result;
        } else if (status == -1 || status == -5) {
            message.what = status;
            message.obj = msg;
        } else {
            message.what = 404;
            message.obj = msg;
        }
        mHandler.sendMessage(message);
        if (message.what != 1010) {
            eventUpload("");
        }
    }

    /**
     * The anti-addiction gate before entering the game; anti is told when the player may enter.
     * With the check skipped by the config, the player enters straight away.
     */
    final void isCanEnterGame(IAdultAnti anti) {
        ConfigInfo configInfo = MasterAPI.getInstance().getConfigInfo();
        // The certification query is skipped when adultVerifySkip is -1 or when the anti-addiction
        // report is mocked. Otherwise CertificationResultCallback decides what anti is told.
        if (configInfo.getAdultVerifySkip() != -1 && !configInfo.getAntiAddictionReportMock()) {
            MasterAPI.getInstance().getCertificationInfo(new CertificationResultCallback(this, anti, configInfo));
        } else {
            anti.isCanEnterGame(true);
        }
    }

    /**
     * A minor outside the allowed hours: the form comes back with the rule.
     */
    final void showTips() {
        // The logging panel is replaced by the form first, so the alert does not sit over a panel
        // that never finishes.
        backToForm();
        new AlertDialog.Builder(mContext).title("提示")
                .content("未成年人账号仅可在周五、周六、周日和法定节假日的20:00-21:00登录游戏。")
                .positiveText("确定")
                .onPositive(new AlertDismissCallback(this))
                .show();
    }

    private void backToForm() {
        mRlAutoLogin.setVisibility(View.GONE);
        mLlManualLogin.setVisibility(View.VISIBLE);
        mLlAuto.setVisibility(View.VISIBLE);
    }

    /**
     * Asks for real-name verification before the login completes. With requireAdult the login
     * completes only for a verified adult; without it the player may also enter unverified.
     */
    final void verifyRealAuth(Activity activity, LoginResult result, boolean requireAdult, String tip) {
        final MainDialog dialog = new MainDialog(activity);
        // The dialog cannot be cancelled by back or by an outside tap, so only its buttons close
        // it.
        dialog.setCancelable(false);
        dialog.setCancelIsGone(true);
        dialog.setTitleText("实名认证");
        dialog.setTipText(tip);
        dialog.setConfirmText("去认证");
        dialog.setOnConfirmListener(new CertificationClickListener(this, dialog, requireAdult, result));
        // With requireAdult, "取消" just dismisses: the login does not complete and the player stays
        // on the form. Without it, "进入游戏" completes the login through LoginConfirmClickListener.
        if (requireAdult) {
            dialog.setOtherText("取消");
            dialog.setOnOtherListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else {
            dialog.setOtherText("进入游戏");
            dialog.setOnOtherListener(new LoginConfirmClickListener(this, result, dialog));
        }
        dialog.show();
    }

    /**
     * Finishes a login: saves the account (the code login keeps no password), stores the session
     * and hands the result to the game's login callback, then closes the dialog.
     */
    final void loginComplete(final LoginResult result, final boolean isCodeLogin) {
        // Login results can arrive from network callbacks off the main thread. Touching views,
        // showing toasts and dismissing all need the UI thread.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The flag is cleared without wbsClose, so a later closeQrLogin from onStop does
                // not try to close the socket again.
                mQrSocketOpen = false;
                String username = result.getUsername();
                // A password login saves the typed password. A code login saves an empty password
                // only when the account is not stored yet, so a saved password is not overwritten.
                if (!isCodeLogin) {
                    CommonUtil.saveLoginAccount(mContext, username, password, Constant.LOGIN_FILE);
                } else if (CommonUtil.getLoginAccount(username) == null) {
                    CommonUtil.saveLoginAccount(mContext, username, "", Constant.LOGIN_FILE);
                }
                // The account is read back after saving, given type "1" and written to the login
                // file again. If the lookup finds nothing, this step is skipped.
                Account account = CommonUtil.getLoginAccount(username);
                if (account != null) {
                    account.setType("1");
                    CommonUtil.saveLoginAccount(account, Constant.LOGIN_FILE);
                }
                MasterAPI api = MasterAPI.getInstance();
                api.isRealAuth = result.isRealAuth();
                api.setUserName(username);
                // The session, token and timestamp are stored as strings, and the whole
                // LoginResult is stored as JSON under loginInfo.
                XPreferenceUtil.savePreference(mContext, "sessionId", result.getSessionId());
                XPreferenceUtil.savePreference(mContext, "token", result.getToken());
                XPreferenceUtil.savePreference(mContext, "timestamp", result.getTimestamp() + "");
                XPreferenceUtil.savePreference(mContext, "loginInfo", new Gson().toJson(result));
                eventUpload(username);
                // The dialog closes before the game's callback runs. If no callback is registered,
                // the game is not told.
                dismiss();
                SPCallback<LoginResult> loginCallback = api.getLoginCallback();
                if (loginCallback != null) {
                    loginCallback.onSuccess(1, result);
                }
            }
        });
    }

    /**
     * Reports the login to the attribution agent (when it is on); an empty name reports nothing.
     */
    final void eventUpload(String username) {
        // Nothing is sent unless getJrttType is 1 and the name is non-empty. setPackage keeps the
        // broadcast inside this app.
        if (MainSDK.getJrttType() == 1 && !TextUtils.isEmpty(username)) {
            Intent intent = new Intent();
            intent.setAction("ACTION_JS_CALLBACK_RESULT");
            intent.putExtra("type", "tea_agent");
            intent.putExtra("username", username);
            intent.setPackage(mContext.getPackageName());
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * One tap: registers the device account (the device id, with its second half as password, or a
     * random name and password when there is no id). QuickRegisterCallback takes the reply.
     */
    private void quickRegister() {
        String imei = XDeviceManager.getInstance().getImei(mContext);
        String account;
        String pw;
        // Without a device id, the name is a random number from 0 to 999,999,999 and the password
        // has six digits, from 100000 to 999999.
        if (TextUtils.isEmpty(imei)) {
            SecureRandom random = new SecureRandom();
            account = String.valueOf(random.nextInt(1000000000));
            pw = String.valueOf(100000 + random.nextInt(900000));
        } else {
            account = imei;
            // With a device id, the password is its second half. For a 15-character id,
            // substring(7) gives the last 8 characters.
            pw = imei.substring(imei.length() / 2);
        }
        ParamsGenerate pg = new ParamsGenerate(mContext);
        pg.put("username", account);
        pg.put("password", pw);
        String data = pg.getHttpParams(Constant.REGISTER, 1);
        OkHttpParams params = new OkHttpParams();
        params.put("data", data);
        String tip = mContext.getString(XResourceUtil.getStringId(mContext, "register"));
        // The account, password and id go to QuickRegisterCallback, which gets the register reply.
        QuickRegisterCallback callback = new QuickRegisterCallback(this, tip, account, pw, imei);
        // The register reply comes as [iv, ciphertext], like SPRegister's.
        callback.setIsEncrypt(true);
        OkHttp.getInstance(mContext).post(pg.getPrefixURL(Constant.BASE_URL), params, callback);
    }

    /**
     * Saves a newly registered account and, when fill is set, puts it into the form so the player
     * sees the account and password and can log in with them.
     */
    final void registerComplete(boolean fill, String account, String pw) {
        // The account is saved to the register file, then looked up and copied to the login file
        // with type "1". If the lookup fails, mAccount becomes null and nothing is copied.
        CommonUtil.saveLoginAccount(mContext, account, pw, Constant.REGISTER_FILE);
        Account saved = CommonUtil.getLoginAccount(account);
        if (saved != null) {
            saved.setType("1");
            CommonUtil.saveLoginAccount(saved, Constant.LOGIN_FILE);
        }
        mAccount = saved;
        if (fill) {
            ToastUtils.clientToastLong(mContext, "注册成功，请牢记您的账号和密码\n账号：" + account + "\n密码：" + pw);
            fillForm(account, pw);
        }
        // Once an account exists, the one-tap register button hides.
        showQLogin();
    }

    /**
     * Puts an account into the account form (the password arrives through handler state 1).
     */
    private void fillForm(String account, String pw) {
        // Any QR wait is closed and the account form and tab are brought back before the fields
        // are filled.
        closeQrLogin();
        mLlTencentLoginModule.setVisibility(View.GONE);
        backToForm();
        usernamelogin();
        mEtUserName.setText(account);
        mEtUserName.setSelection(account.length());
        // Unchecking the eye puts the masking back through the checkbox listener, if it was
        // checked, so the filled password shows masked.
        mCBEyes.setChecked(false);
        this.password = pw;
        Bundle bundle = new Bundle();
        bundle.putString("userName", account);
        // A null password is sent as an empty string, so the handler's state 1 always finds a
        // value in the bundle.
        bundle.putString("password", pw == null ? "" : pw);
        Message message = mHandler.obtainMessage(1, bundle);
        mHandler.sendMessage(message);
    }

    private void sendVerificationCode() {
        String phone = mEtPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.clientToastShort(mContext, "请输入手机号");
            return;
        }
        try {
            JSONObject params = new JSONObject();
            params.put("phone", phone);
            // method_name is set to the same Constant.NATIVE_INTERFACE key that LoginPageReceiver
            // reads, in the request handed to LoginModel.getCode.
            params.put("method_name", Constant.NATIVE_INTERFACE);
            mLoginModel.getCode(params, new ParamsGenerate(mContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void loginByPhone() {
        String phone = mEtPhone.getText().toString().trim();
        String code = mEtCode.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.clientToastShort(mContext, "请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.clientToastShort(mContext, "请输入验证码");
            return;
        }
        try {
            JSONObject params = new JSONObject();
            // The phone number is sent as the username and the SMS code as captcha.
            // LoginModel.phoneLogin also receives this dialog.
            params.put("username", phone);
            params.put("captcha", code);
            params.put("method_name", Constant.NATIVE_INTERFACE);
            mLoginModel.phoneLogin(params, new ParamsGenerate(mContext), this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the QR-code module and asks for a code; LoginPageReceiver shows it when it arrives.
     */
    private void qrCodeLogin() {
        // Both forms and the logging panel are hidden. The refresh option stays hidden until the
        // code's validity runs out.
        mLlManualLogin.setVisibility(View.GONE);
        mRlAutoLogin.setVisibility(View.GONE);
        mLlAuto.setVisibility(View.GONE);
        mLlTencentLoginModule.setVisibility(View.VISIBLE);
        mTxtRefreshCode.setVisibility(View.GONE);
        selectTab(mTabQrCode);
        // The code comes back as a qrcode_login broadcast to LoginPageReceiver, not as a return
        // value.
        mLoginModel.getQrCode();
    }

    /**
     * Stops waiting for the approval of the shown code.
     */
    private void closeQrLogin() {
        if (mRefreshCodeTimer != null) {
            mRefreshCodeTimer.cancel();
            mRefreshCodeTimer = null;
        }
        // The socket is closed only when this dialog opened it and nothing has cleared it since,
        // such as loginComplete.
        if (mQrSocketOpen) {
            mQrSocketOpen = false;
            OkHttp.getInstance(mContext).wbsClose();
        }
    }

    final void setNotice(String text) {
        // The notice is made visible only when its text arrives.
        mRollNotice.setVisibility(View.VISIBLE);
        mRollNotice.setText(text);
    }

    private void requestNotice() {
        ParamsGenerate pg = new ParamsGenerate(mContext);
        // The notice request uses the same single "data" shape as the login, and NoticeCallback
        // receives the reply.
        String data = pg.getHttpParams(Constant.SCROLL_TEXT_URL, 1);
        OkHttpParams params = new OkHttpParams();
        params.put("data", data);
        OkHttp.getInstance(mContext).post(pg.getPrefixURL(Constant.BASE_URL), params, new NoticeCallback(this));
    }

    /**
     * Results of LoginModel and the register dialogs (extra "Native"): register / quick_register
     * refill the form with the last account, error_tip shows the message, verification_code starts
     * the code button's countdown, phone_login closes the dialog, qrcode_login shows the code and
     * waits on the websocket for another device to approve it.
     */
    class LoginPageReceiver extends BroadcastReceiver {

        SPLogin getLogin() {
            return SPLogin.this;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The type is read from the extra keyed by Constant.NATIVE_INTERFACE. Unknown or
            // missing types are ignored.
            String type = intent.getStringExtra(Constant.NATIVE_INTERFACE);
            if ("register".equals(type) || "quick_register".equals(type)) {
                // The newest saved account fills the form with its stored password. When none is
                // found, only the one-tap button's visibility is updated.
                Account account = CommonUtil.getLastLoginAccount();
                if (account != null) {
                    fillForm(account.getUserName(), account.getPassword());
                }
                showQLogin();
            } else if ("error_tip".equals(type)) {
                String msg = intent.getStringExtra("msg");
                // A missing message becomes an empty string, so code 404 always carries a String.
                mHandler.sendMessage(mHandler.obtainMessage(404, msg == null ? "" : msg));
            } else if ("verification_code".equals(type)) {
                // Code 0 with "verification_code" is the handler state for a code that was sent.
                mHandler.sendMessage(mHandler.obtainMessage(0, "verification_code"));
            } else if ("phone_login".equals(type)) {
                dismiss();
            } else if ("qrcode_login".equals(type)) {
                String code = intent.getStringExtra("qrlogin_code");
                String host = intent.getStringExtra("wss_host");
                String port = intent.getStringExtra("wss_port");
                // A code that arrives after the player left the QR-code module is not shown.
                if (TextUtils.isEmpty(code) || mLlTencentLoginModule.getVisibility() != View.VISIBLE) {
                    return;
                }
                // The previous timer and socket are closed before a new code is shown, so only one
                // wait runs at a time.
                closeQrLogin();
                mHandler.sendMessage(mHandler.obtainMessage(105, code));
                host = host == null ? "" : host;
                String url = (host.startsWith("wss://") ? host : "wss://" + host) + ":" + port
                        + Constant.WEBSOCKET_LOGIN_URLDATA + "qrcode_uid=" + code;
                OkHttp okHttp = OkHttp.getInstance(mContext);
                // This closes any socket still held by the shared OkHttp instance, even one that
                // mQrSocketOpen does not track, before connecting.
                okHttp.wbsClose();
                okHttp.connectWebSocket(mContext, url, new WebSocketListener(SPLogin.this));
                mQrSocketOpen = true;
                // The code is valid for 120 seconds, with a tick every second. The timer is kept
                // in a field so closeQrLogin can cancel it.
                mRefreshCodeTimer = new RefreshCodeTimer(this, QR_CODE_VALID_MS, 1000L);
                mRefreshCodeTimer.start();
            }
        }
    }
}
