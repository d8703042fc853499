/*
 * Click handler that dismisses the red-packet detail dialog it was built with, for the dialog's
 * close icon.
 */
package com.sp.sdk.view.redpack;

import android.view.View;

class CloseClickListener implements View.OnClickListener
{
    final RedPacketDetailedDialog dialog;

    CloseClickListener(RedPacketDetailedDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
    }
}
