/*
 * Opens the user agreement in a web view when the protocol span is clicked. The configured URL is
 * preferred, with a built-in address as fallback.
 */
package com.sp.sdk.view;

import android.text.TextUtils;

import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.utils.XCommUtil;

class ProtocolClickListener
        implements CSSTextView.OnClickSpan {
    final SPLogin login;

    ProtocolClickListener(SPLogin login) {
        this.login = login;
    }

    public void onClick(String text) {
        String userProtocolUrl = MasterAPI.getInstance().getConfigInfo().getUserProtocolUrl();
        // The fallback is used when the configured URL is null or empty; it joins
        // Constant.BASE_URL and CUSTOMER_AGREEMENT.
        String url = TextUtils.isEmpty(userProtocolUrl) ? Constant.BASE_URL + Constant.CUSTOMER_AGREEMENT
                : userProtocolUrl;
        XCommUtil.startWebViewActivity(login.mContext, "", url, "spsdk", false, null, false);
    }
}
