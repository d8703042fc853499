/*
 * Maps Account objects to rows of the ACCOUNT table through the AccountDbHelper it is given.
 * Writes go through insertOrReplace, either alone or batched in one transaction by
 * insertOrReplaceInTx. Reads go through query, which load narrows to one user name. A write whose
 * row conflicts with an existing one on a table constraint replaces that row instead of failing.
 */
package com.sp.sdk.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sp.sdk.entity.Account;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved accounts, one row per user name. Lists come newest login first.
 */
public class AccountDao {
    static final String TABLE = "ACCOUNT";
    static final String USER_NAME = "USER_NAME";
    static final String PASSWORD = "PASSWORD";
    static final String TYPE = "TYPE";
    static final String STATUS = "STATUS";
    static final String LOGIN_TIME = "LOGIN_TIME";
    static final String GAME_ID = "GAME_ID";
    static final String FILE = "FILE";

    private final AccountDbHelper helper;

    /**
     * Package-private, so only code in com.sp.sdk.utils can create it.
     */
    AccountDao(AccountDbHelper helper) {
        this.helper = helper;
    }

    /** Writes every account in one transaction, replacing the rows of the same user names. */
    public void insertOrReplaceInTx(Iterable<Account> accounts) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // The transaction makes the batch all-or-nothing: an exception from any row skips
        // setTransactionSuccessful, so endTransaction rolls back every row already written.
        db.beginTransaction();
        try {
            for (Account account : accounts) {
                insertOrReplace(db, account);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Writes one account outside any explicit transaction.
     */
    void insertOrReplace(Account account) {
        insertOrReplace(helper.getWritableDatabase(), account);
    }

    private static void insertOrReplace(SQLiteDatabase db, Account account) {
        ContentValues values = new ContentValues();
        values.put(USER_NAME, account.getUserName());
        values.put(PASSWORD, account.getPassword());
        values.put(TYPE, account.getType());
        values.put(STATUS, account.getStatus());
        values.put(LOGIN_TIME, account.getLoginTime());
        values.put(GAME_ID, account.getGameId());
        values.put(FILE, account.getFile());
        // CONFLICT_REPLACE deletes the conflicting row and inserts the new one, so the new row
        // gets a fresh rowid, which query's ordering uses to break ties.
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The row of this user name, or null. */
    Account load(String userName) {
        // Relies on query's order, so if several rows match, the one with the newest login is
        // returned.
        List<Account> list = query(USER_NAME + " = ?", userName);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The rows matching the where clause (null: all), newest login first. */
    List<Account> query(String where, String... args) {
        List<Account> list = new ArrayList<>();
        // LOGIN_TIME is compared as stored, so it only orders by time if values are written in a
        // sortable form; rowid DESC puts the row written last first among equal times.
        Cursor cursor = helper.getReadableDatabase().query(TABLE, null, where, args, null, null,
                LOGIN_TIME + " DESC, rowid DESC");
        try {
            // Column indexes are looked up by name for each row; a missing column makes
            // getColumnIndexOrThrow throw.
            while (cursor.moveToNext()) {
                Account account = new Account();
                account.setUserName(cursor.getString(cursor.getColumnIndexOrThrow(USER_NAME)));
                account.setPassword(cursor.getString(cursor.getColumnIndexOrThrow(PASSWORD)));
                account.setType(cursor.getString(cursor.getColumnIndexOrThrow(TYPE)));
                account.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow(STATUS)));
                account.setLoginTime(cursor.getString(cursor.getColumnIndexOrThrow(LOGIN_TIME)));
                account.setGameId(cursor.getInt(cursor.getColumnIndexOrThrow(GAME_ID)));
                account.setFile(cursor.getString(cursor.getColumnIndexOrThrow(FILE)));
                list.add(account);
            }
        } finally {
            // Closing in finally releases the cursor even when reading a row throws.
            cursor.close();
        }
        return list;
    }
}
