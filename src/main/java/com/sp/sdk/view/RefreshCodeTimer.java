/*
 * Countdown whose only effect comes at the end: it makes mTxtRefreshCode visible on the login
 * reached through the receiver. Duration and interval come from the caller, and ticks do nothing.
 */
package com.sp.sdk.view;

import android.os.CountDownTimer;
import android.view.View;

class RefreshCodeTimer
        extends CountDownTimer {
    final SPLogin.LoginPageReceiver receiver;

    RefreshCodeTimer(SPLogin.LoginPageReceiver receiver, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.receiver = receiver;
    }

    public void onFinish() {
        // once the QR code has expired, offer the refresh option
        receiver.getLogin().mTxtRefreshCode.setVisibility(View.VISIBLE);
    }

    public void onTick(long millisUntilFinished) {
    }
}
