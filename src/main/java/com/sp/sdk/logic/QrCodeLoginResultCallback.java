/*
 * Parses the QR code login reply and, on status 0, passes the whole raw response string to the
 * optional QrCodeLoginCallback; other statuses show the server msg as a toast on the model's
 * activity. Network failures and parse errors only print a stack trace, so the caller hears
 * nothing in those cases.
 */
package com.sp.sdk.logic;

import com.sp.sdk.core.callback.QrCodeLoginCallback;
import com.sp.sdk.http.OKHttpCallback;
import com.sp.sdk.utils.LogUtil;
import com.sp.sdk.utils.ToastUtils;

import org.json.JSONObject;

class QrCodeLoginResultCallback extends OKHttpCallback {
        final MainModel mainModel;
        final QrCodeLoginCallback callback;

        QrCodeLoginResultCallback(MainModel mainModel, QrCodeLoginCallback callback) {
            super();
            this.mainModel = mainModel;
            this.callback = callback;
        }

        @Override
        public void onFailure(Exception e) {
            e.printStackTrace();
        }

        @Override
        public void onSuccess(String result, Object data) {
            LogUtil.d(Constant.TAG, result);

            try {
                JSONObject object = new JSONObject(result);
                // optInt returns 0 for a missing status, so such a reply counts as a success.
                int status = object.optInt("status");
                String msg = object.optString("msg");

                if (status == 0) {
                    if (callback != null) {
                        callback.onResult(result);
                    }

                } else {
                    ToastUtils.toastShort(mainModel.mActivity, msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
}
