/*
 * Base class for database managers. Construction opens a connection either straight from a file
 * path or through the helper a subclass returns from createDBOpenHelper. Subclasses reach that
 * connection through getDatabase and build tables through a lazily created ITableCreator. Cursor
 * readers return a default value when a column is missing, and TableCreatorBase turns a field map
 * into a CREATE TABLE statement.
 */
package kr.co.mz.sevendays.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kr.co.mz.sevendays.ObjectModel;
import kr.co.mz.sevendays.util.Log;
import kr.co.mz.sevendays.util.StringUtility;

public abstract class DBManagerBase  extends ObjectModel {
	public enum TableKinds { Configuration, Profile, Article, DropBoxSync };
	
	public interface ITableCreator
	{
		public void create(SQLiteDatabase db);
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	}

	private SQLiteDatabase mDatabase = null;
	private DBConnectionHelper mOpenHelper;
	private ITableCreator tableSqlCreator;
	private String mDbPath;
	public static final String DATABASE_NAME = "7Days.db";
	/**
	 * The three-argument constructor sets this only after initialize has run, so any
	 * createDBOpenHelper call made during initialize sees the default true.
	 */
	protected boolean isUpgradeEnable = true;
	
	public DBManagerBase(Context context)
	{
		super(context);
		
		initialize(context, null);
	}
	
	public DBManagerBase(Context context, String dbPath, boolean isUpgradeEnable)
	{
		super(context);
		
		initialize(context, dbPath);
		this.isUpgradeEnable = isUpgradeEnable;
	}
	
	/**
	 * Called from the base constructor, so it runs before the subclass's own field initializers
	 * have been applied.
	 */
	protected abstract DBConnectionHelper createDBOpenHelper(Context context);
	protected abstract ITableCreator createTableCreator();
	
	@Override
	protected void writeLog(Throwable ex) 
	{ 
		if (getService() != null)
			getService().getLogger().write(ex);
		else
			Log.error("SQLiteException : ", ex.getMessage());
	}

	private void initialize(Context context, String dbPath)
	{
		// A non-empty path opens the file directly with no helper, so ITableCreator.create and
		// onUpgrade are never called for it. A missing file is only logged because
		// openOrCreateDatabase creates it. A failed open leaves mDatabase null.
		if (!StringUtility.IsNullOrEmpty(dbPath))
		{
			mDbPath = dbPath;
			File file = new File(dbPath);
			if (file.exists() == false)
				Log.debug(getClass(), String.format("%s 경로에 파일이 존재하지 않습니다.", dbPath));
				
			try
			{
				mDatabase = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
			}
			catch(SQLiteException ex)
			{
				writeLog(ex);
			}
		}
		else
		{
			// During construction the helper is always null here, so each instance on this path
			// creates one helper and opens a connection at once.
			if (mOpenHelper == null)
			{
				mOpenHelper = createDBOpenHelper(context);
				open();
			}
		}
	}
	
	/**
	 * Falls back to a read-only connection when a writable one cannot be opened. A path-opened
	 * instance has no helper and reopens its file.
	 */
	public void open()
	{
		if (mOpenHelper == null)
		{
			mDatabase = SQLiteDatabase.openOrCreateDatabase(mDbPath, null);
			return;
		}
		try
		{
			mDatabase = mOpenHelper.getWritableDatabase();
		}
		catch(SQLiteException ex)
		{
			writeLog(ex);
			// The read-only fallback can also throw SQLiteException, and that exception is not
			// caught here.
			mDatabase = mOpenHelper.getReadableDatabase();
		}
	}

	public void close()
	{
		if(mDatabase != null)
		{
			mDatabase.close();
			// Clearing the reference makes isDatabaseOpen report false; open must be called again
			// before getDatabase returns a usable connection.
			mDatabase = null;
		}
	}
	
	public boolean isDatabaseOpen()
	{
		boolean isOpen = false;
		
		if (mDatabase != null)
			isOpen = mDatabase.isOpen();
		
		return isOpen;
	}
    
    /**
     * A column missing from the cursor yields 0 instead of an exception, so getBoolValue returns
     * false for it.
     */
    protected int getIntValue(Cursor cursor, String columnName)
    {
    	int intValue = 0;
		
    	int iColumnIndex = cursor.getColumnIndex(columnName);
		if (iColumnIndex >= 0)
			intValue = cursor.getInt(iColumnIndex);
		
		return intValue;
    }
    
    protected boolean getBoolValue(Cursor cursor, String columnName)
    {
    	return getIntValue(cursor, columnName) > 0;
    }
    
    /**
     * A missing column yields null, the same result as a SQL NULL value.
     */
    protected String getStringValue(Cursor cursor, String columnName)
    {
    	String stringValue = null;
		
    	int iColumnIndex = cursor.getColumnIndex(columnName);
    	if (iColumnIndex >= 0)
    		stringValue = cursor.getString(iColumnIndex);
		
		return stringValue;
    }
    
    protected ITableCreator getTableCreator()
    {
    	if (tableSqlCreator == null)
    		tableSqlCreator = createTableCreator();
    	
		return tableSqlCreator;
    }
    
    protected SQLiteDatabase getDatabase()
    {
    	return mDatabase;
    }
    
    public abstract class TableCreatorBase implements ITableCreator
    {
    	abstract HashMap<String, String> getArticleFild();
    	abstract HashMap<String, String> getProfileFild();
    	abstract HashMap<String, String> getConfigurationFild();
    	
    	protected abstract String getQueryToCreateTable(TableKinds tableKind);
    	
    	/**
    	 * Example: the table name Article with fields id "integer primary key" and title "text"
    	 * gives "Create table Article (id integer primary key, title text);". Columns follow the
    	 * map's iteration order, and a null or empty map returns an empty string.
    	 */
    	protected String createStmtQuery(String tableName, Map<String, String> fields)
    	{
    		StringBuilder sql = new StringBuilder();
    		
    		if(fields != null && fields.size() > 0)
    		{
	    		sql.append(String.format("Create table %s (", tableName));
	    		
	    		int count = 0;
	    		int lastIndex = fields.size() - 1;
	    		Iterator<String> iter = fields.keySet().iterator();
	    		while(iter.hasNext())
	    		{
	    			String fieldName = iter.next();
	    			sql.append(String.format("%s %s", fieldName, fields.get(fieldName)));
	    			
	    			// Comparing the running count with the last index adds a separator after every
	    			// field except the final one.
	    			if(count != lastIndex)
	    				sql.append(", ");
	    			count++;
	    		}
	    		
	    		sql.append(");");
    		}
    		
    		return sql.toString();
    	}
    }
}
