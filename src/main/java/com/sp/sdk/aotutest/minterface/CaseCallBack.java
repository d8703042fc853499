package com.sp.sdk.aotutest.minterface;

/**
 * Outcomes of the auto-test: each report (active, register, pay, game data) and the websocket
 * connection that was seen to work.
 */
public interface CaseCallBack {
    void onActiveCase();

    void onRegisterCase();

    void onPayCase();

    void onGameDataCase();

    /**
     * Called when a webSocket event is posted; the event text is not passed on.
     */
    void onWsStatus();

    /**
     * The test failed.
     */
    void onFail();
}
