package com.sp.sdk.view.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.sp.sdk.utils.XResourceUtil;

/**
 * Base of the SDK's dialogs. onCreate builds the dialog in four steps that the subclass fills in:
 * loadLayout (content view), findViewById (bind the views), setListener, processLogic. Subclasses
 * pass this dialog as the click listener of their views, so it is a View.OnClickListener.
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {
    protected Context mContext;
    /**
     * Fill the whole screen. Read in onCreate, so a subclass may still set it in its constructor.
     */
    protected boolean mMatchParent;
    /**
     * Width as a share of the screen width (0 keeps the layout's own width).
     */
    private float mWidthScale;

    public BaseDialog(Context context, boolean matchParent) {
        super(context, XResourceUtil.getStyleId(context, "sp_DialogStyle"));
        this.mContext = context;
        this.mMatchParent = matchParent;
    }

    public BaseDialog(Context context, float widthScale) {
        super(context, XResourceUtil.getStyleId(context, "sp_DialogStyle"));
        this.mContext = context;
        this.mWidthScale = widthScale;
    }

    /**
     * This constructor sets neither flag, so onCreate leaves the window size alone.
     */
    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, and loadLayout adds it, so
        // this has to run first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Each step relies on the one before: views exist only after loadLayout, listeners need
        // the bound views, and processLogic fills them.
        loadLayout();
        findViewById();
        setListener();
        processLogic();
        // The size is set after the content so it overrides the layout's size.
        Window window = getWindow();
        // Full screen takes precedence over a width scale. A zero or negative scale is ignored.
        if (mMatchParent) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else if (mWidthScale > 0) {
            // For example, 1080 px × 0.8 gives 864 px. The cast truncates any fraction.
            int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * mWidthScale);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Sets the layout named in res/layout as the content view.
     */
    public void setContentView(String layoutName) {
        setContentView(XResourceUtil.getLayoutId(getContext(), layoutName));
    }

    protected abstract void loadLayout();

    protected abstract void findViewById();

    protected abstract void setListener();

    protected abstract void processLogic();
}
