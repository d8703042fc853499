/*
 * Shows the red-packet activity panel: the user name, prize pool, the user's own amount, a
 * countdown, a public-account id to copy, and a list of level or recharge red packets. After the
 * views are found, initData(0) asks MainModel.rewardConfig for a RepackBean. When the result
 * arrives, it fills the views, stores the rule texts and end time, and builds the two adapters.
 * The adapters' refresh callbacks call initData again with 1 or 2, so the list reloads and stays
 * on the tab in use. The two tab buttons swap the ListView between the stored adapters, and
 * dismiss closes the running countdown.
 */
package com.sp.sdk.view.redpack;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.callback.RewardCallback;
import com.sp.sdk.entity.RepackBean;
import com.sp.sdk.logic.MainModel;
import com.sp.sdk.utils.CountDownUtils;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.FloatManager;
import com.sp.sdk.view.base.BaseHeadDialog;

import java.util.List;

/**
 * @description 红包信息显示
 */
public class RedPacketDialog extends BaseHeadDialog {
    private TextView mTvUsername;//用户名称
    private TextView mTvActivityRule;//活动规则
    private LinearLayout mSpLlPrizePool;//奖池总额
    TextView mSpTvPrizePool;//奖池显示
    private LinearLayout mSpLlMyRedPack;//我的红包
    TextView mSpTvRedPackNum;//我的红包（元）
    private LinearLayout mSpLlWechat;//微信公众号
    TextView mSpTvWechatId;//微信公众号ID
    private TextView mSpBtnCopy;//复制按钮
    ListView lvSpRedPack;//红包明细List
    private TextView mTvRedeemNow;//立即兑换
    private TextView mBtnRedpackDetail;//红包明细按钮
    TextView mBtnLevelRedpack;//等级红包
    TextView mBtnRechargeRedpack;//充值红包
    RedPackAdapter levelAdapter;
    RedPayAdapter payAdapter;
    /**
     * Activity end time from the last successful load; 0 means no countdown is shown.
     * startCountDown reads it, so it must be set before that call.
     */
    long end_time;
    private ImageView mSpRedPackClose;
    /**
     * Only one timer is kept at a time; startCountDown and dismiss both close it.
     */
    private CountDownUtils countDownUtils;//倒计时
    TextView mSpTvCountDown;
    /**
     * Rule and exchange texts from the last successful load; the click handlers read them at tap
     * time, so before the first load finishes they are still null.
     */
    String cash_description;
    String description;
    private String total_reward;
    private String my_reward;
    private String pay_sum;
    final Activity mContext;
    private MainModel mMainModel;
    List<RepackBean.PayConfigBean> mList;

    /**
     * Keeps the Activity for resource lookups and child dialogs, and creates the MainModel used
     * for every data load.
     */
    public RedPacketDialog(Activity mContext) {
        super(mContext, true);
        this.mContext = mContext;
        mMainModel = new MainModel();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取当前Activity所在的窗体
        Window window = this.getWindow();
        //设置当前窗体为全屏显示
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void loadLayout() {
        // The layout is looked up by its resource name, so the string must match an existing
        // layout name.
        setContentView("sp_float_red_pack_usercenter");
        // Back still closes the dialog, and Dialog.cancel goes through dismiss, so the countdown
        // is closed on that path too.
        setCancelable(true);
        setCanceledOnTouchOutside(false);//点击Dialog外部不消失
    }

    @Override
    protected void findViewById() {
        mSpRedPackClose = (ImageView) findViewById(XResourceUtil.getId(mContext, "sp_red_pack_close"));

        //用户信息模块
        mTvUsername = (TextView) findViewById(XResourceUtil.getId(mContext, "tv_username"));
        mTvActivityRule = (TextView) findViewById(XResourceUtil.getId(mContext, "tv_activity_rule"));
        //奖励模块
        mSpLlPrizePool = (LinearLayout) findViewById(XResourceUtil.getId(mContext, "sp_ll_prize_pool"));
        mSpTvPrizePool = (TextView) findViewById(XResourceUtil.getId(mContext, "sp_tv_prize_pool"));
        mSpTvCountDown = (TextView) findViewById(XResourceUtil.getId(mContext, "sp_tv_count_down"));
        //我的红包明细
        mSpLlMyRedPack = (LinearLayout) findViewById(XResourceUtil.getId(mContext, "sp_ll_my_red_pack"));
        mSpTvRedPackNum = (TextView) findViewById(XResourceUtil.getId(mContext, "sp_tv_red_pack_num"));
        mBtnRedpackDetail = (TextView) findViewById(XResourceUtil.getId(mContext, "btn_redpack_detail"));
        mTvRedeemNow = (TextView) findViewById(XResourceUtil.getId(mContext, "tv_redeem_now"));
        //公众号
        mSpLlWechat = (LinearLayout) findViewById(XResourceUtil.getId(mContext, "sp_ll_wechat"));
        mSpTvWechatId = (TextView) findViewById(XResourceUtil.getId(mContext, "sp_tv_wechat_id"));
        //红包明细List
        mBtnLevelRedpack = (TextView) findViewById(XResourceUtil.getId(mContext, "btn_level_redpack"));//等级红包
        mBtnRechargeRedpack = (TextView) findViewById(XResourceUtil.getId(mContext, "btn_recharge_redpack"));//充值红包
        mSpBtnCopy = (TextView) findViewById(XResourceUtil.getId(mContext, "sp_btn_copy"));
        lvSpRedPack = (ListView) findViewById(XResourceUtil.getId(mContext, "lv_sp_redpack"));

        //初始化数据
        mTvUsername.setText(MasterAPI.getInstance().getUserName());
        //获取红包数据
        initData(0);
    }

    /**
     * Loads the reward config and fills the dialog; type picks the list shown afterwards: 0 for
     * the first open, 1 after a level red packet refresh, 2 after a recharge refresh. A result
     * whose status is not 0, or whose reward_status is not 1, changes nothing.
     */
    final void initData(final int type) {
        mMainModel.rewardConfig(mContext, MasterAPI.getInstance().getGameData(), new RewardCallback() {
            @Override
            public void onResult(final RepackBean result) {
                if (result.getStatus() == 0) {
                    if (result.getReward_status() == 1) {
                        //设置数据
                        int pay_reward_flag = 0;
                        int level_reward_flag = 0;
                        mSpTvPrizePool.setText(result.getTotal_reward());
                        mSpTvRedPackNum.setText(result.getMy_reward());
                        description = result.getDescription();
                        cash_description = result.getCash_description();
                        end_time = result.getEnd_time();
                        if (end_time == 0) {
                            mSpTvCountDown.setVisibility(View.GONE);
                        } else {
                            // Each successful load calls this again; a refresh closes the previous
                            // timer before it makes a new one.
                            startCountDown();
                        }
                        mList = result.getPay_config();
                        //等级红包
                        if (result.getLevel_config().size() > 0) {
                            level_reward_flag = 1;
                            mBtnLevelRedpack.setVisibility(View.VISIBLE);
                            // Items in this adapter can ask for a reload; passing 1 keeps the
                            // level list in view once the new data is applied.
                            levelAdapter = new RedPackAdapter(mContext, XResourceUtil.getId(mContext, "lv_sp_redpack_detailed"), result.getLevel_config(), new RedPackAdapter.RefreshCallBack() {
                                @Override
                                public void onRefresh() {
                                    initData(1);
                                }
                            });
                        } else {
                            mBtnLevelRedpack.setVisibility(View.GONE);
                        }
                        //充值红包
                        if (result.getPay_config().size() > 0) {
                            pay_reward_flag = 1;
                            mBtnRechargeRedpack.setVisibility(View.VISIBLE);
                            // Passing 2 keeps the recharge list in view after a reload started
                            // from this adapter.
                            payAdapter = new RedPayAdapter(mContext, XResourceUtil.getId(mContext, "sp_item_level_red_packet"), result.getPay_config(), new RedPayAdapter.RefreshCallBack() {
                                @Override
                                public void onRefresh() {
                                    initData(2);
                                }
                            });
                        } else {
                            mBtnRechargeRedpack.setVisibility(View.GONE);
                        }
                        // Example: type 0 with 0 level entries and 3 pay entries shows the pay
                        // list; with both non-empty the level list wins. For type 1 or 2 with an
                        // empty matching config, the ListView keeps whatever adapter it already
                        // had.
                        if (type == 0) {
                            if (level_reward_flag != 0) {
                                lvSpRedPack.setAdapter(levelAdapter);
                            }
                            if (level_reward_flag == 0 && pay_reward_flag != 0) {
                                lvSpRedPack.setAdapter(payAdapter);
                            }
                        } else if (type == 1) {
                            if (level_reward_flag != 0) {
                                lvSpRedPack.setAdapter(levelAdapter);
                            }
                        } else if (type == 2) {
                            if (pay_reward_flag != 0) {
                                lvSpRedPack.setAdapter(payAdapter);
                            }
                        }
                        return;
                    }
                    return;
                }
            }
        });
    }

    /**
     * Reads end_time and mSpTvCountDown, so the caller sets end_time first. The completion
     * callback is empty, so when the time runs out nothing else in the dialog changes.
     */
    final void startCountDown() {
        //初始化并启动倒计时
        if (null != countDownUtils) {
            countDownUtils.close();
        }
        countDownUtils = new CountDownUtils(mSpTvCountDown, end_time);
        countDownUtils.startCountDown(new CountDownUtils.CountDownCallBack() {
            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    protected void processLogic() {

    }

    /**
     * The handlers read description, cash_description and the adapter fields at tap time, so they
     * always show what the latest load stored.
     */
    @Override
    protected void setListener() {
        //查看活动规则
        mTvActivityRule.setOnClickListener((view) ->  new RedPacketMsgDialog(mContext, "活动规则", description).show());
        //关闭按钮
        mSpRedPackClose.setOnClickListener(v -> {
            // The red point on FloatManager is shown only through this close button, before the
            // dialog goes away.
            FloatManager.getInstance(mContext).showRedPoint();
            dismiss();
        });
        //复制按钮
        mSpBtnCopy.setOnClickListener(view -> {
            // Copies the text currently shown in mSpTvWechatId, under the label WxcodeName, then
            // confirms with a short toast.
            ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("WxcodeName", mSpTvWechatId.getText().toString()));
            ToastUtils.clientToastShort(getContext(), "公众号已复制在剪切板中了哦！");
        });
        //查看红包明细
        mBtnRedpackDetail.setOnClickListener(view -> new RedPacketDetailedDialog(mContext).show());
        //立即兑换(点击查看兑换方法)
        mTvRedeemNow.setOnClickListener(view -> new RedPacketMsgDialog(mContext, "兑换方法", cash_description).show());
        //等级红包
        mBtnLevelRedpack.setOnClickListener(view -> {
            // Clearing the other button's background and giving this one the baseline selector
            // marks the active tab; the null check covers a tap before any load has built this
            // adapter.
            mBtnRechargeRedpack.setBackground(null);
            mBtnLevelRedpack.setBackground(mContext.getResources().getDrawable(XResourceUtil.getDrawableId(mContext, "sp_btn_baseline_seletor")));
            if (levelAdapter != null) {
                lvSpRedPack.setAdapter(levelAdapter);
            }
        });
        //充值红包
        mBtnRechargeRedpack.setOnClickListener(view -> {
            // Same swap for the recharge tab, with the same null check on payAdapter.
            mBtnLevelRedpack.setBackground(null);
            mBtnRechargeRedpack.setBackground(mContext.getResources().getDrawable(XResourceUtil.getDrawableId(mContext, "sp_btn_baseline_seletor")));
            if (payAdapter != null) {
                lvSpRedPack.setAdapter(payAdapter);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void dismiss() {
        // The timer is closed after the window goes away, whichever path led to dismiss.
        super.dismiss();
        if (null != countDownUtils) {
            countDownUtils.close();
        }
    }
}
