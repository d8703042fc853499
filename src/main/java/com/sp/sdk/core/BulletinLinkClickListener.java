/*
 * Opens a notice's link in SPWebviewActivity, titled with the title_bulletin string resource.
 * Unlike the dialog listener, it dismisses nothing, so the bulletin stays where it is.
 */
package com.sp.sdk.core;

import android.view.View;

import com.sp.sdk.activity.SPWebviewActivity;
import com.sp.sdk.entity.Notice;
import com.sp.sdk.utils.XCommUtil;
import com.sp.sdk.utils.XResourceUtil;

class BulletinLinkClickListener implements View.OnClickListener {

    final Notice.DataBean bean;
    final MasterAPI api;


    BulletinLinkClickListener(MasterAPI api, Notice.DataBean bean) {
        this.api = api;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        // The link is read at click time, so it is the bean's current value.
        String link = bean.getLink();
        XCommUtil.startWebViewActivity(api.mActivity,
                api.mActivity.getString(XResourceUtil.getStringId(
                        api.mActivity, "title_bulletin")),
                link, SPWebviewActivity.class);
    }
}
