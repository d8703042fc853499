/*
 * Acts on the real-name check result. It records the user's age and the report setting, sets
 * isRealAuth on the MasterAPI singleton, and then either starts anti-addiction handling or goes
 * online.
 */
package com.sp.sdk.core;

import com.sp.sdk.core.callback.CertificationInfoCallback;
import com.sp.sdk.utils.LogUtil;

class CertificationInfoHandler implements CertificationInfoCallback {
    final MasterAPI api;
    CertificationInfoHandler(MasterAPI api) {
        this.api = api;
    }

    @Override
    public void onResult(int code, int age, String msg) {
        api.mAge = age;
        // antiAddictionReportMock must be set here, before startAntiAddiction, which may read it.
        api.antiAddictionReportMock = api.mConfigInfo.getAntiAddictionReportMock();
        LogUtil.d("spsdk==  upoffline vtreport== "+ api.antiAddictionReportMock);
        // Codes 9 and 10 both call startAntiAddiction and differ only in isRealAuth. Code 11 goes
        // online and sets hasAdult. Any other code changes nothing beyond age and the report flag.
        switch (code){
            case 9://未通过实名验证
                MasterAPI.getInstance().isRealAuth = false;
                api.startAntiAddiction();
                break;
            case 10:
                MasterAPI.getInstance().isRealAuth = true;
                api.startAntiAddiction();
                break;
            case 11://用户已通过实名
                MasterAPI.getInstance().isRealAuth = true;
                api.upOnline();
                api.hasAdult = true;
                break;
            default:
                break;
        }
    }
}
