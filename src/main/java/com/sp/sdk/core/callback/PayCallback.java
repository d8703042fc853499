package com.sp.sdk.core.callback;

import com.sp.sdk.entity.PayOrder;

/**
 * Pay result for the game: status 7 = paying (pay page opened), 1 = paid, 404 = failed.
 */
public abstract class PayCallback {
    public PayCallback() {
    }

    /**
     * Status 7 is not a payment; only status 1 means paid.
     */
    public abstract void onResult(PayOrder order);
}
