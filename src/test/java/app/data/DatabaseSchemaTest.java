/*
 * Against an in-memory SQLite database, checks that a schema subclass's onUpgrade and onDowngrade
 * leave its tables empty. It also checks that an error while recreating a table is thrown out of
 * both. The last test checks that NetworkConfig's app id falls back to ConfigStore only when none
 * is set. NotesSchema is the smallest schema that fits: one single-column table.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.data.internal.store.config.ConfigStore;

/** A schema drops and recreates its tables on upgrade and downgrade; NetworkConfig falls back to ConfigStore. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseSchemaTest {

    /**
     * The name returned by getTableNames must match the table created here, because the tests
     * expect that table emptied by upgrade and downgrade.
     */
    static class NotesSchema extends DatabaseSchema {
        @Override
        public void onCreateTables(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE notes (text TEXT)");
        }

        @Override
        public String[] getTableNames() {
            return new String[] {"notes"};
        }

        /**
         * Left empty; no test here calls it.
         */
        @Override
        public void initialize(Context context, boolean isTest, NetworkConfig networkConfig) {
        }
    }

    /**
     * COUNT(*) always yields exactly one row, so moveToFirst lands on it and column 0 holds the
     * count.
     */
    private static long rows(SQLiteDatabase db) {
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM notes", null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    @Test
    public void upgradeAndDowngradeRecreateEmptyTables() {
        // A null path gives an in-memory database that lasts only until close.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        NotesSchema schema = new NotesSchema();
        schema.onCreateTables(db);
        db.execSQL("INSERT INTO notes (text) VALUES (?)", new Object[] {"a"});
        // One row goes in before the upgrade and none may remain after it, so the count goes from
        // 1 to 0.
        schema.onUpgrade(db, 1, 2);
        assertEquals(0, rows(db));
        db.execSQL("INSERT INTO notes (text) VALUES (?)", new Object[] {"b"});
        // The same check for a downgrade, with a new row added after the upgrade.
        schema.onDowngrade(db, 2, 1);
        assertEquals(0, rows(db));
        db.close();
    }

    @Test
    public void anUpgradeWhoseCreateFailsIsNotDone() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        new NotesSchema().onCreateTables(db);
        // Declaring the column twice is rejected by SQLite, so the recreate step inside upgrade
        // and downgrade throws.
        NotesSchema broken = new NotesSchema() {
            @Override
            public void onCreateTables(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE notes (text TEXT, text TEXT)");
            }
        };
        // thrown on, so the open helper's transaction rolls back and the version stays
        assertThrows(SQLException.class, () -> broken.onUpgrade(db, 1, 2));
        assertThrows(SQLException.class, () -> broken.onDowngrade(db, 2, 1));
        db.close();
    }

    @Test
    public void networkConfigFallsBackToConfigStoreOnlyWhenUnset() {
        // A fresh NetworkConfig with no app id of its own returns the shared ConfigStore value.
        ConfigStore.getInstance().appId = "store-app";
        NetworkConfig config = new NetworkConfig();
        assertEquals("store-app", config.getAppId());
        // An empty string counts as set and comes back as is; only null falls back. setAppId
        // returns the config, which lets the calls chain.
        assertEquals("", config.setAppId("").getAppId());
        assertEquals("store-app", config.setAppId(null).getAppId());
    }
}
