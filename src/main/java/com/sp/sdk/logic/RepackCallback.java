/*
 * Processes the red packet configuration reply. When the status is 0 and reward_status is 1, it
 * keeps the level and pay entries whose status is 0 in a fresh RepackData stored on MasterAPI, and
 * sets the is_new_red_packe preference to true if any entry has status 1. The optional
 * RewardCallback then receives the bean whatever its status.
 */
package com.sp.sdk.logic;

import android.app.Activity;

import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.callback.RewardCallback;
import com.sp.sdk.entity.RepackBean;
import com.sp.sdk.entity.RepackData;
import com.sp.sdk.http.OKHttpCallback;
import com.sp.sdk.utils.LogUtil;
import com.sp.sdk.utils.XPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

class RepackCallback extends OKHttpCallback<RepackBean> {
        final Activity activity;
        final RewardCallback callback;

        RepackCallback(MainModel model, final Activity activity, RewardCallback callback) {
            super();
            this.activity = activity;
            this.callback = callback;
        }

        @Override
        public void onSuccess(String result, RepackBean repackBean) {
            LogUtil.d(Constant.TAG, ": " + result);

            // Any other status or reward_status leaves the RepackData and the preference
            // untouched, but the callback below still runs.
            if (repackBean.getStatus() == 0 && repackBean.getReward_status() == 1) {

                List<RepackData.LevelConfigBean> levelConfigList = new ArrayList<>();
                List<RepackData.PayConfigBean> payConfigList = new ArrayList<>();

                if (repackBean.getLevel_config().size() > 0) {
                    for (int i = 0; i < repackBean.getLevel_config().size(); i++) {
                        // Status 0 entries are copied with only their level, status 1 entries only
                        // raise the preference flag, and other values are skipped; for example,
                        // statuses 0, 1, 2 give one copied level and the flag set.
                        if (repackBean.getLevel_config().get(i).getStatus() == 0) {
                            RepackData.LevelConfigBean levelConfig = new RepackData.LevelConfigBean();
                            levelConfig.setLevel(repackBean.getLevel_config().get(i).getLevel());
                            levelConfigList.add(levelConfig);
                        } else if (repackBean.getLevel_config().get(i).getStatus() == 1) {
                            XPreferenceUtil.savePreference(activity, "is_new_red_packe", true);//有新的未领取的红包
                        }
                    }
                }

                if (repackBean.getPay_config().size() > 0) {
                    for (int i = 0; i < repackBean.getPay_config().size(); i++) {
                        // Pay entries follow the same rule as level entries, copying only the
                        // money value of status 0 entries.
                        if (repackBean.getPay_config().get(i).getStatus() == 0) {
                            RepackData.PayConfigBean payConfig = new RepackData.PayConfigBean();
                            payConfig.setMoney(repackBean.getPay_config().get(i).getMoney());
                            payConfigList.add(payConfig);
                        } else if (repackBean.getPay_config().get(i).getStatus() == 1) {
                            XPreferenceUtil.savePreference(activity, "is_new_red_packe", true);//有新的未领取的红包
                        }
                    }
                }


                RepackData repackData = new RepackData();
                repackData.setLevel_config(levelConfigList);
                repackData.setPay_config(payConfigList);
                // The new object is passed to MasterAPI even when both lists are empty.
                MasterAPI.getInstance().setRepackData(repackData);
            }

            if (callback != null) {
                callback.onResult(repackBean);
            }
        }

        @Override
        public void onFailure(Exception e) {
            LogUtil.d(Constant.TAG, ": " + e.getMessage());
        }
}
