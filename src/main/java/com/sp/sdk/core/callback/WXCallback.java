/*
 * Abstract callback with a failure path (code and message) and a success path (message only).
 */
package com.sp.sdk.core.callback;

public abstract class WXCallback {
    public abstract void onFailure(int code, String msg);
    public abstract void onResult(String msg);


}
