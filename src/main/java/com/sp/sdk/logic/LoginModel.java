/*
 * Runs the SDK's account flows for the H5 and native login pages: most public entry points read
 * fields from a JSON params object, put them into a ParamsGenerate, and post the packed "data"
 * field with OkHttp to the URL built from Constant.BASE_URL. Results go back as app-local
 * broadcasts with action "ACTION_JS_CALLBACK_RESULT", tagged by a method name. When that name is
 * "Native", a second "com.sp.loginpage" broadcast drives the native page, and several methods also
 * hand the raw reply to a NativeCallback. The fields mCallbackMethodName and mResponseStr are
 * shared state: entry points set them before a request, and errorTip, loginComplete and
 * registerComplete read them later, so overlapping calls on one instance can overwrite each
 * other's values. Phone logins pass real-name and anti-addiction checks (isCanEnterGame,
 * handlerAntiaddiction, finishLogin) before loginComplete saves the account and session and fires
 * the registered login callback.
 */
package com.sp.sdk.logic;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.plugin.utils.CommonUtils;
import com.sp.sdk.core.MainController;
import com.sp.sdk.core.MainSDK;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.callback.CertificationInfoCallback;
import com.sp.sdk.core.callback.NativeCallback;
import com.sp.sdk.core.callback.SPCallback;
import com.sp.sdk.core.callback.SPCommonCallback;
import com.sp.sdk.entity.Account;
import com.sp.sdk.entity.ConfigInfo;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.entity.LoginUserInfo;
import com.sp.sdk.entity.ParamsGenerate;
import com.sp.sdk.http.OKHttpCallback;
import com.sp.sdk.http.OkHttp;
import com.sp.sdk.http.OkHttpParams;
import com.sp.sdk.utils.AESEncryptor;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.utils.LogUtil;
import com.sp.sdk.utils.TimeUtils;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XDeviceManager;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.AccSecurityDialog;
import com.sp.sdk.view.AlertDialog;
import com.sp.sdk.view.SPLogin;
import com.sp.sdk.view.SetPswDialog;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one Activity, which is used for broadcasts, string resources, preferences, toasts and
 * dialogs; replies to its requests are handled in OKHttpCallback onSuccess and onFailure methods.
 */
public class LoginModel {
	Activity mActivity;

	public LoginModel(Activity activity) {
		this.mActivity = activity;
	}

	/**
	 * Setting the package limits delivery to receivers inside the host app's own package, so the
	 * JS and login-page results never leave the application.
	 */
	private void sendAppBroadcast(Intent intent) {
		intent.setPackage(mActivity.getPackageName());
		mActivity.sendBroadcast(intent);
	}

	/**
	 * Method name taken from the latest request's "method_name" field. Later broadcasts echo it as
	 * the "methodName" extra, and the value "Native" adds the extra "com.sp.loginpage" broadcasts.
	 * getPassword, modifyPassword and bindingPhone leave it unchanged, so an errorTip from them
	 * uses whatever an earlier call stored.
	 */
	String mCallbackMethodName;
	/**
	 * Last raw server reply, or the JSON that errorTip built; loginComplete and registerComplete
	 * broadcast this field, so phoneLogin, login and register assign it in onSuccess before
	 * calling them.
	 */
	String mResponseStr;
	/**
	 * Set by finishLogin and read by loginComplete on phone logins, where true stores an empty
	 * password; loginComplete resets it to false after use.
	 */
	private boolean isOnlySaveUsername;

	/**
	 * Text starting with "{" is treated as a server JSON reply and passed through unchanged; any
	 * other text is wrapped as {"status":-1,"msg":text}. For example, errorTip("timeout")
	 * broadcasts resultStr {"status":-1,"msg":"timeout"} under the current mCallbackMethodName.
	 */
	final void errorTip(String msg) {
		int status = -1;
		// Exception messages can be null; String.valueOf turns a null into the text "null", so the
		// startsWith calls below cannot throw.
		msg = String.valueOf(msg);
		try {
			if (msg.startsWith("{")) {
				mResponseStr = msg;
			} else {
				JSONObject object = new JSONObject();
				object.put("status", -1);
				object.put("msg", msg);
				mResponseStr = object.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent = new Intent();
		intent.setAction("ACTION_JS_CALLBACK_RESULT");
		intent.putExtra("type", "h5_result");
		intent.putExtra("methodName", mCallbackMethodName);
		intent.putExtra("resultStr", mResponseStr);
		sendAppBroadcast(intent);
		// For the native page, the message is reduced to readable text plus an error-code suffix.
		// A JSON reply {"status":3,"msg":"x"} becomes "x" with code 3. Plain text keeps the
		// initial -1, and a JSON reply without "status" gets 0 from optInt.
		if ("Native".equals(mCallbackMethodName)) {
			if (msg.startsWith("{")) {
				try {
					JSONObject object = new JSONObject(msg);
					msg = object.optString("msg");
					status = object.optInt("status");
				} catch (JSONException e) {
					// A reply that starts with "{" but does not parse is replaced by a fixed
					// failure message, and status stays -1.
					msg = "操作失败";
				}
			}
			msg += "[错误码: " + status + "]";
			intent = new Intent();
			intent.setAction("com.sp.loginpage");
			intent.putExtra("Native", "error_tip");
			intent.putExtra("msg", msg);
			sendAppBroadcast(intent);
		}

	}

	/**
	 * Login dialog stored only by the three-argument phoneLogin; handlerAntiaddiction dismisses it
	 * before showing the set-password dialog.
	 */
	private SPLogin spLogin;

	/**
	 * Asks for an SMS code by posting the phone as username with send_captcha 1 to the same
	 * cellphone login path that phoneLogin uses with a captcha. A status-0 reply is broadcast to
	 * the page, and on the native page it also triggers the "verification_code" step. A non-zero
	 * status or an unparsable reply goes to errorTip.
	 */
	public void getCode(JSONObject params, ParamsGenerate pg) {
		String phone = params.optString("phone");
		String methodName = params.optString("method_name");// 方法名字
		this.mCallbackMethodName = methodName;// 入口 method_name字段保存当前API的名字，
												// 回调时传入 mCallbackMethodName
		pg.put("username", phone);
		pg.put("send_captcha", 1);
		String data = pg.getHttpParams("/login/openid/!/type/cellphone", 1);
		OkHttpParams okHttpParams = new OkHttpParams();
		okHttpParams.put("data", data);
		String send_url = pg.getPrefixURL(Constant.BASE_URL);
		OkHttp.getInstance(mActivity).post(send_url, okHttpParams, true, new OKHttpCallback() {
			@Override
			public void onSuccess(String resultStr, Object data) {
				Log.i("SPH5", "resultStr : " + resultStr);
				try {
					JSONObject object = new JSONObject(resultStr);
					int status = object.optInt("status");
					if (status == 0) {
						Intent intent = new Intent();
						intent.setAction("ACTION_JS_CALLBACK_RESULT");
						intent.putExtra("type", "h5_result");
						intent.putExtra("methodName", mCallbackMethodName);
						intent.putExtra("resultStr", resultStr);
						sendAppBroadcast(intent);
						if ("Native".equals(mCallbackMethodName)) {
							intent = new Intent();
							intent.setAction("com.sp.loginpage");
							intent.putExtra("Native", "verification_code");
							sendAppBroadcast(intent);
						}
					} else {
						errorTip(resultStr);
					}
				} catch (JSONException e) {
					// With an empty reply, the JSONException message is reported instead, so the
					// page gets a message rather than an empty one.
					if (TextUtils.isEmpty(resultStr)) {
						errorTip(e.getMessage());
					} else {
						errorTip(resultStr);
					}
				}
			}

			@Override
			public void onFailure(Exception e) {
				errorTip(e.getMessage());
			}
		});
	}

	/**
	 * First half of the forgotten-password flow: step "0" adds the captcha, and any other step
	 * sends only type, step and username. optString returns "" rather than null for a missing
	 * step, so the equals calls cannot throw. The reply is forwarded to the NativeCallback and
	 * broadcast whatever its status; only a transport failure reaches errorTip.
	 */
	public void getCode2(JSONObject params, final NativeCallback nativeCallback) {
		String step = params.optString("step");
		String methodName = params.optString("method_name");// 方法名字
		this.mCallbackMethodName = methodName;// 入口 method_name字段保存当前API的名字，
												// 回调时传入 mCallbackMethodName
		ParamsGenerate pg = new ParamsGenerate(mActivity);
		pg.put("type", "phone");
		pg.put("step", step);
		pg.put("username", params.optString("username"));
		if (step.equals("0")) {
			pg.put("captcha", params.optString("captcha"));
		} else if (step.equals("1")) {
		}
		String data = pg.getHttpParams("/user/center/get_pass", 1);
		OkHttpParams okHttpParams = new OkHttpParams();
		okHttpParams.put("data", data);
		String send_url = pg.getPrefixURL(Constant.BASE_URL);
		Log.i("SPH5", "send_url : " + send_url);
		OkHttp.getInstance(mActivity).post(send_url, okHttpParams, true, new OKHttpCallback() {
			@Override
			public void onSuccess(String resultStr, Object data) {
				Log.i("SPH5", "resultStr : " + resultStr);
				if (nativeCallback != null) {
					nativeCallback.onResult(resultStr);
				}

				Intent intent = new Intent();
				intent.setAction("ACTION_JS_CALLBACK_RESULT");
				intent.putExtra("type", "h5_result");
				intent.putExtra("methodName", mCallbackMethodName);
				intent.putExtra("resultStr", resultStr);
				sendAppBroadcast(intent);

			}

			@Override
			public void onFailure(Exception e) {
				errorTip(e.getMessage());
			}
		});
	}

	/**
	 * Sends step, code, new password and username to the same get_pass path as getCode2. The reply
	 * goes to the NativeCallback and to a broadcast carrying the local method name, whatever the
	 * reply's status.
	 */
	public void getPassword(JSONObject params, ParamsGenerate pg, final NativeCallback nativeCallback) {
		String step = params.optString("step");
		String code = params.optString("code");
		String password = params.optString("password");
		String userName = params.optString("username");
		String methodName = params.optString("method_name");// 方法名字

		pg.put("type", "phone");
		pg.put("step", step);
		pg.put("code", code);
		pg.put("password", password);
		pg.put("username", userName);
		String data = pg.getHttpParams("/user/center/get_pass", 1);
		OkHttpParams okHttpParams = new OkHttpParams();
		okHttpParams.put("data", data);
		String send_url = pg.getPrefixURL(Constant.BASE_URL);
		OkHttp.getInstance(mActivity).post(send_url, okHttpParams, true, new OKHttpCallback() {
			@Override
			public void onSuccess(String resultStr, Object data) {
				Log.i("SPH5", "resultStr : " + resultStr);
				Log.i("SPH5", "data : " + data);

				if (nativeCallback != null) {
					nativeCallback.onResult(resultStr);
				}

				Intent intent = new Intent();
				intent.setAction("ACTION_JS_CALLBACK_RESULT");
				intent.putExtra("type", "h5_result");
				intent.putExtra("methodName", methodName);
				intent.putExtra("resultStr", resultStr);
				sendAppBroadcast(intent);

			}

			@Override
			public void onFailure(Exception e) {
				errorTip(e.getMessage());
			}
		});
	}

	/**
	 * Stores the login dialog first so a later set-password step can dismiss it, then runs the
	 * normal phone login.
	 */
	public void phoneLogin(JSONObject params, ParamsGenerate pg, SPLogin spLogin) {
		this.spLogin = spLogin;
		phoneLogin(params, pg);
	}

	/**
	 * Logs in with phone number and SMS captcha; the "captcha" field is the credential here, and
	 * the device IMEI from XDeviceManager is sent with it.
	 */
	public void phoneLogin(JSONObject params, ParamsGenerate pg) {
		String phone = params.optString("username");
		String password = params.optString("captcha");
		String methodName = params.optString("method_name");// 方法名字
		this.mCallbackMethodName = methodName;// 入口 method_name字段保存当前API的名字，
												// 回调时传入 mCallbackMethodName
		pg.put("username", phone);
		pg.put("captcha", password);
		// 设备唯一标识
		String device_imei = XDeviceManager.getInstance().getImei(mActivity);
		pg.put("device_imei", device_imei);

		String data = pg.getHttpParams("/login/openid/!/type/cellphone", 1);
		OkHttpParams okHttpParams = new OkHttpParams();
		okHttpParams.put("data", data);
		String send_url = pg.getPrefixURL(Constant.BASE_URL);

		String mLoadingMessage = mActivity.getString(XResourceUtil.getStringId(mActivity, "sp_login_loding"));
		// The typed callback receives the reply already parsed into LoginUserInfo, and the
		// constructor argument is the loading text shown while the request runs.
		OkHttp.getInstance(mActivity).post(send_url, okHttpParams, true, new OKHttpCallback<LoginUserInfo>(mLoadingMessage) {
			@Override
			public void onSuccess(String resultStr, LoginUserInfo loginUserInfo) {
				// Saved before any branching because loginComplete later broadcasts mResponseStr
				// as the login result.
				mResponseStr = resultStr;

				if (loginUserInfo.getStatus() == 0) {

					MasterAPI.getInstance().eventUpRegister(resultStr, loginUserInfo.getUser().getUsername());
					// PHONE_LOGIN makes loginComplete honour isOnlySaveUsername when it saves the
					// account.
					MasterAPI.getInstance().loginState = MasterAPI.PHONE_LOGIN;
					// the session the gate's certification query and the set-password call send
					Constant.sessionId = loginUserInfo.getSessionId();

					String id_card = loginUserInfo.getUser().getIdCard();

					getLoginResult(loginUserInfo);

					// When MasterAPI requires ID verification (mIsIdcardVerify == 1) and the user
					// has no ID card, the verification dialog opens and the login goes no further
					// here; otherwise the anti-addiction check runs.
					int realAuth = MasterAPI.getInstance().mIsIdcardVerify;
					if (1 == realAuth) {
						if (TextUtils.isEmpty(id_card)) {
							idCardVerify();
						} else {
							isCanEnterGame(loginUserInfo);
						}
					} else {
						isCanEnterGame(loginUserInfo);
					}

				} else {
					errorTip(resultStr);
				}
			}

			@Override
			public void onFailure(Exception e) {
				// teaLoginUpload("") sends nothing because that method skips empty usernames.
				e.printStackTrace();
				ToastUtils.toastShort(mActivity, e.getMessage());
				errorTip(e.getMessage());
				teaLoginUpload("");
			}

		});
	}

	/**
	 * Final gate before finishLogin. A registered device finishes at once with no explicit
	 * password. Otherwise, a per-username preference flag (default false) decides: unset means the
	 * login dialog is dismissed and the set-password dialog shown, so the login is not completed
	 * here. Set means finishLogin runs.
	 */
	private void handlerAntiaddiction(final LoginUserInfo loginUserInfo) {
		 
			
			// modifyPassword sets this same username-keyed flag to true after a successful
			// password change.
			boolean isPwSet = CommonUtils.getPreference(mActivity, loginUserInfo.getUser().getUsername(),false);
            if (loginUserInfo.isRegisterDevice()){
            	 finishLogin(loginUserInfo,false, "");
				
			}else if (!isPwSet) {
				if (spLogin != null) {
					if (spLogin.isShowing()) {
						spLogin.dismiss();
					}
				}
				
				showSetPasswordDialog(loginUserInfo);
			}else {
				 finishLogin(loginUserInfo,false, "");
			}
		
		 
	}

	/**
	 * Shows the minor play-time notice with one confirm button that only dismisses it; the login
	 * flow does not continue after it.
	 */
	private void showTips() {
		new AlertDialog.Builder(mActivity).title("提示")
				.content(
				"未成年人账号仅可在周五、周六、周日和法定节假日的20:00-21:00登录游戏。",
						17)
				.positiveText("确定").onPositive(new AlertDialog.SingleButtonCallback() {
					@Override
					public void onClick(AlertDialog dialog, AlertDialog.DialogAction which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Queries certification only when adultVerifySkip is not -1 and the anti-addiction report mock
	 * is off; otherwise it goes straight to handlerAntiaddiction. Result code 9 opens ID
	 * verification, 11 proceeds, and 10 applies time rules. Any other code leaves the flow with no
	 * further step.
	 */
	final void isCanEnterGame(final LoginUserInfo loginUserInfo) {
		final ConfigInfo configInfo = MasterAPI.getInstance().getConfigInfo();
		if (configInfo.getAdultVerifySkip() != -1 && !configInfo.getAntiAddictionReportMock()) {
			MasterAPI.getInstance().getCertificationInfo(new CertificationInfoCallback() {
				@Override
				public void onResult(int code, int age, String msg) {
					switch (code) {

						case 9:
							idCardVerify();
							break;
						case 10:
							// With anti-addiction mode 1, the configured start and end times are
							// used, and blank values fall back to the defaults below. If TimeUtils
							// reports the current time inside that scope, the notice is shown and
							// the login stops; otherwise it proceeds.
							if (configInfo.getAntiAddiction() == 1) {
								String startTime = configInfo.getLoginVerifyStart();
								String entTime = configInfo.getLoginVerifyEnd();
								startTime = TextUtils.isEmpty(startTime) ? "21:00" : startTime;
								entTime = TextUtils.isEmpty(entTime) ? "20:00" : entTime;

								if (TimeUtils.isCurrentInTimeScope(startTime,  entTime)) {
									showTips();
								} else {
									handlerAntiaddiction(loginUserInfo);
								}

							} else {
								// In other modes, a holiday flag of 0 always shows the notice. A
								// non-zero flag applies the same default scope check as above.
								if (MasterAPI.getInstance().getIsHoliday() == 0) {

									showTips();

								} else {
									if (TimeUtils.isCurrentInTimeScope("21:00", "20:00")) {
										showTips();
									} else {
										handlerAntiaddiction(loginUserInfo);
									}
								}
							}
							break;
						case 11:
							handlerAntiaddiction(loginUserInfo);
							break;
						default:
							break;

					}

				}
			});
		} else {
			handlerAntiaddiction(loginUserInfo);
		}
	}

	public void finishLogin(LoginUserInfo loginUserInfo,boolean isOnlySaveUsername, String password) {
		this.isOnlySaveUsername = isOnlySaveUsername;
		String wss_host = loginUserInfo.getUser().getWssHost();
		String wss_port = loginUserInfo.getUser().getWssPort();

		if (!TextUtils.isEmpty(wss_host)) {
			if (wss_host.startsWith("wss://")) {
				Constant.WEBSOCKET_URL = wss_host + ":" + wss_port + Constant.WEBSOCKET_URLDATA;
			} else {
				Constant.WEBSOCKET_URL = "wss://" + wss_host + ":" + wss_port + Constant.WEBSOCKET_URLDATA;
			}
		}

		String id_card = loginUserInfo.getUser().getIdCard();

		CommonUtil.getLoginAccount(loginUserInfo.getUser().getUsername());

		LoginResult loginResult = getLoginResult(loginUserInfo);
		// Derives the device credential by AES-encrypting the IMEI with the shared ENCRYPT_KEY and
		// this IV; login uses the same key and IV when no password is given, so the saved value
		// matches what login sends.
		String key = ParamsGenerate.ENCRYPT_KEY;
		String iv = "1234567890123456";
		String imei = XDeviceManager.getInstance().getImei(mActivity);
		String encryptPsw = AESEncryptor.encrypt(key, iv, imei);

		// These preferences are written before loginComplete, so they already exist when the login
		// callback fires.
		XPreferenceUtil.savePreference(mActivity, "id_card", id_card);
		XPreferenceUtil.savePreference(mActivity, "phone", loginUserInfo.getUser().getPhone());
		XPreferenceUtil.savePreference(mActivity, "iscodelogin", false);
		// An explicit password from the caller wins; otherwise the encrypted IMEI is stored as the
		// account password.
		if (!TextUtils.isEmpty(password)) {
			loginComplete(loginResult, password);
		} else {
			loginComplete(loginResult, encryptPsw);
		}

	}

	/**
	 * Copies the reply into a LoginResult without side effects; realAuth is true exactly when the
	 * user's ID card is non-empty. The reply must have a non-null user.
	 */
	final LoginResult getLoginResult(final LoginUserInfo loginUserInfo) {
		LoginResult loginResult = new LoginResult();

		loginResult.setStatus(loginUserInfo.getStatus());
		loginResult.setUsername(loginUserInfo.getUser().getUsername());
		loginResult.setRealAuth(!TextUtils.isEmpty(loginUserInfo.getUser().getIdCard()));
		loginResult.setSessionId(loginUserInfo.getSessionId());
		loginResult.setToken(loginUserInfo.getUser().getToken());
		loginResult.setMsg(loginUserInfo.getMsg());
		loginResult.setTimestamp(loginUserInfo.getTimestamp());
		return loginResult;
	}

	/**
	 * The dismiss listener is empty, so closing the dialog does not resume the login from this
	 * class.
	 */
	private void showSetPasswordDialog(LoginUserInfo userInfo) {
		SetPswDialog setPswDialog = new SetPswDialog(mActivity, userInfo);
		setPswDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
			}
		});
		setPswDialog.show();
	}

	/**
	 * Changes the password with old and new values. On status 0, the last login account's
	 * password-set flag becomes true (read by handlerAntiaddiction), its saved password is
	 * cleared, and MainController logs out on the UI thread. The NativeCallback and the broadcast
	 * receive the reply whatever its status, and a parse error only skips the status-0 actions.
	 */
	public void modifyPassword(JSONObject params, final NativeCallback nativeCallback) {
		String oldPassword = params.optString("old_password");
		String password = params.optString("password");
		String methodName = params.optString("method_name");

		ParamsGenerate pg = new ParamsGenerate(mActivity);
		pg.put("password", password);
		pg.put("old_password", oldPassword);

		String data = pg.getHttpParams("/user/center/edit_pass", 1);
		OkHttpParams okHttpParams = new OkHttpParams();
		okHttpParams.put("data", data);
		String send_url = pg.getPrefixURL(Constant.BASE_URL);
		OkHttp.getInstance(mActivity).post(send_url, okHttpParams, true, new OKHttpCallback("修改中...") {
			@Override
			public void onSuccess(String resultStr, Object data) {

				if (nativeCallback != null) {
					nativeCallback.onResult(resultStr);
				}

				JSONObject object = null;
				try {
					object = new JSONObject(resultStr);
					int status = object.optInt("status");
					if (status == 0) {
						Account lastLoginAccount = CommonUtil.getLastLoginAccount();
						if (lastLoginAccount != null) {
							CommonUtils.savePreference(mActivity, lastLoginAccount.getUserName(), true);
							lastLoginAccount.setPassword("");
							CommonUtil.saveLoginAccount(lastLoginAccount);
						}

						// Logout is posted to the Activity's UI thread and runs after the account
						// update above.
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								MainController.getInstance().logout();
							}
						});
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				Intent intent = new Intent();
				intent.setAction("ACTION_JS_CALLBACK_RESULT");
				intent.putExtra("type", "h5_result");
				intent.putExtra("methodName", methodName);
				intent.putExtra("resultStr", resultStr);
				sendAppBroadcast(intent);
			}

			@Override
			public void onFailure(Exception e) {
				errorTip(e.getMessage());
			}
		});
	}

	/**
	 * Posts phone, captcha and step for phone binding. The reply goes unchanged to the
	 * NativeCallback and to a broadcast named by the method name captured here.
	 */
	public void bindingPhone(JSONObject params, final NativeCallback nativeCallback) {
		String binding_phone = params.optString("binding_phone");
		String binding_code = params.optString("binding_code");
		String step = params.optString("step");
		final String binding_methodName = params.optString("method_name");// 方法名字

		ParamsGenerate pg = new ParamsGenerate(mActivity);
		pg.put("phone", binding_phone);
		pg.put("captcha", binding_code);
		pg.put("step", step);

		String data = pg.getHttpParams("/user/center/cellphone", 1);
		OkHttpParams okHttpParams = new OkHttpParams();
		okHttpParams.put("data", data);
		String send_url = pg.getPrefixURL(Constant.BASE_URL);
		OkHttp.getInstance(mActivity).post(send_url, okHttpParams, true, new OKHttpCallback() {
			@Override
			public void onSuccess(String resultStr, Object data) {

				if (nativeCallback != null) {
					nativeCallback.onResult(resultStr);
				}

				Intent intent = new Intent();
				intent.setAction("ACTION_JS_CALLBACK_RESULT");
				intent.putExtra("type", "h5_result");
				intent.putExtra("methodName", binding_methodName);
				intent.putExtra("resultStr", resultStr);
				sendAppBroadcast(intent);
			}

			@Override
			public void onFailure(Exception e) {
				errorTip(e.getMessage());
			}
		});
	}

	/**
	 * Generic request: every top-level key is copied as a string into ParamsGenerate. If getString
	 * throws, the loop stops at that key and the remaining keys are not copied, but the request is
	 * still sent.
	 */
	public void call(String url, JSONObject params, final NativeCallback nativeCallback) {
		ParamsGenerate pg = new ParamsGenerate(mActivity);

		try {
			Iterator<String> it = params.keys();
			while (it.hasNext()) {
				String next = it.next();
				pg.put(next, params.getString(next));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		String data = pg.getHttpParams(url, 1);

		OkHttpParams okHttpParams = new OkHttpParams();
		okHttpParams.put("data", data);
		String send_url = pg.getPrefixURL(Constant.BASE_URL);

		// Results go only to the NativeCallback; no success broadcast is sent, and only failures
		// reach the page, through errorTip.
		bindRequest(send_url, okHttpParams, true, nativeCallback);
	}

	/**
	 * Selects the captcha endpoint by type (1, 2 or 3); any other type sends nothing and the
	 * callback is never invoked.
	 */
	public void getCaptcha(int type, JSONObject params, final NativeCallback nativeCallback) {
		if (type == 1) {
			call("/user/phone/send_bind_captcha", params, nativeCallback);
		} else if (type == 2) {
			call("/user/phone/send_user_phone_captcha", params, nativeCallback);
		} else if (type == 3) {
			call("/user/phone/send_new_phone_captcha", params, nativeCallback);
		}
	}

	/**
	 * Passes the raw reply to the callback whatever its status; a null callback simply drops it.
	 */
	private void bindRequest(String url, OkHttpParams okHttpParams, boolean isShowDialog, final NativeCallback nativeCallback) {
		OkHttp.getInstance(mActivity).post(url, okHttpParams, isShowDialog, new OKHttpCallback() {
			@Override
			public void onSuccess(String resultStr, Object data) {

				if (nativeCallback != null) {
					nativeCallback.onResult(resultStr);
				}
			}

			@Override
			public void onFailure(Exception e) {
				errorTip(e.getMessage());
			}
		});
	}

	/**
	 * Type 1 binds a phone and type 2 changes it; any other type sends nothing.
	 */
	public void bindCellPhone(int type, JSONObject params, final NativeCallback nativeCallback) {
		if (type == 1) {
			call("/user/phone/bind_cellphone", params, nativeCallback);
		} else if (type == 2) {
			call("/user/phone/change_cellphone", params, nativeCallback);
		}
	}

	public void checkCaptcha(JSONObject params, final NativeCallback nativeCallback) {
		call("/user/phone/check_user_phone_captcha", params, nativeCallback);
	}

	/**
	 * Posts name and ID card for real-name certification under a loading text. The reply reaches
	 * the NativeCallback and the page whatever its status.
	 */
	public void bdIDCard(JSONObject params, final NativeCallback nativeCallback) {
		String bd_name = params.optString("bd_name");
		String bd_idcard = params.optString("bd_idcard");
		String methodName = params.optString("method_name");// 方法名字
		this.mCallbackMethodName = methodName;// 入口 method_name字段保存当前API的名字，
												// 回调时传入 mCallbackMethodName
		ParamsGenerate pg = new ParamsGenerate(mActivity);
		pg.put("name", bd_name);
		pg.put("id_card", bd_idcard);
		String data = pg.getHttpParams("/user/center/certification", 1);
		OkHttpParams okHttpParams = new OkHttpParams();
		okHttpParams.put("data", data);
		String send_url = pg.getPrefixURL(Constant.BASE_URL);
		OkHttp.getInstance(mActivity).post(send_url, okHttpParams, true, new OKHttpCallback("认证中...") {
			@Override
			public void onSuccess(String resultStr, Object data) {
				if (nativeCallback != null) {
					nativeCallback.onResult(resultStr);
				}
				Intent intent = new Intent();
				intent.setAction("ACTION_JS_CALLBACK_RESULT");
				intent.putExtra("type", "h5_result");
				intent.putExtra("methodName", mCallbackMethodName);
				intent.putExtra("resultStr", resultStr);
				sendAppBroadcast(intent);
			}

			@Override
			public void onFailure(Exception e) {
				errorTip(e.getMessage());
			}
		});
	}

	/**
	 * Returns the saved, non-deleted accounts as a JSON array, each account serialized by Gson and
	 * reparsed into a JSONObject. An empty list gives "[]". If one conversion throws, the array
	 * keeps the accounts added before it.
	 */
	public void getAccount(JSONObject params) {
		String method_name = params.optString("method_name");

		List<Account> accountList = CommonUtil.getNotDeleteAccounts();

		JSONArray jsonArray = new JSONArray();
		try {
			if (accountList.size() > 0) {
				for (Account account : accountList) {
					Gson gson = new Gson();
					String json = gson.toJson(account);
					jsonArray.put(new JSONObject(json));
				}
			} 
		} catch (JSONException e) {
			e.printStackTrace();
			
		}

		Intent intent = new Intent();
		intent.setAction("ACTION_JS_CALLBACK_RESULT");
		intent.putExtra("type", "h5_result");
		intent.putExtra("methodName", method_name);
		intent.putExtra("resultStr", jsonArray.toString());

		sendAppBroadcast(intent);

	}

	/**
	 * Deletes the named account locally and replies with the remaining list in the same format as
	 * getAccount; no server request is made.
	 */
	public void deleteAccount(JSONObject params) {
		String method_name = params.optString("method_name");
		String username = params.optString("username");// 删除的账号

		CommonUtil.deleteLoginAccount(username);

		List<Account> accountList = CommonUtil.getNotDeleteAccounts();

		JSONArray jsonArray = new JSONArray();
		try {
			if (accountList.size() > 0) {
				for (Account account : accountList) {
					Gson gson = new Gson();
					String json = gson.toJson(account);
					jsonArray.put(new JSONObject(json));
				}
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Intent intent = new Intent();
		intent.setAction("ACTION_JS_CALLBACK_RESULT");
		intent.putExtra("type", "h5_result");
		intent.putExtra("methodName", method_name);
		intent.putExtra("resultStr", jsonArray.toString());
		sendAppBroadcast(intent);
	}

	/**
	 * Password login. Unlike phoneLogin, it runs only the real-name check, not isCanEnterGame, and
	 * it leaves loginState unchanged, so loginComplete's branch depends on the state left by an
	 * earlier login.
	 */
	public void login(JSONObject params, ParamsGenerate pg) {
		String userName = params.optString("username");
		String password = params.optString("password");
		// 密码为空时使用加密后的设备标识
		if (TextUtils.isEmpty(password)) {
			String key = ParamsGenerate.ENCRYPT_KEY;
			String iv = "1234567890123456";
			String imei = XDeviceManager.getInstance().getImei(mActivity);

			password = AESEncryptor.encrypt(key, iv, imei);
		}
		String methodName = params.optString("method_name");// 方法名字
		this.mCallbackMethodName = methodName;// 入口 method_name字段保存当前API的名字，
												// 回调时传入 mCallbackMethodName
		pg.put("username", userName);
		pg.put("password", password);
		String data = pg.getHttpParams("/login", 1);
		OkHttpParams okHttpParams = new OkHttpParams();
		okHttpParams.put("data", data);
		String send_url = pg.getPrefixURL(Constant.BASE_URL);

		// Final copy for the callback; loginComplete stores exactly what was sent, including the
		// derived device credential.
		final String finalPassword = password;
		OkHttp.getInstance(mActivity).post(send_url, okHttpParams, true, new OKHttpCallback<LoginUserInfo>() {

			@Override
			public void onSuccess(String resultStr, LoginUserInfo loginUserInfo) {

				mResponseStr = resultStr;
				if (loginUserInfo.getStatus() == 0) {

					// 网关连接域名
					String wss_host = loginUserInfo.getUser().getWssHost();
					String wss_port = loginUserInfo.getUser().getWssPort();
					if (!TextUtils.isEmpty(wss_host)) {
						if (wss_host.startsWith("wss://")) {
							Constant.WEBSOCKET_URL = wss_host + ":" + wss_port + Constant.WEBSOCKET_URLDATA;
						} else {
							Constant.WEBSOCKET_URL = "wss://" + wss_host + ":" + wss_port + Constant.WEBSOCKET_URLDATA;
						}

					}

					Account account = CommonUtil.getLoginAccount(loginUserInfo.getUser().getUsername());

					LoginResult loginResult = getLoginResult(loginUserInfo);

					int realAuth = MasterAPI.getInstance().mIsIdcardVerify;
					if (1 == realAuth) {
						// && binds tighter than ||, so the login completes if the reply has an ID
						// card or the saved account has type "1". loginComplete and
						// registerComplete set type "1", so an account without an ID card that
						// completed a login before skips verification.
						if (loginResult.isRealAuth() || account != null && "1".equals(account.getType())) {
							loginComplete(loginResult, finalPassword);
						} else {
							idCardVerify();
						}
					} else {
						loginComplete(loginResult, finalPassword);
					}

				} else if (loginUserInfo.getStatus() == -1 || loginUserInfo.getStatus() == -5) {
					errorTip("账号信息已过期,请重新输入密码进行登陆");
				} else {
					errorTip(resultStr);
				}

			}

			@Override
			public void onFailure(Exception e) {

				e.printStackTrace();
				errorTip(e.getMessage());
				teaLoginUpload("");

			}

		});
	}

	/**
	 * Local logout only, with no server request; the page always receives status 0 with a success
	 * message, or "{}" if building that JSON throws.
	 */
	public void logout(JSONObject params) {
		String methodName = params.optString("method_name");// 方法名字
		this.mCallbackMethodName = methodName;// 入口 method_name字段保存当前API的名字，
												// 回调时传入 mCallbackMethodName
		MainController.getInstance().logout();
		JSONObject object;
		try {
			object = new JSONObject();
			object.put("status", 0);
			object.put("msg", "登出成功");
			mResponseStr = object.toString();
		} catch (Exception e) {
			e.printStackTrace();
			mResponseStr = "{}";
		}
		Intent intent = new Intent();
		intent.setAction("ACTION_JS_CALLBACK_RESULT");
		intent.putExtra("type", "h5_result");
		intent.putExtra("methodName", mCallbackMethodName);
		intent.putExtra("resultStr", mResponseStr);
		sendAppBroadcast(intent);
	}

	/**
	 * Registers with username and password. On status 0, registerComplete saves the account and
	 * notifies the page. An ad_register event is pushed after any reply, with isOk true only on
	 * status 0. A transport failure pushes no event.
	 */
	public void register(JSONObject params, ParamsGenerate pg) {
		final String userName = params.optString("username");
		final String password = params.optString("password");
		String methodName = params.optString("method_name");// 方法名字
		this.mCallbackMethodName = methodName;// 入口 method_name字段保存当前API的名字，
												// 回调时传入 mCallbackMethodName

		pg.put("username", userName);
		pg.put("password", password);
		String data = pg.getHttpParams("/register", 1);
		OkHttpParams okHttpParams = new OkHttpParams();
		okHttpParams.put("data", data);
		String send_url = pg.getPrefixURL(Constant.BASE_URL);
		OkHttp.getInstance(mActivity).post(send_url, okHttpParams, true, new OKHttpCallback() {
			{ setIsEncrypt(true); } // the reply is [iv, ciphertext], as SPRegister reads it

			@Override
			public void onSuccess(String resultStr, Object data) {
				boolean isOk = false;
				try {
					mResponseStr = resultStr;
					JSONObject jsonObject = new JSONObject(resultStr);
					int status = jsonObject.optInt("status");
					if (status == 0) {
						isOk = true;
						registerComplete(false, userName, password);
					} else {
						errorTip(resultStr);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					errorTip(e.getMessage());
				}
				registerUpload("quickRegister", userName, isOk);
			}

			@Override
			public void onFailure(Exception e) {

				e.printStackTrace();

				errorTip(e.getMessage());
			}

		});
	}

	/**
	 * Saves the account first. Phone logins store an empty password when isOnlySaveUsername is
	 * set, then clear the flag; other logins store the password as given.
	 */
	private void loginComplete(LoginResult loginResult, String password) {
		if (MasterAPI.getInstance().loginState == MasterAPI.PHONE_LOGIN) {
			if (!isOnlySaveUsername) {
				CommonUtil.saveLoginAccount(mActivity, loginResult.getUsername(), password + "", "cslogin");
			} else {
				CommonUtil.saveLoginAccount(mActivity, loginResult.getUsername(), "", "cslogin");
			}
			isOnlySaveUsername = false;
		} else {
			CommonUtil.saveLoginAccount(mActivity, loginResult.getUsername(), password, "cslogin");
		}

		SPCallback<LoginResult> loginCallback = MasterAPI.getInstance().getLoginCallback();
		// Only when a login callback is registered are the session, token, timestamp and full
		// LoginResult JSON persisted and the username set on MasterAPI. The callback then receives
		// onSuccess(1, result).
		if (loginCallback != null) {
			MasterAPI.getInstance().isRealAuth = true;
			String sessionId = loginResult.getSessionId();
			String token = loginResult.getToken();
			long timestamp = loginResult.getTimestamp();
			loginResult.setSessionId(sessionId);
			loginResult.setUsername(loginResult.getUsername());

			MasterAPI.getInstance().setUserName(loginResult.getUsername());
			XPreferenceUtil.savePreference(mActivity, "sessionId", sessionId);
			XPreferenceUtil.savePreference(mActivity, "token", token);
			XPreferenceUtil.savePreference(mActivity, "timestamp", timestamp + "");
			XPreferenceUtil.savePreference(mActivity, "loginInfo", new Gson().toJson(loginResult));
			loginCallback.onSuccess(1, loginResult);
		}

		// Type "1" marks the account as having completed a login; login uses it to skip the
		// ID-card check next time.
		Account account = CommonUtil.getLoginAccount(loginResult.getUsername());
		if (account != null) {
			account.setType("1");
			CommonUtil.saveLoginAccount(account, "cslogin");
		}

		teaLoginUpload(loginResult.getUsername());

		// 发广播登录成功
		Intent intent = new Intent();
		intent.setAction("ACTION_JS_CALLBACK_RESULT");
		intent.putExtra("type", "h5_result");
		intent.putExtra("methodName", mCallbackMethodName);
		intent.putExtra("resultStr", mResponseStr);
		sendAppBroadcast(intent);

		// The native page gets "phone_login" for both phone and password logins.
		if ("Native".equals(mCallbackMethodName)) {// 针对原生
			intent = new Intent();
			intent.setAction("com.sp.loginpage");
			intent.putExtra("Native", "phone_login");
			sendAppBroadcast(intent);
		}

	}

	/**
	 * Saves the new account tagged "csregister", then re-saves it as type "1" with "cslogin". A
	 * non-guest registration, which is what register passes, uses the broadcast type
	 * "h5_result_register" and adds the username extra.
	 */
	private void registerComplete(boolean isGuestRegister, String userName, String password) {
		CommonUtil.saveLoginAccount(mActivity, userName, password, "csregister");

		Account account = CommonUtil.getLoginAccount(userName);
		if (account != null) {
			account.setType("1");
			CommonUtil.saveLoginAccount(account, "cslogin");
		}

		Intent intent = new Intent();
		intent.setAction("ACTION_JS_CALLBACK_RESULT");
		intent.putExtra("type", (isGuestRegister ? "h5_result" : "h5_result_register"));
		intent.putExtra("methodName", mCallbackMethodName);
		intent.putExtra("resultStr", mResponseStr);
		intent.putExtra("username", userName);
		sendAppBroadcast(intent);

		if ("Native".equals(mCallbackMethodName)) {
			intent = new Intent();
			intent.setAction("com.sp.loginpage");
			intent.putExtra("Native", "quick_register");
			sendAppBroadcast(intent);
		}

	}

	/**
	 * Pushes an "ad_register" event with username, outcome and type through MasterAPI; any
	 * exception while building or pushing it is only printed.
	 */
	public void registerUpload(String type, String username, boolean isOk) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("username", username);
			jsonObject.put("isOk", isOk);
			jsonObject.put("type", type);

			MasterAPI.getInstance().ADPush("ad_register", jsonObject);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Broadcasts a "tea_agent" event only when MainSDK.getJrttType() is 1 and the username is
	 * non-empty; failure paths pass "" and therefore send nothing.
	 */
	final void teaLoginUpload(String username) {
		if (MainSDK.getJrttType() == 1 && !TextUtils.isEmpty(username)) {
			Intent intent = new Intent();
			intent.setAction("ACTION_JS_CALLBACK_RESULT");
			intent.putExtra("type", "tea_agent");
			intent.putExtra("username", username);
			sendAppBroadcast(intent);
		}
	}

	/**
	 * Posts to the UI thread a toast saying real-name verification is required, followed by the
	 * account security dialog.
	 */
	final void idCardVerify() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtils.clientToastShort(mActivity, "必须实名认证，才能正常登录游戏！");
				AccSecurityDialog dialog = new AccSecurityDialog(mActivity,false);
				dialog.show();
			}
		});
	}

	/**
	 * Requests a QR login code. On status 0, the native page receives the QR uid and the wss host
	 * and port in a "qrcode_login" broadcast; otherwise the server message is toasted. A reply
	 * without "data" makes optJSONObject return null, and the resulting exception is caught and
	 * only printed, as are transport failures.
	 */
	public void getQrCode() {
		ParamsGenerate pg = new ParamsGenerate(mActivity);

		String data = pg.getHttpParams("/user/qrcode_auth/produce_qrcode", 1);
		OkHttpParams okHttpParams = new OkHttpParams();
		okHttpParams.put("data", data);
		String send_url = pg.getPrefixURL(Constant.BASE_URL);

		OkHttp.getInstance(mActivity).post(send_url, okHttpParams, true, new OKHttpCallback() {

			@Override
			public void onSuccess(String resultStr, Object data) {
				LogUtil.d(Constant.TAG, "" + data);
				try {
					JSONObject jsonObject = new JSONObject(resultStr);

					int status = jsonObject.optInt("status");
					String msg = jsonObject.optString("msg");
					if (status == 0) {
						JSONObject jsonObject1 = jsonObject.optJSONObject("data");
						String qrcodeUid = jsonObject1.optString("qrcode_uid");
						String wss_host = jsonObject1.optString("wss_host");
						String wss_port = jsonObject1.optString("wss_port");
						Intent intent = new Intent();
						intent.setAction("com.sp.loginpage");
						intent.putExtra("Native", "qrcode_login");
						intent.putExtra("qrlogin_code", qrcodeUid);
						intent.putExtra("wss_host", wss_host);
						intent.putExtra("wss_port", wss_port);
						sendAppBroadcast(intent);
					} else {
						ToastUtils.toastShort(mActivity, msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Exception e) {
				e.printStackTrace();
			}
		});
	}

	/**
	 * Sets a new password without the old one. The SPCommonCallback is called without a null
	 * check, so callers must pass one: onSuccess with the server message on status 0, and onError
	 * otherwise or on a parse error. The broadcast that follows carries no methodName extra.
	 */
	public void resetPassword(JSONObject params, final SPCommonCallback commonCallback) {
		String password = params.optString("password");
		ParamsGenerate pg = new ParamsGenerate(mActivity);
		pg.put("password", password);

		String data = pg.getHttpParams("/user/center/edit_pass", 1);
		OkHttpParams okHttpParams = new OkHttpParams();
		okHttpParams.put("data", data);
		String send_url = pg.getPrefixURL(Constant.BASE_URL);

		OkHttp.getInstance(mActivity).post(send_url, okHttpParams, true, new OKHttpCallback("修改中...") {

			@Override
			public void onSuccess(String resultStr, Object data) {
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(resultStr);
					int status = jsonObject.optInt("status");
					String msg = jsonObject.optString("msg");
					if (status == 0) {
						commonCallback.onSuccess(msg);
					} else {
						commonCallback.onError(msg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					commonCallback.onError(e.getMessage());
				}

				Intent intent = new Intent();
				intent.setAction("ACTION_JS_CALLBACK_RESULT");
				intent.putExtra("type", "h5_result");
				intent.putExtra("resultStr", resultStr);
				sendAppBroadcast(intent);
			}

			@Override
			public void onFailure(Exception e) {
				errorTip(e.getMessage());
			}
		});
	}
}
