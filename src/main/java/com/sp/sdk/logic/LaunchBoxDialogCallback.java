package com.sp.sdk.logic;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.sp.sdk.view.AlertDialog;

/**
 * Handles the positive button of the launch-box confirmation: it dismisses the dialog and starts
 * the launch intent for the box app's package name. Any exception from the lookup or the start is
 * shown to the user as the box not being installed.
 */
class LaunchBoxDialogCallback implements AlertDialog.SingleButtonCallback {
    final JSMethod jsMethod;
    final Activity activity;

    LaunchBoxDialogCallback(JSMethod jsMethod, Activity activity) {
        this.jsMethod = jsMethod;
        this.activity = activity;
    }

    @Override
    public void onClick(@NonNull AlertDialog dialog, @NonNull AlertDialog.DialogAction which) {
        dialog.dismiss();
        try {
            PackageManager packageManager = activity.getPackageManager();

            Intent intent = packageManager.getLaunchIntentForPackage("com.sp.helper");
            activity.startActivity(intent);

        } catch (Exception e) {
            Toast.makeText(jsMethod.mContext, "没有安装盒子", Toast.LENGTH_LONG).show();
        }
    }
}
