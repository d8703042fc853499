package com.sp.sdk.logic;

import android.util.Log;

import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.callback.CertificationInfoCallback;
import com.sp.sdk.http.OKHttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps the certification query onto result codes: 11 for adult, 10 for minor, 12 for not logged
 * in, and 9 for any other failure.
 */
class CertificationQueryCallback extends OKHttpCallback {
    final CertificationInfoCallback val$callback;

    CertificationQueryCallback(MainModel mainModel, CertificationInfoCallback certificationInfoCallback) {
        this.val$callback = certificationInfoCallback;
    }

    @Override
    public void onFailure(Exception exception) {
        exception.printStackTrace();
        if (this.val$callback != null) {
            this.val$callback.onResult(9, 0, exception.getMessage());
        }
    }

    @Override
    public void onSuccess(String str, Object obj) {
        Log.i(Constant.TAG, str);
        try {
            JSONObject jSONObject = new JSONObject(str);
            int optInt = jSONObject.optInt("status");
            int optInt2 = jSONObject.optInt("is_adult");
            int optInt3 = jSONObject.optInt("age");
            // The holiday flag and date are stored before the status is checked, so they are
            // updated even on error responses.
            MasterAPI.getInstance().setIsHoliday(jSONObject.optInt("is_holiday"));
            MasterAPI.getInstance().setCurrentDate(jSONObject.optString("current_date"));
            String optString = jSONObject.optString("msg");
            if (optInt != -1) {
                if (optInt == 0 && (optInt2 == 0 || optInt2 == 1)) {
                    if (optInt2 == 1) {
                        if (this.val$callback != null) {
                            this.val$callback.onResult(11, optInt3, optString);
                        }
                    } else if (optInt2 == 0 && this.val$callback != null) {
                        this.val$callback.onResult(10, optInt3, optString);
                    }
                } else if (this.val$callback != null) {
                    this.val$callback.onResult(9, 0, optString);
                }
            } else if (this.val$callback != null) {
                // Only this exact server message maps to 12. Any other -1 message maps to 9.
                if (optString.equals("\u672a\u767b\u5f55")) {
                    this.val$callback.onResult(12, 0, optString);
                } else {
                    this.val$callback.onResult(9, 0, optString);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (this.val$callback != null) {
                this.val$callback.onResult(9, 0, e.getMessage());
            }
        }
    }
}
