/*
 * Maps a certification-query response to a result code, an age and a message for
 * CertificationInfoCallback, and records the holiday flag and current date on the MasterAPI
 * singleton. A failed request or unparsable JSON reports code 9 with age 0 and the exception
 * message, and every result call is skipped when the callback is null.
 */
package com.sp.sdk.logic;

import android.util.Log;

import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.callback.CertificationInfoCallback;
import com.sp.sdk.http.OKHttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

class CertificationQueryCallback extends OKHttpCallback {
    final CertificationInfoCallback callback;

    CertificationQueryCallback(MainModel mainModel, CertificationInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Exception exception) {
        exception.printStackTrace();
        if (this.callback != null) {
            this.callback.onResult(9, 0, exception.getMessage());
        }
    }

    @Override
    public void onSuccess(String result, Object data) {
        Log.i(Constant.TAG, result);
        try {
            JSONObject json = new JSONObject(result);
            // optInt returns 0 for a missing or non-numeric field, so a response without status or
            // is_adult is handled as status 0 with is_adult 0, which gives code 10.
            int status = json.optInt("status");
            int isAdult = json.optInt("is_adult");
            int age = json.optInt("age");
            // Stored before any status check, so error responses also overwrite the holiday flag
            // and date on the singleton.
            MasterAPI.getInstance().setIsHoliday(json.optInt("is_holiday"));
            MasterAPI.getInstance().setCurrentDate(json.optString("current_date"));
            String msg = json.optString("msg");
            // Example: status 0, is_adult 1, age 20 gives onResult(11, 20, msg), and is_adult 0
            // gives 10. Status 0 with is_adult 2, or any status other than 0 and -1, gives 9 with
            // age 0.
            if (status != -1) {
                if (status == 0 && (isAdult == 0 || isAdult == 1)) {
                    if (isAdult == 1) {
                        if (this.callback != null) {
                            this.callback.onResult(11, age, msg);
                        }
                    } else if (isAdult == 0 && this.callback != null) {
                        this.callback.onResult(10, age, msg);
                    }
                } else if (this.callback != null) {
                    this.callback.onResult(9, 0, msg);
                }
            } else if (this.callback != null) {
                // Status -1 gives 12 only for this exact message text; any other -1 message gives
                // 9.
                if (msg.equals("\u672a\u767b\u5f55")) {
                    this.callback.onResult(12, 0, msg);
                } else {
                    this.callback.onResult(9, 0, msg);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (this.callback != null) {
                this.callback.onResult(9, 0, e.getMessage());
            }
        }
    }
}
