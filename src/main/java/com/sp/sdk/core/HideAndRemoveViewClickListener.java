/*
 * On click, hides the bulletin layout and removes the bulletin view from MasterAPI's content
 * layout, doing at once what HideAfterCountdownTimer does when its time runs out.
 */
package com.sp.sdk.core;

import android.view.View;
import android.widget.LinearLayout;

class HideAndRemoveViewClickListener implements View.OnClickListener {
    final LinearLayout bulletinLay;
    final View bulletinView;
    final MasterAPI api;
    HideAndRemoveViewClickListener(MasterAPI api, LinearLayout bulletinLay,
                                   View bulletinView) {
        this.api = api;
        this.bulletinLay = bulletinLay;
        this.bulletinView = bulletinView;
    }

    @Override
    public void onClick(View v) {
        bulletinLay.setVisibility(View.GONE);
        MasterAPI.getContentLayout(api).removeView(bulletinView);
    }
}
