package com.sp.sdk.core;

import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.entity.CPParams;

/**
 * Holds the order arguments until the payment-system lookup returns, then resumes the payment.
 */
class PaySysResultHandler implements MasterAPI.PaySysResult {
    final MasterAPI api;
    final String payType, orderNo, subject, body;
    final CPParams params;
    final PayCallback callback;
    PaySysResultHandler(MasterAPI api, String payType, String orderNo,
                        String subject, String body, CPParams params,
                        PayCallback callback) {
        this.api = api;
        this.payType = payType;
        this.orderNo = orderNo;
        this.subject = subject;
        this.body = body;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void onResult(int result) {
        // The result must be stored before doPay so that doPay can choose the payment route from
        // it.
        MasterAPI.setPayResult(api, result);
        MasterAPI.doPay(api, payType, orderNo, subject, body,
                params, callback);
    }
}
