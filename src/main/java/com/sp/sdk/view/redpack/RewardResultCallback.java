/*
 * Handles a RepackBean result for a RedPacketDialog from outside the dialog, with the same steps
 * as the callback inside RedPacketDialog.initData. It fills the pool and personal amounts, stores
 * the texts and end time, starts or hides the countdown, builds adapters for non-empty configs and
 * picks the list to show by type. It writes the dialog's package-private fields directly, so it
 * relies on those views already being found.
 */
package com.sp.sdk.view.redpack;

import android.view.View;

import com.sp.sdk.core.callback.RewardCallback;
import com.sp.sdk.entity.RepackBean;
import com.sp.sdk.utils.XResourceUtil;

class RewardResultCallback extends RewardCallback
{
    /**
     * Dialog whose fields and methods are updated; refreshes from either adapter go back through
     * its initData.
     */
    final RedPacketDialog redPacketDialog;

    /**
     * 0 for the first load, 1 for a level refresh, 2 for a recharge refresh; any other value
     * updates the data but leaves the list adapter alone.
     */
    final int type;

    RewardResultCallback(final RedPacketDialog redPacketDialog, final int type)
    {
        this.redPacketDialog = redPacketDialog;
        this.type = type;
    }

    @Override
    public void onResult(final RepackBean result)
    {
        // Nothing is changed unless status is 0 and reward_status is 1.
        if (result.getStatus() == 0)
        {
            if (result.getReward_status() == 1)
            {
                //设置数据
                boolean pay_reward_flag = false;
                boolean level_reward_flag = false;
                redPacketDialog.mSpTvPrizePool.setText(result.getTotal_reward());
                redPacketDialog.mSpTvRedPackNum.setText(result.getMy_reward());
                redPacketDialog.description = result.getDescription();
                redPacketDialog.cash_description = result.getCash_description();
                redPacketDialog.end_time = result.getEnd_time();
                // An end_time of 0 hides the countdown; any other value restarts the timer through
                // startCountDown, which reads the end_time set just above.
                if (redPacketDialog.end_time == 0)
                {
                    redPacketDialog.mSpTvCountDown.setVisibility(View.GONE);
                }
                else
                {
                    redPacketDialog.startCountDown();
                }
                redPacketDialog.mList = result.getPay_config();
                //等级红包
                if (result.getLevel_config().size() > 0)
                {
                    level_reward_flag = true;
                    redPacketDialog.mBtnLevelRedpack.setVisibility(View.VISIBLE);
                    // The field is replaced only when the config has entries, so an empty level
                    // config leaves the old adapter in place while hiding the tab.
                    redPacketDialog.levelAdapter = new RedPackAdapter(redPacketDialog.mContext,
                        XResourceUtil.getId(redPacketDialog.mContext, "lv_sp_redpack_detailed"),
                            result.getLevel_config(), new RedPackAdapter.RefreshCallBack()
                    {
                        @Override
                        public void onRefresh()
                        {
                            redPacketDialog.initData(1);
                        }
                    });
                }
                else
                {
                    redPacketDialog.mBtnLevelRedpack.setVisibility(View.GONE);
                }
                //充值红包
                if (result.getPay_config().size() > 0)
                {
                    pay_reward_flag = true;
                    redPacketDialog.mBtnRechargeRedpack.setVisibility(View.VISIBLE);
                    redPacketDialog.payAdapter = new RedPayAdapter(redPacketDialog.mContext,
                        XResourceUtil.getId(redPacketDialog.mContext, "sp_item_level_red_packet"),
                            result.getPay_config(), new RedPayAdapter.RefreshCallBack()
                    {
                        @Override
                        public void onRefresh()
                        {
                            redPacketDialog.initData(2);
                        }
                    });
                }
                else
                {
                    redPacketDialog.mBtnRechargeRedpack.setVisibility(View.GONE);
                }
                // Example: type 0 with an empty level config and two pay entries shows the pay
                // list; type 2 with an empty pay config keeps the current adapter.
                if (type == 0)
                {
                    if (level_reward_flag)
                    {
                        redPacketDialog.lvSpRedPack.setAdapter(redPacketDialog.levelAdapter);
                    }
                    if (!level_reward_flag && pay_reward_flag)
                    {
                        redPacketDialog.lvSpRedPack.setAdapter(redPacketDialog.payAdapter);
                    }
                }
                else if (type == 1)
                {
                    if (level_reward_flag)
                    {
                        redPacketDialog.lvSpRedPack.setAdapter(redPacketDialog.levelAdapter);
                    }
                }
                else if (type == 2)
                {
                    if (pay_reward_flag)
                    {
                        redPacketDialog.lvSpRedPack.setAdapter(redPacketDialog.payAdapter);
                    }
                }
            }
        }
    }
}
