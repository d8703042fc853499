/*
 * Exposes native actions to the SDK's web pages through @JavascriptInterface methods. Most methods
 * do no work themselves: they pack a type string and its data into a broadcast with action
 * ACTION_JS_CALLBACK_RESULT, and native receivers act on that type. wv_data instead dispatches
 * account operations to a LoginModel built for the same activity. The methods taking a
 * CompletionHandler answer the page asynchronously: token refresh goes through
 * TokenRefreshCallback, and the box launch through LaunchBoxDialogCallback. The deprecated
 * camel-case names forward to their snake-case versions.
 */
package com.sp.sdk.logic;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.dsbridge.CompletionHandler;
import com.sp.sdk.entity.ParamsGenerate;
import com.sp.sdk.utils.LogUtil;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XCommUtil;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.view.AlertDialog;

import org.json.JSONObject;

public class JSMethod {

    /**
     * Package-private so LaunchBoxDialogCallback can use it as the context for its toast.
     */
    Activity mContext;
    /**
     * Looked up again on every copy, so the field only holds the latest lookup.
     */
    private ClipboardManager clipboardManager;
    private LoginModel mLoginModel;

    public JSMethod(Activity context) {
        mContext = context;
        mLoginModel = new LoginModel(mContext);
    }

    @JavascriptInterface
    public void copy(String value) {
        ToastUtils.clientToastShort(mContext, "已经复制在剪切板中了哦！");
        // The toast is shown before the clipboard is written, so it appears even if the write
        // fails.
        clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(value);

    }

    @JavascriptInterface
    public void startQQ(String qq) {
        // If no app handles the mqqwpa scheme, startActivity throws, and the catch asks the user
        // to check that QQ is installed.
        try {
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;//uin是发送过去的qq号码
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.clientToastLong(mContext, "请检查是否安装QQ");
        }
    }


    //---------------------------------------------------------------------------------
    //--------------------------------js注入方法----------------------------------------
    //---------------------------------------------------------------------------------

    /***
     * js 调用 该方法 返回是否支持h5
     */
    @JavascriptInterface
    public boolean isSupportH5() {
        return MasterAPI.getInstance().isSupportH5();
    }

    @JavascriptInterface
    public void syncCookies(int inputType) {
        // The inputType number is passed through unchanged for the receiver to interpret.
        final Intent intent = new Intent();
        intent.setAction("ACTION_JS_CALLBACK_RESULT");
        intent.putExtra("type", "syncCookies");
        intent.putExtra("inputType", inputType);
        mContext.sendBroadcast(intent);
    }

    /***
     * js 保存 referer，发送广播触发，原生做相应处理
     */
    @JavascriptInterface
    public void setReferer(String r) {
        // Saving before broadcasting means a receiver can read the new referer from preferences as
        // well as from the extra.
        XPreferenceUtil.savePreference(mContext, "referer", r);
        final Intent intent = new Intent();
        intent.setAction("ACTION_JS_CALLBACK_RESULT");
        intent.putExtra("type", "wx_referer");
        intent.putExtra("referer", r);
        mContext.sendBroadcast(intent);
    }

    /***
     * js 返回出现防沉迷结果
     * @param flag  是否成功
     * @param desc  结果描述
     */
    @JavascriptInterface
    public void onVerifyResult(int flag, String desc) {
        final Intent intent = new Intent();
        intent.setAction("ACTION_JS_CALLBACK_RESULT");
        intent.putExtra("type", "idcard_verify");
        // The flag travels under status and the description under msg, the extra names receivers
        // read.
        intent.putExtra("status", flag);
        intent.putExtra("msg", desc);
        mContext.sendBroadcast(intent);
    }

    @JavascriptInterface
    public void wv_clipboard(String value) {
        // Unlike copy, this toast also shows the copied text.
        ToastUtils.clientToastShort(mContext, "已经复制在剪切板中了哦！" + value);
        clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(value);
    }

    /***
     * js 返回出现取消支付，发送广播触发，原生做相应处理
     */
    @JavascriptInterface
    public void wv_cancel_play(String msg) {
        final Intent intent = new Intent();
        intent.setAction("ACTION_JS_CALLBACK_RESULT");
        intent.putExtra("type", "cancel_play");
        intent.putExtra("msg", msg);

        mContext.sendBroadcast(intent);
    }

    /***js 返回出现关闭 发送广播触发，原生做相应处理*/
    @JavascriptInterface
    public void wv_close() {
        LogUtil.d("close_page==close_page");
        final Intent intent = new Intent();
        intent.setAction("ACTION_JS_CALLBACK_RESULT");
        intent.putExtra("type", "close_page");
        mContext.sendBroadcast(intent);
    }

    /** js 返回原生按钮 发送广播触发，原生做相应处理*/
    @JavascriptInterface
    public void wv_back() {
        LogUtil.d(Constant.TAG, "change_orientation：wv_back");
        final Intent intent = new Intent();
        intent.setAction("ACTION_JS_CALLBACK_RESULT");
        intent.putExtra("type", "back_page");
        mContext.sendBroadcast(intent);
    }

    /** js 返回旋转方向 ，发送广播触发，原生做相应处理 */
    @JavascriptInterface
    public void wv_change_orientation(Object msg, CompletionHandler<String> handler) {
        // Completes the JS call before broadcasting, so the page gets its reply whatever the
        // native side then does with the orientation change.
        handler.complete("回调给js");
        LogUtil.d(Constant.TAG, "change_orientation：CompletionHandler handler");
        Intent intent = new Intent();
        intent.setAction("ACTION_JS_CALLBACK_RESULT");
        intent.putExtra("type", "change_orientation");
        mContext.sendBroadcast(intent);
    }

    /**
     * Overload for bridge calls that pass an argument and a handler; it sends the same close_page
     * broadcast as the no-argument version.
     */
    @JavascriptInterface
    public void wv_close(Object msg, CompletionHandler<String> handler) {
        LogUtil.d("change_orientation close_page==close_page  msg");
        Intent intent = new Intent();
        intent.setAction("ACTION_JS_CALLBACK_RESULT");
        intent.putExtra("type", "close_page");
        mContext.sendBroadcast(intent);
    }

    @JavascriptInterface
    public void wv_data(String data) {
        try {
            // The type field selects the operation. A missing type reads as 0, and 0, 10 or any
            // other unlisted number falls through the switch with no effect.
            JSONObject obj = new JSONObject(data);
            int type = obj.optInt("type");
            // A fresh ParamsGenerate is built on every call, but only the getCode, getPassword,
            // login, register and phoneLogin branches use it.
            ParamsGenerate paramsGenerate = new ParamsGenerate(mContext);
            switch (type) {
                //注册前获取验证码
                case 1: {
                    mLoginModel.getCode(obj, paramsGenerate);
                }
                break;
                //走第一步，验证码
                case 13: {
                    // Types 13 and 2 are two stages of one flow; each writes its step number into
                    // the page's JSON before forwarding it.
                    obj.put("step", "1");
                    mLoginModel.getCode2(obj, null);
                }
                break;
                //走第二步，密码
                case 2: {
                    obj.put("step", "2");
                    mLoginModel.getPassword(obj, paramsGenerate, null);
                }
                break;
                //账号修改密码
                case 3: {
                    mLoginModel.modifyPassword(obj, null);
                }
                break;
                case 4: {//绑定手机号
                    mLoginModel.bindingPhone(obj, null);
                }
                break;

                case 5: {//本地进行核对身份信息
                    mLoginModel.bdIDCard(obj, null);
                }
                break;
                case 6: {//本地密码登录接口
                    mLoginModel.login(obj, paramsGenerate);
                }
                break;
                case 7: {//一键登录
                    mLoginModel.getAccount(obj);
                }
                break;
                case 8: {//验证码注册
                    mLoginModel.register(obj, paramsGenerate);
                }
                break;

                case 9: {//注销账号
                    mLoginModel.deleteAccount(obj);
                }
                break;
                case 11: {//快捷登录
                    mLoginModel.phoneLogin(obj, paramsGenerate);
                }
                break;
                case 12: {//退出登录
                    mLoginModel.logout(obj);
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * js 游戏客户端刷新access_token
     */
    @JavascriptInterface
    public void refresh_token(Object msg, final CompletionHandler handler) {
        LogUtil.d("" + "  refreshToken");

        // Refreshes using the current box user's token. The callback completes the handler with
        // the new token, or with the old one if the refresh fails.
        new MainModel().refreshToken(MasterAPI.mBoxUser.getAccessToken(),
                new TokenRefreshCallback(this, handler));
    }

    /**
     * js 游戏客户端调取盒子接口，转发到launch_box
     */
    @JavascriptInterface
    @Deprecated
    public void launchBox(Object msg, final CompletionHandler handler) {
        launch_box(msg, handler);
    }


    /** js 游戏客户端刷新access_token ，转发到refresh_token */
    @JavascriptInterface
    @Deprecated
    public void refreshToken(Object msg, final CompletionHandler handler) {
        refresh_token(msg, handler);
    }

    /**
     * js 游戏客户端调取盒子接口
     */
    @JavascriptInterface
    public void launch_box(Object msg, final CompletionHandler handler) {
        // The navigator activity is used for the install check and the dialog, while the download
        // page is opened from the separate activity returned by getActivity.
        Activity activity = MasterAPI.getInstance().navigatorActivity;
        // Without the box app, the download page opens in a browser. With it, the user confirms
        // first and LaunchBoxDialogCallback starts the app.
        if (!XCommUtil.isInstallBox(activity)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse(Constant.BASE_BOX_DOWN_URL));
            MasterAPI.getInstance().getActivity().startActivity(intent);
        } else {
            new AlertDialog.Builder(activity)
                    .content("是否打开盒子？")
                    .negativeText("否")
                    .positiveText("是")
                    .onPositive(new LaunchBoxDialogCallback(this, activity))
                    .show();
        }

    }
}
