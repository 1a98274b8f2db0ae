/*
 * Keeps one SQLiteDatabase handle that subclasses reach through getDatabase(). The handle is
 * opened either straight from a file path or through a DBConnectionHelper built from the
 * subclass's version number and schema updater. The constructor opens the database at once. The
 * delete, insert, update and select helpers reopen it first whenever it is not open, so the object
 * stays usable after close(). When no path is given, getDatabaseVersion and createSchemaUpdater
 * are called from inside the base constructor, before any subclass field initializers or
 * constructor bodies have run.
 */
package kr.co.mz.sevendays.dbdev;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;

import kr.co.mz.sevendays.ObjectModel;
import kr.co.mz.sevendays.dbdev.interfaces.IDbUpdater;
import kr.co.mz.sevendays.util.Log;
import kr.co.mz.sevendays.util.StringUtility;

public abstract class DBManagerBase extends ObjectModel {

	////////////////////////////////////////////////
	//  Table Info
	////////////////////////////////////////////////

	public final static String DATABASE_NAME = "7Days.db";
	
	////////////////////////////////////////////////
	//  Private Variable
	////////////////////////////////////////////////
	
	private DBConnectionHelper mOpenHelper;
	/**
	 * Null until opened and again after close(); isDatabaseOpen() treats null as closed.
	 */
	private SQLiteDatabase mDatabase = null;
	private IDbUpdater dbSchemaUpdater;
	/**
	 * Set only when a non-empty path is passed; open() falls back to it whenever there is no
	 * helper.
	 */
	private String mFilePath;

	////////////////////////////////////////////////
	//  Public Method
	////////////////////////////////////////////////
	
    public DBManagerBase(Context context) {
        super(context);
        initialize(context, null);
    }
    
    public DBManagerBase(Context context, String filePath) {
    	super(context);
    	initialize(context, filePath);
    }
    
    public abstract int getDatabaseVersion();
    
    @Override
    protected void writeLog(Throwable exception) {
    	if (getService() != null) {
    		getService().getLogger().write(exception);
    	} else {
    		Log.error("SQLiteException : ", exception.getMessage());
    	}
    }
    
    /**
     * A non-empty path is opened directly and created if absent, with the missing file only
     * logged; otherwise a helper is built and opened once.
     */
    private void initialize(Context context, String filePath) {
        if (!StringUtility.IsNullOrEmpty(filePath)) {
        	mFilePath = filePath;
        	File file = new File(filePath);
			if (!file.exists()) {
				Log.debug(getClass(), String.format("%s 경로에 파일이 존재하지 않습니다.", filePath));
			}
			try {
				mDatabase = SQLiteDatabase.openOrCreateDatabase(filePath, null);
			} catch (SQLiteException exception) {
				// On failure mDatabase stays null, and later calls to open() retry the same path.
				writeLog(exception);
			}
		} else {
			if (mOpenHelper == null) {
				mOpenHelper = createDBOpenHelper();
				open();
			}
        }
    }
    
    /**
     * The helper uses the fixed DATABASE_NAME and asks the subclass for its version and updater,
     * so those overrides must work before the subclass constructor finishes.
     */
    protected DBConnectionHelper createDBOpenHelper() {		
		DBConnectionHelper open = new DBConnectionHelper(getContext(),DATABASE_NAME,null,getDatabaseVersion(),getDbUpdater());
    	return open;
    }

    /**
     * Without a helper, the stored path is reopened with no exception handling. With a helper, a
     * writable handle is tried first and a read-only one on SQLiteException, so later writes may
     * run against a read-only database.
     */
    public void open() {
		if (mOpenHelper == null) {
			mDatabase = SQLiteDatabase.openOrCreateDatabase(mFilePath, null);
			return;
		}
		try {
			mDatabase = mOpenHelper.getWritableDatabase();
		} catch (SQLiteException exception) {
			writeLog(exception);
			mDatabase = mOpenHelper.getReadableDatabase();
		}
    }
    
    /**
     * Creates the updater once and caches it, so the helper and any later caller share the same
     * instance; a null result is recreated on every call.
     */
    protected IDbUpdater getDbUpdater() {
    	if (dbSchemaUpdater == null) {
    		dbSchemaUpdater = createSchemaUpdater();
    	}
		return dbSchemaUpdater;
    	
    }
    
    protected SQLiteDatabase getDatabase() {
    	return this.mDatabase;
    }
    
    protected abstract IDbUpdater createSchemaUpdater();

    /**
     * Nulling the field makes isDatabaseOpen() false, so the next query helper reopens the
     * database.
     */
    public void close() {
		if (mDatabase != null) {
			mDatabase.close();
			mDatabase = null;
		}
    }
    
    public boolean isDatabaseOpen() {
    	boolean isOpen = false;
		if (mDatabase != null) {
			isOpen = mDatabase.isOpen();
		}
		return isOpen;
    }

	/**
	 * No selection arguments are bound, so values must already be in whereClause. Returns true
	 * only when at least one row was deleted.
	 */
	public boolean excuteDeleteQuery(String tableName, String whereClause) {

		if (!isDatabaseOpen()) {
    		open();
    	}
		
		return (getDatabase().delete(tableName, whereClause, null) > 0);
	}
 	
	/**
	 * SQLiteDatabase.insert returns the new row id, or -1 on error, so any id above 0 counts as
	 * success.
	 */
	public boolean excuteInsertQuery(String tableName, ContentValues insertData) {
		if (!isDatabaseOpen()) {
    		open();
    	}
		return (getDatabase().insert(tableName, null, insertData) > 0);
	}
 	
	public boolean excuteUpdateQuery(String tableName, ContentValues updateData, String whereClause) {
		if (!isDatabaseOpen()) {
    		open();
    	}
		return (getDatabase().update(tableName, updateData, whereClause, null) > 0);
	}
	
	/**
	 * Failures, including a failing open(), are caught and logged, and null is returned; callers
	 * must null-check and close the cursor.
	 */
	public Cursor excuteSelectRawQuery(String selectStmtQuery) {
		Cursor c = null;
		try {
			if (!isDatabaseOpen()) {
				open();
			}
			c = getDatabase().rawQuery(selectStmtQuery, null);
		} catch (Exception excepion) {
			writeLog(excepion);
		}
		return c;
	}
	
	/**
	 * Unlike the raw variant, open() runs outside the try, so an open failure propagates to the
	 * caller while query errors are logged and give null.
	 */
	public Cursor excuteSelectQuery( String table, 
            String[] columns, 
            String selection,
            String[] selectionArgs, 
            String groupBy, 
            String having, 
            String orderBy) {
			
		if (!isDatabaseOpen()) {
	    	open();
	    }
		
		Cursor c = null;
		try {
			c = getDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
		} catch (Exception exception) {
			writeLog(exception);
		}
		return c;
	}
	
	

	
    ////////////////////////////////////////////////
    //  Abstract Class
    ////////////////////////////////////////////////
	
	abstract class DbUpdaterBase implements IDbUpdater {
		
		/**
		 * Maps a TableKinds value to the SQL text for that table.
		 */
		protected abstract String getQuery(TableKinds tableType);
	}
}
