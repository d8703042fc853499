package com.sp.sdk.aotutest.manager;

import android.app.Activity;

import com.plugin.utils.EventUtils;
import com.sp.sdk.aotutest.mcase.WebSocketCase;
import com.sp.sdk.aotutest.minterface.CaseCallBack;

/**
 * Auto-test manager: listens to the events the ad plugins and cases post (EventUtils) and turns
 * them into CaseCallBack outcomes. From start-up they are only logged; the test panel runs the
 * websocket case and collects them itself until it unregisters.
 */
public class ADTestManager implements EventUtils.OnEventListener {
    private static ADTestManager mInstance;
    private CaseCallBack mCaseCallBack;

    public static synchronized ADTestManager getInstance() {
        if (mInstance == null)
            mInstance = new ADTestManager();
        return mInstance;
    }

    /**
     * At start-up: log the outcomes.
     */
    public void startAutoTestCase(Activity activity) {
        mCaseCallBack = new CaseResultCallback(this);
        EventUtils.register(this);
    }

    /**
     * From the test panel: outcomes go to callBack, and the websocket case runs.
     */
    public void startAutoTest(Activity activity, CaseCallBack callBack) {
        mCaseCallBack = callBack;
        EventUtils.register(this);
        new WebSocketCase().startCase(activity);
    }

    /**
     * Stops listening.
     */
    public void ebsUnregister(Activity activity) {
        EventUtils.unregister(this);
    }

    @Override
    public void onEvent(String type, String msg) {
        if (mCaseCallBack == null)
            return;
        if ("upActive".equals(type))
            mCaseCallBack.onActiveCase();
        else if ("upRegister".equals(type))
            mCaseCallBack.onRegisterCase();
        else if ("upPay".equals(type))
            mCaseCallBack.onPayCase();
        else if ("upGameData".equals(type))
            mCaseCallBack.onGameDataCase();
        else if ("webSocket".equals(type))
            mCaseCallBack.onWsStatus();
    }
}
