package com.sp.sdk.view.redpack;

import com.sp.sdk.core.callback.DetailCallback;
import com.sp.sdk.entity.RepackDetailedBean;
import com.sp.sdk.utils.XResourceUtil;

class DetailResultCallback extends DetailCallback
{
  final RedPacketDetailedDialog dialog;

  DetailResultCallback(RedPacketDetailedDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public void onResult(RepackDetailedBean bean)
  {
    // Only status 0 fills the list; any other status leaves it empty. getDetail() must be non-null
    // or size() throws.
    if (bean.getStatus() == 0)
    {
      // An adapter is built once per entry; with no entries none is built and the list gets null
      for (int i = 0; i < bean.getDetail().size(); i++)
      {
        // The id passed as the resource comes from getId rather than a layout id; RedDetailAdapter
        // inflates its own row layout, so this value does not pick the row.
        dialog.detailAdapter = new RedDetailAdapter(dialog.mContext, XResourceUtil.getId(dialog.mContext, "sp_item_level_red_packet"), bean.getDetail());
      }
      dialog.lvSpRedPack.setAdapter(dialog.detailAdapter);
    }
  }
}
