/*
 * Adapts a third-party channel's login result for the game's login callback. A status-1 result
 * stores its session id in Constant.sessionId and starts the scroll text. The rest runs on the
 * game activity's UI thread, and only when a game callback exists. Status 8 calls updateLoginSys,
 * fills in empty passwords of this game's stored accounts and retries through ppLogin. Any other
 * status is copied into a new result and passed on, and a successful non-code login is saved as a
 * local account.
 */
package com.sp.sdk.core;

import android.text.TextUtils;

import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.entity.Account;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.entity.ParamsGenerate;
import com.sp.sdk.utils.AESEncryptor;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.utils.XDeviceManager;

import java.util.List;

class LoginResultHandler extends LoginCallback {
    final MainController controller;
    final LoginCallback callback;
    LoginResultHandler(MainController controller,LoginCallback callback){
        super();
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public void onResult(final LoginResult response) {

        // The username is recorded before any status check, so a failed result overwrites it too.
        MasterAPI.getInstance().setUserName(response.getUsername());
        if (response.getStatus() == 1) {
            // the session the SDK's own calls (order, notices) send, as ppLogin keeps it
            com.sp.sdk.logic.Constant.sessionId = response.getSessionId();
            MasterAPI.getInstance().startScrollText();
        }

        if (callback != null) {
            controller.mGameActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The configured game id is parsed as an int, so a non-numeric id throws
                    // NumberFormatException here on the UI thread.
                    int gameId = Integer.parseInt(MasterAPI.getInstance().getGameParams().getGameId());
                    if (response.getStatus() == 8) {
                        MasterAPI.getInstance().updateLoginSys();
                        List<Account> accountList = CommonUtil.getGameAllAccount(gameId);
                        for (Account account : accountList) {
                            if (TextUtils.isEmpty(account.getPassword())) {
                                // Accounts that already have a password keep it. Empty ones get
                                // the device IMEI encrypted through AESEncryptor, and the whole
                                // list is then written back in one transaction.
                                account.setPassword(AESEncryptor.encrypt(ParamsGenerate.ENCRYPT_KEY, "1234567890123456", XDeviceManager.getInstance().getImei(controller.mGameActivity)));
                            }
                        }

                        CommonUtil.getDaoSession().getAccountDao().insertOrReplaceInTx(accountList);
                        // ppLogin receives the game's own callback, so the retried login reports
                        // straight to the game and not through this handler.
                        controller.ppLogin(callback);
                    } else {//不是PP的错误信息则直接返回
                        LoginResult result = new LoginResult();
                        result.setUsername(response.getUsername());
                        result.setSessionId(response.getSessionId());
                        result.setToken(response.getToken());
                        result.setMoney(response.getMoney());
                        result.setTimestamp(response.getTimestamp());
                        result.setMsg(response.getMsg());
                        result.setStatus(response.getStatus());
                        callback.onResult(result);
                    }

                    // 三方登录成功后保存本地账号
                    if (response.getStatus() == 1 && !response.isCodeLogin()) {
                        Account localAccount = CommonUtil.getLoginAccount(response.getUsername());
                        if (localAccount == null) {
                            String password = AESEncryptor.encrypt(ParamsGenerate.ENCRYPT_KEY, "1234567890123456", XDeviceManager.getInstance().getImei(controller.mGameActivity));
                            CommonUtil.saveLoginAccount(controller.mGameActivity, response.getUsername(), password, gameId);
                        } else {
                            CommonUtil.saveLoginAccount(controller.mGameActivity, response.getUsername(), localAccount.getPassword(), gameId);
                        }
                    }

                }
            });
        }
    }
}
