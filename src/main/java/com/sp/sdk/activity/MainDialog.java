/*
 * Inflates a Dialog whose style, layout and view ids are looked up by name through XResourceUtil.
 * Texts and the gone flags live in fields, and refresh copies them onto the views. refresh returns
 * early until onCreate has found the views, so values set before show() are applied when the
 * dialog is first created. Each button gets a ButtonClick holding its index, and the listener is
 * looked up only when the button is clicked, so a listener set after show() still takes effect.
 */
package com.sp.sdk.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sp.sdk.utils.XResourceUtil;

/**
 * The SDK's tip dialog: a title, a tip and up to three buttons (other, cancel, confirm). Texts,
 * listeners and visibility may be set before or after show(). A button without a listener closes
 * the dialog.
 */
public class MainDialog extends Dialog {
    private TextView mTvTitle;
    private TextView mTvTip;
    private TextView mBtnConfirm;
    private TextView mBtnOther;
    private TextView mBtnCancel;

    private String mTitleText;
    private String mTipText;
    private String mConfirmText;
    private String mOtherText;
    private String mCancelText;
    private boolean mCancelIsGone;
    private boolean mOtherIsGone;
    private View.OnClickListener mConfirmListener;
    private View.OnClickListener mOtherListener;
    private View.OnClickListener mCancelListener;

    public MainDialog(Context context) {
        // The theme is resolved by resource name at runtime instead of through an R constant.
        super(context, XResourceUtil.getStyleId(context, "sp_DialogStyle"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView; Android throws if a window feature is requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Context context = getContext();
        setContentView(XResourceUtil.getLayoutId(context, "sp_main_dialog"));
        mTvTitle = findViewById(XResourceUtil.getId(context, "sp_main_dialog_title"));
        mTvTip = findViewById(XResourceUtil.getId(context, "sp_main_dialog_tip"));
        mBtnConfirm = findViewById(XResourceUtil.getId(context, "sp_main_dialog_confirm"));
        mBtnOther = findViewById(XResourceUtil.getId(context, "sp_main_dialog_other"));
        mBtnCancel = findViewById(XResourceUtil.getId(context, "sp_main_dialog_cancel"));
        // Index 0 is confirm, 1 is other and 2 is cancel; ButtonClick.onClick maps these indexes
        // back to the listener fields.
        mBtnConfirm.setOnClickListener(new ButtonClick(0));
        mBtnOther.setOnClickListener(new ButtonClick(1));
        mBtnCancel.setOnClickListener(new ButtonClick(2));
        // Applies any texts and gone flags set before the dialog was created.
        refresh();
    }

    /** Puts the stored texts and visibility on the views once they exist. */
    private void refresh() {
        // The views are only found in onCreate, so before that every setter just stores its value
        // and this returns. Checking mTvTitle alone is enough because all the views are looked up
        // together.
        if (mTvTitle == null) {
            return;
        }
        // A null text leaves the view's current text in place, so passing null does not clear a
        // text that was already shown.
        if (mTitleText != null) mTvTitle.setText(mTitleText);
        if (mTipText != null) mTvTip.setText(mTipText);
        if (mConfirmText != null) mBtnConfirm.setText(mConfirmText);
        if (mOtherText != null) mBtnOther.setText(mOtherText);
        if (mCancelText != null) mBtnCancel.setText(mCancelText);
        // Visibility is rewritten on every refresh, so setting a gone flag back to false shows the
        // button again.
        mBtnCancel.setVisibility(mCancelIsGone ? View.GONE : View.VISIBLE);
        mBtnOther.setVisibility(mOtherIsGone ? View.GONE : View.VISIBLE);
    }

    private class ButtonClick implements View.OnClickListener {
        private final int which;

        ButtonClick(int which) {
            this.which = which;
        }

        @Override
        public void onClick(View v) {
            // Reads the field at click time, not at construction.
            View.OnClickListener listener = which == 0 ? mConfirmListener : which == 1 ? mOtherListener : mCancelListener;
            if (listener != null) {
                listener.onClick(v);
            } else {
                // With no listener the click only dismisses. With a listener the dialog stays open
                // unless that listener dismisses it.
                dismiss();
            }
        }
    }

    public void setTitleText(String text) {
        mTitleText = text;
        refresh();
    }

    public void setTipText(String text) {
        mTipText = text;
        refresh();
    }

    public void setConfirmText(String text) {
        mConfirmText = text;
        refresh();
    }

    public void setOtherText(String text) {
        mOtherText = text;
        refresh();
    }

    public void setCancelText(String text) {
        mCancelText = text;
        refresh();
    }

    public void setCancelIsGone(boolean gone) {
        mCancelIsGone = gone;
        refresh();
    }

    public void setOtherIsGone(boolean gone) {
        mOtherIsGone = gone;
        refresh();
    }

    /**
     * Listener setters skip refresh because ButtonClick reads these fields on each click.
     */
    public void setOnConfirmListener(View.OnClickListener listener) {
        mConfirmListener = listener;
    }

    public void setOnOtherListener(View.OnClickListener listener) {
        mOtherListener = listener;
    }

    /**
     * This overloads Dialog.setOnCancelListener with a View.OnClickListener. The dialog's own
     * cancel listener, used for back or an outside touch, is separate and is not set here.
     */
    public void setOnCancelListener(View.OnClickListener listener) {
        mCancelListener = listener;
    }
}
