/*
 * Lets a logged-in user change the password by sending the old and new passwords to the server.
 * Whether the old password is asked for depends on MasterAPI's loginState. For phone login the
 * field is hidden, its checks are skipped, and it is left out of the request. An account whose
 * name is the device IMEI and whose saved password is the second half of that IMEI gets the field
 * hidden and prefilled instead, so it still passes the checks and is sent. On success the dialog
 * closes and broadcasts to the user page.
 */
package com.sp.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.entity.Account;
import com.sp.sdk.entity.Response;
import com.sp.sdk.logic.DefNativeCallback;
import com.sp.sdk.logic.LoginModel;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XDeviceManager;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.base.BaseHeadDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPasswordDialog extends BaseHeadDialog {

    private Button mBtnModifyPassWord;
    private EditText mEtPsAgain;
    private EditText mEtPassWord;
    private EditText mEtCode;
    private EditText mEtAnswer;
    private EditText mEtOldPassword;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView mTvAnswer;
    Context mContext;
    private Button mBtnCode;

    public ModifyPasswordDialog(Context mContext) {
        super(mContext, true);
        this.mContext = mContext;
    }

    @Override
    protected void loadLayout() {
        setContentView("sp_modify_password");
    }

    @Override
    protected void findViewById() {
        mIvBack = findViewById(XResourceUtil.getId(getContext(), "iv_back"));
        mTvTitle = findViewById(XResourceUtil.getId(getContext(), "tv_title"));
        mBtnModifyPassWord = findViewById(XResourceUtil.getId(getContext(), "btn_modify_password"));
        mEtPassWord = findViewById(XResourceUtil.getId(getContext(), "et_password"));
        mEtPsAgain = findViewById(XResourceUtil.getId(getContext(), "et_password_again"));
        mEtOldPassword = findViewById(XResourceUtil.getId(getContext(), "et_old_password"));
        //如果为手机登录 隐藏旧密码文本框
        if (MasterAPI.getInstance().loginState==MasterAPI.PHONE_LOGIN) {
            // Phone-login accounts change the password without the old one, so the field is hidden
            // from the start.
            mEtOldPassword.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListener() {
        mIvBack.setOnClickListener(this);
        mBtnModifyPassWord.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        mTvTitle.setText(mContext.getString(XResourceUtil.getStringId(mContext, "txt_modifypwd")));
        String imei = XDeviceManager.getInstance().getImei(mContext);
        Account account = CommonUtil.getLoginAccount(MasterAPI.getInstance().getUserName());
        String password = "";
        if (account != null) {
            password = account.getPassword();
        }
        // Takes the tail of the IMEI from index length/2: a 15-character IMEI gives its last 8
        // characters, and a 14-character one its last 7.
        String deviceName = imei.substring(imei.length() / 2);
        //如果为用户使用默认登录的 默认密码为id的一半 隐藏旧密码輸入框
        if ((!TextUtils.isEmpty(imei)) &&
                (!TextUtils.isEmpty(password)) &&
                (MasterAPI.getInstance().getUserName().equals(imei)) &&
                (deviceName.equals(password))) {
            // The field is hidden and filled with that tail, so the old-password checks in onClick
            // pass without the user typing it.
            mEtOldPassword.setVisibility(View.GONE);
            mEtOldPassword.setText(deviceName);
        }

    }


    @Override
    public void onClick(View view) {
        if (view.getId() == XResourceUtil.getId(getContext(), "iv_back")) {
            dismiss();
        }
        if (view.getId() == XResourceUtil.getId(getContext(), "btn_modify_password")) {//确定修改
            String oldPassword = mEtOldPassword.getText().toString();
            String newPassword = mEtPassWord.getText().toString();
            String confirm = mEtPsAgain.getText().toString();
            // Outside phone login the old password is required and, further down, must differ from
            // the new one; both are compared as exact strings.
            if (MasterAPI.getInstance().loginState!=MasterAPI.PHONE_LOGIN) {
                if (TextUtils.isEmpty(oldPassword)) {
                    ToastUtils.clientToastLong(mContext, mContext.getString(XResourceUtil.getStringId(mContext, "sp_old_password")));
                    return;
                }
            }
            if (TextUtils.isEmpty(newPassword)) {
                ToastUtils.clientToastLong(mContext, mContext.getString(XResourceUtil.getStringId(mContext, "sp_new_password")));
                return;
            } else if (!newPassword.equals(confirm)) {
                ToastUtils.clientToastLong(mContext, "两次密码不一致");
                return;
            }if(MasterAPI.getInstance().loginState!=MasterAPI.PHONE_LOGIN&&oldPassword.equals(newPassword)){
                ToastUtils.clientToastLong(mContext, "新密码不能与旧密码相同");
                return;
            }
            // Built for each submission from mContext, which must be an Activity for the cast to
            // succeed.
            LoginModel model = new LoginModel((Activity) mContext);
            JSONObject jsonObject = new JSONObject();
            try {
                // The same loginState test decides whether old_password goes into the request,
                // matching the checks above.
                if (MasterAPI.getInstance().loginState!= MasterAPI.PHONE_LOGIN) {
                    jsonObject.put("old_password", oldPassword);
                }
                jsonObject.put("password", newPassword);
                model.modifyPassword(jsonObject, new DefNativeCallback<Response>() {
                    @Override
                    public void onResult(String msg, Response response) {
                        // Status 0 dismisses the dialog and broadcasts action "com.sp.userpage"
                        // with type=dismiss. The server message is shown as a toast in every case.
                        if (response.getStatus() == 0) {
                            dismiss();
                            Intent intent = new Intent();
                            intent.setAction("com.sp.userpage");
                            intent.putExtra("type", "dismiss");
                            mContext.sendBroadcast(intent);
                        }
                        ToastUtils.toastLong(mContext, response.getMsg());

                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


}
