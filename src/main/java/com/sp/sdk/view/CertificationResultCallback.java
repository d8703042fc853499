/*
 * Turns a certification-info result code into an entry decision. It either passes true to the
 * IAdultAnti callback or shows tips. Codes 9 and 11 allow entry. Code 10 allows entry only outside
 * a time window. Any other code does nothing, so the callback is not called.
 */
package com.sp.sdk.view;

import android.text.TextUtils;

import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.callback.CertificationInfoCallback;
import com.sp.sdk.entity.ConfigInfo;
import com.sp.sdk.utils.TimeUtils;

class CertificationResultCallback
        implements CertificationInfoCallback {
    final ConfigInfo configInfo;
    final IAdultAnti antiCallback;
    final SPLogin login;

    CertificationResultCallback(SPLogin login, IAdultAnti antiCallback, ConfigInfo configInfo) {
        this.login = login;
        this.antiCallback = antiCallback;
        this.configInfo = configInfo;
    }

    public void onResult(int code, int value, String msg) {
        switch (code) {
            case 10:
                boolean inRestrictedTime;
                // When the config's anti-addiction value is 1, the window comes from the config.
                // "21:00" and "20:00" are used as fallbacks when the start or end is empty.
                if (configInfo.getAntiAddiction() == 1) {
                    String start = !TextUtils.isEmpty(configInfo.getLoginVerifyStart())
                            ? configInfo.getLoginVerifyStart() : "21:00";
                    String end = !TextUtils.isEmpty(configInfo.getLoginVerifyEnd())
                            ? configInfo.getLoginVerifyEnd() : "20:00";
                    inRestrictedTime = TimeUtils.isCurrentInTimeScope(start, end);
                } else {
                    // Otherwise an isHoliday value of 0 counts as restricted at any hour. Any
                    // other value uses the fixed window.
                    inRestrictedTime = MasterAPI.getInstance().getIsHoliday() == 0
                            || TimeUtils.isCurrentInTimeScope("21:00", "20:00");
                }
                if (inRestrictedTime) {
                    // In the restricted case, code 10 shows tips and never calls the callback.
                    login.showTips();
                    break;
                }
                // outside the restricted time the game may be entered
            case 9:
            case 11:
                antiCallback.isCanEnterGame(true);
                break;
            default:
                break;
        }
    }
}
