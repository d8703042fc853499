// Stand-in for the QR scanner UI library ZXingLite (com.king.zxing.CaptureHelper), which runs the camera preview
// and decodes the codes it sees. There is no camera here: the helper whose preview is running takes decoded
// texts through the static decode(String), as its camera decoder would hand them on.
package com.king.zxing;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

/**
 * Camera preview and decoding for a scanner screen, following the screen's lifecycle.
 */
public class CaptureHelper {

    private static CaptureHelper previewing;

    private final Activity activity;
    private final SurfaceView surfaceView;
    private final ViewfinderView viewfinderView;
    private final View ivTorch;
    private OnCaptureCallback onCaptureCallback;
    private boolean vibrate;
    private boolean fullScreenScan;
    private boolean supportVerticalCode;
    private boolean supportLuminanceInvert;
    private boolean continuousScan;
    private boolean decoding;

    public CaptureHelper(Activity activity, SurfaceView surfaceView, ViewfinderView viewfinderView, View ivTorch) {
        this.activity = activity;
        this.surfaceView = surfaceView;
        this.viewfinderView = viewfinderView;
        this.ivTorch = ivTorch;
    }

    public CaptureHelper setOnCaptureCallback(OnCaptureCallback callback) {
        this.onCaptureCallback = callback;
        return this;
    }

    /**
     * Prepares the screen: the torch view switches the torch on and off.
     */
    public void onCreate() {
        if (ivTorch != null) {
            ivTorch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the selected state flips in this stub; ZXingLite also switches the
                    // camera torch here.
                    v.setSelected(!v.isSelected());
                }
            });
        }
    }

    /**
     * Starts the preview and decoding.
     */
    public void onResume() {
        synchronized (CaptureHelper.class) {
            previewing = this;
            decoding = true;
        }
    }

    /**
     * Stops the preview.
     */
    public void onPause() {
        stopPreview();
    }

    /**
     * Releases the camera.
     */
    public void onDestroy() {
        stopPreview();
    }

    /**
     * Pinch zoom of the camera; without a camera there is nothing to zoom.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public CaptureHelper vibrate(boolean vibrate) {
        this.vibrate = vibrate;
        return this;
    }

    public CaptureHelper fullScreenScan(boolean fullScreenScan) {
        this.fullScreenScan = fullScreenScan;
        return this;
    }

    public CaptureHelper supportVerticalCode(boolean supportVerticalCode) {
        this.supportVerticalCode = supportVerticalCode;
        return this;
    }

    public CaptureHelper supportLuminanceInvert(boolean supportLuminanceInvert) {
        this.supportLuminanceInvert = supportLuminanceInvert;
        return this;
    }

    /**
     * With continuous scan on, decoding goes on after a result; otherwise it stops until the next resume.
     */
    public CaptureHelper continuousScan(boolean continuousScan) {
        this.continuousScan = continuousScan;
        return this;
    }

    /**
     * Hands a decoded text to the helper whose preview is running, as the camera decoder does. Returns
     * false when no preview is running or decoding has stopped after a result.
     */
    public static boolean decode(String text) {
        CaptureHelper helper;
        synchronized (CaptureHelper.class) {
            helper = previewing;
            if (helper == null || !helper.decoding) {
                return false;
            }
            if (!helper.continuousScan) {
                helper.decoding = false;
            }
        }
        if (helper.onCaptureCallback != null) {
            // This stub ignores the returned value; in ZXingLite a false return makes the helper
            // finish the activity with the result.
            helper.onCaptureCallback.onResultCallback(text);
        }
        return true;
    }

    private void stopPreview() {
        synchronized (CaptureHelper.class) {
            decoding = false;
            if (previewing == this) {
                previewing = null;
            }
        }
    }
}
