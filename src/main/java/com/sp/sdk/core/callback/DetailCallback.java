/*
 * Abstract receiver of one red-packet detail reply, handed over as a bean.
 */
package com.sp.sdk.core.callback;

import com.sp.sdk.entity.RepackDetailedBean;

/**
 * Red-packet detail list reply.
 */
public abstract class DetailCallback {
    public abstract void onResult(RepackDetailedBean bean);
}
