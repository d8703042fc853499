/*
 * Restores the "sp_up_unfold" image on mImgLoginMore when its popup closes.
 */
package com.sp.sdk.view;

import android.widget.PopupWindow;

import com.sp.sdk.utils.XResourceUtil;

class LoginMoreDismissListener
        implements PopupWindow.OnDismissListener {
    final SPLogin login;

    LoginMoreDismissListener(SPLogin login) {
        this.login = login;
    }

    public void onDismiss() {
        // The mipmap id is looked up by name on each dismissal.
        login.mImgLoginMore.setImageResource(XResourceUtil.getMipmapId(login.mContext, "sp_up_unfold"));
    }
}
