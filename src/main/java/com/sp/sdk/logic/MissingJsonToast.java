/*
 * Runnable, posted on the UI thread, that shows a short toast saying domain.json is missing from
 * assets.
 */
package com.sp.sdk.logic;

import com.sp.sdk.core.MainController;
import com.sp.sdk.utils.ToastUtils;

class MissingJsonToast implements Runnable {
    MissingJsonToast(InitSdkUrl initSdkUrl) {
    }

    @Override
    public void run() {
        ToastUtils.toastShort(MainController.getInstance().mGameActivity.getApplicationContext(),
                "domain.json文件缺失,请确保该文件存放在assert目录下");
    }
}
