/*
 * When run, hands a response body to the callback's onSuccess. It parses the body with Gson into
 * the given class, and passes null as the object when the class is null or the JSON does not fit.
 */
package com.sp.sdk.http;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Runnable for success methods
 *
 */
class SuccessRunnable implements Runnable {
    final OKHttpCallback callback;
    final Class type;
    final String result;

    SuccessRunnable(OKHttpCallback callback, Class type, String result) {
        this.callback = callback;
        this.type = type;
        this.result = result;
    }

    @Override
    public void run() {
        if (type != null) {
            try {
                Object t = new Gson().fromJson(result, type);
                callback.onSuccess(result, t);
            } catch (JsonSyntaxException e) {
                callback.onSuccess(result, null);
            }
        } else
            callback.onSuccess(result, null);
    }
}
