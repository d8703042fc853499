/*
 * Hides the bulletin layout when the marquee reports finished as false; true leaves it shown. Only
 * visibility changes, and the view stays attached.
 */
package com.sp.sdk.core;

import android.view.View;
import android.widget.LinearLayout;

import com.sp.sdk.view.MarqueeTextView;

class MarqueeHideListener implements MarqueeTextView.MarqueeScrollListener{
    final LinearLayout bulletin_linear;
    MarqueeHideListener(MasterAPI api, LinearLayout bulletin_linear) {
        this.bulletin_linear = bulletin_linear;
    }

    @Override
    public void onScrollStatus(boolean finished) {
        if(!finished){
            bulletin_linear.setVisibility(View.GONE);
        }
    }
}
