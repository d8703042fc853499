package com.sp.sdk.core;

import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.entity.CPParams;

/**
 * Variant of PaySysResultHandler that also carries notifyUrl and extra through to doPayWithExtras.
 */
class ExtendedPaySysResultHandler implements MasterAPI.PaySysResult {
    final MasterAPI api;
    final String payType, orderNo, subject, body, notifyUrl, extra;
    final CPParams params;
    final PayCallback callback;
    ExtendedPaySysResultHandler(MasterAPI api, String payType, String orderNo,
                        String subject, String body, String notifyUrl,
                        String extra, CPParams params, PayCallback callback) {
        this.api = api;
        this.payType = payType;
        this.orderNo = orderNo;
        this.subject = subject;
        this.body = body;
        this.notifyUrl = notifyUrl;
        this.extra = extra;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void onResult(int result) {
        // Stored before the call so the payment route read inside doPayWithExtras reflects this
        // result.
        MasterAPI.setPayResult(api, result);
        MasterAPI.doPayWithExtras(api, payType, orderNo, subject, body,
                notifyUrl, extra, params, callback);
    }
}
