/*
 * The title and text given to the constructor are held until processLogic puts them into the views
 * bound by findViewById. The close button uses its own DismissClickListener, so this dialog's
 * onClick has nothing to handle. A touch outside the dialog also cancels it.
 */
package com.sp.sdk.view.redpack;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.base.BaseDialog;

/**
 * Shows one text of the red packet page (the rules, or how to redeem) under its title; the
 * button closes it.
 */
public class RedPacketMsgDialog extends BaseDialog {
    private final String mTitle;
    private final String mContent;
    private TextView mTvTitle;
    private TextView mTvContent;
    private View mBtnClose;

    public RedPacketMsgDialog(Activity context, String title, String content) {
        // false with a width scale of 0 keeps the window at the size of its layout.
        super(context, false);
        this.mTitle = title;
        this.mContent = content;
    }

    @Override
    protected void loadLayout() {
        setContentView("sp_red_packet_msg");
        // Set during onCreate, from loadLayout, so a touch outside the window cancels the dialog.
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void findViewById() {
        mTvTitle = (TextView) findViewById(XResourceUtil.getId(mContext, "sp_red_packet_msg_title"));
        mTvContent = (TextView) findViewById(XResourceUtil.getId(mContext, "sp_red_packet_msg_content"));
        mBtnClose = findViewById(XResourceUtil.getId(mContext, "sp_red_packet_msg_close"));
    }

    @Override
    protected void setListener() {
        mBtnClose.setOnClickListener(new DismissClickListener(this));
    }

    @Override
    protected void processLogic() {
        mTvTitle.setText(mTitle);
        mTvContent.setText(mContent);
    }

    /**
     * Required by BaseDialog's View.OnClickListener, but no view here is given this dialog as its
     * listener.
     */
    @Override
    public void onClick(View v) {
    }
}
