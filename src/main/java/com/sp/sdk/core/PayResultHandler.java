/*
 * Wraps the game's pay callback for channel payments. Each channel result is copied field by field
 * into a new PayOrder and delivered on the game activity's UI thread.
 */
package com.sp.sdk.core;

import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.entity.PayOrder;

class PayResultHandler extends PayCallback {
    final MainController controller;
    final PayCallback callback;
    PayResultHandler(MainController controller, PayCallback callback){
        super();
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public void onResult(final PayOrder sourcePayOrder) {
        // With no game callback, the channel result is dropped and nothing is posted to the UI
        // thread.
        if (callback != null) {
            controller.mGameActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The new PayOrder carries only the ten fields set below; no other field of
                    // the channel's order is carried over.
                    PayOrder result = new PayOrder();
                    result.setMoney(sourcePayOrder.getMoney());
                    result.setExtendInfo(sourcePayOrder.getExtendInfo());
                    result.setAccount(sourcePayOrder.getAccount());
                    result.setAccountname(sourcePayOrder.getAccountname());
                    result.setOrderid(sourcePayOrder.getOrderid());
                    result.setProcessing(sourcePayOrder.isProcessing());
                    result.setProductid(sourcePayOrder.getProductid());
                    result.setProductname(sourcePayOrder.getProductname());
                    result.setProductdesc(sourcePayOrder.getProductdesc());
                    result.setStatus(sourcePayOrder.getStatus());
                    callback.onResult(result);
                }
            });
        }
    }
}
