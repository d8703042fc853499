/*
 * Creates the SQLite file behind the account store. onCreate builds the account table, keyed by
 * user name, and the anti-addiction table, keyed by user id. The column names are taken from
 * AccountDao and AntiAddictionDao.
 */
package com.sp.sdk.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SQLite file of the account store: the saved accounts and the anti-addiction records.
 */
class AccountDbHelper extends SQLiteOpenHelper {
    static final String DB_NAME = "sp_sdk_account.db";
    /**
     * SQLiteOpenHelper compares this number with the one stored in the file; raising it calls
     * onUpgrade, whose empty body leaves both tables as they are.
     */
    static final int DB_VERSION = 1;

    AccountDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // STATUS defaults to 1 and GAME_ID to 0; USER_NAME as primary key allows one row per user
        // name.
        db.execSQL("CREATE TABLE " + AccountDao.TABLE + " ("
                + AccountDao.USER_NAME + " TEXT PRIMARY KEY, "
                + AccountDao.PASSWORD + " TEXT, "
                + AccountDao.TYPE + " TEXT, "
                + AccountDao.STATUS + " INTEGER NOT NULL DEFAULT 1, "
                + AccountDao.LOGIN_TIME + " TEXT, "
                + AccountDao.GAME_ID + " INTEGER NOT NULL DEFAULT 0, "
                + AccountDao.FILE + " TEXT)");
        db.execSQL("CREATE TABLE " + AntiAddictionDao.TABLE + " ("
                + AntiAddictionDao.USER_ID + " TEXT PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
