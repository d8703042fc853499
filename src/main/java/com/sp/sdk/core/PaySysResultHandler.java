/*
 * Resumes a purchase once the payment-system query answers. It stores the result code on MasterAPI
 * first, so doPay runs with the new result already set. It then calls doPay with the product id,
 * name, description, price, CP params and callback captured at construction.
 */
package com.sp.sdk.core;

import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.entity.CPParams;

class PaySysResultHandler implements MasterAPI.PaySysResult {
    final MasterAPI api;
    /**
     * Held unchanged from construction until the callback fires; doPay receives exactly these
     * values.
     */
    final String productId, productName, productDesc, money;
    final CPParams params;
    final PayCallback callback;
    PaySysResultHandler(MasterAPI api, String productId, String productName,
                        String productDesc, String money, CPParams params,
                        PayCallback callback) {
        this.api = api;
        this.productId = productId;
        this.productName = productName;
        this.productDesc = productDesc;
        this.money = money;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void onResult(int result) {
        MasterAPI.setPayResult(api, result);
        MasterAPI.doPay(api, productId, productName, productDesc, money,
                params, callback);
    }
}
