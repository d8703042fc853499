/*
 * Opens a notice's link in SPWebviewActivity, titled with the title_bulletin string resource, and
 * then closes the dialog that showed the notice.
 */
package com.sp.sdk.core;

import android.view.View;

import com.sp.sdk.activity.MainDialog;
import com.sp.sdk.activity.SPWebviewActivity;
import com.sp.sdk.entity.Notice;
import com.sp.sdk.utils.XCommUtil;
import com.sp.sdk.utils.XResourceUtil;

class BulletinDialogClickListener implements View.OnClickListener {

    final Notice.DataBean bean;
    final MasterAPI api;
    final MainDialog dialog;
    BulletinDialogClickListener(MasterAPI api, Notice.DataBean bean, MainDialog dialog) {
        this.api = api;
        this.bean = bean;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        XCommUtil.startWebViewActivity(api.mActivity,
                api.mActivity.getString(XResourceUtil.getStringId(
                        api.mActivity, "title_bulletin")),
                bean.getLink(), SPWebviewActivity.class);
        // Dismissal comes after the web view is started, so if starting it throws, the dialog
        // stays up.
        dialog.dismiss();
    }
}
