package com.sp.sdk.core.callback;

import com.sp.sdk.entity.RepackBean;

/**
 * Red-packet reward configuration reply.
 */
public abstract class RewardCallback {
    /**
     * bean holds the parsed red-packet reward configuration.
     */
    public abstract void onResult(RepackBean bean);
}
