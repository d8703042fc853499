/*
 * Full-screen dialog that lists red-packet detail entries. Once the list view is found, initData
 * asks MainModel.rewardDetail for the entries, and DetailResultCallback sets a RedDetailAdapter on
 * the list when the returned status is 0. The close icon dismisses the dialog through
 * CloseClickListener.
 */
package com.sp.sdk.view.redpack;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.logic.MainModel;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.base.BaseDialog;

public class RedPacketDetailedDialog extends BaseDialog
{
  final Activity mContext;
  ListView lvSpRedPack;
  RedDetailAdapter detailAdapter;
  private ImageView mSpRedPackClose;
  private MainModel mMainModel;

  public RedPacketDetailedDialog(Activity context)
  {
    super(context, true);
    this.mContext = context;
    this.mMainModel = new MainModel();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
  }

  @Override
  protected void loadLayout()
  {
    setContentView("sp_float_red_pack_detailed");
    setCancelable(true);
    // The back key closes the dialog, but touches outside it do not.
    setCanceledOnTouchOutside(false);
  }

  @Override
  protected void findViewById()
  {
    mSpRedPackClose = findViewById(XResourceUtil.getId(mContext, "sp_red_pack_close"));
    lvSpRedPack = findViewById(XResourceUtil.getId(mContext, "lv_sp_redpack_detailed"));
    // The request starts only after lvSpRedPack is assigned, because the callback sets the adapter
    // on that field.
    initData();
  }

  private void initData()
  {
    mMainModel.rewardDetail(mContext, MasterAPI.getInstance().getGameData(), new DetailResultCallback(this));
  }

  @Override
  protected void processLogic()
  {
  }

  @Override
  protected void setListener()
  {
    mSpRedPackClose.setOnClickListener(new CloseClickListener(this));
  }

  @Override
  public void onClick(View v)
  {

  }

  @Override
  public void dismiss()
  {
    super.dismiss();
  }
}
