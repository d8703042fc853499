/*
 * Implements CaseCallBack by writing one error-level log line under Constant.TAG for each
 * test-case outcome, keeping no state, so each callback only records that its case passed, or for
 * onFail that the run failed.
 */
package com.sp.sdk.aotutest.manager;

import com.sp.sdk.aotutest.minterface.CaseCallBack;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.utils.LogUtil;

class CaseResultCallback implements CaseCallBack {

    CaseResultCallback(ADTestManager manager){

    }

    @Override
    public void onActiveCase() {
        LogUtil.e(Constant.TAG,"active case has success");
    }

    @Override
    public void onRegisterCase() {
        LogUtil.e(Constant.TAG," game register case has success");
    }

    @Override
    public void onPayCase() {
        LogUtil.e(Constant.TAG," sp game pay case has success");
    }

    /**
     * Takes no argument, so the log line cannot say which case failed.
     */
    @Override
    public void onFail() {
        LogUtil.e(Constant.TAG," sp all test case has fail");
    }

    @Override
    public void onGameDataCase() {
        LogUtil.e(Constant.TAG,"into game data case has success");
    }

    @Override
    public void onWsStatus() {
        LogUtil.e(Constant.TAG," game wbsocket connect case has success");
    }
}
