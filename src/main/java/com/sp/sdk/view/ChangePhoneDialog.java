/*
 * Runs a two-stage flow for changing the bound phone number: the user first proves ownership of
 * the old number with an SMS code, then enters a new number and a fresh code to bind it. onClick
 * routes taps to the captcha request or to the verify or bind request, and each LoginModel call
 * reports back through a DefNativeCallback. The shared field type decides the stage: checkCaptcha
 * sets it to 1 on success, which switches the captcha kind and makes the main button call
 * changeCellPhone. The code button and countDownTimer are shared between the stages, and a
 * successful rebind logs the user out.
 */
package com.sp.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sp.sdk.core.MainController;
import com.sp.sdk.entity.Captcha;
import com.sp.sdk.entity.Response;
import com.sp.sdk.logic.DefNativeCallback;
import com.sp.sdk.logic.LoginModel;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.base.BaseHeadDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePhoneDialog extends BaseHeadDialog {

    private ImageView mIvBack;
    private TextView mTvTitle;
    EditText mEtPhone;
    private TextView mTvAnswer;
    private EditText mEtPassWord;
    private EditText mEtPsAgain;
    EditText mEtCode;
    TextView mBtnCode;
    Button mBtnBindingPhone;
    /**
     * Kept in a field so checkCaptcha can cancel a running countdown when the flow moves to the
     * new-number stage; each successful code request replaces it.
     */
    CountDownTimer countDownTimer;
    private LoginModel model;
    /**
     * 0 while verifying the old number, 1 after checkCaptcha succeeds; nothing here sets it back
     * to 0.
     */
    int type = 0;

    Context mContext;

    public ChangePhoneDialog(Context context) {
        super(context, true);
        mContext = context;
        // The cast means the dialog must be built with an Activity context, or construction throws
        // ClassCastException.
        model = new LoginModel((Activity) context);
    }


    @Override
    protected void loadLayout() {
        setContentView("sp_binding_phone");
    }

    @Override
    protected void findViewById() {
        mEtPhone = (EditText) findViewById(XResourceUtil.getId(getContext(), "et_phone"));
        mEtCode = (EditText) findViewById(XResourceUtil.getId(getContext(), "et_code"));
        mBtnCode = (TextView) findViewById(XResourceUtil.getId(getContext(), "btn_code"));
        mBtnBindingPhone = (Button) findViewById(XResourceUtil.getId(getContext(), "btn_binding_phone"));
        mIvBack = (ImageView) findViewById(XResourceUtil.getId(getContext(), "iv_back"));
        mTvTitle = (TextView) findViewById(XResourceUtil.getId(getContext(), "tv_title"));

        // The shared binding layout is relabelled for the old-number stage; checkCaptcha later
        // swaps the hint and button text for the new-number stage.
        mTvTitle.setText("更改绑定手机号码");
        mEtPhone.setHint("请输入原绑定手机号码");
        mBtnBindingPhone.setText("验证旧手机号码");
    }

    @Override
    protected void setListener() {
        mIvBack.setOnClickListener(this);
        mBtnCode.setOnClickListener(this);
        mBtnBindingPhone.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void onClick(View view) {
        // These are separate ifs rather than else-if, but a view has only one ID, so at most one
        // branch runs per tap.
        if (view.getId() == XResourceUtil.getId(getContext(), "iv_back")) {
            dismiss();
        }
        if (view.getId() == XResourceUtil.getId(getContext(), "btn_code")) {
            String phone = mEtPhone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.clientToastShort(getContext(), "请输入手机号");
                return;
            }
            // The button is disabled before the request so repeated taps cannot send duplicate
            // requests; getCodeResult re-enables it on failure, and the timer's onFinish
            // re-enables it after a successful send.
            if (mBtnCode.isEnabled()) {
                mBtnCode.setEnabled(false);
            }
            getPhoneCaptcha(phone);
        }

        if (view.getId() == XResourceUtil.getId(getContext(), "btn_binding_phone")) {

            final String phone = mEtPhone.getText().toString().trim();
            final String code = mEtCode.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.clientToastShort(getContext(), "请输入手机号");
                return;
            }
            if (TextUtils.isEmpty(code)) {
                ToastUtils.clientToastShort(getContext(), "请输入验证码");
                return;
            }

            // The keyboard is hidden before the network call so it does not cover the toast that
            // reports the result.
            InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(mEtCode.getWindowToken(), 0);
            }

            // Stage 0 only verifies the old number's code; stage 1 performs the actual rebind with
            // the new number.
            if (type == 0) {
                checkCaptcha(phone, code);
            } else {
                changeCellPhone(phone, code);
            }
        }
    }

    private void getPhoneCaptcha(String phone) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Kind 2 is requested while verifying the old number and kind 3 after verification; both
        // results go through getCodeResult.
        if (type == 0) {

            model.getCaptcha(2, jo, new DefNativeCallback<Captcha>() {
                @Override
                public void onResult(String tag, Captcha ret) {
                    getCodeResult(ret);
                }
            });
        } else {
            model.getCaptcha(3, jo, new DefNativeCallback<Captcha>() {
                @Override
                public void onResult(String tag, Captcha ret) {
                    getCodeResult(ret);
                }
            });
        }


    }

    /**
     * Status 0 starts the 60-second resend lockout. Any other status restores the button at once
     * and shows a rate-limit message when remain is positive, or the server's message otherwise.
     */
    final void getCodeResult(Captcha ret) {
        if (ret.getStatus() == 0) {
            ToastUtils.clientToastShort(mContext, "验证码发送成功，请注意查收");
            downTime();
        } else {
            mBtnCode.setEnabled(true);
            //恢复获取验证码按钮初始文字
            mBtnCode.setText(getContext().getString(XResourceUtil.getStringId(getContext(), "btn_validatecode")));

            if (ret.getRemain() > 0) {
                ToastUtils.clientToastLong(mContext, "发送短信验证码频繁，请稍后再试");
            } else {
                ToastUtils.toastLong(mContext, ret.getMsg());
            }
        }
    }

    private void downTime() {
        // Sixty seconds in one-second ticks; integer division shows whole seconds, so 59500 ms
        // left displays as "59s".
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long l) {
                mBtnCode.setText(l / 1000 + "s");
            }

            @Override
            public void onFinish() {
                mBtnCode.setEnabled(true);
                mBtnCode.setText(getContext().getString(XResourceUtil.getStringId(getContext(), "btn_validatecode")));
            }
        }.start();
    }

    private void checkCaptcha(final String phone, String code) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("phone", phone);
            jo.put("captcha", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        model.checkCaptcha(jo, new DefNativeCallback<Response>() {
            @Override
            public void onResult(String tag, Response ret) {
                // On success the phone and code fields are cleared and any countdown is cancelled,
                // so a code for the new number can be requested at once; type then becomes 1.
                if (ret.getStatus() == 0) {
                    // 清空手机号验证码界面
                    mEtPhone.setHint("请输入新手机号码");
                    mEtPhone.setText("");
                    mEtCode.setText("");

                    mBtnCode.setEnabled(true);
                    mBtnCode.setText("获取验证码");

                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }

                    mBtnCode.setText(getContext().getString(XResourceUtil.getStringId(getContext(),"btn_validatecode")));
                    mBtnBindingPhone.setText("绑定新手机");

                    ToastUtils.clientToastLong(mContext, "验证通过");
                    type = 1;
                } else {
                    ToastUtils.toastLong(mContext, ret.getMsg());
                }
            }
        });
    }

    private void changeCellPhone(final String phone, String code) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("phone", phone);
            jo.put("captcha", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        model.bindCellPhone(2, jo, new DefNativeCallback<Response>() {
            @Override
            public void onResult(String tag, Response ret) {
                if (ret.getStatus() == 0) {
                    ToastUtils.clientToastLong(mContext, "换绑成功，请重新登录..");
                    // Masks the middle of the number by keeping characters 0–2 and everything from
                    // index 7 on, so 13812345678 becomes 138****5678; input shorter than seven
                    // characters would throw StringIndexOutOfBoundsException.
                    String hidePhone = phone.substring(0, 3) + "****" + phone.substring(7);
                    // The masked number is saved locally and broadcast with action com.sp.userpage
                    // and type bd_phone so that receivers of that action can update the displayed
                    // number.
                    XPreferenceUtil.savePreference(mContext, "phone", hidePhone);

                    Intent intent = new Intent();
                    intent.setAction("com.sp.userpage");
                    intent.putExtra("phone", hidePhone);
                    intent.putExtra("type", "bd_phone");
                    mContext.sendBroadcast(intent);

                    // The session is ended before the dialog closes, so the user has to log in
                    // again after rebinding.
                    MainController.getInstance().logout();
                    dismiss();
                } else {
                    ToastUtils.toastLong(mContext, ret.getMsg());
                }
            }
        });
    }
}
