package com.sp.sdk.core.callback;

/**
 * Exit dialog result: 1 = the game should exit, 404 = the player keeps playing.
 */
public interface ExitListener {
    /**
     * MasterAPI.exit gives this listener to both the exit and the continue buttons.
     */
    void onExit(int code, String msg);
}
