/*
 * Contract for one auto-test case, started against the activity it runs on.
 */
package com.sp.sdk.aotutest.minterface;

import android.app.Activity;

/**
 * One auto-test case.
 */
public interface ICase {
    void startCase(Activity activity);
}
