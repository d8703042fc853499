/*
 * Adapts an OkHttp Callback into two abstract hooks: onSuccess with the raw text and a parsed
 * object, and onFailure. Callers set a Context with setContext, which also builds the loading
 * dialog, can turn on decryption, and may call startLoadingView before sending. On a reply, the
 * dialog is dismissed and a successful body is read and, if enabled, decrypted. It is then parsed
 * with Gson into the subclass's type argument. With an Activity context, successes and
 * OkHttp-level failures are posted to its UI thread. Error statuses, empty bodies and parse errors
 * are reported on the calling thread.
 */
package com.sp.sdk.http;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sp.sdk.entity.ParamsGenerate;
import com.sp.sdk.utils.AESEncryptor;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XNetworkUtil;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.MainLoadingDialog;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;

import org.json.JSONArray;
import org.json.JSONException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class OKHttpCallback<T> implements Callback {
    /**
     * Stays null until setContext is called. When it is an Activity, it decides UI-thread
     * delivery, and FailureRunnable reads it through contextOf.
     */
    private Context mContext;
    /**
     * The no-arg constructor sets this to the empty string, which keeps startLoadingView from ever
     * showing the dialog.
     */
    private String mLoadingTip;
    private MainLoadingDialog mLoadingDialog;
    /**
     * Defaults to false, meaning the body is treated as plain JSON text.
     */
    private boolean isEncrypt = false;

    static Context contextOf(OKHttpCallback callback) {
        return callback.mContext;
    }

    public OKHttpCallback() {
        mLoadingTip = "";
    }

    public OKHttpCallback(String message) {
        mLoadingTip = message;
    }

    /**
     * 设置UI加载提示
     */
    public void setContext(Context context) {
        this.mContext = context;
        // If the dialog cannot be built, the error is only printed. mLoadingDialog then stays
        // null, and the show and dismiss calls skip it.
        try {
            mLoadingDialog = new MainLoadingDialog(mContext, mLoadingTip);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否加密
     *
     * @param isEncrypt 是否加密
     */
    public void setIsEncrypt(boolean isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    /**
     * 显示提示窗口
     */
    protected void startLoadingView() {
        // Shows the dialog only if setContext has run and the tip text is non-empty.
        if (mLoadingDialog != null && !TextUtils.isEmpty(mLoadingTip))
            mLoadingDialog.show();
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        if (mLoadingDialog != null)
            mLoadingDialog.dismiss();
        // A finishing Activity, or a context that is not an Activity, gets onFailure on the OkHttp
        // thread with no network toast.
        if (mContext != null && mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            if (!activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onFailure(e);
                        if (XNetworkUtil.getAPNType(mContext) == XNetworkUtil.NETWORK_NONE)
                            ToastUtils.toastLong(
                                    mContext,
                                    mContext.getString(XResourceUtil
                                            .getStringId(mContext,
                                                    "no_network")));
                    }
                });
                // Returning here prevents onFailure from being delivered a second time on the
                // OkHttp thread.
                return;
            }
        }
        onFailure(e);
    }

    @Override
    public void onResponse(Call call, final Response response) {
        if (mLoadingDialog != null)
            mLoadingDialog.dismiss();
        responseHandler(response);
    }

    private void responseHandler(final Response response) {
        Activity activity = null;
        //UI 线程处理
        if (mContext != null && mContext instanceof Activity)
            activity = (Activity) mContext;
        try {
            if (response.isSuccessful()) {
                // Stays null when getActualTypeClass throws. In that case onSuccess receives null
                // as the parsed object, but the raw text is still delivered.
                Class<T> type = null;
                try {
                    type = (Class<T>) getActualTypeClass(getClass());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The body can be read only once, which is why the text is held in result from
                // here on.
                String result = response.body().string();
                if (!TextUtils.isEmpty(result)) {
                    if (isEncrypt) {
                        // An encrypted reply must be a JSON array of [tag, content]. A body that
                        // is not an array throws JSONException, which is reported as a data-parse
                        // failure.
                        JSONArray datas = new JSONArray(result);
                        String tag = datas.optString(0);
                        String content = datas.optString(1);
                        result = AESEncryptor.decrypt(ParamsGenerate.getEncryptKey(), content, tag);
                    }
                    if (activity != null) {
                        // Final copies are made so the anonymous Runnable can capture them.
                        final Class<T> finalType = type;
                        final String finalResult = result;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (finalType != null) {
                                    try {
                                        // If the JSON does not fit the class, onSuccess still runs
                                        // with the raw text and a null object.
                                        T t = new Gson().fromJson(finalResult, finalType);
                                        onSuccess(finalResult, t);
                                    } catch (JsonSyntaxException e) {
                                        onSuccess(finalResult, null);
                                    }
                                } else
                                    onSuccess(finalResult, null);
                            }
                        });
                    } else {
                        // Same parsing as the UI branch, but it runs directly on the current
                        // thread.
                        if (type != null) {
                            try {
                                T t = new Gson().fromJson(result, type);
                                onSuccess(result, t);
                            } catch (JsonSyntaxException e) {
                                onSuccess(result, null);
                            }
                        } else
                            onSuccess(result, null);
                    }
                } else
                    onFailure(new Exception("服务器没有返回数据"));
            } else {
                // The body is never read on this path, so closing it here releases the connection.
                response.close();
                // For example, a 404 reply produces "ERROR_CODE: 404    Not Found".
                onFailure(new Exception("ERROR_CODE: "
                        + response.code() + "    " + response.message()));
            }
        } catch (IOException e) {
            onFailure(new Exception(e.getMessage()));
        } catch (JSONException e) {
            e.printStackTrace();
            onFailure(new Exception("服务器返回的数据解析异常"));
        }
    }

    /**
     * Returns the first type argument of the class's direct generic superclass, so an anonymous
     * new OKHttpCallback<LoginResult>(){} yields LoginResult.class. The casts throw if the
     * superclass is not parameterized or if the argument is itself generic, such as List<Foo>.
     */
    public static Class<?> getActualTypeClass(Class<?> clazz) {
        return (Class<?>) ((ParameterizedType) clazz.getGenericSuperclass()).getActualTypeArguments()[0];
    }

    /**
     * 网络请求成功回调
     *
     * @param result 请求返回结果
     * @param t      请求结果映射对象
     */
    public abstract void onSuccess(String result, T t);

    /**
     * 网络请求失败回调
     *
     * @param e 失败信息
     */
    public abstract void onFailure(Exception e);
}
