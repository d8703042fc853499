/*
 * When run, passes an IO failure to the callback's onFailure hook and then, if no network is
 * detected, shows the no_network string as a long toast. These are the same steps as the UI-thread
 * block inside OKHttpCallback.onFailure.
 */
package com.sp.sdk.http;

import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XNetworkUtil;
import com.sp.sdk.utils.XResourceUtil;

import java.io.IOException;

/**
 * Runnable for failure methods
 *
 */
class FailureRunnable implements Runnable {
    final OKHttpCallback callback;
    final IOException e;

    FailureRunnable(OKHttpCallback callback, IOException e) {
        this.callback = callback;
        this.e = e;
    }

    @Override
    public void run() {
        callback.onFailure(e);
        // Reads the callback's context through contextOf, so setContext must already have been
        // called on that callback.
        if (XNetworkUtil.getAPNType(OKHttpCallback.contextOf(callback)) == XNetworkUtil.NETWORK_NONE)
            ToastUtils.toastLong(OKHttpCallback.contextOf(callback),
                    OKHttpCallback.contextOf(callback).getString(XResourceUtil.getStringId(OKHttpCallback.contextOf(callback),
                            "no_network")));
    }
}
