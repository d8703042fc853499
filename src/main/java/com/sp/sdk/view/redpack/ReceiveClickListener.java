/*
 * Click handler that claims one level reward. It calls the adapter's MainModel.rewardReceive with
 * the game data from MasterAPI, the constant 1, the bean's day, level and amount, and an empty
 * string. When the callback answers, a stored preference is cleared and the adapter's refresh
 * callback, if one is set, runs so the owner can reload.
 */
package com.sp.sdk.view.redpack;

import android.view.View;

import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.callback.ReceiveCallback;
import com.sp.sdk.entity.RepackBean;
import com.sp.sdk.utils.XPreferenceUtil;

class ReceiveClickListener implements View.OnClickListener
{
    final RedPackAdapter adapter;
    final RepackBean.LevelConfigBean bean;

    ReceiveClickListener(RedPackAdapter adapter, RepackBean.LevelConfigBean bean)
    {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void onClick(View v)
    {
        adapter.mMainModel.rewardReceive(adapter.activity, MasterAPI.getInstance().getGameData(), 1, bean.getDay(), bean.getLevel(), "", bean.getAmount(), new ReceiveCallback()
        {
            @Override
            public void onResult(String result)
            {
                // This runs on every answer: the result string is never inspected before the flag
                // is set to false.
                XPreferenceUtil.savePreference(adapter.getContext(), "is_new_red_packe", false);
                if (adapter.refreshCallBack != null)
                {
                    adapter.refreshCallBack.onRefresh();
                }
            }
        });
    }
}
