package com.sp.sdk.dsbridge;

/**
 * Hands the result of an asynchronous bridge method back to the page that called it. A method of a
 * JavaScript object takes one as its second argument, beside the page's argument.
 */
public interface CompletionHandler<T> {

    /**
     * Sends retValue to the page's callback; the call is then finished.
     */
    void complete(T retValue);
}
