/*
 * Result callback passing a code and a message; the type parameter T is unused.
 */
package com.sp.sdk.core.callback;

public interface QuestionCallback<T> {

    void onResult(int code, String msg);
}
