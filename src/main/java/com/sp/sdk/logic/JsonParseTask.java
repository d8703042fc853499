/*
 * Runnable that parses a JSON string into a given class with Gson, then hands the raw text and the
 * parsed object to the callback. If no class is set, or the syntax is invalid, the callback
 * receives null instead.
 */
package com.sp.sdk.logic;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

class JsonParseTask implements Runnable {
    final DefNativeCallback callback;
    final Class clazz;
    final String json;

    JsonParseTask(DefNativeCallback callback, Class clazz, String json) {
        this.callback = callback;
        this.clazz = clazz;
        this.json = json;
    }

    @Override
    public void run() {
        if (clazz != null) {
            try {
                Gson gson = new Gson();
                Object baseCallBack = gson.fromJson(json, clazz);
                callback.onResult(json, baseCallBack);
                // Returning here stops the null fallback below from reporting a second result.
                return;
            } catch (JsonSyntaxException exception) {
                // unparsable json falls through to a null result
            }
        }
        callback.onResult(json, null);
    }
}
