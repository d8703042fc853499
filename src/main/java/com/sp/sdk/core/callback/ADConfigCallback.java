package com.sp.sdk.core.callback;

/**
 * Receives the raw advertising-config reply once the slot ids have been stored.
 */
public abstract class ADConfigCallback {
    public abstract void onResult(String response);
}
