/*
 * Fills a list of saved accounts, one row per Account, showing the user name and last login time,
 * with a copy control. Rows are inflated once by resource name and their child views are cached in
 * a tag, so recycled rows skip the lookups. Taps on the copy control are forwarded to an optional
 * listener together with the name and the row position.
 */
package com.sp.sdk.logic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sp.sdk.entity.Account;
import com.sp.sdk.utils.XResourceUtil;

import java.util.List;

public class HistoryAccountAdapter extends ArrayAdapter<Account> {

  private class AccountViewHolder
  {
    public TextView usernameText;
    public TextView timeText;
    public TextView copyText;

  }

  /**
   * Cached child views of one row. It is stored with setTag when the row is inflated and read back
   * with getTag when the row is recycled.
   */
  private class ViewHolder
  {
    public TextView txt_history_account_username;//账号名
    public TextView txt_history_account_time;//账号最后登录时间
    public TextView tv_copy_account;//复制账号
  }

    public interface OnClickCopyAccountListener {
        void onClickCopyAccount(String name,int position);
    }

    /**
     * May stay null, in which case copy taps are ignored.
     */
    OnClickCopyAccountListener mClickListener;
    public void setOnClickAccountListener(OnClickCopyAccountListener listener) {
        mClickListener = listener;
    }

    public HistoryAccountAdapter(Context context, List<Account> accountList) {
    // Passes 0 as the layout resource because getView inflates its own layout looked up by name.
    super(context, 0, accountList);
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    ViewHolder viewHolder;
    if (convertView == null) {
      viewHolder = new ViewHolder();
      convertView = LayoutInflater.from(getContext()).inflate(XResourceUtil.getLayoutId(getContext(),
              "sp_adapter_history_account"), parent, false);
        viewHolder.txt_history_account_username = convertView.findViewById(XResourceUtil.getId(getContext(), "txt_history_account_username"));
        viewHolder.txt_history_account_time = convertView.findViewById(XResourceUtil.getId(getContext(),"txt_history_account_time"));
        viewHolder.tv_copy_account = convertView.findViewById(XResourceUtil.getId(getContext(),"tv_copy_account"));
        convertView.setTag(viewHolder);
    } else {
      // The cast holds because only the inflation branch above sets the tag on these rows.
      viewHolder = (ViewHolder) convertView.getTag();
    }

    Account account = getItem(position);
    if (account != null) {
        // Declared final so the click listener can capture it.
        final String userName = account.getUserName();
        viewHolder.txt_history_account_username.setText("账号 : " + userName);
        viewHolder.txt_history_account_time.setText("最后登陆 : " + account.getLoginTime());
        // A new listener is set on every bind, replacing the one on a recycled row. Taps therefore
        // report this row's current name and position.
        viewHolder.tv_copy_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onClickCopyAccount(userName, position);
                }
            }
        });
    }
    return convertView;
  }
}
