/*
 * Messages posted to login.mHandler arrive here. Error codes -5, -1 and 404 and compliance codes
 * 101 to 104 put the view back into manual login and then show a message, a dialog or a
 * verification step. Code 1 fills in a password, 1010 runs the entry check before completing
 * login, and 105 renders a QR code. The loginResult field is shared between these cases. After the
 * switch, any message whose obj equals "verification_code" also starts a 60-second countdown on
 * the send-code button, whatever its code.
 */
package com.sp.sdk.view;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.king.zxing.util.CodeUtils;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.utils.XResourceUtil;

/**
 * Moves the login view between states according to the message code.
 */
class MessageHandler extends Handler {
    /**
     * Holds the result last taken from code 1010 or codes 101 to 104. The 1010 callback reads this
     * field when it runs, so a later message may already have replaced it.
     */
    LoginResult loginResult;
    final SPLogin login;

    MessageHandler(SPLogin login) {
        super();
        this.login = login;
    }

    public void handleMessage(Message message) {
        super.handleMessage(message);
        Dialog dialog;
        switch (message.what) {
            // Codes -5 and 404 show message.obj unchanged, so obj must be a String.
            case -5:
                login.mEtPassword.setText("");
                login.mRlAutoLogin.setVisibility(View.GONE);
                login.mLlManualLogin.setVisibility(View.VISIBLE);
                login.mLlTencentLoginModule.setVisibility(View.GONE);
                login.mLlTitle.setVisibility(View.VISIBLE);
                login.showQLogin();
                login.mLlAuto.setVisibility(View.VISIBLE);
                login.usernamelogin();
                CommonUtil.showMessage(login.mContext, (String) message.obj);
                break;
            case -1: {
                login.mEtPassword.setText("");
                login.mRlAutoLogin.setVisibility(View.GONE);
                login.mLlManualLogin.setVisibility(View.VISIBLE);
                login.mLlTencentLoginModule.setVisibility(View.GONE);
                login.mLlTitle.setVisibility(View.VISIBLE);
                login.showQLogin();
                login.mLlAuto.setVisibility(View.VISIBLE);
                login.usernamelogin();
                String errorMessage = (String) message.obj;
                // Only texts containing the wrong-username or wrong-password phrases are shown as
                // given. Any other text, for example a session error, is replaced with a prompt
                // that the account info has expired and the password must be re-entered.
                if (!errorMessage.contains("用户名有误") && !errorMessage.contains("密码错误")) {
                    CommonUtil.showMessage(login.mContext, "账号信息已过期,请重新输入密码进行登陆");
                } else {
                    CommonUtil.showMessage(login.mContext, errorMessage);
                }
                break;
            }
            case 1: {
                // Code 1 expects a Bundle carrying "userName" and "password" strings.
                Bundle bundle = (Bundle) message.obj;
                String userName = bundle.getString("userName");
                String password = bundle.getString("password");
                // The password is filled in only if the typed name still matches, so a reply for a
                // name the user has since changed is dropped.
                if (login.mEtUserName.getText().toString().trim().equals(userName)) {
                    login.mEtPassword.setText(password);
                }
                break;
            }
            case 404:
                login.mRlAutoLogin.setVisibility(View.GONE);
                login.mLlManualLogin.setVisibility(View.VISIBLE);
                login.mLlTencentLoginModule.setVisibility(View.GONE);
                login.mLlTitle.setVisibility(View.VISIBLE);
                login.showQLogin();
                login.mLlAuto.setVisibility(View.VISIBLE);
                // Unlike -5 and -1, code 404 keeps phone login when mPhoneLoginModule is visible;
                // usernamelogin runs only otherwise.
                if (login.mPhoneLoginModule.getVisibility() != View.VISIBLE) {
                    login.usernamelogin();
                }
                CommonUtil.showMessage(login.mContext, (String) message.obj);
                break;
            case 1010:
                this.loginResult = (LoginResult) message.obj;
                // Completes login only when the callback lets the player enter.
                login.isCanEnterGame(new IAdultAnti() {
                    public void isCanEnterGame(boolean canEnter) {
                        if (canEnter) {
                            login.loginComplete(MessageHandler.this.loginResult, false);
                        }
                    }
                });
                break;
            case 101:
                // Code 101 shows a notice that real-name certification is required to log in,
                // resets the view, and opens AccSecurityDialog with false.
                CommonUtil.showMessage(login.mContext, "必须实名认证，才能正常登录游戏");
                login.mRlAutoLogin.setVisibility(View.GONE);
                login.mLlManualLogin.setVisibility(View.VISIBLE);
                login.mLlTencentLoginModule.setVisibility(View.GONE);
                login.mLlTitle.setVisibility(View.VISIBLE);
                login.showQLogin();
                login.mLlAuto.setVisibility(View.VISIBLE);
                login.usernamelogin();
                this.loginResult = (LoginResult) message.obj;
                dialog = new AccSecurityDialog(login.mContext, false);
                dialog.show();
                break;
            case 102:
                // Code 102 shows a notice that binding a phone is required to enter the game, then
                // opens BindMobileDialog.
                CommonUtil.showMessage(login.mContext, "为了您的账号安全,需要绑定手机才能进入游戏!");
                login.mRlAutoLogin.setVisibility(View.GONE);
                login.mLlManualLogin.setVisibility(View.VISIBLE);
                login.mLlTencentLoginModule.setVisibility(View.GONE);
                login.mLlTitle.setVisibility(View.VISIBLE);
                login.showQLogin();
                login.mLlAuto.setVisibility(View.VISIBLE);
                login.usernamelogin();
                this.loginResult = (LoginResult) message.obj;
                dialog = new BindMobileDialog(login.mContext);
                dialog.show();
                break;
            case 103:
                login.mRlAutoLogin.setVisibility(View.GONE);
                login.mLlManualLogin.setVisibility(View.VISIBLE);
                login.mLlTencentLoginModule.setVisibility(View.GONE);
                login.mLlTitle.setVisibility(View.VISIBLE);
                login.showQLogin();
                login.mLlAuto.setVisibility(View.VISIBLE);
                login.usernamelogin();
                this.loginResult = (LoginResult) message.obj;
                // Code 103 passes false with the notice that uncertified users cannot log in from
                // 22:00 to 8:00. Code 104 passes true with the notice that today's play time is
                // used up.
                login.verifyRealAuth(login.mContext, loginResult, false, "根据国家相关规定,每日22:00至次日8:00未实名的用户不可登录游戏");
                break;
            case 104:
                login.mRlAutoLogin.setVisibility(View.GONE);
                login.mLlManualLogin.setVisibility(View.VISIBLE);
                login.mLlTencentLoginModule.setVisibility(View.GONE);
                login.mLlTitle.setVisibility(View.VISIBLE);
                login.showQLogin();
                login.mLlAuto.setVisibility(View.VISIBLE);
                login.usernamelogin();
                this.loginResult = (LoginResult) message.obj;
                login.verifyRealAuth(login.mContext, loginResult, true, "今日游戏时长已耗尽，明天将会恢复，请好好休息。剩余时间：0分钟，未认证用户请先实名认证");
                break;
            case 105: {
                // message.obj carries the content to be shown as a QR code
                final Bitmap codeBitmap = CodeUtils.createQRCode((String) message.obj, 400);
                // The bitmap is built here at 400 pixels; only the view changes are posted through
                // runOnUiThread.
                login.mContext.runOnUiThread(new Runnable() {
                    public void run() {
                        login.mTxtRefreshCode.setVisibility(View.GONE);
                        login.ivCode.setImageBitmap(codeBitmap);
                    }
                });
                break;
            }
            default:
                break;
        }
        // Runs for every code after the switch; a message with a null obj passes it by.
        if ("verification_code".equals(message.obj)) {
            // Each such message starts its own timer, and the button is disabled for the
            // countdown.
            if (login.mBtSendVerificationCode.isEnabled()) {
                login.mBtSendVerificationCode.setEnabled(false);
            }
            // The total is 60,000 ms with 1,000 ms ticks, and the label shows whole seconds. For
            // example, 45,300 ms left shows "45s". At the end the button is re-enabled with the
            // "btn_validatecode" text.
            new CountDownTimer(60000L, 1000L) {
                public void onFinish() {
                    login.mBtSendVerificationCode.setEnabled(true);
                    login.mBtSendVerificationCode.setText(login.mContext.getString(XResourceUtil.getStringId(login.mContext, "btn_validatecode")));
                }

                public void onTick(long millisUntilFinished) {
                    login.mBtSendVerificationCode.setText(millisUntilFinished / 1000L + "s");
                }
            }.start();
        }
    }
}
