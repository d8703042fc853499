/*
 * Turns DownloadListener events into messages on the model's mHandler. Completion is code 0 with
 * the path, either failure is -1 with its text, start is 2, and progress is 7 with a size string.
 */
package com.sp.sdk.logic;

import android.os.Message;

import com.sp.sdk.http.DownloadListener;

class HandlerDownloadListener implements DownloadListener {
    HandlerDownloadListener(MainModel model) {
        this.model = model;
    }

    public void complete(String path) {
        Message message = new Message();
        message.what = 0;
        message.obj = path;
        this.model.mHandler.sendMessage(message);
    }

    public void fail(int code, String error) {
        Message message = new Message();
        message.what = -1;
        message.obj = error;
        this.model.mHandler.sendMessage(message);
    }

    public void loadfail(String error) {
        Message message = new Message();
        message.what = -1;
        message.obj = error;
        this.model.mHandler.sendMessage(message);
    }

    public void loading(int progress) {
        // Both sizes use integer division. A total of 52428800 gives "50m", and a progress of
        // 20480 gives "20m", so the message is "20m/50m".
        String total = this.totalLength / 1024L / 1024L + "m";
        String loaded = (progress / 1024) + "m";
        Message message = new Message();
        message.what = 7;
        message.obj = loaded + "/" + total;
        this.model.mHandler.sendMessage(message);
    }

    public void start(long length) {
        this.totalLength = length;
        this.model.mHandler.sendEmptyMessage(2);
    }

    private long totalLength;

    private final MainModel model;
}
