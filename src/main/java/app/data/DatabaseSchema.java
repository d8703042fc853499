package app.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.data.internal.store.model.StoreData;
import app.data.util.ExceptionHandler;

/**
 * Database schema definition. On upgrade or downgrade all tables are dropped and recreated. Extend this class for concrete databases.
 */
public abstract class DatabaseSchema {

	public int version;
	public String dbName;
	public String tableLabel;

	public void onCreateTables(SQLiteDatabase db) {
	}

	public abstract String[] getTableNames();

	public abstract void initialize(Context context, boolean isTest, NetworkConfig networkConfig);

	/**
	 * Both version numbers are ignored. Every listed table is dropped and recreated, so all stored
	 * rows are lost.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			// A null list skips both the drop and onCreateTables. getTableNames is called twice
			// and must return the same names.
			if(getTableNames() == null) return;
	    	
	    	for(String table : getTableNames()) {
	    		db.execSQL("DROP TABLE IF EXISTS " + table);
	    	}
	    	
	    	onCreateTables(db);
		}catch(Throwable e) {
			// The stack is printed only if ExceptionHandler does not handle it; the error is thrown
			// on, so the open helper rolls the upgrade back and keeps the old version.
			if(!ExceptionHandler.handle(e))
				e.printStackTrace();
			throw e;
		}
    }
    
    /**
     * Same drop-and-recreate as onUpgrade, so a downgrade also loses all rows.
     */
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			if(getTableNames() == null) return;
	    	
	    	for(String table : getTableNames()) {
	    		db.execSQL("DROP TABLE IF EXISTS " + table);
	    	}
	    	
	    	onCreateTables(db);
		}catch(Throwable e) {
			if(!ExceptionHandler.handle(e))
				e.printStackTrace();
			throw e;
		}
	}
	
	public void onDataReady(StoreData data) {
		// override in subclasses
	}
}
