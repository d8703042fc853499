/*
 * Same shape as WXCallback: a failure gets a code and a message, a success gets only a message.
 */
package com.sp.sdk.core.callback;

public abstract class WorkWxCallback {
    public abstract void onFailure(int code, String msg);
    public abstract void onResult(String msg);


}
