/*
 * Lists red-packet reward tiers, one row per PayConfigBean, and lets the player claim a tier.
 * getView binds each row from its bean and sets the button by status: 0 shows a pending label, 1
 * shows a claim label with a click handler, and 2 shows a grey claimed label. A claim calls
 * MainModel.rewardReceive, and its callback clears the new-red-packet preference and asks the
 * owner, through RefreshCallBack, to reload the list.
 */
package com.sp.sdk.view.redpack;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.callback.ReceiveCallback;
import com.sp.sdk.entity.RepackBean;
import com.sp.sdk.logic.MainModel;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.utils.XResourceUtil;

import java.util.List;

public class RedPayAdapter extends ArrayAdapter<RepackBean.PayConfigBean> {

    /**
     * The same list is handed to ArrayAdapter, so getItem(position) and getCount read the same
     * entries; a null list gives a count of zero.
     */
    private List<RepackBean.PayConfigBean> payList;
    MainModel mMainModel;
    Activity mActivity;
    RefreshCallBack refreshCallBack;

    public RedPayAdapter(Context context, int textViewResourceId, List<RepackBean.PayConfigBean> redPacketList, RefreshCallBack refreshCallBack) {
        super(context, textViewResourceId, redPacketList);
        this.payList = redPacketList;
        this.mMainModel = new MainModel();
        // The context must be an Activity or this cast throws ClassCastException; the activity is
        // passed to rewardReceive on a claim.
        this.mActivity = (Activity) context;
        this.refreshCallBack = refreshCallBack;

    }

    @Override
    public int getCount() {
        return payList == null ? 0 : payList.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final RepackBean.PayConfigBean item = getItem(position);
        final ViewHolder holder;
        // A row is inflated once and then recycled; the holder kept in its tag saves the three
        // resource-id lookups and findViewById calls on every later bind.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(XResourceUtil.getLayoutId(getContext(), "sp_item_level_red_packet"), null, false);
            holder = new ViewHolder();

            holder.tvRedPacketMoney = (TextView) convertView.findViewById(XResourceUtil.getId(getContext(), "tv_red_packet_money"));
            holder.tvRedPacketLevelTips = (TextView) convertView.findViewById(XResourceUtil.getId(getContext(), "tv_red_packet_level_tips"));
            holder.btnRedPacketState = (Button) convertView.findViewById(XResourceUtil.getId(getContext(), "btn_red_packet_state"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvRedPacketMoney.setText(item.getAmount());
        // The tip is built from the bean, so money 100 and amount 10 give 活动时间内充值达到100元，奖励10元.
        holder.tvRedPacketLevelTips.setText("活动时间内充值达到" + item.getMoney() + "元，奖励" + item.getAmount() + "元");
        //1:可领取；0：不可领取 2已领取
        // A recycled row first gets the layout's look back and loses its listener.
        holder.btnRedPacketState.setOnClickListener(null);
        holder.btnRedPacketState.setTextColor(getContext().getResources().getColor(XResourceUtil.getColorId(getContext(), "sp_white")));
        holder.btnRedPacketState.setBackground(getContext().getResources().getDrawable(XResourceUtil.getDrawableId(getContext(), "sp_btn_redpack_rect_selector")));
        if (item.getStatus() == 0) {
            holder.btnRedPacketState.setText("待完成");
        } else if (item.getStatus() == 1) {
            holder.btnRedPacketState.setText("立即领取");

            holder.btnRedPacketState.setBackground(getContext().getResources().getDrawable(XResourceUtil.getDrawableId(getContext(), "sp_btn_redpack_rect_selector")));
            // Only status 1 rows get a listener; item is final, so the listener claims the tier
            // that was bound to this row.
            holder.btnRedPacketState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mMainModel.rewardReceive(mActivity, MasterAPI.getInstance().getGameData(), 2, "", "", item.getMoney(), item.getAmount(), new ReceiveCallback() {
                        @Override
                        public void onResult(String message) {
                            // Any callback result, whatever its message, clears the flag; the
                            // refresh runs only when the owner passed a non-null callback.
                            XPreferenceUtil.savePreference(getContext(), "is_new_red_packe", false);
                            if (refreshCallBack != null) {
                                refreshCallBack.onRefresh();
                            }
                        }
                    });
                }
            });

        } else if (item.getStatus() == 2) {
            holder.btnRedPacketState.setText("已领取");

            holder.btnRedPacketState.setTextColor(getContext().getResources().getColor(XResourceUtil.getColorId(getContext(),
                    "sp_light_gray")));

            holder.btnRedPacketState.setBackground(getContext().getResources().getDrawable(XResourceUtil.getDrawableId(getContext(), "sp_btn_redpack_unuse_shape")));
        }
        return convertView;
    }

    /**
     * Holds a row's three views so recycled rows skip the lookups.
     */
    class ViewHolder {
        public TextView tvRedPacketMoney;
        public TextView tvRedPacketLevelTips;
        public Button btnRedPacketState;
    }

    class RedPacketRowHolder {
        public TextView tvAmount;
        public TextView tvTips;
        public Button btnState;
    }

    /**
     * Implemented by the list's owner and called once for each claim callback so it can reload the
     * tiers.
     */
    public interface RefreshCallBack {
        void onRefresh();
    }
}
