/*
 * Runs a full-screen QR scan that authorises a login on another device. CaptureHelper decodes
 * frames and hands each result to the scan callback, which checks it with MainModel.verifyQrcode
 * passing false. When that check reports back, the code is posted through mHandler, which shows a
 * confirmation dialog. Choosing allow calls verifyQrcode again with true and toasts on its result.
 * The activity's lifecycle and touch events are forwarded to CaptureHelper.
 */
package com.sp.sdk.view.scan;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.king.zxing.CaptureHelper;
import com.king.zxing.OnCaptureCallback;
import com.king.zxing.ViewfinderView;
import com.sp.sdk.activity.MainDialog;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.callback.QrCodeLoginCallback;
import com.sp.sdk.logic.MainModel;
import com.sp.sdk.utils.LogUtil;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XResourceUtil;

/**
 * 自定义二维码扫描类
 */

public class CustomActivity extends Activity {

	Activity mActivity;

	private SurfaceView surfaceView;
	private ViewfinderView viewfinderView;
	private View ivTorch;

	private CaptureHelper mCaptureHelper;
	private ImageView mIvBack;

	/**
	 * Read from the key_continuous_scan extra, false when absent; it turns on result logging and
	 * the helper's continuous mode.
	 */
	boolean isContinuousScan;

	MainModel mainModel;

	Handler mHandler;
	/**
	 * The only what value the handler acts on; other messages are ignored.
	 */
	private final int QRCODE_LOGIN = 0x0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(XResourceUtil.getLayoutId(this, "sp_custom_dialog"));

		mainModel = new MainModel();
		mActivity = this;
		initUI();
		// Created in onCreate, so it runs on the main thread's looper and the dialog is shown
		// there whatever thread the verify callback arrives on.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == QRCODE_LOGIN) {
					String code = (String) msg.obj;
					showDialog(code);
				}
			}
		};
	}

	private void showDialog(String code) {
		// The dialog is attached to MasterAPI's navigatorActivity, not to this scanner activity.
		final MainDialog dialog = new MainDialog(MasterAPI.getInstance().navigatorActivity);
		dialog.setCancelIsGone(true);
		dialog.setTitleText("扫码授权登录");
		dialog.setTipText("是否允许其他设备登录您的账号");
		// The other button is labelled allow and the confirm button cancel, so the listeners below
		// follow those labels rather than the setter names.
		dialog.setOtherText("允许");
		dialog.setConfirmText("取消");
		dialog.setOnOtherListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes true here, against false in the scan callback; code is the decoded text
				// carried in the handler message.
				mainModel.verifyQrcode(MasterAPI.getInstance().getActivity(), code, new QrCodeLoginCallback() {
					@Override
					public void onResult(String message) {
						ToastUtils.clientToastShort(mActivity, "授权成功");
					}
				},true);
				// Dismissed at once without waiting; the toast comes later from the callback.
				dialog.dismiss();
			}
		});

		dialog.setOnConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCancelable(true);
		dialog.show();
	}

	private void initUI() {

		surfaceView = findViewById(XResourceUtil.getId(this, "surfaceView"));
		viewfinderView = findViewById(XResourceUtil.getId(this, "viewfinderView"));
		ivTorch = findViewById(XResourceUtil.getId(this, "ivFlash"));

		isContinuousScan = getIntent().getBooleanExtra("key_continuous_scan", false);

		mIvBack = findViewById(XResourceUtil.getId(this, "iv_back"));
		mIvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		mCaptureHelper = new CaptureHelper(this, surfaceView, viewfinderView, ivTorch);
		mCaptureHelper.setOnCaptureCallback(new OnCaptureCallback() {
			@Override
			public boolean onResultCallback(String result) {
				if (isContinuousScan) {
					LogUtil.d("SPSDK", result);
				}
				mainModel.verifyQrcode(MasterAPI.getInstance().getActivity(), result, new QrCodeLoginCallback() {
					@Override
					public void onResult(String message) {
						Message message1 = new Message();
						message1.what = QRCODE_LOGIN;
						// The decoded result, not the verify message, is what reaches the dialog
						// as the code.
						message1.obj = result;
						mHandler.sendMessage(message1);
					}
				},false);
				return false;
			}
		});
		mCaptureHelper.onCreate();

		// Vertical codes are off and inverted-luminance codes are on; continuous mode follows the
		// intent extra.
		mCaptureHelper.vibrate(true)
				.fullScreenScan(true)
				.supportVerticalCode(false)
				.supportLuminanceInvert(true)
				.continuousScan(isContinuousScan)
		;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mCaptureHelper.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mCaptureHelper.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mCaptureHelper.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The helper sees every touch first, while the return value still comes from Activity's
		// default handling.
		mCaptureHelper.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	public void onClick(View v) {}

}
