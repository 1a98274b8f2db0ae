/*
 * Stores and reads the app's settings, profile and articles in a SQLite database at schema version
 * 12. Each public method opens the connection on demand through the base class's isDatabaseOpen
 * and open, builds ContentValues or SQL text from the column names in the shared TableFieldV12
 * holder, and returns either a success flag or a Cursor that the caller must close. The inner
 * TableCreator is handed to the connection helper. On creation it builds the three tables and
 * seeds default rows, and on upgrade it adds any columns the stored tables lack. The date-range
 * queries and getDateRangeArgs apply the same emptiness tests, so the bound arguments line up with
 * the WHERE fragment each query chooses.
 */
package kr.co.mz.sevendays.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import kr.co.mz.sevendays.db.interfaces.ISqlProviderV12;
import kr.co.mz.sevendays.db.model.SqliteArticleV5;
import kr.co.mz.sevendays.db.model.SqliteConfiguration;
import kr.co.mz.sevendays.db.model.SqliteProfileV3;
import kr.co.mz.sevendays.util.DateUtility;
import kr.co.mz.sevendays.util.Log;
import kr.co.mz.sevendays.util.StringUtility;

/**
 * Manager for schema version 12. No public method requires the caller to open the database first,
 * because each one opens it when isDatabaseOpen reports it closed.
 */
public class DBManagerV12 extends DBManagerBase implements ISqlProviderV12
{
	/**
	 * Passed to the open helper as the schema version and written into the seeded Configuration
	 * row. The upgrade path adds columns only when the helper's new version equals 12.
	 */
	static final int DATABASE_VERSION = 12;
	
	/**
	 * Relies on the base class for the default database location and upgrade setting.
	 */
	public DBManagerV12(Context context)
	{
		super(context);
	}

    /**
     * Hands dbPath and isUpgradeEnable to the base class. isUpgradeEnable is later passed to the
     * DBConnectionHelper that createDBOpenHelper builds.
     */
    public DBManagerV12(Context context, String dbPath, boolean isUpgradeEnable)
    {
        super(context, dbPath, isUpgradeEnable);
    }

	@Override
    protected DBConnectionHelper createDBOpenHelper(Context context)
    {
        // Opens the fixed file name at DATABASE_VERSION and gives the helper the table creator
        // from getTableCreator, which receives the create and upgrade callbacks.
        return new DBConnectionHelper(context, "7Days.db", null, DATABASE_VERSION, getTableCreator(), isUpgradeEnable);
    }

    @Override
    protected ITableCreator createTableCreator()
    {
        // The returned TableCreator is an inner class, so it reads column names from this
        // instance's field holder and logs through this instance.
        return new TableCreator();
    }

    /**
     * Column-name constants for the three tables, shared by the outer queries and the inner
     * TableCreator. Renaming a constant changes both the SQL issued here and the schema created or
     * altered on upgrade.
     */
    TableFieldV12 field = new TableFieldV12();

	@Override
	public boolean InsertSqliteConfiguration(SqliteConfiguration data)
	{
		ContentValues insertData = new ContentValues();
		
		// The caller chooses the Id. An Id already present violates the primary key, and insert
		// then returns -1, so the method returns false. ArticleWriteCount is not among these
		// values, so a new row gets no value for it.
		insertData.put(field.configuration.Id, data.getId());
		insertData.put(field.configuration.AppVersion, data.getAppVersion());
		insertData.put(field.configuration.DatabaseVersion, data.getDatabaseVersion());
		insertData.put(field.configuration.AppExecutionCount, data.getAppExecutionCount());
		insertData.put(field.configuration.LastExecutionTime, data.getLastExecutionTime());
		
		boolean bSuccess = false;
		
		try
		{
			if(!isDatabaseOpen())
				open();
			
			// SQLiteDatabase.insert returns the new row id, or -1 on failure, and the ret > 0 test
			// turns that into the boolean result.
			long ret = getDatabase().insert("Configuration", null, insertData);
        
			if(ret > 0)
				bSuccess = true;
		}
		catch(android.database.SQLException e)
		{
            writeLog(e);
		}
		
		return bSuccess;
	}

	@Override
	public boolean insertSqliteProfile(SqliteProfileV3 data)
	{
		ContentValues insertData = new ContentValues();	
		
		insertData.put(field.profile.Id, data.getId());
		insertData.put(field.profile.PasswordHash, data.getPasswordHash());
		insertData.put(field.profile.PasswordHint, data.getPasswordHint());	
		insertData.put(field.profile.UsingLockScreen, data.getUsingLockScreen());
		insertData.put(field.profile.IsSkipTutorial, data.getIsSkipTutorial());
		insertData.put(field.profile.IsUsedFrameMode, data.getIsUsedFrameMode());
		insertData.put(field.profile.IsUsedWriteAlert, data.getIsUsedWriteAlert());
		insertData.put(field.profile.AlertTime, data.getAlertTime());
		insertData.put(field.profile.StartDayOfWeek, data.getStartDayOfWeek());
		
		boolean bSuccess = false;
		
		try
		{
			if(!isDatabaseOpen())
				open();
		
		    long ret = getDatabase().insert("SqliteProfileV3", null, insertData);
        
			if(ret > 0)
				bSuccess = true;
		}
		catch(android.database.SQLException e)
		{
			Log.error("SQLException", e.getMessage());
		}
		
		return bSuccess;
	}

	@Override
	public boolean insertActicle(SqliteArticleV5 data)
	{
		if(data == null)
			return false;
		
		ContentValues insertData = new ContentValues();		
		
		insertData.put(field.article.Id, data.getId());
		insertData.put(field.article.Date, data.getDate());
		insertData.put(field.article.LastModifyDate, data.getLastModifyDate());
		// Text columns pass through StringUtility.checkEmptyString, while flags, dates and times
		// are stored exactly as the model returns them.
		insertData.put(field.article.Title, StringUtility.checkEmptyString(data.getTitle()));
		insertData.put(field.article.IsStared, data.getIsStared());
		insertData.put(field.article.Explanation, StringUtility.checkEmptyString(data.getExplanation()));
		insertData.put(field.article.ImageUrls, StringUtility.checkEmptyString(data.getImageUrls()));
        insertData.put(field.article.SyncImageUrls, StringUtility.checkEmptyString(data.getSyncImageUrls()));
        insertData.put(field.article.OriginalImageUrls, StringUtility.checkEmptyString(data.getOriginalImageUrls()));
        insertData.put(field.article.StarredImageUrl, StringUtility.checkEmptyString(data.getStaredImageUrl()));
        insertData.put(field.article.ArticleBackgroundImageUrl, StringUtility.checkEmptyString(data.getArticleBackgroundImageUrl()));
        insertData.put(field.article.IsArticleBackgroundVisible, data.getIsArticleBackgroundVisible());
        insertData.put(field.article.RtfText, StringUtility.checkEmptyString(data.getRtfText()));
		insertData.put(field.article.ExtensionText, StringUtility.checkEmptyString(data.getExtensionText()));
		insertData.put(field.article.Tag, StringUtility.checkEmptyString(data.getTag()));
		insertData.put(field.article.WriteTime, data.getWriteTime());
		insertData.put(field.article.IsContainRecord, data.getIsContainRecord());
		insertData.put(field.article.RecordFilePath,  StringUtility.checkEmptyString(data.getRecordFilePath()));
		insertData.put(field.article.IsRepresentativeImage, data.getIsRepresentativeImage());
		
		boolean bSuccess = false;
		
		try
		{
			if(!isDatabaseOpen())
				open();
            long ret = getDatabase().insert("SqliteArticleV5", null, insertData);
        
			if(ret > 0)
				bSuccess = true;
		}
		catch(SQLException e)
		{
			Log.error("SQLException", e.getMessage());
		}

		return bSuccess;
	}


	@Override
	public boolean deleteActicle(SqliteArticleV5 data)
	{
		if(data == null)
			return false;
		
		if(!isDatabaseOpen())
			open();

        String table = "SqliteArticleV5";
        String whereClause = field.article.Id + " = ?";
        String[] whereArgs = new String[] { String.valueOf(data.getId()) };

		if(getDatabase().delete(table, whereClause, whereArgs) > 0)
			return true;
		else
            return false;
	}

	@Override
	public boolean deleteActicleByID(String id)
	{
		if(!isDatabaseOpen())
			open();

        String table = "SqliteArticleV5";
        String whereClause = field.article.Id + " = ?";
        String[] whereArgs = new String[] { id };

		if(getDatabase().delete(table, whereClause, whereArgs) > 0)
			return true;
		else
			return false;
	}

    /**
     * Deletes every article whose Date equals the argument. The value is formatted straight into
     * the WHERE text rather than bound, so the caller must pass it in SQL literal form. This
     * method does not check isDatabaseOpen, so the connection must already be open.
     */
    private boolean deleteActicleByDate(String date)
    {
        return getDatabase().delete("SqliteArticleV5", String.format("%s = %s", field.article.Date, date), null) > 0;
    }

	@Override
	public boolean updateSqliteConfiguration(SqliteConfiguration data)
	{
		if(!isDatabaseOpen())
			open();

        //테이블에 values 입력
        ContentValues updateData = new ContentValues();

        updateData.put(field.configuration.AppVersion, data.getAppVersion());
        updateData.put(field.configuration.DatabaseVersion, data.getDatabaseVersion());
        updateData.put(field.configuration.AppExecutionCount, data.getAppExecutionCount());
        updateData.put(field.configuration.ArticleWriteCount, data.getArticleWriteCount());
        updateData.put(field.configuration.LastExecutionTime, data.getLastExecutionTime());

        String table = "Configuration";
        ContentValues values = updateData;
        // The Id is embedded as a quoted literal instead of a bound argument, so whereArgs stays
        // null. For example, Id 1 gives a clause ending in = '1', which SQLite still matches
        // against the int column by applying the column's integer affinity to the text.
        String whereClause = String.format(Locale.getDefault(), "%s = '%d'", field.configuration.Id, data.getId());
        String[] whereArgs = null;

        if(getDatabase().update(table, values, whereClause, whereArgs) > 0)
			return true;
		else
			return false;
	}

	@Override
	public boolean updateSqliteProfile(SqliteProfileV3 data)
	{
		if(!isDatabaseOpen())
			open();

        //테이블에 values 입력
        ContentValues updateData = new ContentValues();

        updateData.put(field.profile.PasswordHash, data.getPasswordHash());
        updateData.put(field.profile.PasswordHint, data.getPasswordHint());
        updateData.put(field.profile.UsingLockScreen, data.getUsingLockScreen());
        updateData.put(field.profile.IsSkipTutorial, data.getIsSkipTutorial());
        updateData.put(field.profile.IsUsedFrameMode, data.getIsUsedFrameMode());
        updateData.put(field.profile.IsUsedWriteAlert, data.getIsUsedWriteAlert());
        updateData.put(field.profile.AlertTime, data.getAlertTime());
        updateData.put(field.profile.StartDayOfWeek, data.getStartDayOfWeek());

        String table = "SqliteProfileV3";
        ContentValues values = updateData;
        String whereClause = String.format("%s = '%d'", field.profile.Id, data.getId());
        String[] whereArgs = null;

        if(getDatabase().update(table, values, whereClause, whereArgs) > 0)
			return true;
		else
			return false;
	}

	@Override
	public boolean updateActicle(SqliteArticleV5 data)
	{
		try
		{
			if(!isDatabaseOpen())
				open();

			//테이블에 values 입력
			ContentValues updateData = new ContentValues();

            updateData.put(field.article.Date, data.getDate());
            updateData.put(field.article.WriteTime, data.getWriteTime() );
            updateData.put(field.article.Title, StringUtility.checkEmptyString(data.getTitle()));
            updateData.put(field.article.IsStared, data.getIsStared() );
            updateData.put(field.article.Explanation, StringUtility.checkEmptyString(data.getExplanation()));
            updateData.put(field.article.ImageUrls, StringUtility.checkEmptyString(data.getImageUrls()));
            updateData.put(field.article.SyncImageUrls, StringUtility.checkEmptyString(data.getSyncImageUrls()));
            updateData.put(field.article.OriginalImageUrls, StringUtility.checkEmptyString(data.getOriginalImageUrls()));
            updateData.put(field.article.StarredImageUrl, StringUtility.checkEmptyString(data.getStaredImageUrl()));
            updateData.put(field.article.IsArticleBackgroundVisible, data.getIsArticleBackgroundVisible());
            updateData.put(field.article.ArticleBackgroundImageUrl, StringUtility.checkEmptyString(data.getArticleBackgroundImageUrl()));
            updateData.put(field.article.RtfText, StringUtility.checkEmptyString(data.getRtfText()));
            updateData.put(field.article.ExtensionText, StringUtility.checkEmptyString(data.getExtensionText()));
            updateData.put(field.article.Tag,  StringUtility.checkEmptyString(data.getTag()));
            updateData.put(field.article.LastModifyDate,  data.getLastModifyDate());
            updateData.put(field.article.IsContainRecord, data.getIsContainRecord());
            updateData.put(field.article.RecordFilePath, StringUtility.checkEmptyString(data.getRecordFilePath()));
            updateData.put(field.article.IsRepresentativeImage, data.getIsRepresentativeImage());

			if(getDatabase().update("SqliteArticleV5", updateData, field.article.Id + " = ?", new String[] { String.valueOf(data.getId()) }) > 0)
				return true;
			else
				return false;

		}
		catch (Exception e)
		{
			Log.error("SQLiteException", e.getMessage());
			return false;
		}
	}

	@Override
	public Cursor getSqliteConfiguration()
	{
		if(!isDatabaseOpen())
			open();
		Cursor cursor = null;

        String table = "Configuration";
        String[] columns = new String[] {field.configuration.Id, field.configuration.AppVersion, field.configuration.DatabaseVersion, field.configuration.AppExecutionCount, field.configuration.LastExecutionTime};
        String selection = null;
        String[] selectionArgs = null;
        String groupBy = null;
        String having = null;
        String orderBy = null;

		try
		{
			cursor = getDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
		}
		catch (Exception e)
		{
			Log.error("SQLiteException", e.getMessage());
		}

		return cursor;
	}

	@Override
	public Cursor getSqliteProfile()
	{
		if(!isDatabaseOpen())
			open();
		Cursor cursor = null;

        String table = "SqliteProfileV3";
        String[] columns = new String[] {field.profile.Id, field.profile.PasswordHash, field.profile.PasswordHint, field.profile.UsingLockScreen, field.profile.UseLiveTile, field.profile.IsSkipTutorial,
					field.profile.IsUsedWriteAlert, field.profile.IsUsedFrameMode, field.profile.AlertTime, field.profile.StartDayOfWeek};
        String selection = null;
        String[] selectionArgs = null;
        String groupBy = null;
        String having = null;
        String orderBy = null;

		try
		{
			cursor = getDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
		}
		catch (Exception e)
		{
			Log.error("SQLiteException", e.getMessage());
		}

		return cursor;
	}

	@Override
	public Cursor getAllActicles()
	{
		if(!isDatabaseOpen())
			open();
		Cursor cursor = null;

        String table = "SqliteArticleV5";
        String[] columns = field.article.getAllColumns();
        String selection = null;
        String[] selectionArgs = null;
        String groupBy = null;
        String having = null;
        // Ascending by Date. Rows that share the same Date value come back in no guaranteed order.
        String orderBy = field.article.Date + " ASC";

		try
		{
			cursor = getDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
		}
		catch (Exception e)
		{
			Log.error("SQLiteException", e.getMessage());
		}

		return cursor;
	}

    @Override
    public Cursor searchArticlesBy(String keyword) {
        if(!isDatabaseOpen())
            open();
        Cursor cursor = null;

        if(!StringUtility.IsNullOrEmpty(keyword)){
            String stmt = "Select " + field.article.Id + ", " +
                    field.article.Date +", "+
                    field.article.IsStared + ", " +
                    field.article.Title + ", " +
                    field.article.Explanation + ", " +
                    field.article.ImageUrls + ", "+
                    field.article.StarredImageUrl + ", "+
                    field.article.IsContainRecord +
                    " " + "from " + "SqliteArticleV5" + " " + "Where " +
                    field.article.Title+" like ?" + " " +
                    "or " + field.article.Explanation+" like ? Order By "+field.article.Date +" ASC";

            // The keyword is bound rather than spliced into the SQL, and it is used for both
            // placeholders. Any % or _ inside it still acts as a LIKE wildcard.
            String pattern = "%" + keyword + "%";
            String[] selectionArgs = new String[] {pattern, pattern};

            cursor = getDatabase().rawQuery(stmt, selectionArgs);
        }

        return cursor;
    }

    @Override
    public Cursor searchArticlesByDate(String dateKeyword)//date 추가 키워드 검색
    {
        if (!isDatabaseOpen())
            open();
        Cursor cursor = null;

        if (!StringUtility.IsNullOrEmpty(dateKeyword))
        {
        	String stmt;
        	String pattern = "%" + dateKeyword + "%";
        	String[] selectionArgs;
        	
	        	// A fragment longer than one character is also matched against Title and
	        	// Explanation. A single character is matched against Date only; for example, "7"
	        	// becomes %7% and finds articles whose Date text contains a 7.
	        	if(dateKeyword.length()>1){
	        		stmt = "Select " + field.article.Id + ", " +
                    		field.article.Date +", "+
                    		field.article.IsStared + ", " +
                    		field.article.Title + ", " +
                    		field.article.Explanation + ", " +
                    		field.article.ImageUrls + ", "+
                    		field.article.StarredImageUrl + ", "+
                    		field.article.IsContainRecord +
                    		" " + "from " + "SqliteArticleV5" + " " + "Where " +
                    		field.article.Date+" like ?" + " " +
                    		"or " + field.article.Explanation+" like ? "  +
		    				"or " + field.article.Title+" like ? Order By "+field.article.Date +" ASC";
	        		// The statement has three placeholders, so it gets three copies of the same
	        		// pattern.
	        		selectionArgs = new String[] {pattern, pattern, pattern};
	        		
	        	}else{
        			stmt = "Select " + field.article.Id + ", " +
        			field.article.Date +", "+
        			field.article.IsStared + ", " +
        			field.article.Title + ", " +
        			field.article.Explanation + ", " +
        			field.article.ImageUrls + ", "+
        			field.article.StarredImageUrl + ", "+
        			field.article.IsContainRecord +
        			" " + "from " + "SqliteArticleV5" + " " + "Where " +
        			field.article.Date+" like ? Order By "+field.article.Date +" ASC";
        			selectionArgs = new String[] {pattern};
        			
        		}

            // rawQuery is outside any try, so a failing query propagates to the caller instead of
            // yielding null.
            cursor = getDatabase().rawQuery(stmt, selectionArgs);
        }

        return cursor;
    }

    /**
     * Reads articles with the column set named for database version 7, in no particular order.
     * Returns null if the query throws.
     */
    public Cursor getDataBese7VersionAllActicles()
	{
		if(!isDatabaseOpen())
			open();
		Cursor cursor = null;

        String table = "SqliteArticleV5";
        String[] columns = field.article.getDataBese7VersionAllColumns();
        String selection = null;
        String[] selectionArgs = null;
        String groupBy = null;
        String having = null;
        String orderBy = null;

		try
		{
            cursor = getDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
		}
		catch (Exception e)
		{
			Log.error("SQLiteException", e.getMessage());
		}

		return cursor;
	}
	
	/**
	 * Picks the article column list by the given version. Versions 7 and 8 use the version-7 set,
	 * 9 through 11 use the version-9 set, and 12 and 13 each use their own set. Each branch runs
	 * the same unordered query, logs any failure and leaves the cursor null.
	 */
	public Cursor getDataBeseOldVersionAllActicles(int oldDBVersion)
	{
		if(!isDatabaseOpen())
			open();
		Cursor cursor = null;

        String table = "SqliteArticleV5";
        String selection = null;
        String[] selectionArgs = null;
        String groupBy = null;
        String having = null;
        String orderBy = null;
        
        switch (oldDBVersion)
        {
		case 7:
		case 8:
		{
			String[] columns = field.article.getDataBese7VersionAllColumns();
			try
			{
	            cursor = getDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
			}
			catch (Exception e)
			{
				Log.error("SQLiteException", e.getMessage());
			}
			
	        break;
		}
		case 9:
		case 10:
		case 11:
		{
			String[] columns = field.article.getDataBese9VersionAllColumns();
			try
			{
	            cursor = getDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
			}
			catch (Exception e)
			{
				Log.error("SQLiteException", e.getMessage());
			}

	        break;
		}
		case 12:
		{
			String[] columns = field.article.getDataBese12VersionAllColumns();

			try
			{
	            cursor = getDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
			}
			catch (Exception e)
			{
				Log.error("SQLiteException", e.getMessage());
			}

            break;
		}
		case 13:
		{
			String[] columns = field.article.getDataBese13VersionAllColumns();

			try
			{
	            cursor = getDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
			}
			catch (Exception e)
			{
				Log.error("SQLiteException", e.getMessage());
			}

            break;
		}
		// Any value outside 7 to 13, whether lower or higher, falls back to the version-7 column
		// list.
		default:
		{
			String[] columns = field.article.getDataBese7VersionAllColumns();

			try
			{
	            cursor = getDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
			}
			catch (Exception e)
			{
				Log.error("SQLiteException", e.getMessage());
			}
			
			break;
		}
	}

		return cursor;
	}
	/**
	 * Converts the Date to a day string and delegates to the single-day query. A null date throws.
	 */
	public Cursor getAllActicles(Date date)
	{
		if(!isDatabaseOpen())
			open();

		// Date.getYear counts from 1900 and getMonth from zero, so both are shifted. getDate gives
		// the day of the month, and month and day are padded to two digits, producing yyyy-MM-dd.
		String startDate = (date.getYear() + 1900) +"-"+ String.format("%02d", date.getMonth() + 1) +"-"+ String.format("%02d", date.getDate());
		Cursor cursor = getAllActicles(startDate);
		
		return cursor;
	}
	
	/**
	 * Selects the articles of one day, oldest first. The lower bound is the day string itself and
	 * the upper bound is that string plus 23:59:59. Errors are not caught.
	 */
	public Cursor getAllActicles(String dateString)
	{
		if(!isDatabaseOpen())
			open();

		String startDate = dateString;
		// Compared as text, a bare yyyy-MM-dd sorts before any value of that day carrying a time,
		// and the 23:59:59 bound sorts at or after all of them. So Dates stored in either form
		// fall inside the range.
		String endDate = startDate +" 23:59:59";

		String sql = "Select %s From %s Where %s >= ? And %s <= ? Order By %s ASC";
		// Column and table names are inserted by String.format, while the two date bounds stay
		// bound arguments.
		sql = String.format(sql, field.article.getAllColumnString(), "SqliteArticleV5", field.article.Date, field.article.Date, field.article.Date);

		String[] selectionArgs = new String[] { startDate, endDate };
		Cursor cursor = getDatabase().rawQuery(sql, selectionArgs);
		
		return cursor;
	}
	
	/**
	 * Range query where either bound may be null or empty. With both bounds it uses Between, with
	 * only fromDate it uses >=, with only toDate it uses <=, and with neither every row matches.
	 * The arguments come from getDateRangeArgs; exceptions are logged and give null.
	 */
	public Cursor getAllActicles(String fromDate, String toDate)
	{
		Cursor cursor = null;
		
		try
		{
			if(!isDatabaseOpen())
				open();
			
			String whereString = "";
			
			if (!StringUtility.IsNullOrEmpty(fromDate) && !StringUtility.IsNullOrEmpty(toDate)) 
			{
				// With fromDate F and toDate T the bound arguments are F and T 23:59:59, so
				// articles dated later on day T still match.
				whereString = "Date Between ? and ? ";
			} 
			else if (!StringUtility.IsNullOrEmpty(fromDate) && StringUtility.IsNullOrEmpty(toDate)) 
			{
				whereString = "Date >= ? ";
			} 
			else if (StringUtility.IsNullOrEmpty(fromDate) && !StringUtility.IsNullOrEmpty(toDate)) 
			{
				whereString = "Date <= ? ";
			}
			
			
			// WHERE 1 keeps the statement valid when no bound is given and matches every row.
			if (whereString.isEmpty())
				whereString = "1 ";
			String sql = "Select %s From %s Where %s Order By %s ASC";
			sql = String.format(sql, field.article.getAllColumnString(), "SqliteArticleV5", whereString, field.article.Date);

			String[] selectionArgs = getDateRangeArgs(fromDate, toDate);
			cursor = getDatabase().rawQuery(sql, selectionArgs);
		}
		catch (Exception e)
		{
			Log.error("DBManager : getAllActicles", e.getMessage());
		}
		
		return cursor;
	}
	
	/**
	 * Same range rules as getAllActicles(String, String), limited to articles whose imageUrls is
	 * neither empty nor NULL. A NULL compared with != '' is not true in SQLite, so NULL is
	 * excluded as well.
	 */
	public Cursor getAllActicles_hasImage(String fromDate, String toDate)
	{
		Cursor cursor = null;
		
		try
		{
			if(!isDatabaseOpen())
				open();
			
			String whereString = "";
			
			if (!StringUtility.IsNullOrEmpty(fromDate) && !StringUtility.IsNullOrEmpty(toDate)) 
			{
				whereString = "Date Between ? and ? ";
			} 
			else if (!StringUtility.IsNullOrEmpty(fromDate) && StringUtility.IsNullOrEmpty(toDate)) 
			{
				whereString = "Date >= ? ";
			} 
			else if (StringUtility.IsNullOrEmpty(fromDate) && !StringUtility.IsNullOrEmpty(toDate)) 
			{
				whereString = "Date <= ? ";
			}
			
			if (whereString.isEmpty())
				whereString = "1 ";
			String sql = "Select %s From %s Where imageUrls !='' and %s Order By %s ASC";
			sql = String.format(sql,
					field.article.getAllColumnString(),
					"SqliteArticleV5", whereString, field.article.Date);

			String[] selectionArgs = getDateRangeArgs(fromDate, toDate);
			cursor = getDatabase().rawQuery(sql, selectionArgs);
			
		}
		catch (Exception e)
		{
			Log.error("DBManager : getAllActicles", e.getMessage());
		}
		
		return cursor;
	}
	
	/**
	 * Returns one row per distinct Date value in the range, with ArticleCount giving the number of
	 * articles sharing it. The other columns come from one article in each group, as SQLite allows
	 * bare columns in a grouped select. For example, two articles with an identical Date give one
	 * row with ArticleCount 2. Errors are not caught here.
	 */
	public Cursor getAllActicles_GroupByDate(String fromDate, String toDate)
	{
		if(!isDatabaseOpen())
			open();

		String whereString = "";
        
        if (!StringUtility.IsNullOrEmpty(fromDate) && !StringUtility.IsNullOrEmpty(toDate))
        {
            whereString = "Date Between ? and ? ";
        }
        else if (!StringUtility.IsNullOrEmpty(fromDate) && StringUtility.IsNullOrEmpty(toDate))
        {
            whereString = "Date >= ? ";
        }
        else if (StringUtility.IsNullOrEmpty(fromDate) && !StringUtility.IsNullOrEmpty(toDate))
        {
        	whereString = "Date <= ? ";
        }

		if (whereString.isEmpty())
			whereString = "1 ";
		// Grouping is on the exact Date value. Articles of the same day whose Date values differ,
		// for example in a time part, form separate groups.
		String sql = "Select %s, count(%s) ArticleCount From %s Where %s Group By %s Order By %s ASC";
		sql = String.format(sql,
				field.article.getAllColumnString(),
				field.article.Date,
				"SqliteArticleV5", whereString, field.article.Date, field.article.Date);

		String[] condArgs = getDateRangeArgs(fromDate, toDate);
		Cursor cursor = getDatabase().rawQuery(sql, condArgs);
		
		return cursor;
	}

	/**
	 * Builds the bound arguments for the range queries using the same emptiness tests they use to
	 * pick their WHERE fragment. Either side decides how many placeholders the SQL has, so changes
	 * must be made to both together. Any upper bound gets 23:59:59 appended so the whole end day
	 * is included.
	 */
	private String[] getDateRangeArgs(String fromDate, String toDate)
	{
		boolean hasFrom = !StringUtility.IsNullOrEmpty(fromDate);
		boolean hasTo = !StringUtility.IsNullOrEmpty(toDate);

		if (hasFrom && hasTo)
			return new String[] { fromDate, toDate + " 23:59:59" };
		if (hasFrom)
			return new String[] { fromDate };
		if (hasTo)
			return new String[] { toDate + " 23:59:59" };
		// With neither bound given, no arguments are returned, matching the placeholder-free whereString the
		// callers build in that case.
		return null;
	}

	
	/**
	 * Returns only the Id and Date of every article, in no particular order. Returns null if the
	 * query throws.
	 */
	public Cursor getAllActiclesForSync()
	{
		if(!isDatabaseOpen())
			open();

        String table = "SqliteArticleV5";
        String[] columns = new String[] {
                field.article.Id,
                field.article.Date
        };
        String selection = null;
        String[] selectionArgs = null;
        String groupBy = null;
        String having = null;
        String orderBy = null;

		Cursor cursor = null;

		try
		{
			cursor = getDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
		}
		catch (Exception e)
		{
			Log.error("SQLiteException", e.getMessage());
		}

		return cursor;
	}
	
	/**
	 * Fetches one article with all columns by Id. Id is the primary key, so at most one row comes
	 * back for a non-null id. The ID and Date column names are written literally in the SQL rather
	 * than taken from the field holder.
	 */
	public Cursor getActicleItem(String id)
	{
		if(!isDatabaseOpen())
			open();


		String sql = "Select %s From %s " + " Where ID=? Order By Date ASC";
		sql = String.format(sql, field.article.getAllColumnString(), "SqliteArticleV5");

		String[] selectionArgs = new String[] { id };
		Cursor cursor = getDatabase().rawQuery(sql, selectionArgs);
		
		return cursor;
	}
	
	/**
	 * Sets IsStared on every article whose Date lies in the inclusive range and stamps
	 * LastModifyDate with DateUtility.getCurrentDateTime. The end value gets 23:59:59 appended, as
	 * in the range queries. Returns true when at least one row changed and false on any exception.
	 */
	public boolean UpdateIsStartedOfActicles(String startYearMonth, String endYearMonth, boolean isStared)
	{	
		try
		{
			if(!isDatabaseOpen())
				open();

			String today = DateUtility.getCurrentDateTime();
			
			//테이블에 values 입력
            ContentValues updateData = new ContentValues();

			updateData.put(field.article.IsStared, isStared);
			updateData.put(field.article.LastModifyDate, today);

            String table = "SqliteArticleV5";
            String whereClause = "Date Between ? and ?";
            String[] whereArgs = new String[] { startYearMonth, endYearMonth + " 23:59:59" };

			if(getDatabase().update(table, updateData, whereClause, whereArgs) > 0)
				return true;
			else
				return false;
		}
		catch (Exception e)
		{
			Log.error("DBManager : getAllActicles", e.getMessage());
			return false;
		}
	}

	/**
	 * Sets IsStared on one article by Id. LastModifyDate comes from DateUtility.getToday passed
	 * through convertDateToString, a different source from the one the bulk update uses. Null data
	 * throws inside the try and returns false.
	 */
	public boolean updateIsStaredOfActicle(SqliteArticleV5 data, boolean isChecked)
	{
    	try
        {
            if(!isDatabaseOpen())
            	open();

            Date today = DateUtility.getToday();
            String sDate = DateUtility.convertDateToString(today);
            String lastModifyDate = sDate;
            
            //테이블에 values 입력
            ContentValues updateData = new ContentValues();

            updateData.put(field.article.IsStared, isChecked);
            updateData.put(field.article.LastModifyDate, lastModifyDate);

            String table = "SqliteArticleV5";
            String whereClause = field.article.Id + " = ?";
            String[] whereArgs = new String[] { String.valueOf(data.getId()) };

            if(getDatabase().update(table, updateData, whereClause, whereArgs) > 0)
                return true;
            else
                return false;

        }
        catch (Exception e)
        {
            Log.error("SQLiteException", e.getMessage());
            return false;
        }
	}
	
	/**
	 * Returns every row and column of the named table. The name is formatted into the SQL text
	 * instead of bound, so it must be an existing table name. Returns null if the query throws.
	 */
	public Cursor selectAllQuery(String tableName)
	{
		if(!isDatabaseOpen())
			open();

		Cursor cursor = null;

        String[] selectionArgs = null;
        String query = String.format("Select * From %s ", tableName);
		
		try
		{
			cursor = getDatabase().rawQuery(query, selectionArgs);
		}
		catch (Exception e)
		{
			Log.error("SQLiteException", e.getMessage());
		}

		return cursor;
	}

    /**
     * Schema builder handed to the connection helper. create builds the tables and seeds defaults,
     * and onUpgrade reconciles existing tables with the version-12 column lists. As an inner class
     * it reads the outer field holder and logs through the outer writeLog.
     */
    public class TableCreator extends TableCreatorBase
    {
        @Override
        public void create(SQLiteDatabase db)
        {
            // Each statement has its own try, so a table that already exists or fails to build
            // does not stop the remaining tables or the default rows from being attempted.
            try {
                db.execSQL(getQueryToCreateTable(TableKinds.Configuration));
            } catch (SQLiteException e) {
                DBManagerV12.this.writeLog(e);
            }

            try {
                db.execSQL(getQueryToCreateTable(TableKinds.Profile));
            } catch (SQLiteException e) {
                DBManagerV12.this.writeLog(e);
            }

            try {
                db.execSQL(getQueryToCreateTable(TableKinds.Article));
            } catch (SQLiteException e) {
                DBManagerV12.this.writeLog(e);
            }

            // The default rows are inserted last because they need Configuration and
            // SqliteProfileV3 to exist.
            try{
                InsertDefaultData(db);
            } catch (SQLiteException e) {
                DBManagerV12.this.writeLog(e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            String alterTableSql = null;

            // Databases at version 7 or earlier get DatabaseVersion set to the new version on
            // every Configuration row, because the UPDATE has no WHERE clause.
            if ( oldVersion <= 7 && newVersion == 12) {
                try
                {
                    alterTableSql = String.format("Update Configuration set DatabaseVersion = '%d'", newVersion);
                    db.execSQL(alterTableSql);
                }
                catch (SQLiteException e)
                {
                    Log.error("SQLiteException : ", e.getMessage());
                }
            }

            try
            {
                // For any old version up to 12, each table is compared with its expected columns,
                // and missing ones are added with types from the matching Fild map. oldVersion is
                // passed on so the article pass can reset starred image URLs for databases older
                // than 12.
                if(oldVersion <= newVersion && newVersion == 12)
                {
                    CompareDBAddColumn(db, "Configuration", getConfigurationFild(), oldVersion);
                    CompareDBAddColumn(db, "SqliteProfileV3", getProfileFild(), oldVersion);
                    CompareDBAddColumn(db, "SqliteArticleV5", getArticleFild(), oldVersion);
                }

            } catch (SQLiteException e) {
                Log.error("SQLiteException : ", e.getMessage());
            }

            Log.debug(getClass(), "NewVersion : " + newVersion + " OldVersion : " + oldVersion);
        }

        /**
         * Maps each Configuration column to the SQL type used when CompareDBAddColumn adds it.
         * These types mirror the create statement, and the two must stay in step.
         */
        @Override
        HashMap<String, String> getConfigurationFild()
        {
            HashMap<String, String> hashMap = new HashMap<>();

            hashMap.put(field.configuration.Id, "int primary key");
            hashMap.put(field.configuration.AppVersion, "TEXT");
            hashMap.put(field.configuration.DatabaseVersion, "int");
            hashMap.put(field.configuration.AppExecutionCount, "int");
            hashMap.put(field.configuration.ArticleWriteCount, "int");
            hashMap.put(field.configuration.LastExecutionTime, "Date");

            return hashMap;
        }

        /**
         * Same role for SqliteProfileV3, including UseLiveTile. The types match the profile create
         * statement.
         */
        @Override
        HashMap<String, String > getProfileFild()
        {
            HashMap<String, String> hashMap = new HashMap<>();

            hashMap.put(field.profile.Id, "int primary key");
            hashMap.put(field.profile.PasswordHash, "TEXT");
            hashMap.put(field.profile.PasswordHint, "int");
            hashMap.put(field.profile.UsingLockScreen, "boolean");
            hashMap.put(field.profile.UseLiveTile, "boolean");
            hashMap.put(field.profile.IsSkipTutorial, "boolean");
            hashMap.put(field.profile.IsUsedWriteAlert, "boolean");
            hashMap.put(field.profile.IsUsedFrameMode, "boolean");
            hashMap.put(field.profile.AlertTime, "String");
            hashMap.put(field.profile.StartDayOfWeek,"int");

            return hashMap;
        }

        /**
         * Same role for SqliteArticleV5, listing every article column with the type used in its
         * create statement.
         */
        @Override
        HashMap<String, String> getArticleFild()
        {
            HashMap<String, String> hashMap = new HashMap<>();

            hashMap.put(field.article.Id, "String primary key");
            hashMap.put(field.article.Date, "Date");
            hashMap.put(field.article.LastModifyDate, "Date");
            hashMap.put(field.article.Title, "TEXT");
            hashMap.put(field.article.IsStared, "boolean");
            hashMap.put(field.article.Explanation, "TEXT");
            hashMap.put(field.article.ImageUrls, "TEXT");
            hashMap.put(field.article.OriginalImageUrls, "TEXT");
            hashMap.put(field.article.SyncImageUrls, "TEXT");
            hashMap.put(field.article.StarredImageUrl, "TEXT");
            hashMap.put(field.article.ArticleBackgroundImageUrl, "TEXT");
            hashMap.put(field.article.IsArticleBackgroundVisible, "boolean");
            hashMap.put(field.article.RtfText, "TEXT");
            hashMap.put(field.article.ExtensionText, "TEXT");
            hashMap.put(field.article.Tag, "TEXT");
            hashMap.put(field.article.WriteTime,"Date");
            hashMap.put(field.article.IsContainRecord, "boolean");
            hashMap.put(field.article.RecordFilePath,"TEXT");
            hashMap.put(field.article.IsRepresentativeImage, "boolean");

            return hashMap;
        }

        /**
         * Builds the CREATE TABLE text for a table kind and returns null for any other kind.
         * SQLite derives column affinity from these type names, so int gives INTEGER, TEXT gives
         * TEXT, and Date, boolean and String give NUMERIC.
         */
        @Override
        protected String getQueryToCreateTable(TableKinds tableType)
        {
            String query = null;

            if(tableType == TableKinds.Configuration)
            {
                query = "Create table "
                        + "Configuration"
                        + "("
                        + field.configuration.Id + " int primary key, "
                        + field.configuration.AppVersion + " " + "TEXT, "
                        + field.configuration.DatabaseVersion + " " + "int, "
                        + field.configuration.AppExecutionCount + " " + "int, "
                        + field.configuration.ArticleWriteCount + " " + "int, "
                        + field.configuration.LastExecutionTime + " " + "Date"
                        + " );";
            }
            else if(tableType == TableKinds.Profile)
            {
                query = "Create table "
                        + "SqliteProfileV3"
                        + "("
                        + field.profile.Id + " int primary key, "
                        + field.profile.PasswordHash + " TEXT, "
                        + field.profile.PasswordHint + " int, "
                        + field.profile.UsingLockScreen + " boolean, "
                        + field.profile.UseLiveTile + " boolean, "
                        + field.profile.IsSkipTutorial + " boolean, "
                        + field.profile.IsUsedWriteAlert + " boolean, "
                        + field.profile.IsUsedFrameMode + " boolean, "
                        + field.profile.AlertTime + " String, "
                        + field.profile.StartDayOfWeek + " int"
                        + " );";
            }
            else if(tableType == TableKinds.Article)
            {
                query = "Create table "
                        + "SqliteArticleV5"
                        + " ("
                        + field.article.Id + " String primary key, "
                        + field.article.Date + " Date, "
                        + field.article.LastModifyDate + " Date, "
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
                        + field.article.IsRepresentativeImage + " boolean"
                        + " );";
            }

            return query;
        }

        /**
         * Seeds Configuration row 1 with DATABASE_VERSION and zero counters, and profile row 1
         * with an empty password, frame mode on and StartDayOfWeek 2. Both inserts write through
         * the db passed to create instead of the outer getDatabase.
         */
        private void InsertDefaultData(SQLiteDatabase db)
        {
            SqliteConfiguration configData = new SqliteConfiguration();
            configData.setId(1);
            configData.setAppVersion("1.0.0");
            configData.setDatabaseVersion(DATABASE_VERSION);
            configData.setAppExecutionCount(0);
            configData.setArticleWriteCount(0);
            configData.setLastExecutionTime("");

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

            InsertSqliteConfiguration(db, configData);
            InsertSqliteProfileV3(db, profileData);
        }
        /**
         * Private counterpart of the outer insert that writes through the given db and also sets
         * ArticleWriteCount. Returns true when insert returns a positive row id.
         */
        private boolean InsertSqliteConfiguration(SQLiteDatabase db, SqliteConfiguration data)
        {
            ContentValues insertData = new ContentValues();

            insertData.put(field.configuration.Id, data.getId());
            insertData.put(field.configuration.AppVersion, data.getAppVersion());
            insertData.put(field.configuration.DatabaseVersion, data.getDatabaseVersion());
            insertData.put(field.configuration.AppExecutionCount, data.getAppExecutionCount());
            insertData.put(field.configuration.ArticleWriteCount,data.getArticleWriteCount());
            insertData.put(field.configuration.LastExecutionTime, data.getLastExecutionTime());

            boolean bSuccess = false;

            try
            {
                long ret = db.insert("Configuration", null, insertData);

                if(ret > 0)
                    bSuccess = true;
            }
            catch(android.database.SQLException e)
            {
                Log.error("SQLException", e.getMessage());
            }

            return bSuccess;
        }

        /**
         * Profile counterpart writing through the given db. A failed insert yields false and is
         * logged.
         */
        private boolean InsertSqliteProfileV3(SQLiteDatabase db, SqliteProfileV3 data)
        {
            ContentValues insertData = new ContentValues();

            insertData.put(field.profile.Id, data.getId());
            insertData.put(field.profile.PasswordHash, data.getPasswordHash());
            insertData.put(field.profile.PasswordHint, data.getPasswordHint());
            insertData.put(field.profile.UsingLockScreen, data.getUsingLockScreen());
            insertData.put(field.profile.IsSkipTutorial, data.getIsSkipTutorial());
            insertData.put(field.profile.IsUsedFrameMode, data.getIsUsedFrameMode());
            insertData.put(field.profile.IsUsedWriteAlert, data.getIsUsedWriteAlert());
            insertData.put(field.profile.AlertTime, data.getAlertTime());
            insertData.put(field.profile.StartDayOfWeek, data.getStartDayOfWeek());

            boolean bSuccess = false;

            try
            {
                long ret = db.insert("SqliteProfileV3", null, insertData);

                if(ret > 0)
                    bSuccess = true;
            }
            catch(SQLException e)
            {
                Log.error("SQLException", e.getMessage());
            }

            return bSuccess;
        }

        /**
         * Adds to tableName each expected column the stored table lacks. Existing column names go
         * into a map, and each expected name from the field holder is looked up in it. A null
         * lookup means the column is missing and is followed by an ALTER TABLE ADD using the type
         * from hashMapByType. Errors are logged rather than thrown, so the upgrade goes on to the
         * next table.
         */
        private void CompareDBAddColumn(SQLiteDatabase db, String tableName, HashMap<String, String> hashMapByType, int oldVersion)
        {
            Cursor cursor = null;
            Log.debug("DBOpenHelper.CompareDBAddColumn()", "DB Name is " + tableName);
            try
            {
                cursor = getCursor(db, tableName);
                
                // Column names come from the statement's metadata, so they are available even
                // though the cursor has no rows. A null cursor from getCursor throws here, and the
                // outer catch logs it and skips this table.
                String [] columeNames = cursor.getColumnNames();

                HashMap<String, String> cursorHasmap = new HashMap<>();
                
                for(int i = 0; i < columeNames.length; i ++){
                	cursorHasmap.put(columeNames[i], columeNames[i]);
                }

                String[] fieldColumnArr = null;
                // Chooses the expected column list by table name. The names arrive as the same
                // string literals that onUpgrade passes.
                if ( tableName == "Configuration" )
                {
                    fieldColumnArr = field.configuration.getAllColumns();
                }
                else if ( tableName == "SqliteProfileV3" )
                {
                    fieldColumnArr = field.profile.getAllColumns();
                }
                else if ( tableName == "SqliteArticleV5" )
                {
                    fieldColumnArr = field.article.getAllColumns();
                }

                try
                {
                    // An SQLiteException from any ALTER leaves this loop, so columns listed after
                    // the failing one are not added in this pass.
                    for(int i = 0; i < fieldColumnArr.length; i ++)
                    {
                        if(StringUtility.IsNullOrEmpty(cursorHasmap.get(fieldColumnArr[i])))
                        {
                            Log.debug("DBOpenHelper.CompareDBAddColumn()", "\u203b Find not exists column : " + fieldColumnArr[i]);
                            String queryText = String.format("Alter table %s Add %s %s", tableName, fieldColumnArr[i], hashMapByType.get(fieldColumnArr[i]));
                            db.execSQL(queryText);

                            // A newly added StartDayOfWeek would be NULL in existing rows, so
                            // every profile row is set to 2, the same value the seeded profile
                            // gets.
                            if(fieldColumnArr[i].equals(field.profile.StartDayOfWeek))
                                setDefaultStartDayOfWeek(db);

                            Log.debug("DBOpenHelper.CompareDBAddColumn()", "DB Alter table query text is  [ " + queryText + " ]");
                        }
                        else
                        {
                            // When the article table already has StarredImageUrl and the database
                            // is older than version 12, every article's StarredImageUrl is reset
                            // to an empty string.
                            if(tableName.equals("SqliteArticleV5") && oldVersion < 12 && fieldColumnArr[i].equals(field.article.StarredImageUrl))
                                setInitStarredImageUrl(db);
                        }
                    }
                }
                catch (SQLiteException e)
                {
                    Log.error("Alter table", e.getMessage());
                }
            }
            catch (Exception e)
            {
                Log.error("DBOpenHelper.CompareDBAddColumn()", e.getMessage());
            }
            finally
            {
                if(cursor != null)
                    cursor.close();
            }
        }

        /**
         * Applies to every profile row because no WHERE clause is given. Failures are logged.
         */
        private void setDefaultStartDayOfWeek(SQLiteDatabase db)
        {
            try
            {
                ContentValues row = new ContentValues();
                row.put(field.profile.StartDayOfWeek, 2);

                db.update("SqliteProfileV3", row, null, null);
            }
            catch (SQLiteException e)
            {
                Log.error("setDefaultStartDayOfWeek", e.getMessage());
            }
        }

        /**
         * Clears StarredImageUrl on every article row. Failures are logged.
         */
        private void setInitStarredImageUrl(SQLiteDatabase db)
        {
            try
            {
                ContentValues row = new ContentValues();
                row.put(field.article.StarredImageUrl, "");
                db.update("SqliteArticleV5", row, null, null);
            }
            catch (SQLiteException e)
            {
                Log.error("setInitStarredImageUrl", e.getMessage());
            }
        }


        /**
         * Runs SELECT * with WHERE 0, which returns no rows but exposes the table's current
         * columns. Returns null when the name is null or empty, or when the query fails.
         */
        private Cursor getCursor(SQLiteDatabase db, String tableName)
        {
            Cursor m_cursor = null;
            if(!StringUtility.IsNullOrEmpty(tableName))
            {
                try{
                    String queryText = String.format("SELECT * FROM %s WHERE 0", tableName);
                    m_cursor = db.rawQuery(queryText, null);
                }
                catch (Exception e)
                {
                    Log.error("DBOpenHelper.getCursor() : ",  e.getMessage());
                }
            }

            return m_cursor;
        }
    }
}
