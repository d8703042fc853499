package com.sp.sdk.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Base of the SDK's popups. The constructor builds the popup in four steps that the subclass
 * fills in: loadViewLayout (content view), findViewById, setListener, processLogic. It is
 * focusable and closes on a touch outside it.
 */
public abstract class BasePopupWindow extends PopupWindow implements View.OnClickListener {
    protected Context mContext;

    /**
     * @param screenHeightdp height of the popup in dp
     */
    public BasePopupWindow(Context context, int screenHeightdp) {
        super(context);
        this.mContext = context;
        // These four run inside the superclass constructor, before the subclass's own field
        // initialisers run. A subclass field that has an initialiser overwrites any value these
        // steps gave it.
        loadViewLayout();
        findViewById();
        setListener();
        processLogic();
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Converts dp to px and rounds to the nearest pixel. For example, 150 dp at density 1.75
        // is 262.5 + 0.5 = 263 px.
        setHeight((int) (screenHeightdp * context.getResources().getDisplayMetrics().density + 0.5f));
        // A transparent background. PopupWindow needs some background drawable before a touch
        // outside it dismisses it on older Android versions.
        setBackgroundDrawable(new ColorDrawable(0));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setContentView(int layoutId) {
        setContentView(LayoutInflater.from(mContext).inflate(layoutId, null));
    }

    public View findViewById(int id) {
        // Returns null until loadViewLayout has set a content view.
        return getContentView().findViewById(id);
    }

    public abstract void loadViewLayout();

    public abstract void findViewById();

    public abstract void setListener();

    public abstract void processLogic();
}
