/*
 * Shows level reward entries as list rows and lets the player claim the ones that are ready. Each
 * row gets the amount, a tip line and a state button whose text, colours, background and click
 * handler depend on the entry's status. A click calls MainModel.rewardReceive, and its callback
 * clears a stored preference and calls the RefreshCallBack passed to the constructor so the owner
 * can reload the list. Rows are reused through a ViewHolder kept in each view's tag.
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

public class RedPackAdapter extends ArrayAdapter<RepackBean.LevelConfigBean>
{

  /**
   * Kept so getCount can return 0 for a null list.
   */
  private final List<RepackBean.LevelConfigBean> mList;
    Activity activity;
    MainModel mMainModel;
    /**
     * May be null; the claim callback checks for that before calling it.
     */
    RefreshCallBack refreshCallBack;
   public RedPackAdapter(Context context, int resource, List<RepackBean.LevelConfigBean> list,RefreshCallBack refresh)
    {
        super(context, resource, list);
        this.mList = list;
        // The cast makes an Activity available for the claim call; building the adapter with a
        // context that is not an Activity throws ClassCastException.
        activity = (Activity)context;
        this.mMainModel = new MainModel();
        refreshCallBack = refresh;
    }

    @Override
    public int getCount()
    {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // Declared final so the click handler below keeps the entry this row was bound with, even
        // after the row is recycled for another position.
        final RepackBean.LevelConfigBean item = getItem(position);
        ViewHolder holder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(getContext()).inflate(XResourceUtil.getLayoutId(getContext(), "sp_item_level_red_packet"), null, false);
            holder = new ViewHolder();
            holder.tvRedPacketMoney = convertView.findViewById(XResourceUtil.getId(getContext(), "tv_red_packet_money"));
            holder.tvRedPacketLevelTips = convertView.findViewById(XResourceUtil.getId(getContext(), "tv_red_packet_level_tips"));
            holder.btnRedPacketState = convertView.findViewById(XResourceUtil.getId(getContext(), "btn_red_packet_state"));
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvRedPacketMoney.setText(item.getAmount());
        // Level "0" together with day "0" gets the sign-up text. Any other pair gets the
        // level-target text: for example, level "10" with day "0" reads as a level-10 goal with
        // its amount.
        if (item.getLevel().equals("0")&&item.getDay().equals("0"))
        {
            holder.tvRedPacketLevelTips.setText("注册送"+item.getAmount()+"元");
        } else
        {
            holder.tvRedPacketLevelTips.setText("活动时间内等级达到" + item.getLevel() + "级，奖励" + item.getAmount() + "元");
        }
        // Status 0 is pending, 1 is claimable and 2 is claimed. A recycled row first gets the
        // layout's look back and loses its listener; only status 1 gets a click listener, and only
        // status 2 changes the text colour.
        holder.btnRedPacketState.setOnClickListener(null);
        holder.btnRedPacketState.setTextColor(getContext().getResources().getColor(XResourceUtil.getColorId(getContext(), "sp_white")));
        holder.btnRedPacketState.setBackground(getContext().getResources().getDrawable(XResourceUtil.getDrawableId(getContext(),"sp_btn_redpack_rect_selector")));
        if (item.getStatus()==0)
        {
            holder.btnRedPacketState.setText("待完成");
        } else if(item.getStatus()==1)
        {
            holder.btnRedPacketState.setText("立即领取");
            holder.btnRedPacketState.setBackground(getContext().getResources().getDrawable(XResourceUtil.getDrawableId(getContext(),"sp_btn_redpack_rect_selector")));
            holder.btnRedPacketState.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The claim sends this row's own day, level and amount, read when the button
                    // is clicked, together with the current game data.
                    mMainModel.rewardReceive(activity, MasterAPI.getInstance().getGameData(), 1, item.getDay(), item.getLevel(), "", item.getAmount(), new ReceiveCallback()
                    {
                        @Override
                        public void onResult(String result)
                        {
                            // Set to false on every answer, whatever the result string holds, and
                            // only then is the owner asked to refresh.
                            XPreferenceUtil.savePreference(getContext(),"is_new_red_packe",false);
                            if(refreshCallBack!=null){
                                refreshCallBack.onRefresh();
                            }
                        }
                    });

                }
            });
        } else if (item.getStatus()==2){
            holder.btnRedPacketState.setText("已领取");
            // Claimed rows get gray text and the unused-style background; the next bind resets
            // both before the status is checked again.
            holder.btnRedPacketState.setTextColor(getContext().getResources().getColor(XResourceUtil.getColorId(getContext(), "sp_light_gray")));
            holder.btnRedPacketState.setBackground(getContext().getResources().getDrawable(XResourceUtil.getDrawableId(getContext(),"sp_btn_redpack_unuse_shape")));
        }
        return convertView;
    }

    class ViewHolder{
        public TextView tvRedPacketMoney;
        public Button btnRedPacketState;
        public TextView tvRedPacketLevelTips;
    }
    /**
     * Implemented by the adapter's owner; onRefresh runs after each claim answer so the owner can
     * fetch the entries again.
     */
    public interface RefreshCallBack{
       void onRefresh();
    }

    class LevelRowHolder
    {
        public TextView tvRedPacketMoney;
        public Button btnRedPacketState;
        public TextView tvRedPacketLevelTips;
    }
}
