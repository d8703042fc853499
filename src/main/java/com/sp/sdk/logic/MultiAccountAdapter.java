/*
 * Renders each saved Account as a horizontal row built in code, with the name filling the width
 * and a delete mark at the end. Rows are reused through a ViewHolder kept in the row's tag.
 * Tapping the mark only reports the row's user name and position to the listener set through
 * setOnClickDeleteAccountListener; the adapter itself removes nothing from its list.
 */
package com.sp.sdk.logic;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sp.sdk.entity.Account;

import java.util.List;

/**
 * Rows of the saved-account dropdown: the user name and a delete mark. The row is built in code.
 */
public class MultiAccountAdapter extends ArrayAdapter<Account> {

    /**
     * Called with the user name and list position of the row whose delete mark was tapped.
     */
    public interface OnClickDeleteAccountListener {
        void onClickDeleteAccount(String userName, int position);
    }

    /**
     * Null until set, and taps are ignored while it is null; it is read at tap time, so a listener
     * set after rows exist still applies.
     */
    OnClickDeleteAccountListener mDeleteListener;

    public void setOnClickDeleteAccountListener(OnClickDeleteAccountListener listener) {
        mDeleteListener = listener;
    }

    public MultiAccountAdapter(Context context, List<Account> accountList) {
        // Resource id 0 because getView is overridden and never inflates a layout; the list is the
        // adapter's backing data.
        super(context, 0, accountList);
    }

    private class ViewHolder {
        TextView userName;
        TextView delete;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is built only when there is none to reuse; the ViewHolder in its tag saves
        // finding the two text views again.
        if (convertView == null) {
            Context context = getContext();
            // 10dp in pixels, e.g. 20 px at density 2.0; used for the row padding and the gap
            // before the mark.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            viewHolder = new ViewHolder();
            viewHolder.userName = new TextView(context);
            viewHolder.userName.setTextColor(Color.DKGRAY);
            viewHolder.userName.setSingleLine(true);
            // Width 0 with weight 1 gives the name all the space the mark leaves, so a long
            // single-line name never pushes the mark off the row.
            row.addView(viewHolder.userName, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            viewHolder.delete = new TextView(context);
            viewHolder.delete.setText("✕");
            viewHolder.delete.setTextColor(Color.GRAY);
            viewHolder.delete.setPadding(padding, 0, 0, 0);
            row.addView(viewHolder.delete);
            row.setTag(viewHolder);
            convertView = row;
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Account account = getItem(position);
        // A null item leaves a reused row showing its previous text and click listener.
        if (account != null) {
            final String userName = account.getUserName();
            viewHolder.userName.setText(userName);
            // A fresh listener on each bind captures this row's name and position, not those of
            // the item the recycled view showed before.
            viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDeleteListener != null)
                        mDeleteListener.onClickDeleteAccount(userName, position);
                }
            });
        }
        return convertView;
    }
}
