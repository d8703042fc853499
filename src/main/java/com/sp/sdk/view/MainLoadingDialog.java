/*
 * Shows a dialog that the user cannot cancel, with a spinning ring image and one line of text. The
 * ring's LoadingDrawable is started in onStart and stopped in onStop, so it animates only while
 * the dialog is on screen. setLoadingText can be called before or after the views exist.
 */
package com.sp.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.render.LoadingDrawable;

/**
 * Loading dialog: a spinner and a text line, shown while a request or a download runs. It cannot
 * be closed by the user; the caller dismisses it.
 */
public class MainLoadingDialog extends Dialog {
    private String mLoadingText;
    private TextView mTvLoading;
    private LoadingDrawable mLoadingDrawable;

    public MainLoadingDialog(Context context, String loadingText) {
        super(context, XResourceUtil.getStyleId(context, "sp_DialogStyle"));
        this.mLoadingText = loadingText;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is added to the window, so it comes
        // ahead of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Context context = getContext();
        setContentView(XResourceUtil.getLayoutId(context, "sp_loading_dialog"));
        mTvLoading = (TextView) findViewById(XResourceUtil.getId(context, "sp_loading_text"));
        ImageView ivLoading = (ImageView) findViewById(XResourceUtil.getId(context, "sp_loading_image"));
        mLoadingDrawable = new LoadingDrawable(context.getResources().getDrawable(XResourceUtil.getDrawableId(context, "sp_loading_ring")));
        ivLoading.setImageDrawable(mLoadingDrawable);
        // This applies the text from the constructor, or from the latest setLoadingText call made
        // before the views were built.
        mTvLoading.setText(mLoadingText);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // start and stop follow the dialog's onStart and onStop, so the ring animates only between
        // showing and hiding.
        mLoadingDrawable.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mLoadingDrawable.stop();
    }

    public void setLoadingText(String text) {
        mLoadingText = text;
        // Before onCreate the TextView is still null, so the text is only stored; onCreate then
        // applies the stored value.
        if (mTvLoading != null) {
            mTvLoading.setText(text);
        }
    }
}
