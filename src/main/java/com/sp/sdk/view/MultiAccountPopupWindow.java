/*
 * Shows a popup list of saved login accounts and reports the account the user picks. processLogic
 * chooses which accounts to list from the SDK and game config, and the item listener hands the
 * tapped Account to the registered OnItemClickListener before closing. Deleting a row through the
 * adapter removes the stored account and the row, then reports a fallback account to the same
 * listener. findViewById has to run before setListener and processLogic, since both use the list
 * view it looks up.
 */
package com.sp.sdk.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sp.sdk.core.MainSDK;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.entity.Account;
import com.sp.sdk.logic.MultiAccountAdapter;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.utils.XResourceUtil;

import java.util.List;

public class MultiAccountPopupWindow extends BasePopupWindow {

	private ListView mLvMultiAccount;
	
	/**
	 * Optional; when null, taps and deletions still close the popup but report nothing.
	 */
	OnItemClickListener mItemClickListener;
	
	MultiAccountAdapter mAdapter;
	
	public void setOnItemClickListener(OnItemClickListener listener){
		this.mItemClickListener = listener;
	}
	
	public MultiAccountPopupWindow(Context context, int screenHeightdp) {
		super(context, screenHeightdp);
	}

	@Override
	public void loadViewLayout() {
		setContentView(XResourceUtil.getLayoutId(mContext, "sp_popup_miltiaccount"));
	}

	@Override
	public void findViewById() {
		mLvMultiAccount = (ListView) findViewById(XResourceUtil.getId(mContext, "cs_lv_miltiaccount"));
	}

	@Override
	public void setListener() {
		
		mLvMultiAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's Account comes from the adapter, so it matches whichever list
				// processLogic loaded.
				Account currentAccount = (Account)parent.getAdapter().getItem(position);
				if(mItemClickListener != null){
					mItemClickListener.onItemClick(currentAccount);
				}
				dismiss();
			}
		});
		
	}

	@Override
	public void processLogic() {
		List<Account> list = null;
		// A missing key gives null, which fails the "NONE" test and falls to the else branch,
		// listing only this game's accounts.
		String loginMode = (String) MainSDK.getSdkBaseConfig().get("SDK_QUICK_LOGIN");
		if("NONE".equals(loginMode))
		{
			// Both conditions must hold to narrow the list to this game; the game id is parsed as
			// an int, so a non-numeric id throws NumberFormatException here.
			if(MasterAPI.getInstance().getObtainedStatus() == 1 && "1".equals(MainSDK.getGameConfig().get("SDK_CHANNEL"))){//是否需要渠道特殊处理（只显示本游戏账号）
				 list = CommonUtil.getEffectiveAccount(Integer.parseInt(MasterAPI.getInstance().getGameParams().getGameId()));
			}else{
				list = CommonUtil.getNotDeleteAccounts();
			}
		}
		else
		  list = CommonUtil
				.getEffectiveAccount(Integer.parseInt(MasterAPI.getInstance().getGameParams().getGameId()));//显示本游戏账号
		// With a null or empty list no adapter is set, the list view stays empty and mAdapter
		// stays null.
		if(list != null && list.size() >0){
			mAdapter = new MultiAccountAdapter(mContext, list);
			mAdapter.setOnClickDeleteAccountListener(new MultiAccountAdapter.OnClickDeleteAccountListener() {
				@Override
				public void onClickDeleteAccount(String currentAccountUserName, int position) {
					Account currentAccount = CommonUtil.deleteLoginAccount(currentAccountUserName);
					// The row is looked up by position in the adapter rather than by user name, so
					// the removed item is the one that was tapped.
					Account itemAccount = (Account)mAdapter.getItem(position);
					mAdapter.remove(itemAccount);
					mAdapter.notifyDataSetChanged();
					if(mItemClickListener != null){
						// The last effective account still stored is preferred; only when there is
						// none is the value returned by the delete call reported instead.
						Account lastAccount = CommonUtil.getLastEffectiveAccount();
						if(lastAccount != null){
							currentAccount = lastAccount;
						}
						mItemClickListener.onItemClick(currentAccount);
					}
					dismiss();
				}
			});
			mLvMultiAccount.setAdapter(mAdapter);
		}
	}

	@Override
	public void onClick(View v) {

	}

	public interface OnItemClickListener{
		/**
		 * Receives the chosen account, or the fallback account after a deletion.
		 */
		void onItemClick(Account account);
	}
}
