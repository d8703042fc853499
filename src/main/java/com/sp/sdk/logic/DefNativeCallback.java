package com.sp.sdk.logic;

import android.os.Handler;
import android.os.Looper;

import com.sp.sdk.core.callback.NativeCallback;
import com.sp.sdk.http.OKHttpCallback;

/**
 * NativeCallback that parses the reply into T (fixed by the anonymous subclass, as with
 * OKHttpCallback) and delivers it on the UI thread, so the dialogs may touch their views.
 */
public abstract class DefNativeCallback<T> implements NativeCallback {

    @Override
    public void onResult(String json) {
        Class clazz = null;
        try {
            // A failed lookup leaves clazz null; the task is still posted, so the reply is never
            // dropped here.
            clazz = OKHttpCallback.getActualTypeClass(getClass());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A fresh main-looper handler per reply. Parsing and onResult both run in the task on the
        // UI thread, not on the caller's thread.
        new Handler(Looper.getMainLooper()).post(new JsonParseTask(this, clazz, json));
    }

    /**
     * @param json the raw reply
     * @param t    the reply parsed into T, or null when it does not parse
     */
    public abstract void onResult(String json, T t);
}
