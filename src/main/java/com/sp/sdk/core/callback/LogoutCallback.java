package com.sp.sdk.core.callback;

/**
 * Told when the player logs out (or switches account), so the game can return to its login.
 */
public interface LogoutCallback {
    /**
     * Carries no data; the game decides which screen to show next.
     */
    void onResult();
}
