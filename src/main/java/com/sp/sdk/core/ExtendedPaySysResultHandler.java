/*
 * Resumes a payment once the payment-system query answers. The result code is stored on MasterAPI
 * first, so doPayWithExtras runs with the new result already set. The purchase then goes on with
 * every argument captured at construction.
 */
package com.sp.sdk.core;

import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.entity.CPParams;

/**
 * Variant of PaySysResultHandler that also carries roleName and sessionId through to doPayWithExtras.
 */
class ExtendedPaySysResultHandler implements MasterAPI.PaySysResult {
    final MasterAPI api;
    /**
     * roleName and sessionId are the only values beyond those of PaySysResultHandler, and they are
     * only passed through.
     */
    final String productId, productName, productDesc, money, roleName, sessionId;
    final CPParams params;
    final PayCallback callback;
    ExtendedPaySysResultHandler(MasterAPI api, String productId, String productName,
                        String productDesc, String money, String roleName,
                        String sessionId, CPParams params, PayCallback callback) {
        this.api = api;
        this.productId = productId;
        this.productName = productName;
        this.productDesc = productDesc;
        this.money = money;
        this.roleName = roleName;
        this.sessionId = sessionId;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void onResult(int result) {
        MasterAPI.setPayResult(api, result);
        MasterAPI.doPayWithExtras(api, productId, productName, productDesc, money,
                roleName, sessionId, params, callback);
    }
}
