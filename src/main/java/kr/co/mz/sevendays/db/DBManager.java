/*
 * Wraps one SQLite connection holding articles, a profile and configuration rows, opened either
 * from a file path or through DBOpenHelper with the default name and version. The path route also
 * runs createTable; the helper route creates no table in this class. Each public data method
 * reopens the shared mdb connection whenever it is null or closed, so an instance stays usable
 * after close(). Inserts and updates report success as a boolean derived from the row id or
 * affected-row count. Queries hand back a Cursor for the caller to read and close, and article
 * queries take their column lists from TableFieldV12.
 */
package kr.co.mz.sevendays.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;
import java.util.Date;
import java.util.Locale;

import kr.co.mz.sevendays.db.model.SqliteArticleV5;
import kr.co.mz.sevendays.db.model.SqliteConfiguration;
import kr.co.mz.sevendays.db.model.SqliteProfileV3;
import kr.co.mz.sevendays.util.DateUtility;
import kr.co.mz.sevendays.util.Log;
import kr.co.mz.sevendays.util.StringUtility;

public class DBManager
{
	/**
	 * Passed to DBOpenHelper as the schema version when the default database is opened; the path
	 * route never reads it.
	 */
	public static final int DATABASE_VERSION = 12;
	/**
	 * Only the helper route uses this file name; a non-empty DBName bypasses it entirely.
	 */
	public static final String DATABASE_NAME = "7Days.db";

	/**
	 * Supplies the article column lists and the joined column string used by the article SELECTs,
	 * so those queries follow its definitions rather than the table created below.
	 */
	TableFieldV12 field = new TableFieldV12();

	/**
	 * Stays null on the path route, and open() relies on that null to choose between reopening
	 * from mDBPath and asking the helper.
	 */
	DBOpenHelper mOpenHelper = null;
	
	/**
	 * The single connection shared by every method; null before the first open and after close().
	 */
	SQLiteDatabase mdb= null;

	/**
	 * Set only on the path route, where open() reopens from it.
	 */
	String mDBPath = null;

	public DBManager(Context context)
	{
		// Null DBName selects the default database opened through DBOpenHelper.
		initialize(context, null);
	}

	public DBManager(Context context, String DBName)
	{
		// DBName is treated as a file path; null or empty falls back to the default database.
		initialize(context, DBName);
	}

	/** 디비를 초기화. DBName이 Null이면 DATABASE_NAME을 이용한다. */
	private void initialize(Context context, String DBName)
	{
		if (StringUtility.IsNullOrEmpty(DBName) == false)
		{
			File file = new File(DBName);
			// A missing file is only logged, because openOrCreateDatabase below creates it and
			// execution continues.
			if (file.exists() == false)
			{
				Log.error(DBManager.class, String.format("%s 경로에 파일이 존재하지 않습니다.", DBName));
			}
			mDBPath = DBName;
			mdb = SQLiteDatabase.openOrCreateDatabase(DBName, null);
			// Runs on every path open; when the table already exists the CREATE fails inside
			// createTable and is only logged, so existing rows are kept.
			createTable();
		}
		else
		{
			if (mOpenHelper == null)
			{
				mOpenHelper = new DBOpenHelper(context, DATABASE_NAME, null,
						DATABASE_VERSION);
				// Opening right away means mdb is ready as soon as the constructor returns.
				open();
			}
		}
	}

	/** Creates the article table in a database opened from a file path. */
	private void createTable()
	{
		// Column names here match the ContentValues keys written by insertActicle, all 19 of them.
		// Only the article table is created on this route; the profile and configuration tables
		// are not.
		String sql = "Create table SqliteArticleV5 ("
				+ "Id String primary key, "
				+ "Date Date, "
				+ "LastModifyDate Date, "
				+ "Title TEXT, "
				+ "IsStared boolean, "
				+ "Explanation TEXT, "
				+ "ImageUrls TEXT, "
				+ "SyncImageUrls TEXT, "
				+ "OriginalImageUrls TEXT, "
				+ "StarredImageUrl TEXT, "
				+ "ArticleBackgroundImageUrl TEXT, "
				+ "IsArticleBackgroundVisible boolean, "
				+ "RtfText TEXT, "
				+ "ExtensionText TEXT,"
				+ "Tag TEXT, "
				+ "WriteTime Date, "
				+ "IsContainRecord boolean, "
				+ "RecordFilePath TEXT, "
				+ "IsRepresentativeImage boolean"
				+ ");";

		try
		{
			// Throws SQLiteException when the table already exists, which the catch below turns
			// into a log entry.
			mdb.execSQL(sql);

		}
		catch (SQLiteException e)
		{
			Log.error("Dropbox : ", e.getMessage());
		}
	}

	public void open() throws SQLiteException
	{
		// Path route: with no helper, the connection is reopened from the stored path.
		if (mOpenHelper == null)
		{
			mdb = SQLiteDatabase.openOrCreateDatabase(mDBPath, null);
			return;
		}
		try
		{
			// A writable connection is preferred; if that fails, the read-only connection is used
			// instead, and later writes through it will fail.
			mdb = mOpenHelper.getWritableDatabase();
		}
		catch (SQLiteException ex)
		{
			Log.error(this.getClass(), ex.getMessage());
			mdb = mOpenHelper.getReadableDatabase();
		}
	}

	public void close()
	{
		// Setting mdb to null makes isDatabaseOpen() false, so the next call on this instance
		// reopens it through open().
		if (mdb != null)
		{
			mdb.close();
			// After this, the other methods reopen through mOpenHelper, or through the stored path
			// when the instance was opened from a path.
			mdb = null;
		}
	}

	public boolean isDatabaseOpen()
	{
		// False when nothing was ever opened, after close(), or when the connection was closed
		// elsewhere.
		boolean isOpen = false;
		if (mdb != null)
		{
			isOpen = mdb.isOpen();
		}
		return isOpen;
	}

	/**
	 * Insert Sqlite Profile Data to Sqlite
	 */
	public boolean insertSqliteProfileV3(SqliteProfileV3 data) {
		// Id is written as a column here, whereas updateSqliteProfileV3 uses Id only in its WHERE
		// clause.
		ContentValues insertData = new ContentValues();
		insertData.put("Id", data.getId());
		insertData.put("PasswordHash", data.getPasswordHash());
		insertData.put("PasswordHint", data.getPasswordHint());
		insertData.put("UsingLockScreen", data.getUsingLockScreen());
		insertData.put("IsSkipTutorial", data.getIsSkipTutorial());
		insertData.put("IsUsedFrameMode", data.getIsUsedFrameMode());
		insertData.put("IsUsedWriteAlert", data.getIsUsedWriteAlert());
		insertData.put("AlertTime", data.getAlertTime());
		insertData.put("StartDayOfWeek", data.getStartDayOfWeek());

		boolean bSuccess = false;
		try {
			if (false == isDatabaseOpen()) {
				open();
			}

			// insert returns the new row id, or -1 on failure, so only a positive id counts as
			// success. The catch covers errors thrown by open() or by the insert.
			if (mdb.insert("SqliteProfileV3", null, insertData) > 0) {
				bSuccess = true;
			}
		} catch (SQLException e) {
			Log.error("SQLException", e.getMessage());
			bSuccess = false;
		}

		return bSuccess;
	}

	/**
	 * Insert 7Days Acticles
	 */
	public boolean insertActicle(SqliteArticleV5 data) {
		// Null data returns false before the database is touched.
		if (data == null) {
			return false;
		}

		ContentValues insertData = new ContentValues();
		insertData.put("Id", data.getId());
		insertData.put("Date", data.getDate());
		insertData.put("LastModifyDate", data.getLastModifyDate());
		// Every text column passes through StringUtility.checkEmptyString; the boolean and date
		// columns are stored as the model returns them.
		insertData.put("Title", StringUtility.checkEmptyString(data.getTitle()));
		insertData.put("IsStared", data.getIsStared());
		insertData.put("Explanation", StringUtility.checkEmptyString(data.getExplanation()));
		insertData.put("ImageUrls", StringUtility.checkEmptyString(data.getImageUrls()));
		insertData.put("SyncImageUrls", StringUtility.checkEmptyString(data.getSyncImageUrls()));
		insertData.put("OriginalImageUrls", StringUtility.checkEmptyString(data.getOriginalImageUrls()));
		insertData.put("StarredImageUrl", StringUtility.checkEmptyString(data.getStaredImageUrl()));
		insertData.put("ArticleBackgroundImageUrl", StringUtility.checkEmptyString(data.getArticleBackgroundImageUrl()));
		insertData.put("IsArticleBackgroundVisible", data.getIsArticleBackgroundVisible());
		insertData.put("RtfText", StringUtility.checkEmptyString(data.getRtfText()));
		insertData.put("ExtensionText", StringUtility.checkEmptyString(data.getExtensionText()));
		insertData.put("Tag", StringUtility.checkEmptyString(data.getTag()));
		insertData.put("WriteTime", data.getWriteTime());
		insertData.put("IsContainRecord", data.getIsContainRecord());
		insertData.put("RecordFilePath", StringUtility.checkEmptyString(data.getRecordFilePath()));
		insertData.put("IsRepresentativeImage", data.getIsRepresentativeImage());

		boolean bSuccess = false;
		try {
			if (false == isDatabaseOpen()) {
				open();
			}

			// Success means a positive row id, as in insertSqliteProfileV3; a duplicate primary
			// key Id makes insert return -1, so the result is false.
			if (mdb.insert("SqliteArticleV5", null, insertData) > 0) {
				bSuccess = true;
			}
		} catch (SQLException e) {
			Log.error("SQLException", e.getMessage());
			bSuccess = false;
		}

		return bSuccess;
	}

	/**
	 * Delete Acticle by the Articles Id
	 */
	public boolean deleteActicle(SqliteArticleV5 data) {
		// Null data returns false without opening the database.
		if (data == null) {
			return false;
		}

		boolean b = false;
		if (false == isDatabaseOpen()) {
			open();
		}

		// Id is matched as bound text via String.valueOf. The result is true only when at least
		// one row was removed. There is no catch, so a SQL error propagates to the caller.
		if (mdb.delete("SqliteArticleV5", "Id = ?", new String[] { String.valueOf(data.getId()) }) > 0) {
			b = true;
		}
		else {
			b = false;
		}

		return b;
	}
	/**
	 * Same as deleteActicle for a bare id; String.valueOf turns a null id into the text "null",
	 * which matches only an Id stored as that text.
	 */
	public boolean deleteActicleByID( String id) {
		boolean b = false;
		if (false == isDatabaseOpen()) {
			open();
		}

		if (mdb.delete("SqliteArticleV5", "Id = ?", new String[] { String.valueOf(id) }) > 0) {
			b = true;
		}
		else {
			b = false;
		}

		return b;
	}
	private boolean deleteActicleByDate(final String date)
	{
		// Does not call open(), so mdb must already be open. The date text goes into the WHERE
		// clause exactly as given, so any quoting has to be part of the argument.
		return (mdb.delete("SqliteArticleV5", String.format("Date = %s", date), null) > 0);
	}

	/**
	 * Update SqliteConfiguration Data in the Sqlite Table
	 */
	public boolean updateSqliteConfiguration(SqliteConfiguration data) {
		// The Configuration table is not created by createTable, so this update expects a database
		// whose schema already contains it.
		if (false == isDatabaseOpen()) {
			open();
		}

		ContentValues updateData = new ContentValues();
		updateData.put("AppVersion", data.getAppVersion());
		updateData.put("DatabaseVersion", data.getDatabaseVersion());
		updateData.put("AppExecutionCount", data.getAppExecutionCount());
		updateData.put("ArticleWriteCount", data.getArticleWriteCount());
		updateData.put("LastExecutionTime", data.getLastExecutionTime());

		// %d requires getId() to return an integral type; for example, Id 1 produces the clause Id
		// = '1'. The result is true when at least one row changed.
		return (mdb.update("Configuration", updateData, String.format(Locale.getDefault(), "Id = '%d'", data.getId()), null) > 0);
	}

	/**
	 * Update SqliteProfileV3 Data in the Sqlite Table
	 */
	public boolean updateSqliteProfileV3(SqliteProfileV3 data) {
		if (false == isDatabaseOpen()) {
			open();
		}

		ContentValues updateData = new ContentValues();
		updateData.put("PasswordHash", data.getPasswordHash());
		updateData.put("PasswordHint", data.getPasswordHint());
		updateData.put("UsingLockScreen", data.getUsingLockScreen());
		updateData.put("IsSkipTutorial", data.getIsSkipTutorial());
		updateData.put("IsUsedFrameMode", data.getIsUsedFrameMode());
		updateData.put("IsUsedWriteAlert", data.getIsUsedWriteAlert());
		updateData.put("AlertTime", data.getAlertTime());
		updateData.put("StartDayOfWeek", data.getStartDayOfWeek());

		// The same quoted %d clause as the configuration update, here built with the default
		// locale. Id itself is never updated.
		return (mdb.update("SqliteProfileV3", updateData, String.format("Id = '%d'", data.getId()), null) > 0);
	}

	/**
	 * Update the Acticle
	 */
	public boolean updateActicle(SqliteArticleV5 data) {
		// The catch covers both SQL errors and a null data argument, and both yield false.
		boolean b = false;

		try {
			if ((mdb == null) || (mdb.isOpen() == false)) {
				open();
			}

			ContentValues updateData = new ContentValues();
			updateData.put("Date", data.getDate());
			updateData.put("WriteTime", data.getWriteTime());
			updateData.put("Title", StringUtility.checkEmptyString(data.getTitle()));
			updateData.put("IsStared", data.getIsStared());
			updateData.put("Explanation", StringUtility.checkEmptyString(data.getExplanation()));
			updateData.put("ImageUrls", StringUtility.checkEmptyString(data.getImageUrls()));
			updateData.put("SyncImageUrls", StringUtility.checkEmptyString(data.getSyncImageUrls()));
			updateData.put("OriginalImageUrls", StringUtility.checkEmptyString(data.getOriginalImageUrls()));
			updateData.put("StarredImageUrl", StringUtility.checkEmptyString(data.getStaredImageUrl()));
			updateData.put("IsArticleBackgroundVisible", data.getIsArticleBackgroundVisible());
			updateData.put("ArticleBackgroundImageUrl", StringUtility.checkEmptyString(data.getArticleBackgroundImageUrl()));

			updateData.put("RtfText", StringUtility.checkEmptyString(data.getRtfText()));
			updateData.put("ExtensionText", StringUtility.checkEmptyString(data.getExtensionText()));
			updateData.put("Tag", StringUtility.checkEmptyString(data.getTag()));
			updateData.put("LastModifyDate", data.getLastModifyDate());

			updateData.put("IsContainRecord", data.getIsContainRecord());
			updateData.put("RecordFilePath", StringUtility.checkEmptyString(data.getRecordFilePath()));
			updateData.put("IsRepresentativeImage", data.getIsRepresentativeImage());

			// Id appears only in the WHERE clause, so an article's Id cannot be changed here. A
			// missing Id leaves b false.
			if (mdb.update("SqliteArticleV5", updateData, "Id = ?", new String[] { String.valueOf(data.getId()) }) > 0) {
				b = true;
			}
			else {
				b = false;
			}
		} catch (Exception e) {
			Log.error("SQLiteException", e.getMessage());
			b = false;
		}

		return b;
	}

	/**
	 * 검색어에 해당하는 제목이나 내용들을 검색하여 조회한다
	 * @param keyword
	 * @return
	 */
	public Cursor searchArticlesBy(String keyword)
	{
		if (false == isDatabaseOpen()) {
			open();
		}

		Cursor c = null;
		// An empty or null keyword skips the query, so callers receive a null Cursor and must
		// check for it.
		if (StringUtility.IsNullOrEmpty(keyword) == false) {
			// Wrapping in % makes a substring match; for example, "rain" becomes "%rain%". Because
			// the value is bound, quotes in it need no escaping, but % and _ inside the keyword
			// still act as wildcards.
			String likeKeyword = "%" + keyword + "%";
			String sqlQuery = "Select Id, Date, IsStared, Title, Explanation, ImageUrls, StarredImageUrl, IsContainRecord from SqliteArticleV5 Where Title like ? or Explanation like ? Order By Date ASC";
			c = mdb.rawQuery(sqlQuery, new String[] { likeKeyword, likeKeyword });
		}

		return c;
	}

	/**
	 * 검색어에 해당하는 날짜들을 검색하여 조회한다
	 * @param dateKeyword
	 * @return
	 */
	public Cursor searchArticlesByDate(String dateKeyword)
	{
		if (false == isDatabaseOpen()) {
			open();
		}

		Cursor c = null;
		if (StringUtility.IsNullOrEmpty(dateKeyword) == false) {
			String likeKeyword = "%" + dateKeyword + "%";
			String sqlQuery;
			String[] selectionArgs;
			// A single character searches only Date, while longer text also searches Explanation
			// and Title. For example, "5" checks Date like '%5%' only, but "05" checks all three
			// columns.
			if(dateKeyword.length() > 1) {
				sqlQuery = "Select Id, Date, IsStared, Title, Explanation, ImageUrls, StarredImageUrl, IsContainRecord from SqliteArticleV5 Where Date like ? or Explanation like ? or Title like ? Order By Date ASC";
				selectionArgs = new String[] { likeKeyword, likeKeyword, likeKeyword };
			}
			else {
				sqlQuery = "Select Id, Date, IsStared, Title, Explanation, ImageUrls, StarredImageUrl, IsContainRecord from SqliteArticleV5 Where Date like ? Order By Date ASC";
				selectionArgs = new String[] { likeKeyword };
			}
			c = mdb.rawQuery(sqlQuery, selectionArgs);
		}

		return c;
	}

	/** Sqlite의 Configuration을 조회. */
	public Cursor getSqliteConfiguration()
	{
		if (false == isDatabaseOpen()) {
			open();
		}

		Cursor c = null;
		try
		{
			// On a query error the exception is logged and null is returned. A successful Cursor
			// must be closed by the caller.
			c = mdb.query("Configuration", new String[] {
					"Id",
					"AppVersion",
					"DatabaseVersion",
					"AppExecutionCount",
					"LastExecutionTime"
			}, null, null, null, null, null);
		}
		catch (Exception e)
		{
			Log.error("SQLiteException", e.getMessage());
		}

		return c;
	}

	/** Sqlite의 Profile을 조회. */
	public Cursor getCursorOfSqliteProfileV3()
	{
		if (false == isDatabaseOpen()) {
			open();
		}

		Cursor c = null;
		try
		{
			// The column list is fixed here; a column missing from the table makes the query
			// throw, which is logged and yields null.
			c = mdb.query("SqliteProfileV3", new String[] {
					"Id",
					"PasswordHash",
					"PasswordHint",
					"UsingLockScreen",
					"UseLiveTile",
					"IsSkipTutorial",
					"IsUsedWriteAlert",
					"IsUsedFrameMode",
					"AlertTime",
					"StartDayOfWeek"
			}, null, null, null, null, null);
		}
		catch (Exception e)
		{
			Log.error("SQLiteException", e.getMessage());
		}

		return c;
	}

	/** 모든 Articles 들을 조회 */
	public Cursor getAllActicles() {
		if (false == isDatabaseOpen()) {
			open();
		}

		Cursor c = null;
		try
		{
			// Ordered by Date ascending, unlike the version-specific full reads below, which set
			// no order.
			c = mdb.query("SqliteArticleV5", field.article.getAllColumns(), null, null, null, null, "Date ASC");
		}
		catch (Exception e)
		{
			Log.error("SQLiteException", e.getMessage());
		}

		return c;
	}
	public Cursor getDataBese7VersionAllActicles() {
		if (false == isDatabaseOpen()) {
			open();
		}

		Cursor c = null;
		try
		{
			c = mdb.query("SqliteArticleV5", field.article.getDataBese7VersionAllColumns(), null, null, null, null, null);
		}
		catch (Exception e)
		{
			Log.error("SQLiteException", e.getMessage());
		}

		return c;
	}
	/** Queries all articles with the column set of the given older database version. */
	public Cursor getDataBeseOldVersionAllActicles(int oldDBVersion) {
		if (false == isDatabaseOpen()) {
			open();
		}

		Cursor c = null;

		// Picks the column set by version: 13 and 12 each have their own, 9 to 11 share one, and
		// 7, 8 or any other value use the version-7 set. For example, 10 maps to the version-9 set
		// and 5 maps to the version-7 set.
		switch(oldDBVersion)
		{
		case 13:
			try
			{
				c = mdb.query("SqliteArticleV5", field.article.getDataBese13VersionAllColumns(), null, null, null, null, null);
			}
			catch (Exception e)
			{
				Log.error("SQLiteException", e.getMessage());
			}
			break;
		case 12:
			try
			{
				c = mdb.query("SqliteArticleV5", field.article.getDataBese12VersionAllColumns(), null, null, null, null, null);
			}
			catch (Exception e)
			{
				Log.error("SQLiteException", e.getMessage());
			}
			break;
		case 11:
		case 10:
		case 9:
			try
			{
				c = mdb.query("SqliteArticleV5", field.article.getDataBese9VersionAllColumns(), null, null, null, null, null);
			}
			catch (Exception e)
			{
				Log.error("SQLiteException", e.getMessage());
			}
			break;

		case 8:
		case 7:
			try{
				c = mdb.query("SqliteArticleV5", field.article.getDataBese7VersionAllColumns(), null, null, null, null, null);
			}
			catch (Exception e)
			{
				Log.error("SQLiteException", e.getMessage());
			}
			break;
		default:
			try{
				c = mdb.query("SqliteArticleV5", field.article.getDataBese7VersionAllColumns(), null, null, null, null, null);
			}
			catch (Exception e)
			{
				Log.error("SQLiteException", e.getMessage());
			}
		}

		return c;
	}

	public Cursor getAllActicles(Date date) {
		if (false == isDatabaseOpen()) {
			open();
		}

		// Date.getYear counts from 1900 and getMonth from zero, hence the +1900 and +1. For
		// example, 5 March 2015 becomes "2015-03-05", with fields read in the default time zone.
		String startDate = String.format("%s-%s-%s",date.getYear() + 1900,  String.format("%02d",date.getMonth() + 1), String.format("%02d",date.getDate()));
		Cursor c = getAllActicles(startDate);

		return c;		
	}	

	public Cursor getAllActicles(String date) {
		if (false == isDatabaseOpen()) {
			open();
		}

		String startDate = date;
		// The bounds compare as text: "2015-03-05" sorts before any "2015-03-05 hh:mm:ss" value,
		// and the end bound closes the day. Together they cover one calendar day when Date is
		// stored in that form.
		String endDate = date + " 23:59:59";
		String sql = "Select %s From %s Where Date >= '%s' And Date <= '%s' Order By Date ASC";
		// The column list and dates are formatted into the SQL text rather than bound as
		// arguments, and any error propagates because there is no catch.
		sql = String.format(sql, field.article.getAllColumnString(), "SqliteArticleV5", startDate, endDate);

		Cursor c = mdb.rawQuery(sql, null);
		return c;		
	}

	/** 범위의 날자별 Articles들의 정보를 조회. @param startDate 시작 날자. @param endDate 끝날자 */
	public Cursor getAllActicles(String startDate, String endDate) {
		Cursor c = null;
		try {
			if (false == isDatabaseOpen()) {
				open();
			}

			// When both dates are empty, every article is selected.
			String whereString = "";
			if (StringUtility.IsNullOrEmpty(startDate) == false && StringUtility.IsNullOrEmpty(endDate) == false) {
				// BETWEEN is inclusive, and the end date is stretched to 23:59:59 so the whole
				// last day counts. For example, "2015-03-01" and "2015-03-07" give Date Between
				// '2015-03-01' and '2015-03-07 23:59:59'.
				whereString = String.format("Date Between '%s' and '%s 23:59:59' ", startDate, endDate);
			} else if (StringUtility.IsNullOrEmpty(startDate) == false && StringUtility.IsNullOrEmpty(endDate) == true) {
				whereString = String.format("Date >= '%s' ", startDate);
			} else if (StringUtility.IsNullOrEmpty(startDate) == true && StringUtility.IsNullOrEmpty(endDate) == false) {
				whereString = String.format("Date <= '%s 23:59:59' ", endDate);
			}

			if (whereString.isEmpty())
				whereString = "1 ";
			String sql = "Select %s From %s Where %s Order By Date ASC";
			sql = String.format(sql, field.article.getAllColumnString(), "SqliteArticleV5", whereString);

			c = mdb.rawQuery(sql, null);
		} catch (Exception e) {
			// Any failure is logged and the method returns null, so callers must handle a missing
			// Cursor.
			Log.error("DBManager : getAllActicles", e.getMessage());
		}

		return c;		
	}	
	/** 범위의 날자별 Articles들 중 imageurls 가 있는 articles들의 정보를 조회. @param startDate 시작 날자. @param endDate 끝날자 */
	public Cursor getAllActicles_hasImage(String startDate, String endDate) {
		Cursor c = null;
		try {
			if (false == isDatabaseOpen()) {
				open();
			}

			String whereString = "";
			if (StringUtility.IsNullOrEmpty(startDate) == false && StringUtility.IsNullOrEmpty(endDate) == false) {
				whereString = String.format("Date Between '%s' and '%s 23:59:59' ", startDate, endDate);
			} else if (StringUtility.IsNullOrEmpty(startDate) == false && StringUtility.IsNullOrEmpty(endDate) == true) {
				whereString = String.format("Date >= '%s' ", startDate);
			} else if (StringUtility.IsNullOrEmpty(startDate) == true && StringUtility.IsNullOrEmpty(endDate) == false) {
				whereString = String.format("Date <= '%s 23:59:59' ", endDate);
			}

			// The != '' test also excludes NULL imageUrls, since a comparison with NULL is never
			// true. With both dates empty, every article with images is selected.
			if (whereString.isEmpty())
				whereString = "1 ";
			// The date condition is ANDed after the image test, so both must hold.
			String sql = "Select %s From %s Where imageUrls !='' and %s Order By Date ASC";
			sql = String.format(sql, field.article.getAllColumnString(), "SqliteArticleV5", whereString);

			c = mdb.rawQuery(sql, null);
		} catch (Exception e) {
			Log.error("DBManager : getAllActicles", e.getMessage());
		}

		return c;		
	}	

	/** 범위의 날자별 Articles들의 정보를 조회. @param startDate 시작 날자. @param endDate 끝날자 */
	public Cursor getAllActicles_GroupByDate(String startDate, String endDate) {
		if (false == isDatabaseOpen()) {
			open();
		}

		String whereString = "";
		if (StringUtility.IsNullOrEmpty(startDate) == false && StringUtility.IsNullOrEmpty(endDate) == false) {
			whereString = String.format("Date Between '%s' and '%s 23:59:59' ", startDate, endDate);
		} else if (StringUtility.IsNullOrEmpty(startDate) == false && StringUtility.IsNullOrEmpty(endDate) == true) {
			whereString = String.format("Date >= '%s' ", startDate);
		} else if (StringUtility.IsNullOrEmpty(startDate) == true && StringUtility.IsNullOrEmpty(endDate) == false) {
			whereString = String.format("Date <= '%s 23:59:59' ", endDate);
		}

		if (whereString.isEmpty())
			whereString = "1 ";
		// Rows are grouped by identical Date text. ArticleCount counts each group, and the other
		// selected columns come from one row of that group. Dates that differ only in time fall
		// into separate groups.
		String sql = "Select %s, count(Date) ArticleCount From %s Where %s Group By Date Order By Date ASC";
		sql = String.format(sql, field.article.getAllColumnString(), "SqliteArticleV5", whereString);

		// Unlike the other range queries, this one has no catch, so a failing query throws to the
		// caller.
		Cursor c = mdb.rawQuery(sql, null);
		return c;		
	}	

	/**
	 * 모든 통합본 Articles 정보를 동기화 작업을 위해 조회한다.
	 * @return Cursor로 반환된 SqliteArticle 객체
	 */
	public Cursor getAllActiclesForSync() {
		if (false == isDatabaseOpen()) {
			open();
		}

		Cursor c = null;
		try
		{
			// Only Id and Date are read, in no particular order.
			c = mdb.query("SqliteArticleV5", new String[] {
					"Id",
					"Date"
			}, null, null, null, null, null);
		}
		catch (Exception e)
		{
			Log.error("SQLiteException", e.getMessage());
		}

		return c;
	}

	/** 아이템 하나의 상세 내용을 쿼리한다. */
	public Cursor getActicleItem(String id)
	{
		if (false == isDatabaseOpen()) {
			open();
		}

		// SQLite column names are case-insensitive, so ID here matches the Id column.
		String sql = "Select %s From %s  Where ID=? Order By Date ASC";
		sql = String.format(sql, field.article.getAllColumnString(), "SqliteArticleV5");

		Cursor c = mdb.rawQuery(sql, new String[] { String.valueOf(id) });
		return c;	
	}	

	/** Acticles 의 IsStared속성을 주어진 기간안에서 업데이트한다.  */
	public boolean UpdateIsStartedOfActicles(String startDate, String endDate, boolean isStarred)
	{
		boolean b = false;
		try {

			if (false == isDatabaseOpen()) {
				open();
			}

			// LastModifyDate is stamped through getCurrentDateTime, a different DateUtility call
			// from the one updateIsStaredOfActicle uses.
			String today = DateUtility.getCurrentDateTime();
			ContentValues updateData = new ContentValues();
			updateData.put("IsStared", isStarred);
			updateData.put("LastModifyDate", today);

			// Both dates go into the range as given; unlike the range queries, empty values are
			// not special-cased. The end date is extended to 23:59:59 and the result is true when
			// at least one row changed.
			if (mdb.update("SqliteArticleV5", updateData, String.format("Date Between '%s' and '%s 23:59:59'", startDate, endDate), null) > 0) {
				b = true;
			}
			else {
				b = false;
			}
		} catch (Exception e) {
			Log.error("DBManager : getAllActicles", e.getMessage());
		}

		return b;		
	}	

	/**
	 * 선택한 한개의 Articles의 즐겨찾기 정보를 변경한다.
	 */
	public boolean updateIsStaredOfActicle(SqliteArticleV5 data, boolean isChecked) {
		boolean b = false;

		try {

			if (false == isDatabaseOpen()) {
				open();
			}

			// Every starred change also refreshes LastModifyDate with today's date string.
			String today = DateUtility.convertDateToString(DateUtility.getToday());

			ContentValues updateData = new ContentValues();
			updateData.put("IsStared", isChecked);
			updateData.put("LastModifyDate", today);

			// Matches one article by Id. A null data argument throws, is logged by the catch, and
			// yields false.
			if (mdb.update("SqliteArticleV5", updateData, "Id = ?", new String[] { String.valueOf(data.getId()) }) > 0) {
				b = true;
			}
			else {
				b = false;
			}

		} catch (Exception e) {
			Log.error("SQLiteException", e.getMessage());
		}

		return b;
	}
}
