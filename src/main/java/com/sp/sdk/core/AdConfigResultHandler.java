/*
 * Sets the MasterAPI isADConfig flag to 0 when an advertising-config reply arrives, and ignores
 * the reply text.
 */
package com.sp.sdk.core;

import com.sp.sdk.core.callback.ADConfigCallback;

class AdConfigResultHandler extends ADConfigCallback {
    final MasterAPI api;
    AdConfigResultHandler(MasterAPI api){
        this.api = api;
    }

    @Override
    public void onResult(String response) {
        api.isADConfig = 0;
    }
}
