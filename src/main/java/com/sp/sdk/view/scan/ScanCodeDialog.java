/*
 * Shows a QR scanner as a full-screen, cancelable dialog over an activity. findViewById wires the
 * views into a CaptureHelper whose callback sends every decoded result to MainModel.verifyQrcode
 * with false and toasts when that call reports back. The helper is resumed in onStart and torn
 * down in onStop, and the back image dismisses the dialog through onClick.
 */
package com.sp.sdk.view.scan;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.king.zxing.CaptureHelper;
import com.king.zxing.OnCaptureCallback;
import com.king.zxing.ViewfinderView;
import com.sp.sdk.core.callback.QrCodeLoginCallback;
import com.sp.sdk.logic.MainModel;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.base.BaseDialog;

public class ScanCodeDialog extends BaseDialog {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied after super.onCreate so the dialog window covers the status bar while the camera
        // preview shows.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private SurfaceView surfaceView;
    private ViewfinderView viewfinderView;
    private View ivTorch;
    private CaptureHelper mCaptureHelper;
    private ImageView mIvBack;


    boolean isContinuousScan;
    private long mLastTime = 0;
    /**
     * The activity used for resource lookups, the capture helper, the verify call and the toast.
     */
    protected Activity mContext;

    MainModel mainModel;


    public ScanCodeDialog(Activity context) {
        super(context, true);
        this.mContext = context;
        mainModel = new MainModel();
    }

    @Override
    protected void loadLayout() {
        setContentView("sp_custom_dialog");
        setCancelable(true);
        // Back press cancels, but taps outside do not, so a stray touch around the preview can't
        // close the scanner.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void findViewById() {
        surfaceView = findViewById(XResourceUtil.getId(mContext, "surfaceView"));
        viewfinderView = findViewById(XResourceUtil.getId(mContext, "viewfinderView"));
        ivTorch = findViewById(XResourceUtil.getId(mContext, "ivFlash"));

        mIvBack = findViewById(XResourceUtil.getId(mContext, "iv_back"));


        mCaptureHelper = new CaptureHelper(mContext, surfaceView, viewfinderView, ivTorch);
        mCaptureHelper.setOnCaptureCallback(new OnCaptureCallback() {
            @Override
            public boolean onResultCallback(String result) {
                // No confirmation dialog here: the toast alone reports back, and every decoded
                // result triggers its own call.
                mainModel.verifyQrcode(mContext, result, new QrCodeLoginCallback() {
                    @Override
                    public void onResult(String message) {
                        ToastUtils.clientToastShort(mContext, "扫码成功");
                    }
                }, false);

                return false;
            }
        });
        mCaptureHelper.onCreate();

        // Unlike the activity, vertical codes are supported here; continuous mode takes
        // isContinuousScan's current value.
        mCaptureHelper.vibrate(true)
                .fullScreenScan(true)
                .supportVerticalCode(true)
                .supportLuminanceInvert(true)
                .continuousScan(isContinuousScan)
        ;

    }

    @Override
    protected void setListener() {
        // Only the back image is wired to this dialog, so onClick has just that id to handle.
        mIvBack.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
    }

    @Override
    public void onClick(View view) {
        // The id is resolved by name on each click and compared with the clicked view.
        if (view.getId() == XResourceUtil.getId(getContext(), "iv_back")) {
            dismiss();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        mCaptureHelper.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The helper's onDestroy runs on every stop, paired with the onResume in onStart.
        mCaptureHelper.onDestroy();
    }

}
