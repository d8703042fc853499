/*
 * Binds a phone number to the account through an SMS captcha. onClick dispatches on resource ids
 * resolved by name. The code button checks the phone field, disables itself and asks LoginModel
 * for a captcha; the reply either starts a 60-second countdown or re-enables the button at once.
 * The bind button checks both fields, hides the keyboard and submits phone and captcha. On status
 * 0 it stores a masked number, broadcasts it and closes the dialog.
 */
package com.sp.sdk.view;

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

import com.sp.sdk.core.MasterAPI;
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

public class BindMobileDialog extends BaseHeadDialog{
	private TextView mTvTitle;
	/**
	 * Shared with the captcha callback and the countdown, which rewrite its text and re-enable it.
	 */
	TextView mBtnCode;
	private Button mBtnBindingPhone;
	private EditText mEtPhone,mEtCode;
	private ImageView mIvBack;
	private EditText mEtPsAgain;
	private EditText mEtPassWord;
	private TextView mTvAnswer;
	Context mContext;
	private LoginModel model;
	public BindMobileDialog(Context context) {
		super(context, true);
		this.mContext =context;
		// The model is built from MasterAPI's activity rather than from the context passed to this
		// dialog.
		model = new LoginModel(MasterAPI.getInstance().getActivity());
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
		mTvTitle.setText("账号安全方式");
	}

	@Override
	protected void setListener() {
		mIvBack.setOnClickListener(this);
		mBtnCode.setOnClickListener(this);
		mBtnBindingPhone.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==XResourceUtil.getId(getContext(), "iv_back")){
			dismiss();
		}
		if(v.getId()==XResourceUtil.getId(getContext(), "btn_code")){
			String phone =mEtPhone.getText().toString().trim();
			if(TextUtils.isEmpty(phone)){
				ToastUtils.clientToastShort(getContext(), "请输入手机号");
				return;
			}
			// A disabled view gets no clicks, so this blocks repeat captcha requests until the
			// reply or the countdown enables the button again.
			if (mBtnCode.isEnabled()) {
				mBtnCode.setEnabled(false);
			}
			getCode(phone);
		}
		if(v.getId()==XResourceUtil.getId(getContext(), "btn_binding_phone")){
			String phone =mEtPhone.getText().toString().trim();
			String code =mEtCode.getText().toString().trim();
			if(TextUtils.isEmpty(phone)){
				ToastUtils.clientToastShort(getContext(), "请输入手机号");
				return;
			}
			if(TextUtils.isEmpty(code)){
				ToastUtils.clientToastShort(getContext(), "请输入验证码");
				return;
			}
			
			// The keyboard is hidden before the request so the toast that follows is not covered.
			InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(mEtCode.getWindowToken(), 0); // 强制隐藏键盘
			}
			bindCellPhone(phone,code);
		}
	}
	/**
	 * 获取验证码
	 */
	private void getCode(final String phone) {
		JSONObject pa = new JSONObject();
		try {
			pa.put("phone", phone);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		model.getCaptcha(1, pa, new DefNativeCallback<Captcha>() {
			@Override
			public void onResult(String method, final Captcha captcha) {
				// Status 0 is treated as success; any other status restores the button right away.
				if (captcha.getStatus() == 0) {
					ToastUtils.clientToastShort(mContext, "验证码发送成功，请注意查收");// 成功
					// Ticks every second for 60 s. Integer division truncates, so 59 500 ms left
					// shows as "59s".
					new CountDownTimer(60 * 1000, 1000) {
						@Override
						public void onTick(long millisUntilFinished) {
							mBtnCode.setText(millisUntilFinished / 1000 + "s");
						}
						@Override
						public void onFinish() {
							mBtnCode.setEnabled(true);
							mBtnCode.setText(BindMobileDialog.this.getContext().getString(XResourceUtil.getStringId(BindMobileDialog.this.getContext(), "btn_validatecode")));
						}
					}.start();
				} else {
					mBtnCode.setEnabled(true);
					mBtnCode.setText(BindMobileDialog.this.getContext().getString(XResourceUtil.getStringId(BindMobileDialog.this.getContext(), "btn_validatecode")));
					// A positive remain value gets a fixed rate-limit message; otherwise the
					// server's own message is shown.
					if (captcha.getRemain() > 0) {
						ToastUtils.clientToastLong(mContext, "发送短信验证码频繁，请稍后再试");
					} else {
						ToastUtils.toastLong(mContext, captcha.getMsg());
					}
				}
			}
		});
	}
	/**
	 * 绑定手机
	 */
	private void bindCellPhone(final String phone,String code){
		JSONObject obj = new JSONObject();
		try {
			obj.put("phone", phone);
			obj.put("captcha", code);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		model.bindCellPhone(1, obj , new DefNativeCallback<Response>() {
			@Override
			public void onResult(String method, Response response) {
				if(response.getStatus()==0){
					// Keeps the first three characters and everything from index 7 on, so
					// 13812345678 becomes 138****5678. substring(7) needs at least seven
					// characters.
					String showPhone = phone.substring(0, 3)+"****"+phone.substring(7);
					XPreferenceUtil.savePreference(mContext, "phone", showPhone);
					Intent intent = new Intent();  
					intent.setAction("com.sp.userpage"); 
					intent.putExtra("phone", showPhone);  
					intent.putExtra("type","bd_phone");
					// Receivers of this action get the masked number and the type tag "bd_phone".
					mContext.sendBroadcast(intent);  
					BindMobileDialog.this.dismiss();
				}
				// Runs on both success and failure, so the server message is always shown.
				ToastUtils.toastLong(mContext, response.getMsg());
			}
		});
	}

	@Override
	protected void processLogic() {
		
	}
}
