/*
 * Reads and deletes anti-addiction rows through the helper that the account table also uses. Only
 * the user id is stored, so load rebuilds a record from that single column.
 */
package com.sp.sdk.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sp.sdk.entity.AntiAddiction;

/**
 * The anti-addiction records, one per user id.
 */
public class AntiAddictionDao {
    static final String TABLE = "ANTI_ADDICTION";
    static final String USER_ID = "USER_ID";

    private final AccountDbHelper helper;

    AntiAddictionDao(AccountDbHelper helper) {
        this.helper = helper;
    }

    /** Deletes the records in one transaction. */
    public void deleteInTx(AntiAddiction... records) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (AntiAddiction record : records) {
                // A user id with no row deletes nothing, and the loop goes on to the next record.
                db.delete(TABLE, USER_ID + " = ?", new String[]{record.getUserId()});
            }
            // Marked only after every delete ran; an exception skips this line, so endTransaction
            // rolls all the deletes back together.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The record of this user id, or null. */
    AntiAddiction load(String userId) {
        Cursor cursor = helper.getReadableDatabase().query(TABLE, null, USER_ID + " = ?",
                new String[]{userId}, null, null, null);
        try {
            // An id with no row gives null, not an empty record.
            if (!cursor.moveToFirst()) {
                return null;
            }
            AntiAddiction record = new AntiAddiction();
            record.setUserId(cursor.getString(cursor.getColumnIndexOrThrow(USER_ID)));
            return record;
        } finally {
            // Closed in finally so the cursor is released on both the null path and the found
            // path.
            cursor.close();
        }
    }
}
