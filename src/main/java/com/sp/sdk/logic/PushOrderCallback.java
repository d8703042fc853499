/*
 * Handles the pending-order query: a status 0 reply with a non-empty order list hands the session
 * id and that list to MainModel.webSocketSconnect, any other status shows the server message as a
 * short toast, and an empty or missing list does nothing.
 */
package com.sp.sdk.logic;

import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.entity.PushOrderBean;
import com.sp.sdk.http.OKHttpCallback;
import com.sp.sdk.utils.LogUtil;
import com.sp.sdk.utils.ToastUtils;

class PushOrderCallback extends OKHttpCallback<PushOrderBean> {
        final MainModel mainModel;

        PushOrderCallback(MainModel mainModel) {
            super();
            this.mainModel = mainModel;
        }

        @Override
        public void onSuccess(String result, PushOrderBean responseBean) {
            LogUtil.d(Constant.TAG, ": " + result);
            // A success without data is treated as nothing to do, so the switch only sees status 0
            // with a list, or an error status.
            if (responseBean.getStatus() == 0 && responseBean.getData() == null) {
                return;
            }

            switch (responseBean.getStatus()) {
                case 0:
                    if (responseBean.getData() != null && responseBean.getData().size() > 0) {
                        LogUtil.d(Constant.TAG, "有异常订单，size=" + responseBean.getData().size());
                        mainModel.webSocketSconnect(Constant.sessionId, responseBean.getData());
                    }
                    break;
                default:
                    ToastUtils.clientToastShort(MasterAPI.getInstance().getActivity(), responseBean.getMsg());
                    break;
            }

        }

        @Override
        public void onFailure(Exception e) {
            LogUtil.d(Constant.TAG, ": " + e.getMessage());
        }
    }
