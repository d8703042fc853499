package com.sp.sdk.http;

import okhttp3.Response;
import okio.ByteString;

/**
 * WebSocket 状态监听. Every method is empty, so a subclass overrides only the events it needs
 * (and may call super). OkHttp delivers these on the main thread.
 */
public abstract class WsStatusListener {

    public void onOpen(Response response) {
    }

    /**
     * Text frames come here and binary frames go to the ByteString overload; overriding one does
     * not catch the other.
     */
    public void onMessage(String text) {
    }

    public void onMessage(ByteString bytes) {
    }

    public void onClosing(int code, String reason) {
    }

    public void onClosed(int code, String reason) {
    }

    public void onFailure(Throwable t, Response response) {
    }
}
