package com.sp.sdk.core.callback;

import com.sp.sdk.entity.LoginResult;

/**
 * Login result for the game: status 1 = logged in, 404 = failed, 8 = switch to the SDK's own login.
 */
public abstract class LoginCallback {
    public LoginCallback() {
    }

    /**
     * Check result.status first; only status 1 means the player is logged in.
     */
    public abstract void onResult(LoginResult result);
}
