/*
 * Timer task that calls MasterAPI.onScheduledCheck for api each time it fires, on the Timer's
 * thread.
 */
package com.sp.sdk.core;

import java.util.TimerTask;

class ScheduledCheckTask extends TimerTask {
    final MasterAPI api;
    ScheduledCheckTask(MasterAPI api) {
        this.api = api;
    }

    @Override
    public void run() {
        MasterAPI.onScheduledCheck(api);
    }
}
