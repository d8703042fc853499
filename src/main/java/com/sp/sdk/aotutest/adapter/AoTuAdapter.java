/*
 * Supplies ListView rows from AoTuBean.DataBean items. Each row is inflated from the
 * sp_item_interface layout, looked up by name through XResourceUtil, and its tv_interface text
 * view shows the item's getText() value. The row count comes from the list given to the
 * constructor, and a null list gives zero rows.
 */
package com.sp.sdk.aotutest.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sp.sdk.aotutest.bean.AoTuBean;
import com.sp.sdk.utils.XResourceUtil;

import java.util.List;

public class AoTuAdapter extends ArrayAdapter<AoTuBean.DataBean> {

    private List<AoTuBean.DataBean> mList;
    private Activity mActivity;
    private AoTuBean.DataBean item;

    public AoTuAdapter(Context context, int textViewResourceId, List<AoTuBean.DataBean> objects) {
        super(context, textViewResourceId, objects);
        mList = objects;
        System.out.println("dataList" + objects);
        // The cast requires the context to be an Activity; any other Context makes the constructor
        // throw ClassCastException.
        mActivity = (Activity) context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        item = getItem(position);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // convertView is ignored, so every call inflates and looks up a fresh row instead of
        // recycling one.
        View view = inflater.inflate(XResourceUtil.getLayoutId(getContext(), "sp_item_interface"), null, false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.tvInterface = (TextView) view.findViewById(XResourceUtil.getId(getContext(), "tv_interface"));
        viewHolder.tvInterface.setText(item.getText());
        System.out.println(item.getText());
        view.setTag(viewHolder);
        return view;
    }

    @Override

    public int getCount() {

        if (mList == null) {

            return 0;

        } else {

            return mList.size();
        }
    }

    class ViewHolder {
        public TextView tvInterface;
    }

    class TextHolder {
        public TextView textView;
    }

}
