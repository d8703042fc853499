/*
 * Handles the notice request. A parsed notice with data and status 1 is shown as scrolling text. A
 * null notice, null data, any other status, or a failed request shows nothing.
 */
package com.sp.sdk.core;

import com.sp.sdk.entity.Notice;
import com.sp.sdk.http.OKHttpCallback;

class NoticeFetchCallback extends OKHttpCallback<Notice> {
    final MasterAPI api;

    NoticeFetchCallback(MasterAPI api) {
        this.api = api;
    }

    @Override
    public void onSuccess(String result, Notice notice) {
        if(notice != null && notice.getData() != null){
            if(notice.getData().getStatus() == 1){
                // Display is posted with runOnUiThread because views may only be touched on the UI
                // thread.
                api.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        api.showScrollText(notice.getData());
                    }
                });
            }
        }
    }
    @Override
    public void onFailure(Exception e) {

    }
}
