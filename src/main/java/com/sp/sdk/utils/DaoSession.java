/*
 * Holds the two table accessors. Both are built on one AccountDbHelper, so they open the same
 * database file.
 */
package com.sp.sdk.utils;

import android.content.Context;

/**
 * The open account store and its two tables.
 */
public class DaoSession {
    private final AccountDao accountDao;
    private final AntiAddictionDao antiAddictionDao;

    DaoSession(Context context) {
        // The application context is passed on, so the helper never holds an activity that was
        // handed in.
        AccountDbHelper helper = new AccountDbHelper(context.getApplicationContext());
        accountDao = new AccountDao(helper);
        antiAddictionDao = new AntiAddictionDao(helper);
    }

    public AccountDao getAccountDao() {
        return accountDao;
    }

    public AntiAddictionDao getAntiAddictionDao() {
        return antiAddictionDao;
    }
}
