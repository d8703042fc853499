package com.sp.sdk.core.callback;

/**
 * Same codes as CertificationInfoCallback, without the age.
 */
public interface GetCertificationInfoCallback {
    /**
     * status uses the CertificationInfoCallback codes; detail is the message text.
     */
    void onResult(int status, String detail);
}
