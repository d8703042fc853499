/*
 * Collects the install's account, game and device details into one text view and gives three
 * buttons: copy that text, open HelperLogDialog, or close. BaseDialog's onCreate calls loadLayout,
 * findViewById, setListener and processLogic in that order. So the views are bound before
 * listeners are attached and the text is filled in. The copy and log actions also depend on that
 * order. Copy reads back whatever processLogic put in the view, and the log dialog opens on top
 * while this one stays open.
 */
package com.sp.sdk.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.sp.sdk.core.MainSDK;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XDeviceManager;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.base.BaseDialog;

/**
 * Self-help panel for support (opened by a double tap on the SDK version in the user center): the
 * account, game, channel, versions and device of this install, which the player can copy and send
 * to customer service, and a button to this app's log.
 */
public class SelfHelperDialog extends BaseDialog {
    private TextView mTvInfo;
    private View mBtnCopy;
    private View mBtnLog;
    private View mBtnClose;

    public SelfHelperDialog(Context context) {
        // Passing false leaves mWidthScale at 0, so BaseDialog applies no window size and the
        // dialog keeps the size of its layout.
        super(context, false);
    }

    @Override
    protected void loadLayout() {
        setContentView("sp_self_helper");
    }

    @Override
    protected void findViewById() {
        // Views are looked up by resource name through XResourceUtil, so these names must match
        // the ids in the sp_self_helper layout.
        mTvInfo = (TextView) findViewById(XResourceUtil.getId(mContext, "sp_self_helper_info"));
        mBtnCopy = findViewById(XResourceUtil.getId(mContext, "sp_self_helper_copy"));
        mBtnLog = findViewById(XResourceUtil.getId(mContext, "sp_self_helper_log"));
        mBtnClose = findViewById(XResourceUtil.getId(mContext, "sp_self_helper_close"));
    }

    @Override
    protected void setListener() {
        // All three buttons share this dialog as their listener, and onClick tells them apart by
        // object identity.
        mBtnCopy.setOnClickListener(this);
        mBtnLog.setOnClickListener(this);
        mBtnClose.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // processLogic runs during onCreate, so the text is a snapshot of these values taken when
        // the dialog is first built.
        MasterAPI api = MasterAPI.getInstance();
        StringBuilder sb = new StringBuilder();
        sb.append("账号: ").append(api.getUserName()).append('\n');
        sb.append("游戏ID: ").append(api.getGameParams().getGameId()).append('\n');
        sb.append("渠道: ").append(api.getGameParams().getReferer()).append('\n');
        sb.append("SDK版本: ").append(MainSDK.getSdkBaseConfig().get("SDK_VERSION")).append('\n');
        sb.append("应用版本: ").append(XDeviceManager.getVersionName(mContext)).append('\n');
        sb.append("设备: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
                .append(" Android ").append(Build.VERSION.RELEASE).append('\n');
        // The last line gets no '\n', so the copied text ends on the device id with no trailing
        // empty line.
        sb.append("设备号: ").append(XDeviceManager.getInstance().getImei(mContext));
        mTvInfo.setText(sb.toString());
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnCopy) {
            ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip takes the text exactly as shown, under the label "info", so what the player
            // pastes matches what they see.
            cm.setPrimaryClip(ClipData.newPlainText("info", mTvInfo.getText()));
            ToastUtils.clientToastShort(mContext, "信息已复制到剪切板");
        } else if (v == mBtnLog) {
            new HelperLogDialog(mContext).show();
        } else if (v == mBtnClose) {
            dismiss();
        }
    }
}
