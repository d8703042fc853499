/*
 * Dialog shown after a phone login that lets the user set a password or skip it. Skipping closes
 * it and finishes the login through LoginModel with an empty password. Confirming sends the typed
 * password to LoginModel.resetPassword; on success it updates the last saved login account, marks
 * the user name in preferences and finishes the login with that password, while on error it only
 * shows the message and stays open. The overridden dismiss reports the real-name status to the
 * certification callback, so both paths fire that callback before finishLogin runs.
 */
package com.sp.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.plugin.utils.CommonUtils;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.callback.CertificationCallback;
import com.sp.sdk.core.callback.SPCommonCallback;
import com.sp.sdk.entity.Account;
import com.sp.sdk.entity.LoginUserInfo;
import com.sp.sdk.logic.LoginModel;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.base.BaseDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPswDialog extends BaseDialog {
    private Button btnIgnore;
    private Button btnSpswComfire;
    private EditText etSetPassword;
    private EditText mIdCard;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private Button mBtnForgetPassWord;
    private String bd_idcard;
    Context mContext;
    final LoginUserInfo loginUserInfo;
    LoginModel model;
    String password;
    private CertificationCallback mCertificationCallback;

    public void setCertificationCallback(CertificationCallback callback) {
        this.mCertificationCallback = callback;
    }

    /**
     * The context is cast to Activity, so any other Context throws ClassCastException here.
     */
    public SetPswDialog(Context context, LoginUserInfo info) {
        super(context, 1.0F);
        mContext = context;
        loginUserInfo = info;
        model = new LoginModel((Activity) mContext);
        // Sets the shared login state as soon as the dialog is built, before it is shown.
        MasterAPI.getInstance().loginState = MasterAPI.PHONE_LOGIN;
    }

    @Override
    protected void loadLayout() {
        setContentView("sp_dialog_phone_login_setpsw");
    }

    @Override
    protected void findViewById() {
        etSetPassword = (EditText) findViewById(XResourceUtil.getId(getContext(), "et_set_password"));
        btnSpswComfire = (Button) findViewById(XResourceUtil.getId(getContext(), "btn_spsw_comfire"));
        btnIgnore = (Button) findViewById(XResourceUtil.getId(getContext(), "btn_ignore"));
        mTvTitle = (TextView) findViewById(XResourceUtil.getId(getContext(), "tv_title"));
        mIvBack = (ImageView) findViewById(XResourceUtil.getId(getContext(), "iv_back"));
        mIvBack.setVisibility(View.INVISIBLE);
        mTvTitle.setText("密码设置");
    }

    @Override
    protected void processLogic() {
    }

    @Override
    protected void setListener() {
        btnSpswComfire.setOnClickListener(this);
        btnIgnore.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // View ids are resolved by resource name at run time, so each click is compared against a
        // fresh lookup.
        if (v.getId() == XResourceUtil.getId(getContext(), "btn_ignore")) {
            dismiss();
            model.finishLogin(loginUserInfo, true, "");
        } else if (v.getId() == XResourceUtil.getId(getContext(), "btn_spsw_comfire")) {
            password = etSetPassword.getText().toString();
            // TextUtils.isEmpty only rejects null or zero length, so a password made of spaces is
            // sent as typed.
            if (TextUtils.isEmpty(password)) {
                ToastUtils.clientToastShort(mContext, "请输入密码");
                return;
            }
            // Only exceptions thrown while building and sending the request land here; server
            // errors arrive in onError instead.
            try {
                setPassword();
            } catch (Exception e) {
                ToastUtils.clientToastShort(mContext, "未知异常10000");
                e.printStackTrace();
            }

        }
    }

    private void setPassword() {
        // Request body holds only the password, e.g. {"password":"abc123"}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        model.resetPassword( jsonObject, new SPCommonCallback() {
            @Override
            public void onSuccess(String data) {
                // Dismissing first fires the certification callback before the account is saved
                // and the login is finished.
                dismiss();
                Account mAccount = CommonUtil.getLastLoginAccount();
                // With no previously saved account, nothing is stored locally, but the login still
                // finishes below.
                if (mAccount != null) {
                    mAccount.setPassword(password == null ? "" : password);
                    mAccount.setUserName(loginUserInfo.getUser().getUsername());
                    CommonUtil.saveLoginAccount(mAccount);
                }
                ToastUtils.toastShort(mContext, data);
                // Preference key is the user name itself, stored as true.
                CommonUtils.savePreference(mContext, loginUserInfo.getUser().getUsername(), true);
                // false here against true on the skip path, and the real password instead of an
                // empty string.
                model.finishLogin(loginUserInfo, false, password==null?"":password);
            }

            @Override
            public void onError(String err) {
                // The dialog stays open so the user can edit the password and confirm again.
                ToastUtils.toastLong(mContext, err);
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Every dismiss reports a result: code 1 when real-name auth is done, otherwise 404.
        if (MasterAPI.getInstance().isRealAuth) {
            if (mCertificationCallback != null) {
                mCertificationCallback.onResult(1, "实名认证成功");
            }
        } else {
            if (mCertificationCallback != null) {
                mCertificationCallback.onResult(404, "您未完成实名认证");
            }
        }

    }
}
