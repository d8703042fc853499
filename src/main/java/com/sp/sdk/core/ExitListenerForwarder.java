/*
 * Passes a channel's exit result unchanged to the game's exit listener, and skips the call when no
 * listener was given.
 */
package com.sp.sdk.core;

import com.sp.sdk.core.callback.ExitListener;

class ExitListenerForwarder implements ExitListener {
    final ExitListener listener;
    ExitListenerForwarder(MainController controller, ExitListener listener){
        this.listener = listener;
    }
    @Override
    public void onExit(int code, String msg) {
        if (listener != null) {
            listener.onExit(code,msg);
        }
    }
}
