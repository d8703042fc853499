/*
 * Closes the RedPacketMsgDialog it holds whenever the clicked view fires, so any view can serve as
 * its dismiss button.
 */
package com.sp.sdk.view.redpack;

import android.view.View;

class DismissClickListener implements View.OnClickListener
{
    final RedPacketMsgDialog dialog;

    DismissClickListener(final RedPacketMsgDialog redPacketMsgDialog)
    {
        dialog = redPacketMsgDialog;
    }

    @Override
    public void onClick(View view)
    {
        dialog.dismiss();
    }
}
