/*
 * Shows the accounts recorded as deleted for the current game so a user who forgot a username can
 * copy one, or reach customer service. processLogic fetches the list by numeric game id and either
 * binds it to a HistoryAccountAdapter or hides the list area and shows a tip. The adapter's copy
 * callback puts the chosen account on the clipboard, and onClick handles the back and
 * contact-service views registered in setListener.
 */
package com.sp.sdk.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.entity.Account;
import com.sp.sdk.logic.HistoryAccountAdapter;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.base.BaseDialog;

import java.util.List;

public class ForgetAccountDialog extends BaseDialog{
	
	private TextView mTvContactService, mTvTitle,mTvHistoryTip;
	private LinearLayout mLlAccountContent;
	private ListView mLvHistoryAccount;
	private HistoryAccountAdapter mHistoryAccountAdapter;
	private ImageView mIvBack;
	/**
	 * Kept alongside getContext() and used for strings, the adapter, toasts, the clipboard and the
	 * customer dialog.
	 */
	Context mContext;

	public ForgetAccountDialog(Context context) {
		super(context, true);
        mContext = context;
	}

	@Override
	protected void loadLayout() {
		setContentView("sp_forget_account");
		
	}

	@Override
	protected void findViewById() {
		mTvContactService = (TextView) findViewById(XResourceUtil.getId(getContext(), "tv_contact_service"));
		mLvHistoryAccount = (ListView) findViewById(XResourceUtil.getId(getContext(), "lv_history_account"));
		mLlAccountContent = (LinearLayout) findViewById(XResourceUtil.getId(getContext(), "ll_account_content"));
		mTvTitle = (TextView) findViewById(XResourceUtil.getId(getContext(), "tv_title"));
		mTvHistoryTip = (TextView) findViewById(XResourceUtil.getId(getContext(), "tv_history_tip"));
		mIvBack = (ImageView) findViewById(XResourceUtil.getId(getContext(), "iv_back"));
		// The title is set in code from the "forget_username" string resource.
		mTvTitle.setText(mContext.getString(XResourceUtil.getStringId(mContext, "forget_username")));
		
	}

	@Override
	protected void setListener() {
	    mIvBack.setOnClickListener(this);
	    mTvContactService.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		// Integer.parseInt throws NumberFormatException if the game id is null or not a plain
		// integer, so a non-numeric id stops this method.
		int  gameId = Integer.parseInt(MasterAPI.getInstance().getGameParams().getGameId());
		List<Account> accountList = CommonUtil.getDeletedAccount(gameId);
		// A null list and an empty list are both treated as having no history on this device.
		if(accountList != null && accountList.size()>0){
			mHistoryAccountAdapter = new HistoryAccountAdapter(mContext, accountList);
			mHistoryAccountAdapter.setOnClickAccountListener(new HistoryAccountAdapter.OnClickCopyAccountListener() {
				
				@Override
				public void onClickCopyAccount(String account,int position) {
					ToastUtils.clientToastShort(mContext, "账号已复制在剪切板中");
					ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);  
			        cmb.setText(account);
					
				}
			});
			mLvHistoryAccount.setAdapter(mHistoryAccountAdapter);
		}else{
			mLlAccountContent.setVisibility(View.GONE);
			// The int overload of setText resolves the resource id to its text.
			mTvHistoryTip.setText(XResourceUtil.getStringId(mContext, "you_not_login_in_this_phone"));
		}
		
	}

	@Override
	public void onClick(View v) {
		// View ids are resolved by resource name on each click and matched against the clicked
		// view.
		if(v.getId() == XResourceUtil.getId(getContext(), "iv_back")){
				dismiss();
		}else if (v.getId() == XResourceUtil.getId(getContext(), "tv_contact_service")) {
			CustomerDialog dialog = new CustomerDialog(mContext, false);
			dialog.show();
		}
		
	}

}
