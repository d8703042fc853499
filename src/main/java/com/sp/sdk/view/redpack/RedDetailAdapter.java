/*
 * Binds red-packet detail entries to list rows, showing each entry's description, timestamp,
 * amount and status in four text views. A row is inflated only when no recycled view is given; its
 * views are then cached in a ViewHolder stored as the view's tag, so recycled rows skip the
 * findViewById lookups. Layout and view ids are resolved by name at run time through
 * XResourceUtil.
 */
package com.sp.sdk.view.redpack;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.sp.sdk.entity.RepackDetailedBean;
import com.sp.sdk.logic.MainModel;
import com.sp.sdk.utils.XResourceUtil;

import java.util.List;

public class RedDetailAdapter extends ArrayAdapter<RepackDetailedBean.DetailBean>
{
  private List<RepackDetailedBean.DetailBean> mList;
  private MainModel mMainModel;
  private RepackDetailedBean.DetailBean item;

  public RedDetailAdapter(Context context, int resource, List<RepackDetailedBean.DetailBean> list)
  {
    super(context, resource, list);
    this.mList = list;
    this.mMainModel = new MainModel();
  }

  @Override
  public int getCount()
  {
    // A null list counts as empty, so the list view asks for no rows instead of failing.
    return mList == null ? 0 : mList.size();
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent)
  {
    // The current entry is kept in a field that every getView call overwrites; it is only read
    // within the same call.
    this.item = getItem(position);
    ViewHolder holder;
    if (convertView == null)
    {
      // Inflated with a null parent and false, so the row is not attached here; the list view adds
      // it itself.
      convertView = LayoutInflater.from(getContext()).inflate(XResourceUtil.getLayoutId(getContext(), "sp_item_red_packet_detailed"), null, false);
      holder = new ViewHolder();
      holder.tvProject_name = convertView.findViewById(XResourceUtil.getId(getContext(), "tv_project_name"));
      holder.tvReceive_time = convertView.findViewById(XResourceUtil.getId(getContext(), "tv_receive_time"));
      holder.tvRed_packet_money = convertView.findViewById(XResourceUtil.getId(getContext(), "tv_red_packet_money"));
      holder.tvSp_item_state = convertView.findViewById(XResourceUtil.getId(getContext(), "tv_sp_item_state"));

      convertView.setTag(holder);
    } else
    {
      holder = (ViewHolder) convertView.getTag();
    }
    holder.tvProject_name.setText(this.item.getDescription());
    holder.tvReceive_time.setText(this.item.getTimestamp());
    holder.tvRed_packet_money.setText(this.item.getAmount());
    holder.tvSp_item_state.setText(this.item.getStatus());
    return convertView;
  }

  class ViewHolder
  {
    public TextView tvProject_name;
    public TextView tvReceive_time;
    public TextView tvRed_packet_money;
    public TextView tvSp_item_state;
    public Button btnRedPacketState;
  }

  class DetailRowHolder
  {
    public TextView tvProjectName;
    public TextView tvReceiveTime;
    public TextView tvRedPacketMoney;
    public TextView tvSpItemState;
  }
}
