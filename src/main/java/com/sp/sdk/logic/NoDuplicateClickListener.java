package com.sp.sdk.logic;

import android.view.View;

/**
 * Click listener that ignores a click coming less than a second after the last one.
 */
public abstract class NoDuplicateClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // The first click always passes since lastClickTime starts at 0; a dropped click does not
        // restart the one-second window.
        if (now - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onNoDuplicateClick(v);
        }
    }

    public abstract void onNoDuplicateClick(View v);
}
