/*
 * Reacts to the red-packet reward query. Status 0 with reward_status 1 shows the floating item;
 * status 0 with any other reward_status saves false to the is_new_red_packe preference. A nonzero
 * status does nothing.
 */
package com.sp.sdk.core;

import com.sp.sdk.core.callback.RewardCallback;
import com.sp.sdk.entity.RepackBean;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.view.FloatManager;

class RedPacketRewardCallback extends RewardCallback {
    final MasterAPI api;
    RedPacketRewardCallback(MasterAPI api) {
        this.api = api;
    }

    @Override
    public void onResult(RepackBean bean) {
        if(bean.getStatus() == 0){
            if(bean.getReward_status() == 1){
                FloatManager.getInstance(api.mActivity).showItem(true);
            } else {
                XPreferenceUtil.savePreference(api.mActivity, "is_new_red_packe", false);
            }
        }
    }
}
