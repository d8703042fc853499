/*
 * Removes the bulletin after a fixed delay: when the countdown ends, the bulletin layout is hidden
 * and its view is removed from MasterAPI's content layout. onTick does nothing, so
 * countDownInterval has no visible effect.
 */
package com.sp.sdk.core;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;

class HideAfterCountdownTimer extends CountDownTimer {
    final LinearLayout bulletin_linear;
    final View bulletinView;
    final MasterAPI api;
    HideAfterCountdownTimer(MasterAPI api, long millisInFuture, long countDownInterval,
                            LinearLayout bulletin_linear, View bulletinView) {
        super(millisInFuture, countDownInterval);
        this.api = api;
        this.bulletin_linear = bulletin_linear;
        this.bulletinView = bulletinView;
    }
    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        bulletin_linear.setVisibility(View.GONE);
        // If the view is no longer a child, for example after the close button already removed it,
        // removeView leaves the layout unchanged.
        MasterAPI.getContentLayout(api).removeView(bulletinView);
    }
}
