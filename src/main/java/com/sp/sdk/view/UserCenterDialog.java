/*
 * Shows an account center dialog. It reads the stored phone and ID-card values and the remote
 * config to decide which rows to show or disable. Each row opens another dialog, a web page or a
 * logout, and the app and SDK version labels are filled in. While the dialog is started it listens
 * for the "com.sp.userpage" broadcast, which updates the phone or ID-card row or closes the
 * dialog. A quick double tap on either version label opens a hidden tool dialog.
 */
package com.sp.sdk.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sp.sdk.activity.SPWebviewActivity;
import com.sp.sdk.aotutest.dialog.AoTuTestDialog;
import com.sp.sdk.core.MainController;
import com.sp.sdk.core.MainSDK;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.utils.DialogManager;
import com.sp.sdk.utils.XCommUtil;
import com.sp.sdk.utils.XDeviceManager;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.base.BaseHeadDialog;

/**
 * 用户中心
 */
public class UserCenterDialog extends BaseHeadDialog {

    private RelativeLayout mRelativeLayoutChangePassword; //更换密码
    private RelativeLayout mRelativeLayoutSafeSetting; //安全设置
    protected Context mContext;
    private RelativeLayout mRelativeLayoutIdentityVerification; // 身份认证
    private TextView mTextViewExit; //退出
    private TextView mTextViewPhone;//电话
    private TextView mTextViewUserName;//用户名
    private ImageView imageViewUserClose;//关闭
    private UserPageReceiver userPageReceiver;
    private TextView mTvIdCard;
    private HelperLogDialog mHelperDialog;
    SelfHelperDialog mSelfHelperDialog;
    /**
     * Read from preferences in findViewById and used by the safe-setting click to choose between
     * changing and binding a phone; the broadcast handler writes its phone into a local variable,
     * not into this field.
     */
    String phone;
    private TextView mTvAppVersion;
    private TextView mTvSdkVersion;
    /**
     * Time of the previous tap on either version label, in milliseconds; both double-tap handlers
     * read it and then overwrite it on every tap.
     */
    long mLastTime = 0;

    public static final String mPhoneAction = "action_phone_callback_result";

    private RelativeLayout mSpRlPrivacy;
    private RelativeLayout mSpRlWallet;


    /**
     * The context kept here is used for resource lookups, preferences and child dialogs, and the
     * app-version handler casts it to Activity.
     */
    public UserCenterDialog(Context mContext) {
        super(mContext, true);
        this.mContext = mContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mTextViewUserName is assigned only in findViewById, so it must already be bound when
        // super.onCreate returns for this setText to work.
        super.onCreate(savedInstanceState);
        //设置全屏
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mTextViewUserName.setText(MasterAPI.getInstance().getUserName());
    }

    @Override
    protected void loadLayout() {
        setContentView("sp_user_center");
        setCancelable(true);
        // The back key can close the dialog, but a tap outside it cannot.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void findViewById() {
        mRelativeLayoutChangePassword = (RelativeLayout) findViewById(XResourceUtil.getId(mContext, "rl_change_password"));
        mSpRlPrivacy = (RelativeLayout) findViewById(XResourceUtil.getId(mContext, "sp_rl_privacy"));
        mSpRlWallet = (RelativeLayout) findViewById(XResourceUtil.getId(mContext, "sp_rl_wallet"));

        mRelativeLayoutSafeSetting = (RelativeLayout) findViewById(XResourceUtil.getId(mContext, "rl_user_safe_setting"));
        mRelativeLayoutIdentityVerification = (RelativeLayout) findViewById(XResourceUtil.getId(mContext, "rl_identity_verification"));
        mTextViewExit = (TextView) findViewById(XResourceUtil.getId(mContext, "txt_exit"));
        mTextViewPhone = (TextView) findViewById(XResourceUtil.getId(mContext, "txt_user_safe_setting_next"));
        mTextViewUserName = (TextView) findViewById(XResourceUtil.getId(mContext, "tv_username"));
        mTvIdCard = (TextView) findViewById(XResourceUtil.getId(mContext, "txt_rl_identity_verification_next"));
        mTvAppVersion = (TextView) findViewById(XResourceUtil.getId(mContext, "tv_app_version"));
        mTvSdkVersion = (TextView) findViewById(XResourceUtil.getId(mContext, "tv_sdk_version"));
        imageViewUserClose = (ImageView) findViewById(XResourceUtil.getId(mContext, "img_user_close"));

        // Empty defaults make a missing key behave like an unbound phone or an unverified ID card.
        phone = XPreferenceUtil.getPreference(mContext, "phone", "");
        String id_card = XPreferenceUtil.getPreference(mContext, "id_card", "");
        if (!TextUtils.isEmpty(phone)) {
            mTextViewPhone.setText(phone);
        }

        // Any non-empty ID-card value marks the row as verified and disables it, and a disabled
        // row does not fire its click listener.
        if (!TextUtils.isEmpty(id_card)) {
            mTvIdCard.setText("已认证");
            if (mRelativeLayoutIdentityVerification.isEnabled())
                mRelativeLayoutIdentityVerification.setEnabled(false);//实名认证之后，就禁止再去实名操作了
        }
        // A buoy_privacy_protocol value of 0 hides the privacy row, and any other value leaves it
        // visible.
        if (MasterAPI.getInstance().getConfigInfo().getBuoy_privacy_protocol() == 0) {
            mSpRlPrivacy.setVisibility(View.GONE);
        }
        //隐藏代金券钱包
        if (!MasterAPI.getInstance().isHasVoucher){
            mSpRlWallet.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListener() {
        mSpRlWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wallet page URL is built from the base URL and the current session id, so it
                // reflects the session at the time of the tap.
                String h5Url = Constant.BASE_URL + "/user/voucher/index?session_id=" + Constant.sessionId;
                XCommUtil.startWebViewActivity(mContext, "钱包", h5Url, SPWebviewActivity.class);
            }
        });

        // 修改密码
        mRelativeLayoutChangePassword.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ModifyPasswordDialog modifyPasswordDialog = new ModifyPasswordDialog(mContext);
                modifyPasswordDialog.show();
            }
        });
        //隐私政策：
        mSpRlPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XCommUtil.start2Agreement(mContext, true);
            }
        });

        //安全设置
        mRelativeLayoutSafeSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the phone read when the views were bound: a stored phone opens the
                // change-phone dialog, and an empty one opens the bind dialog. Both dialogs are
                // built on MasterAPI's navigatorActivity rather than on mContext.
                if (!TextUtils.isEmpty(phone)) {
                    //更换手机号
                    ChangePhoneDialog mChangePhoneDialog = new ChangePhoneDialog(MasterAPI.getInstance().navigatorActivity);
                    mChangePhoneDialog.show();
                } else {
                    //绑定手机号
                    BindMobileDialog mBindMobileDialog = new BindMobileDialog(MasterAPI.getInstance().navigatorActivity);
                    mBindMobileDialog.show();
                }
            }
        });

        //身份验证
        mRelativeLayoutIdentityVerification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 实名认证
                AccSecurityDialog mAccSecurityDialog = new AccSecurityDialog(mContext, true);
                mAccSecurityDialog.show();
            }
        });

        //退出
        mTextViewExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logout is started before this dialog is dismissed.
                MainController.getInstance().logout();
                UserCenterDialog.this.dismiss();
            }
        });

        imageViewUserClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this dialog, then calls finishAllDialog on the shared DialogManager.
                dismiss();
                DialogManager.getAppManager().finishAllDialog();
            }
        });

        // 一秒内连续点击两次打开自助工具
        mTvSdkVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With taps at 5000 ms and 5700 ms the gap is 700, which is under 1000, so the
                // second tap opens the dialog; a gap of 1000 or more only records the time. The
                // dialog is created once and reused, and show is skipped while it is already
                // showing.
                if (System.currentTimeMillis() - mLastTime < 1000) {
                    if (mSelfHelperDialog == null) {
                        mSelfHelperDialog = new SelfHelperDialog(mContext);
                    }
                    if (!mSelfHelperDialog.isShowing()) {
                        mSelfHelperDialog.show();
                    }
                }
                mLastTime = System.currentTimeMillis();
            }
        });

        // 一秒内连续点击两次打开自动测试
        mTvAppVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same one-second rule and the same shared timestamp as the SDK-version
                // label.
                if (System.currentTimeMillis() - mLastTime < 1000) {
                    if (autoTestDialog == null) {
                        // Building this dialog requires mContext to be an Activity.
                        autoTestDialog = new AoTuTestDialog((Activity) mContext);
                    }
                    if (!autoTestDialog.isShowing()) {
                        autoTestDialog.show();
                    }
                }
                mLastTime = System.currentTimeMillis();
            }
        });

    }

    /**
     * Created on the first qualifying double tap of the app-version label and reused after that.
     */
    AoTuTestDialog autoTestDialog;

    @Override
    protected void processLogic() {
        // The SDK version is read from the SDK base config map under the key SDK_VERSION and cast
        // to String.
        mTvAppVersion.setText("APP版本号: "+XDeviceManager.getVersionName(mContext));
        mTvSdkVersion.setText("SDK版本号: "+(String) MainSDK.getSdkBaseConfig().get("SDK_VERSION"));
    }

    /**
     * Each row has its own listener set in setListener, so the dialog-level click handler does
     * nothing.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver is registered on start and removed on stop, so updates arrive only while
        // the dialog is started.
        registerBindPhoneReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unRegisterBindPhoneReceiver();
    }

    private void registerBindPhoneReceiver() {
        // The null check stops a second registration if onStart runs again before onStop.
        if (null == userPageReceiver) {
            userPageReceiver = new UserPageReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.sp.userpage");
            getContext().registerReceiver(userPageReceiver, filter);
        }
    }

    private void unRegisterBindPhoneReceiver() {
        if (null != userPageReceiver) {
            // Clearing the field lets the next onStart register a new receiver.
            getContext().unregisterReceiver(userPageReceiver);
            userPageReceiver = null;
        }
    }

    /**
     * Handles three values of the type extra: idcard marks the row verified and disables it,
     * bd_phone shows the new phone and disables the safe-setting row, and dismiss closes the
     * dialog. Any other type is ignored.
     */
    public class UserPageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again here, on top of the filter that only admits
            // com.sp.userpage.
            if (null != intent && intent.getAction().equals("com.sp.userpage")) {
                String type = intent.getStringExtra("type");
                if ("idcard".equals(type)) {
                    mTvIdCard.setText("已认证");
                    if (mRelativeLayoutIdentityVerification.isEnabled())
                        mRelativeLayoutIdentityVerification.setEnabled(false);//实名认证之后，就禁止再去实名操作了
                } else if ("bd_phone".equals(type)) {
                    // This local variable shadows the phone field, so the field keeps the value
                    // read at bind time.
                    String phone = intent.getStringExtra("phone");
                    mTextViewPhone.setText(phone);
                    if (mRelativeLayoutSafeSetting.isEnabled())
                        mRelativeLayoutSafeSetting.setEnabled(false);//绑定手机之后，就禁止再去绑定手机了
                } else if ("dismiss".equals(type)) {
                    // 关闭个人中心
                    UserCenterDialog.this.dismiss();
                }
            }
        }
    }
}
