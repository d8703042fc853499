package com.sp.sdk.core.callback;

/**
 * Certification state of the logged-in user: 9 not certified (or error), 10 minor, 11 adult,
 * 12 not logged in; age as reported by the server.
 */
public interface CertificationInfoCallback {
    /**
     * MasterAPI hands code and age to CertificationInfoHandler unchanged.
     */
    void onResult(int code, int age, String msg);
}
