/*
 * Creates and upgrades the app's SQLite database, which has a configuration table, a profile table
 * and an article table, all named through one shared TableFieldV12 instance. On first creation,
 * onCreate issues one CREATE TABLE per table, each in its own try so one failure does not block
 * the rest, then inserts a default configuration row and profile row, both with Id 1. On upgrade
 * to version 12, onUpgrade first stamps the stored database version when coming from version 7 or
 * below. CompareDBAddColumn then reads each table's current column names through an empty query
 * and adds every declared column that is absent, typed from three name-to-type maps built in the
 * constructor.
 */
package kr.co.mz.sevendays.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

import kr.co.mz.sevendays.db.model.SqliteConfiguration;
import kr.co.mz.sevendays.db.model.SqliteProfileV3;
import kr.co.mz.sevendays.util.Log;
import kr.co.mz.sevendays.util.StringUtility;

public class DBOpenHelper extends SQLiteOpenHelper
{
	/**
	 * Table and column names for all three tables; every SQL string and ContentValues key in this
	 * class is built from it.
	 */
	TableFieldV12 field;
	/**
	 * Column name to SQL type for the configuration table, read only by CompareDBAddColumn to type
	 * the columns it adds with ALTER TABLE.
	 */
	private HashMap<String, String> configurationByDBTypeHashMap;
	private HashMap<String, String> profileV3ByDBTypeHashMap;
	private HashMap<String, String> articleV5ByDBTypeHashMap;
	
	/**
	 * Passes its arguments to SQLiteOpenHelper and fills the three type maps. The types in the
	 * maps should match the ones written into the CREATE TABLE strings in onCreate, since a fresh
	 * install gets the onCreate types while an upgraded database gets the map types.
	 */
	public DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory cFactory, int version)
	{
		super(context, name, cFactory, version);
		field = new TableFieldV12();
		
		configurationByDBTypeHashMap = new HashMap<String, String>();
    	configurationByDBTypeHashMap.put(field.configuration.Id, "int primary key");
    	configurationByDBTypeHashMap.put(field.configuration.AppVersion, "TEXT");
    	configurationByDBTypeHashMap.put(field.configuration.DatabaseVersion, "int");
    	configurationByDBTypeHashMap.put(field.configuration.AppExecutionCount, "int");
    	configurationByDBTypeHashMap.put(field.configuration.ArticleWriteCount, "int");
    	configurationByDBTypeHashMap.put(field.configuration.LastExecutionTime, "Date");

    	profileV3ByDBTypeHashMap = new HashMap<String, String>();
    	profileV3ByDBTypeHashMap.put(field.profile.Id, "int primary key");
    	profileV3ByDBTypeHashMap.put(field.profile.PasswordHash, "TEXT");
    	profileV3ByDBTypeHashMap.put(field.profile.PasswordHint, "int");
    	profileV3ByDBTypeHashMap.put(field.profile.UsingLockScreen, "boolean");
    	profileV3ByDBTypeHashMap.put(field.profile.UseLiveTile, "boolean");
    	profileV3ByDBTypeHashMap.put(field.profile.IsSkipTutorial, "boolean");
    	profileV3ByDBTypeHashMap.put(field.profile.IsUsedWriteAlert, "boolean");
    	profileV3ByDBTypeHashMap.put(field.profile.IsUsedFrameMode, "boolean");
    	profileV3ByDBTypeHashMap.put(field.profile.AlertTime, "String");
    	profileV3ByDBTypeHashMap.put(field.profile.StartDayOfWeek, "int");
    	
    	articleV5ByDBTypeHashMap = new HashMap<String, String>();
    	// Article rows are keyed by a column of declared type String, unlike the int keys of the
    	// other two tables.
    	articleV5ByDBTypeHashMap.put(field.article.Id, "String primary key");
    	articleV5ByDBTypeHashMap.put(field.article.Date, "Date");
    	// ModifyDate holds the column name LastModifyDate, the same string as the LastModifyDate
    	// field, so that column has a single entry in this map.
    	articleV5ByDBTypeHashMap.put(field.article.ModifyDate, "Date");
    	articleV5ByDBTypeHashMap.put(field.article.Title, "TEXT");
    	articleV5ByDBTypeHashMap.put(field.article.IsStared, "boolean");
    	articleV5ByDBTypeHashMap.put(field.article.Explanation, "TEXT");
    	articleV5ByDBTypeHashMap.put(field.article.ImageUrls, "TEXT");
    	articleV5ByDBTypeHashMap.put(field.article.OriginalImageUrls, "TEXT");
    	articleV5ByDBTypeHashMap.put(field.article.SyncImageUrls, "TEXT");
    	articleV5ByDBTypeHashMap.put(field.article.StarredImageUrl, "TEXT");
		articleV5ByDBTypeHashMap.put(field.article.ArticleBackgroundImageUrl, "TEXT");
    	articleV5ByDBTypeHashMap.put(field.article.IsArticleBackgroundVisible, "boolean");
    	articleV5ByDBTypeHashMap.put(field.article.RtfText, "TEXT");
    	articleV5ByDBTypeHashMap.put(field.article.ExtensionText, "TEXT");
    	articleV5ByDBTypeHashMap.put(field.article.Tag, "TEXT");
		articleV5ByDBTypeHashMap.put(field.article.WriteTime, "Date");
		articleV5ByDBTypeHashMap.put(field.article.IsContainRecord, "boolean");
		articleV5ByDBTypeHashMap.put(field.article.RecordFilePath, "TEXT");
		articleV5ByDBTypeHashMap.put(field.article.IsRepresentativeImage, "boolean");
	}

	@Override
	public void onCreate(SQLiteDatabase sqliteDB)
	{
		String sql = "";
		// A null database is skipped entirely, leaving no tables and no default rows.
		if (sqliteDB != null)
		{			
			// The column types here repeat the configuration map built in the constructor, and the
			// two must stay in step.
			sql = "Create table " + field.configuration.TableName + "("
					+ field.configuration.Id + " int primary key, " 
					+ field.configuration.AppVersion + " TEXT, " 
					+ field.configuration.DatabaseVersion + " int, " 
					+ field.configuration.AppExecutionCount + " int, " 
					+ field.configuration.ArticleWriteCount + " int, " 
					+ field.configuration.LastExecutionTime + " Date" 
					+ " );";
			try
			{
				sqliteDB.execSQL(sql);
			}
			catch (SQLiteException e)
			{
				Log.error("SQLiteException : ",e.getMessage());
			}			

			sql = "Create table " + field.profile.TableName + "("
					+ field.profile.Id + " int primary key, " 
					+ field.profile.PasswordHash + " TEXT, " 
					+ field.profile.PasswordHint + " int, " 
					+ field.profile.UsingLockScreen + " boolean, " 
					+ field.profile.UseLiveTile + " boolean, " 
					+ field.profile.IsSkipTutorial + " boolean, " 
					+ field.profile.IsUsedWriteAlert + " boolean, " 
					+ field.profile.IsUsedFrameMode + " boolean, " 
					+ field.profile.AlertTime + " String, " 
					+ field.profile.StartDayOfWeek + " int" + " );";
			try
			{
				sqliteDB.execSQL(sql);
			}
			catch (SQLiteException e)
			{
				Log.error("SQLiteException : ",e.getMessage());
			}

			// Columns are listed in the same order as ArticleV5.getAllColumns. A column added here
			// also needs an entry in getAllColumns and in the constructor's article map, so that
			// upgraded databases receive it.
			sql = "Create table " + field.article.TableName + " ("
					+ field.article.Id + " String primary key, " 
					+ field.article.Date + " Date, " 
					+ field.article.ModifyDate + " Date, " 					
					+ field.article.Title + " TEXT, " 
					+ field.article.IsStared + " boolean, " 
					+ field.article.Explanation + " TEXT, " 
					+ field.article.ImageUrls + " TEXT, " 
					+ field.article.SyncImageUrls + " TEXT, " 
					+ field.article.OriginalImageUrls + " TEXT, " 
					+ field.article.StarredImageUrl + " TEXT, "
					+ field.article.ArticleBackgroundImageUrl + " TEXT, " 
					+ field.article.IsArticleBackgroundVisible + " boolean, " 
					+ field.article.RtfText + " TEXT, " 
					+ field.article.ExtensionText + " TEXT, " 
					+ field.article.Tag + " TEXT, " 
					+ field.article.WriteTime + " Date, " 
					+ field.article.IsContainRecord + " boolean, " 
					+ field.article.RecordFilePath + " TEXT, " 
					+ field.article.IsRepresentativeImage + " boolean " 
					+ ");";

			try
			{
				sqliteDB.execSQL(sql);
			}
			catch (SQLiteException e)
			{
				Log.error("SQLiteException : ",e.getMessage());
			}			

			// Runs after all three CREATE statements were attempted. The insert helpers report
			// failure through boolean results, which are not checked here.
			try
			{
				InsertDefaultData(sqliteDB);
			}
			catch (SQLiteException e)
			{
				Log.error("SQLiteException : ",e.getMessage());
			}
		}
	}

	/**
	 * Builds the initial configuration and profile rows, both with Id 1, and inserts them.
	 * DatabaseVersion 12 matches the version onUpgrade targets, and StartDayOfWeek 2 is the same
	 * value that setDefaultStartDayOfWeek writes into older databases.
	 */
	private void InsertDefaultData(SQLiteDatabase sdb)
	{
		SqliteConfiguration configurationData = new SqliteConfiguration();
		configurationData.setId(1);
		configurationData.setAppVersion("1.0.0");
		configurationData.setDatabaseVersion(12);
		configurationData.setAppExecutionCount(0);
		configurationData.setArticleWriteCount(0);
		configurationData.setLastExecutionTime("");

		SqliteProfileV3 profileData = new SqliteProfileV3();
		profileData.setId(1);
		profileData.setPasswordHash("");
		profileData.setPasswordHint("");
		profileData.setUsingLockScreen(false);
		profileData.setUseLiveTile(false);
		profileData.setIsSkipTutorial(false);
		profileData.setIsUsedFrameMode(true);
		profileData.setIsUsedWriteAlert(false);
		profileData.setAlertTime("");
		profileData.setStartDayOfWeek(2);

		InsertSqliteConfiguration(sdb, configurationData);			
		InsertSqliteProfileV3(sdb, profileData);
	}

	/**
	 * Copies each configuration field into ContentValues keyed by column name and inserts one row.
	 * SQLiteDatabase.insert returns the new row id or -1, so only a positive id counts as success;
	 * false is also returned when an SQLException is caught.
	 */
	private boolean InsertSqliteConfiguration(SQLiteDatabase sdb, SqliteConfiguration data)
	{
		boolean bSuccess = false;
		ContentValues ctvDatas = new ContentValues();		
		ctvDatas.put(field.configuration.Id, data.getId());		
		ctvDatas.put(field.configuration.AppVersion, data.getAppVersion());		
		ctvDatas.put(field.configuration.DatabaseVersion, data.getDatabaseVersion());
		ctvDatas.put(field.configuration.AppExecutionCount, data.getAppExecutionCount());
		ctvDatas.put(field.configuration.ArticleWriteCount, data.getArticleWriteCount());
		ctvDatas.put(field.configuration.LastExecutionTime, data.getLastExecutionTime());		
		try
		{
			if(sdb.insert(field.configuration.TableName, null, ctvDatas) > 0)
			{
				bSuccess = true;
			}
		}
		catch (SQLException e)
		{
			Log.error("SQLException",e.getMessage());
		}
		return bSuccess;
	}
	
	
	/**
	 * Follows the same pattern as InsertSqliteConfiguration, for the profile table. A column with
	 * no value put here, such as UseLiveTile, is stored as NULL in the new row.
	 */
	private boolean InsertSqliteProfileV3(SQLiteDatabase sdb, SqliteProfileV3 data)
	{
		boolean bSuccess = false;
		ContentValues ctvDatas = new ContentValues();
		ctvDatas.put(field.profile.Id, data.getId());
		ctvDatas.put(field.profile.PasswordHash, data.getPasswordHash());
		ctvDatas.put(field.profile.PasswordHint, data.getPasswordHint());
		ctvDatas.put(field.profile.UsingLockScreen, data.getUsingLockScreen());
		ctvDatas.put(field.profile.IsSkipTutorial, data.getIsSkipTutorial());
		ctvDatas.put(field.profile.IsUsedFrameMode, data.getIsUsedFrameMode());
		ctvDatas.put(field.profile.IsUsedWriteAlert, data.getIsUsedWriteAlert());
		ctvDatas.put(field.profile.AlertTime, data.getAlertTime());
		ctvDatas.put(field.profile.StartDayOfWeek, data.getStartDayOfWeek());
		
		try
		{
			if(sdb.insert(field.profile.TableName, null, ctvDatas) > 0)
			{
				bSuccess = true;
			}
		}
		catch (SQLException e)
		{
			Log.error("SQLException",e.getMessage());
		}
		return bSuccess;
	}

	/**
	 * Does work only when the target is version 12; for any other newVersion it only logs the two
	 * numbers.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{		
		// Databases at version 7 or earlier get DatabaseVersion set in every configuration row,
		// since the statement has no WHERE clause. The format yields: Update Configuration set
		// DatabaseVersion = '12'.
		if(oldVersion <= 7)
		{
			if(newVersion == 12)
			{
				String alterTableSql = "";

				try
				{
					alterTableSql = String.format("Update %s set %s = '%d'", field.configuration.TableName, field.configuration.DatabaseVersion, 12);

					db.execSQL(alterTableSql);
				}
				catch (SQLiteException e)
				{
					Log.error("SQLiteException : ",e.getMessage());
				}
			}
		}
	
		// Any old version up to 12 has its three tables checked in turn. CompareDBAddColumn
		// catches its own exceptions, so a failure on one table does not skip the next.
		if(oldVersion <= newVersion)
		{
			if(newVersion == 12)
			{
				try
				{
					CompareDBAddColumn(db, field.configuration.TableName, configurationByDBTypeHashMap, oldVersion);
					CompareDBAddColumn(db, field.profile.TableName, profileV3ByDBTypeHashMap, oldVersion);
					CompareDBAddColumn(db, field.article.TableName, articleV5ByDBTypeHashMap, oldVersion);			// Article 일기 본문 정보 테이블
				}
				catch (SQLiteException e)
				{
					Log.error("SQLiteException : ",e.getMessage());
				}
			}
		}
		Log.debug(this.getClass(), "NewVersion : " + newVersion + " OldVersion : " + oldVersion);
	}

	/** Helper to add missing columns in the database. */
	private void CompareDBAddColumn(SQLiteDatabase db, String dbName, HashMap<String, String> hashMapByType, int oldVersion) 
	{
	    // The cursor comes from a query that returns no rows; only its column names are used, and
	    // it is closed in the finally block.
	    Cursor c = null;
	    String queryText = "";
	    String[] dbColumnArr = null;
	    
	    Log.debug("DBOpenHelper.CompareDBAddColumn()","DB Name is " + dbName);
	    
	    try
	    {
	        c = getCursor(db, dbName);
	        String[] columeNames = c.getColumnNames();
	        
	        // Holds the columns the table has now; a declared column with no entry here counts as
	        // missing.
	        HashMap<String,String> cursorHasmap = new HashMap<String, String>();
	        
	        for(int i = 0;i<columeNames.length;i++)
	        {
	        	cursorHasmap.put(columeNames[i], columeNames[i]);
	        }
	        
	        // Selects the declared column list for the named table; onUpgrade passes the TableName
	        // fields themselves. A name matching none leaves dbColumnArr null, and the exception
	        // the loop then throws is logged by the outer catch.
	        if(dbName == field.configuration.TableName)
	        {
	        	dbColumnArr = field.configuration.getAllColumns();
	        }
	        else if(dbName == field.profile.TableName)
	        {
	        	dbColumnArr = field.profile.getAllColumns();
	        }
	        else if(dbName == field.article.TableName)
	        {
	        	dbColumnArr = field.article.getAllColumns();
	        }
	        
	        try
	        {
	        // An SQLiteException here ends the loop, so columns after a failed ALTER in this table
	        // are not checked on this run.
	        for (int i = 0; i < dbColumnArr.length; i++) 
	        {
	        	if(StringUtility.IsNullOrEmpty(cursorHasmap.get(dbColumnArr[i])))
	        	{
	        		Log.debug("DBOpenHelper.CompareDBAddColumn()","※ Find not exists column : " + dbColumnArr[i]);
	        		// Example: an article table from version 9 lacks IsRepresentativeImage, which
	        		// gives: Alter table SqliteArticleV5 Add IsRepresentativeImage boolean.
	        		queryText = String.format("Alter table %s Add %s %s", dbName, dbColumnArr[i], hashMapByType.get(dbColumnArr[i]));
	        		db.execSQL(queryText);
	        		
	        		// A freshly added StartDayOfWeek column is NULL in existing rows, so every
	        		// profile row is set to 2, matching the default that onCreate inserts.
	        		if (dbColumnArr[i].equals(field.profile.StartDayOfWeek)) {
	        			setDefaultStartDayOfWeek(db);
	        		}
	        		
	        		Log.debug("DBOpenHelper.CompareDBAddColumn()","DB Alter table query text is  [ " + queryText + " ]");
	        	}
				else if (dbName.equals(field.article.TableName)) // Check Column Exist Only Article Table
				{
					// For articles coming from below version 12, a StarredImageUrl column that
					// already exists is set to the empty string in every row.
					if(oldVersion < 12)
					{
						if(dbColumnArr[i].equals(field.article.StarredImageUrl))
						{
							setInitStarredImageUrl(db);
						}
					}
				}
        	}
	        }
	        catch(SQLiteException sqle)
	        {	        
	        	Log.error("Alter table",sqle.getMessage());
	        }

	    }
	    catch (Exception sqle) 
	    {
	    	Log.error("DBOpenHelper.CompareDBAddColumn()",sqle.getMessage());
	    } 
	    finally 
	    {
	        if (c != null)
	        {
	        	c.close();
	        }
	    }
	}
	
	/**
	 * Writes 2 into StartDayOfWeek for every profile row, because the update has no WHERE clause.
	 */
	private void setDefaultStartDayOfWeek(SQLiteDatabase db)
	{
		try
		{
			ContentValues ctvDatas = new ContentValues();
			ctvDatas.put(field.profile.StartDayOfWeek, 2);

			db.update(field.profile.TableName, ctvDatas, null, null);
		}
		catch (SQLiteException e)
		{
			Log.error("setDefaultStartDayOfWeek", e.getMessage());
		}
	}
	
	/**
	 * Sets StarredImageUrl to the empty string in every article row, overwriting whatever value
	 * was stored.
	 */
	private void setInitStarredImageUrl(SQLiteDatabase db)
	{
		try
		{
			ContentValues ctvDatas = new ContentValues();
			ctvDatas.put(field.article.StarredImageUrl,"");
			
			db.update(field.article.TableName, ctvDatas, null, null);
		}
		catch (SQLiteException e)
		{
			Log.error("setInitStarredImageUrl", e.getMessage());
		}
	}
	
	/**
	 * Returns a cursor whose column names describe the table, or null for a null or empty name or
	 * when the query throws. WHERE 0 is never true, so no rows are read.
	 */
	private Cursor getCursor(SQLiteDatabase db ,String tableName)
	{
		Cursor cursor = null;
		
		String queryText = "";
		if(!StringUtility.IsNullOrEmpty(tableName))
		{
			try
			{
				queryText = String.format("SELECT * FROM %s WHERE 0", tableName);
				
				cursor =  db.rawQuery(queryText, null);
			}
			catch(Exception e)
			{
				cursor = null;
				Log.error("DBOpenHelper.getCursor() : ",e.getMessage());
			}
		}

		return cursor;
	}
}
