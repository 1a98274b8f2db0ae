/*
 * Gives the app's screens one access point for the local database: diary articles, the single
 * profile row, the configuration row and per-article sync records. Each public read asks the
 * DBManagerV13 for a Cursor, copies its rows into model objects through the null-tolerant column
 * helpers, then closes the cursor. Construction runs initialize(), which opens the database
 * manager first, then caches the configuration and profile and bumps the launch counter. Profile
 * accessors reload the cached profile when it is null. Star writes keep at most one starred
 * article per week by clearing the week's stars before the new one is saved.
 */
package kr.co.mz.sevendays.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import kr.co.mz.sevendays.ObjectModel;
import kr.co.mz.sevendays.common.enums.DropboxSyncActionKinds;
import kr.co.mz.sevendays.data.ArticleModel;
import kr.co.mz.sevendays.data.OneDayModel;
import kr.co.mz.sevendays.data.PeriodV;
import kr.co.mz.sevendays.db.DBManagerV13;
import kr.co.mz.sevendays.db.TableFieldV13;
import kr.co.mz.sevendays.db.model.SqliteArticleV6;
import kr.co.mz.sevendays.db.model.SqliteConfiguration;
import kr.co.mz.sevendays.db.model.SqliteDropboxSyncV1;
import kr.co.mz.sevendays.db.model.SqliteProfileV3;
import kr.co.mz.sevendays.util.DateUtility;
import kr.co.mz.sevendays.util.Log;
import kr.co.mz.sevendays.util.StringUtility;

/**
 * Most reads return null rather than an empty list when nothing matches, because
 * convertToSqliteArticleV6List only builds a list once the cursor has a first row.
 */
public class DataManager extends ObjectModel {
		
    /**
     * Static, so the two import flags are shared by every DataManager in the process and held only
     * in memory; callers set and read them through the accessors below.
     */
    static boolean hasImportDataForWeekView = false;
    static boolean hasImportDataForMonthView = false;
    
    public static boolean hasImportWeekViewDataFromBackup() {
		return hasImportDataForWeekView;
	}

	public static void setHasImportWeekViewData(boolean hasImportData) {
    	hasImportDataForWeekView = hasImportData;
	}
	
	public static boolean hasImportMonthViewDataFromBackup() {
		return hasImportDataForMonthView;
	}
	
	public static void setHasImportMonthViewData(boolean hasImportData) {
		hasImportDataForMonthView = hasImportData;
	}
	
	/**
	 * The value mStatus holds: initialize() moves it from NONE through Initializing to
	 * Initialized, or to Fail on any exception; finalize() sets Finalized.
	 */
	public enum StatusKinds { 
    	NONE, Initializing, Initialized, Finalized, Fail,
    }
	
	/**
	 * Runs only when the garbage collector finalizes the instance, so Finalized marks an object
	 * already unreachable, not an explicit close.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		
		this.mStatus = StatusKinds.Finalized;
		Log.debug(getClass(), String.format("call the DataManagerV2 > finalize()"));
	}
	
	/**
	 * Callers can check this for Initialized before relying on mDbMgr, mConfiguration and
	 * mProfile.
	 */
	private StatusKinds mStatus = StatusKinds.NONE;
	
	public StatusKinds getStatus() { return this.mStatus; }
	
	/**
	 * Cached profile row; profile getters and setters reload it lazily when null, and setters
	 * change this object before writing it back.
	 */
	SqliteProfileV3 mProfile = null;
	/**
	 * Cached configuration row, read once in initialize() and reused by
	 * accountArticleWriteCount().
	 */
	SqliteConfiguration mConfiguration = null;
	DBManagerV13 mDbMgr = null;
	/**
	 * Supplies the column names that the cursor-reading code looks up by name.
	 */
	TableFieldV13 field = new TableFieldV13();
		
	/**
	 * The constructor does real database work through initialize(), so building a DataManager
	 * opens the database and writes the configuration row.
	 */
	public DataManager(Context context) {
		super(context);
		initialize(context);
	}

	/**
	 * Can be called again to rebuild the database manager and reload both cached rows, which also
	 * counts another execution.
	 */
	public void initialize(Context context) {
		try {
			mStatus = StatusKinds.Initializing;
			// Must come first: getSqliteConfiguration() and getSqliteProfileV3() throw
			// NullPointerException while mDbMgr is null.
			mDbMgr = new DBManagerV13(context);
			mConfiguration = getSqliteConfiguration();
			mProfile = getSqliteProfileV3();
						
			// Runs once per initialization, so each construction adds one to the stored execution
			// count; a null configuration skips it.
			accountExecutionCount(mConfiguration);
			
			mStatus = StatusKinds.Initialized;
		} catch(Exception e) {
			// Any failure in the steps above lands here, so fields assigned before the failure
			// keep their values while the status says Fail.
			mStatus = StatusKinds.Fail;
			Log.error(this.getClass(), e.getMessage());
		}
	}
	
	// both dates null means all articles.
	private ArrayList<SqliteArticleV6> getSimpleDataFromDB(String startDate, String endDate) {
		// Result is null when the query returns no rows or conversion throws; a conversion error
		// is logged, not rethrown.
		ArrayList<SqliteArticleV6> articles = null;
		
		if(mDbMgr == null)
			throw new NullPointerException("DB-Manager is null.getSimpleDataFromDB");
		
		Cursor cursor;
		// Passing both dates null selects every article; any other combination goes to the range
		// query with the values as given.
		if(startDate == null && endDate == null)
			cursor = mDbMgr.getAllActicles();
		else
			cursor = mDbMgr.getAllActicles(startDate, endDate);
		
		if(cursor != null) {
			try {
				articles = convertToSqliteArticleV6List(cursor, true);//uses simple property.
			} catch(Exception e) {
				Log.error(this.getClass(), e.getMessage());
			}
		}
		cursor.close();
		
		return articles;
	}

	/**
	 * Same as getSimpleDataFromDB(null, null): every stored article, or null when there are none.
	 */
	public ArrayList<SqliteArticleV6> getAllArticleItems() {
		return getSimpleDataFromDB(null, null);
	}
	
	/**
	 * Returns the first row matching the id, or null when nothing matches or the lookup throws, in
	 * which case the stack trace is logged.
	 */
	public SqliteArticleV6 getArticleItem(String id) {
		if(StringUtility.IsNullOrEmpty(id)) {
			
		}
		if(mDbMgr == null)
			throw new NullPointerException("DB-Manager is null.getArticleItem");
		
		SqliteArticleV6 data = null;
		try {
			Cursor cursor = mDbMgr.getActicleItem(id);
			final ArrayList<SqliteArticleV6> arr = convertToSqliteArticleV6List(cursor, false);
			if(arr != null && arr.size() > 0)
				data = arr.get(0);
			
			cursor.close();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		
		return data;
	}
	
	/**
	 * Null or empty dateString throws NullPointerException before the database is touched.
	 */
	public ArrayList<SqliteArticleV6> getArticleItems(String dateString) {
		if(StringUtility.IsNullOrEmpty(dateString))
			throw new NullPointerException("dateString is null or empty.");
		
		if(mDbMgr == null)
			throw new NullPointerException("DB-Manager is null.getArticleItems");
		
		ArrayList<SqliteArticleV6> articles = null;
		// Single-date query; rows are converted the same way as the range reads.
		Cursor cursor = mDbMgr.getAllActicles(dateString);
		if(cursor != null) {
			
			try {	
				articles = convertToSqliteArticleV6List(cursor, true);//uses simple property.
			} catch(Exception e) {
				Log.error(this.getClass(), e.getMessage());
			}
		}
		cursor.close();
		
		return articles;
	}
			
	/**
	 * The query and conversion share one try block, so a failure in either is logged and null is
	 * returned.
	 */
	public ArrayList<SqliteArticleV6> getPeriodArticleItemsFromDB(String startDate, String endDate) {		
		ArrayList<SqliteArticleV6> articleItems = null;
		
		if(mDbMgr == null)
			throw new NullPointerException("DB-Manager is null.getMonthDataByArticleItemsFromDB");
		
		try {
			Cursor cursor = mDbMgr.getAllActicles(startDate, endDate);
			if(cursor != null)
				articleItems = convertToSqliteArticleV6List(cursor, true);
			cursor.close();
		} catch (Exception e) {
			Log.error(this.getClass(), e.getMessage());
		}
		return articleItems;
	}
	
	/**
	 * Never returns null: an empty list comes back when the period has no articles or the read
	 * failed.
	 */
	public ArrayList<ArticleModel> getArticleModelItemsByPeriod(String startDate, String endDate) {
		ArrayList<ArticleModel> list = new ArrayList<ArticleModel>();
		
		final ArrayList<SqliteArticleV6> dbDataItems = getPeriodArticleItemsFromDB(startDate, endDate);
		if(dbDataItems != null && dbDataItems.size() > 0) {
			for(SqliteArticleV6 dbData : dbDataItems) {
					// Wraps each database row in an ArticleModel tied to this object's Context.
					final ArticleModel article = new ArticleModel(this.getContext(), dbData);
					list.add(article);
			}
		}
		
		return list;
	}
	
	/**
	 * iMonth is 1-based (1 to 12); the range covers the first through the last day of that month
	 * in that year.
	 */
	public ArrayList<SqliteArticleV6> getMonthDataByArticleItemsFromDB(int iYear, int iMonth) {
		ArrayList<SqliteArticleV6> monthItems = null;
		
		if(mDbMgr == null)
			throw new NullPointerException("DB-Manager is null.getMonthDataByArticleItemsFromDB");
		
		try {
			final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			final Calendar c = Calendar.getInstance();
			
			// For example iMonth 2 gives Calendar month 1, so the first formatted string is that
			// year's February 1st as yyyy-MM-dd.
			c.set(iYear, iMonth - 1, 1);//month start with 0. so you need to minus 1.
			
			final String startDate = sdf.format(c.getTime());
			// getActualMaximum follows the year, so February yields 28 or 29 and the end date
			// lands on the true last day.
			final int lastDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
			c.set(iYear, iMonth - 1, lastDay);
			
			final String endDate = sdf.format(c.getTime());
			final Cursor cursor = mDbMgr.getAllActicles(startDate, endDate);
			if(cursor != null)
				monthItems = convertToSqliteArticleV6List(cursor, true);
			cursor.close();
		} catch (Exception e) {
			Log.error(this.getClass(), e.getMessage());
		}
		return monthItems;
	}
		
	/**
	 * Returns null when the month has no articles, because convertToOneDayModelList returns null
	 * for null or empty input and replaces the empty list set above.
	 */
	public ArrayList<OneDayModel> getMonthDataByOneDayModelItems(int iYear, int iMonth) {
		ArrayList<SqliteArticleV6> articles = getMonthDataByArticleItemsFromDB(iYear, iMonth);
		ArrayList<OneDayModel> monthItems = new ArrayList<OneDayModel>();
		
		try {
			// Groups the month's articles into one OneDayModel per run of equal dates, in query
			// order.
			monthItems = convertToOneDayModelList(articles);
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		
		return monthItems;
	}
	
	/**
	 * Builds one OneDayModel per day of the week containing dateString, with the week starting on
	 * the day stored in the profile.
	 */
	public ArrayList<OneDayModel> getWeekDataFromDB(String dateString) {
		if(StringUtility.IsNullOrEmpty(dateString))
			throw new NullPointerException("dateString is null or empty.");
		
		if(mDbMgr == null)
			throw new NullPointerException("DB-Manager is null.getWeekDataFromDB");
		
		ArrayList<OneDayModel> week = null;		
		// period holds the week's date strings in order; only its first and last entries bound the
		// query.
		String[] period = DateUtility.getWeekDates(dateString, getStartDayOfWeek());
		if(period == null || period.length == 0)
			return null;
		
		
		Cursor cursor = mDbMgr.getAllActicles(period[0], period[period.length - 1]);
		if(cursor != null) {
			
			try {	
				ArrayList<SqliteArticleV6> articles = convertToSqliteArticleV6List(cursor, true);
				// The period overload creates a day entry for every date, so days without articles
				// still appear as empty OneDayModel objects.
				week = convertToOneDayModelList(articles, period);
			} catch(Exception e) {
				Log.error(this.getClass(), e.getMessage());
			}
		}
		cursor.close();
		
		return week;
	}
	
	/**
	 * Errors are printed, not logged, and the result stays null.
	 */
	public ArrayList<SqliteArticleV6> searchArticlesBy(String keyword) {
		Cursor cursor = null;
		ArrayList<SqliteArticleV6> resultItems = null;
		try {
			// A keyword that StringUtility treats as numeric is sent to the date search; every
			// other keyword goes to the text search.
			if(StringUtility.isNumeric(keyword)) {
				cursor = mDbMgr.searchArticlesByDate(keyword);
			} else {
				cursor = mDbMgr.searchArticlesBy(keyword);
			}
			if(cursor != null) {
				resultItems = convertToSqliteArticleV6List(cursor, true);//uses simple property.
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		cursor.close();
		return resultItems;
	}
	
	/**
	 * Reads articles that have images across a window around dateString: from two years before to
	 * one year after, same month and day.
	 */
	public ArrayList<SqliteArticleV6> getHorizontalViewDataFromDB(String dateString) {		
		if(StringUtility.IsNullOrEmpty(dateString))
			throw new NullPointerException("dateString is null or empty.");
		
		if(mDbMgr == null)
			throw new NullPointerException("DB-Manager is null.getHorizontalViewDataFromDB");
		
		ArrayList<SqliteArticleV6> articles = null;
		// Index 0 is the part shifted by whole years; for a first part of N the window runs from
		// N-2 to N+1.
		String[] arr = DateUtility.getDateStringArray(dateString);
		// Integer.valueOf throws NumberFormatException if that part is not numeric; nothing here
		// catches it.
		arr[0] = String.valueOf(Integer.valueOf(arr[0]) - 2);	
		
		String startDate = String.format("%s-%s-%s", arr[0], arr[1], arr[2]);
		// Re-split because the previous line changed arr[0] in place; without it the end year
		// would be computed from N-2 instead of N.
		arr = DateUtility.getDateStringArray(dateString);

		arr[0] = String.valueOf(Integer.valueOf(arr[0]) + 1);
		String endDate = String.format("%s-%s-%s", arr[0], arr[1], arr[2]);
		
		// Only this read uses the image-only query, so articles without images never appear in
		// this view.
		Cursor cursor = mDbMgr.getAllActicles_hasImage(startDate, endDate);
		if(cursor != null) {
			try {								
				articles = convertToSqliteArticleV6List(cursor, true);//uses simple property.
					
			} catch(Exception e) {
				Log.error(this.getClass(), e.getMessage());
			}
		}
		cursor.close();
	
		return articles;
	}
	
	/**
	 * Always returns a OneDayModel with its date set; it is empty when the day has no articles or
	 * conversion fails.
	 */
	public OneDayModel getOneDayArticles(String dateString) {
		final OneDayModel oneDay = new OneDayModel();
		// The date is set before the database check, but a null mDbMgr still throws before
		// anything is returned.
		oneDay.setDate(dateString);
		
		if(mDbMgr == null)
			throw new NullPointerException("DB-Manager is null.getOneDayArticles");
		
		Cursor cursor = mDbMgr.getAllActicles(dateString);
		if(cursor != null) {
			try {								
				final ArrayList<SqliteArticleV6> articles = convertToSqliteArticleV6List(cursor, true);//uses simple property.
				if(articles != null && articles.size() > 0) {
					for(SqliteArticleV6 article : articles){
						final ArticleModel articleItem = new ArticleModel(this.getContext(), article);
						oneDay.add(articleItem);
					}
				}			
			} catch(Exception e) {
				Log.error(this.getClass(), e.getMessage());
			}
		}
		cursor.close();
			
		return oneDay;
	}
		
	/**
	 * Null when there are no articles; otherwise a PeriodV whose start and end come from the first
	 * and last rows of the full list.
	 */
	public PeriodV getWrittenTotalActiclesPeriods() {
		PeriodV period = null;
		final ArrayList<SqliteArticleV6> articles = getAllArticleItems();
		if(articles == null) {
		} else if(articles.size() == 1) {
			// A single article gives a period whose start and end are the same date.
			final Date date = DateUtility.convertStringToDate(articles.get(0).getDate());
			period = new PeriodV(date, date);
		} else {
			// Relies on the order of getAllActicles(): the first row becomes the start and the
			// last row the end.
			final Date startDate = DateUtility.convertStringToDate(articles.get(0).getDate());
			final Date endDate = DateUtility.convertStringToDate(articles.get(articles.size() - 1).getDate());
			period = new PeriodV(startDate, endDate);
		}
		return period;
	}
	
	/**
	 * Writes the whole article back through updateActicle and returns that call's result.
	 */
	public boolean updateIsWriteTimeProperty(SqliteArticleV6 article) {
		if(mDbMgr == null) 
			throw new NullPointerException("DB-Manager is null.updateIsWriteTimeProperty");
		
		boolean isUpdate = false;
		if(mDbMgr !=null) isUpdate = mDbMgr.updateActicle(article);
		
		return isUpdate;
	}
	
	/**
	 * Sets the star flag of every article in the startDate..endDate range; insert and update calls
	 * use it with false to clear a week.
	 */
	public boolean updateIsStaredProperty(String startDate, String endDate, boolean isStarred) {
		if(mDbMgr == null)
			throw new NullPointerException("DB-Manager is null.updateIsStaredProperty");
		
		boolean isUpdate = false;
		if(mDbMgr != null) 
			isUpdate = mDbMgr.UpdateIsStartedOfActicles(startDate, endDate, isStarred);
		
		return isUpdate;
	}
	
	/**
	 * Changes the star flag of one article only, without clearing other stars in its week.
	 */
	public boolean updateStarDisplayOfActicle(SqliteArticleV6 data, boolean isStarDisplay) {
		if(mDbMgr == null)
			throw new NullPointerException("DB-Manager is null.updateIsStaredOfActicle");
		
		boolean isUpdate = false;
		if(mDbMgr != null)
			isUpdate = mDbMgr.updateIsStarDisplayOfActicle(data, isStarDisplay);
		
		return isUpdate;
	}
    
	// groups consecutive articles with the same date into one day.
	public ArrayList<OneDayModel> convertToOneDayModelList(ArrayList<SqliteArticleV6> articles) {
		// Only consecutive articles with equal dates are merged; dates A, A, B, A give three
		// groups, so callers pass rows sorted by date.
		ArrayList<OneDayModel> list = null;
		
		if(articles == null || articles.size() == 0)				
			return list;
		
		list = new ArrayList<OneDayModel>();
		OneDayModel oneDayModel = null;
		String previousDate = null;			
		for(SqliteArticleV6 article : articles){
			// On the first article previousDate is null, so the comparison is false and a new
			// group is created before oneDayModel is used.
			if(article.getDate().equals(previousDate)) {
				final ArticleModel articleItem = new ArticleModel(this.getContext(), article);
				oneDayModel.add(articleItem);
			} else {
				oneDayModel = new OneDayModel();
				list.add(oneDayModel);
				
				final ArticleModel articleItem = new ArticleModel(this.getContext(), article);
				oneDayModel.add(articleItem);
				
				previousDate = article.getDate();
			}
		}
		
		return list;
	}
	
	/**
	 * One OneDayModel per entry of period, in period order and each with its date set; articles
	 * whose date is not in period are dropped.
	 */
	public ArrayList<OneDayModel> convertToOneDayModelList(ArrayList<SqliteArticleV6> articles, String[] period) {
		ArrayList<OneDayModel> list = null;
		
		boolean isEmpty = false;		
		if(articles == null || articles.size() == 0)
			isEmpty = true;
		
		// 7 is only the initial capacity; a longer period still gets one entry per date.
		list = new ArrayList<OneDayModel>(7);
		
		// Each date scans every article, so the work is dates times articles; a week keeps this
		// small.
		for(String date : period) {
			OneDayModel onDay = new OneDayModel();
			onDay.setDate(date);
			list.add(onDay);
			
			if(!isEmpty) {
				for(SqliteArticleV6 article : articles) {
					if(article.getDate().equals(date)) {
						final ArticleModel articleItem = new ArticleModel(this.getContext(), article);
						onDay.add(articleItem);
					}
				}
			}
		}
		
		return list;
	}
		
	/**
	 * Copies every row into a SqliteArticleV6 and returns null when the cursor has no rows; the
	 * cursor is left open for the caller to close.
	 */
	private ArrayList<SqliteArticleV6> convertToSqliteArticleV6List(Cursor cursor, boolean isSimple) 
			throws Exception{
		ArrayList<SqliteArticleV6> articles = null;

		try {
			// moveToFirst() is false for an empty cursor, which is why an empty result is null and
			// not an empty list.
			if(cursor.moveToFirst()) {
				final int size = cursor.getCount();
				articles = new ArrayList<SqliteArticleV6>(size);
				do {
					SqliteArticleV6 item = new SqliteArticleV6();
					item.setId(getStringValue(cursor, field.article.Id.getName()));
					item.setDate(getStringValue(cursor, field.article.Date.getName()));
					item.setCreationTime(getStringValue(cursor, field.article.CreationTime.getName()));
					item.setModifiedTime(getStringValue(cursor, field.article.ModifiedTime.getName()));
					
					item.setTitle(getStringValue(cursor, field.article.Title.getName()));
					item.setExplanation(getStringValue(cursor, field.article.Explanation.getName()));						
					item.setRtfText(getStringValue(cursor, field.article.RtfText.getName()));
					item.setExtensionText(getStringValue(cursor, field.article.ExtensionText.getName()));	
					item.setTag(getStringValue(cursor, field.article.Tag.getName()));
					item.setMediaJson(getStringValue(cursor, field.article.MediaJson.getName()));	
					// getBoolValue treats any stored integer above zero as starred and a missing
					// column as not starred.
					item.setStarDisplay(getBoolValue(cursor, field.article.IsStarDisplay.getName()));
					
					// Keeps only the first 10 characters of the date, so a stored value like
					// yyyy-MM-dd HH:mm:ss becomes yyyy-MM-dd and matches the day-only strings used
					// by the week and day grouping.
					if(!StringUtility.IsNullOrEmpty(item.getDate()) && item.getDate().length() > 10) {
						item.setDate(item.getDate().substring(0, 10));
					}				
					articles.add(item);
				}
				while(cursor.moveToNext());
			}
		} catch(Exception e) {	
			// Rethrown so each caller decides whether to log and return null.
			throw e;
		}
		
		return articles;
	}
		
	/**
	 * Imports rows from another article cursor: each row's id is looked up in this database and
	 * only ids not already present are inserted, so existing articles keep their current content.
	 */
	public boolean copyArticleData(Cursor cursor) throws SQLException{			
		if(mDbMgr == null)
			throw new NullPointerException("DB-Manager is null.updateIsStaredOfActicle");
		
		try {
			// A null or empty source cursor copies nothing and still returns true; the source
			// cursor is not closed here.
			if(cursor != null && cursor.moveToFirst()) {
				do {
					SqliteArticleV6 item = new SqliteArticleV6();
					item.setId(getStringValue(cursor, field.article.Id.getName()));						
	
					item.setDate(getStringValue(cursor, field.article.Date.getName()));
					item.setCreationTime(getStringValue(cursor, field.article.CreationTime.getName()));
					item.setModifiedTime(getStringValue(cursor, field.article.ModifiedTime.getName()));
					
					item.setTitle(getStringValue(cursor, field.article.Title.getName()));
					item.setExplanation(getStringValue(cursor, field.article.Explanation.getName()));						
					item.setRtfText(getStringValue(cursor, field.article.RtfText.getName()));
					item.setExtensionText(getStringValue(cursor, field.article.ExtensionText.getName()));	
					item.setTag(getStringValue(cursor, field.article.Tag.getName()));
					item.setMediaJson(getStringValue(cursor, field.article.MediaJson.getName()));	
					item.setStarDisplay(getBoolValue(cursor, field.article.IsStarDisplay.getName()));
					
					if(!StringUtility.IsNullOrEmpty(item.getDate()) && item.getDate().length() > 10) {
						item.setDate(item.getDate().substring(0, 10));
					}
					
					// One lookup per source row; the lookup cursor is closed right away since only
					// its row count is needed.
					final Cursor selectCursor = mDbMgr.getActicleItem(item.getId());
					final boolean isNotFound = selectCursor.getCount() <= 0;
					selectCursor.close();
					if(isNotFound) {//empty
						
						// A starred import clears every star in its week first, so it becomes the
						// week's only starred article, as insertArticles() does.
						if(item.isStarDisplay()) {
							final String[] week = DateUtility.getWeekDates(item.getDate(), getStartDayOfWeek());
							// Indices 0 and 6 assume getWeekDates returns seven dates, first and
							// last day of the week.
							final String monDay = week[0];
							final String sunDay = week[6];
							updateIsStaredProperty(monDay, sunDay, false);//update all the article's isStarDisplay properties falses. week isn't remained.				
						}
						
						// Only a successful insert gets a sync record, so skipped or failed rows
						// leave the sync table unchanged.
						final boolean isInsert = mDbMgr.insertActicle(item);
						if(isInsert) {
							//dropbox sync table is saved.
							updateDropboxSyncTable(item);
						}												
					}
				}
				while(cursor.moveToNext());
			}
		}
		catch(SQLException e) { 
			throw e;
		}
		
		// True whenever no SQLException escaped, regardless of how many rows were inserted or
		// skipped.
		return true;
	}
	
	/**
	 * Marks an article as newly inserted and unsynced, creating the sync record if the article id
	 * has none yet or overwriting the existing one.
	 */
	private void updateDropboxSyncTable(SqliteArticleV6 dbData) {
		SqliteDropboxSyncV1 syncData = selectDropBoxSyncItem(dbData.getId());
		if(syncData == null) { 
			final String articleDate = dbData.getDate();//FIXME: SimpleData or entire data?
			final String articleId = dbData.getId();
			final String modifiedTimeString = dbData.getModifiedTime();
			Date modifiedTime = null;
			// The article's own modified time is used when it parses; an empty string or a null
			// parse result falls back to the current time.
			if(!StringUtility.IsNullOrEmpty(modifiedTimeString)) 
				modifiedTime = DateUtility.convertStringToDate(modifiedTimeString);
			
			if(modifiedTime == null) {
				Calendar now = Calendar.getInstance();
				modifiedTime = now.getTime();
			}
			
			SqliteDropboxSyncV1 data = new SqliteDropboxSyncV1();
			data.setActionType(DropboxSyncActionKinds.NewInsert);
			data.setArticleDate(articleDate);
			data.setArticleId(articleId);
			data.setModifiedTime(modifiedTime);
			data.setSync(false);
			insertDropBoxSyncItem(data);
		} else {
			// An existing record keeps its article id and date but takes the current time, since
			// the insert is the latest action on it.
			syncData.setActionType(DropboxSyncActionKinds.NewInsert);
			syncData.setModifiedTime(Calendar.getInstance().getTime());//it's setting today because this is the lasted action time.
			syncData.setSync(false);
			updateDropBoxSyncItem(syncData);
		}
	}
	/**
	 * Null or empty id throws NullPointerException; otherwise the result of the database delete is
	 * returned unchanged.
	 */
	public boolean deleteActicle(String id) {
		if(StringUtility.IsNullOrEmpty(id))
			throw new NullPointerException("id is null or empty.");
		
		boolean isSuccess = mDbMgr.deleteActicleByID(id);
		return isSuccess;
	}
	
	/**
	 * Returns null when no profile row can be loaded; the stored hash is returned as read.
	 */
	public String getPasswordHash() {
		if(mProfile == null)
			try {
				mProfile = this.getSqliteProfileV3();
			} catch (Exception ex) {
				Log.error(this.getClass(), ex.getMessage());
			}
		String passwordHash = null;
		if(mProfile != null) 
			passwordHash = mProfile.getPasswordHash();
		
        return passwordHash;
	}
	
	public String getPasswordHint() {	
		if(mProfile == null)
			try {
				mProfile = this.getSqliteProfileV3();
			} catch (Exception ex) {
				Log.error(this.getClass(), ex.getMessage());
			}
		String passwordHint = null;
		if(mProfile != null)
			passwordHint = mProfile.getPasswordHint();
		
		return passwordHint;        
	}
	
	/**
	 * With lockScreen true, the password argument is stored as is in the hash field and the lock
	 * is enabled; with false only the lock flag is cleared and the stored hash is kept.
	 */
	public boolean updatePasswordAndLockScreen(String password, boolean lockScreen) {//when I change the password.
		if(mProfile == null) {
			try {
				mProfile = this.getSqliteProfileV3();
			} catch (Exception e) {
				Log.error(this.getClass(), e.getMessage());
			}
		}
		
		boolean b = false;
		try {
			if(mProfile != null) {
				if(lockScreen) {
					mProfile.setPasswordHash(password);
					mProfile.setUsingLockScreen(true);
				} else if(!lockScreen) {
					mProfile.setUsingLockScreen(false);
				}
				
				if(mDbMgr == null)
					throw new NullPointerException("DB-Manager is null.updatePasswordAndLockScreen");
					
				// The cached profile is changed before this write, so it holds the new values even
				// when the write returns false.
				b = mDbMgr.updateSqliteProfile(this.mProfile);
			}
		}
		catch (Exception e) {
			Log.error(this.getClass(), e.getMessage());
		}
		
        return b;
	}
	
	/**
	 * A null or empty hint leaves the stored hint unchanged, but the profile is still written
	 * back.
	 */
	public boolean updatePasswordHint(String hint) {
		if(mProfile == null) {
			try {
				mProfile = this.getSqliteProfileV3();
			} catch (Exception ex) {
				Log.error(this.getClass(), ex.getMessage());
			}
		}
		
		boolean b = false;
		try {
			if(mProfile != null) {
				if(!StringUtility.IsNullOrEmpty(hint)) mProfile.setPasswordHint(hint);
				
				if(mDbMgr == null)
					throw new NullPointerException("DB-Manager is null.updatePasswordHint");
					
				b = mDbMgr.updateSqliteProfile(this.mProfile);
			}
		}
		catch (Exception e) {
			Log.error(this.getClass(), e.getMessage());
		}
		
        return b;
	}
	
	/**
	 * False when no profile row exists, so a missing profile means no lock screen.
	 */
	public boolean getUsingLockScreen() {
		if(mProfile == null) {
			try {
				mProfile = this.getSqliteProfileV3();
			} catch (Exception ex) {
				Log.error(this.getClass(), ex.getMessage());
			}
		}
		
		boolean isLock = false;
		if(mProfile != null)
			isLock = mProfile.getUsingLockScreen();
		
		return isLock;
	}
	
	/**
	 * Defaults to false without a profile, so the tutorial is shown.
	 */
	public boolean getIsSkipTutorial() {
		if(mProfile == null) {
			try {
				mProfile = this.getSqliteProfileV3();
			} catch (Exception ex) {
				Log.error(this.getClass(), ex.getMessage());
			}
		}
		
		boolean isSkip = false;
		if(mProfile != null)
			isSkip = mProfile.getIsSkipTutorial();	
		
		return isSkip;
	}
	
	
	/**
	 * Failures are logged and reported as false rather than thrown.
	 */
	public boolean updateIsSkipTutorial(boolean isSkip) throws Exception {		
		if(mProfile == null) {
			try {
				mProfile = this.getSqliteProfileV3();
			} catch (Exception ex) {
				Log.error(this.getClass(), ex.getMessage());
			}
		}
		
		boolean bSuccess = false;
		try {
			if(mProfile != null) {
				mProfile.setIsSkipTutorial(isSkip);
				
				if(mDbMgr == null)
					throw new NullPointerException("DB-Manager is null.updateIsSkipTutorial");
				
				bSuccess = mDbMgr.updateSqliteProfile(this.mProfile);
			}
		}
		catch (Exception e) {
			Log.error(this.getClass(), e.getMessage());
		}
		
		return bSuccess;
	}
	
	public boolean getIsUsedFrameMode() {
		if(mProfile == null) {
			try {
				mProfile = this.getSqliteProfileV3();
			} catch (Exception ex) {
				Log.error(this.getClass(), ex.getMessage());
			}
		}
		
		boolean bValue = false;
		if(mProfile != null)
			bValue = mProfile.getIsUsedFrameMode();
		
		return bValue;
	}
	
	/**
	 * Same pattern as the other setters: reload the profile if needed, change the cached field,
	 * write the whole row.
	 */
	public boolean updateIsUsedFrameMode(boolean isUsed) {
		if(mProfile == null) {
			try {
				mProfile = this.getSqliteProfileV3();
			} catch (Exception ex) {
				Log.error(this.getClass(), ex.getMessage());
			}
		}
		
		boolean bSuccess = false;
		try {
			if(mProfile != null) {
				mProfile.setIsUsedFrameMode(isUsed);
				
				if(mDbMgr == null)
					throw new NullPointerException("DB-Manager is null.updateIsUsedFrameMode");
				
				bSuccess = mDbMgr.updateSqliteProfile(this.mProfile);
			}
		}
		catch (Exception e) {
			Log.error(this.getClass(), e.getMessage());
		}
		
		return bSuccess;
	}
	
	/**
	 * False without a profile.
	 */
	public boolean getIsUsedWriteAlert() {
		if(mProfile == null) {
			try {
				mProfile = this.getSqliteProfileV3();
			} catch (Exception ex) {
				Log.error(this.getClass(), ex.getMessage());
			}
		}
		
		boolean bValue = false;
		if(mProfile != null)
			bValue = mProfile.getIsUsedWriteAlert();
		
		return bValue;
	}

	public boolean updateIsUsedWriteAlert(boolean isUsed) {
		if(mProfile == null) {
			try {
				mProfile = this.getSqliteProfileV3();
			} catch (Exception ex) {
				Log.error(this.getClass(), ex.getMessage());
			}
		}
		
		boolean bSuccess = false;
		try {
			if(mProfile != null) {
				mProfile.setIsUsedWriteAlert(isUsed);
				
				if(mDbMgr == null)
					throw new NullPointerException("DB-Manager is null.updateIsUsedWriteAlert");
				
				bSuccess = mDbMgr.updateSqliteProfile(this.mProfile);
			}
		}
		catch (Exception e) {
			Log.error(this.getClass(), e.getMessage());
		}
		
		return bSuccess;
	}
	
	/**
	 * Empty string without a profile; with a profile the stored value is returned, which may be
	 * null.
	 */
	public String getAlertTime() {
		if(mProfile == null) {
			try {
				mProfile = this.getSqliteProfileV3();
			} catch (Exception ex) {
				Log.error(this.getClass(), ex.getMessage());
			}
		}
		
		String alertTime = "";
		if(mProfile != null)
			alertTime = mProfile.getAlertTime();
		
		return alertTime;
	}
	
	public boolean updateAlertTime(String alertTime) {
		if(mProfile == null) {
			try {
				mProfile = this.getSqliteProfileV3();
			} catch (Exception ex) {
				Log.error(this.getClass(), ex.getMessage());
			}
		}
		
		boolean bSuccess = false;
		try {
			if(mProfile != null) {
				mProfile.setAlertTime(alertTime);
				
				if(mDbMgr == null)
					throw new NullPointerException("DB-Manager is null.updateAlertTime");
				
				bSuccess = mDbMgr.updateSqliteProfile(this.mProfile);
			}
		}
		catch (Exception e) {
			Log.error(this.getClass(), e.getMessage());
		}
		
		return bSuccess;
	}
	
	
	/**
	 * The result is used as the week start by getWeekDataFromDB, copyArticleData, insertArticles
	 * and updateArticles, so changing it moves every week boundary.
	 */
	public int getStartDayOfWeek() {
		if(mProfile == null) {
			try {
				mProfile = this.getSqliteProfileV3();
			} catch (Exception ex) {
				Log.error(this.getClass(), ex.getMessage());
			}
		}
		
		// Calendar.MONDAY is the fallback when no profile row can be read.
		int startDayOfWeek = Calendar.MONDAY;//default is 2.
		if(mProfile != null)
			startDayOfWeek = mProfile.getStartDayOfWeek();
		
		return startDayOfWeek;
	}
	
	/**
	 * Stars already set are not rearranged, so a week under the new start day may hold more than
	 * one starred article.
	 */
	public boolean updateStartDayOfWeek(int startDayOfWeek) {
		if(mProfile == null) {
			try {
				mProfile = this.getSqliteProfileV3();
			} catch (Exception ex) {
				Log.error(this.getClass(), ex.getMessage());
			}
		}
		
		boolean bSuccess = false;
		try {
			if(mProfile != null) {
				mProfile.setStartDayOfWeek(startDayOfWeek);
				
				if(mDbMgr == null)
					throw new NullPointerException("DB-Manager is null.updateStartDayOfWeek");
				
				bSuccess = mDbMgr.updateSqliteProfile(this.mProfile);
			}
		}
		catch (Exception e) {
			Log.error(this.getClass(), e.getMessage());
		}
		
		return bSuccess;
	}
	
    /**
     * Returns null when the table has no rows; with several rows each one overwrites the same
     * object, so the last row's values are kept.
     */
    private SqliteConfiguration getSqliteConfiguration() throws Exception {
    	SqliteConfiguration item = null;
		
    	if(mDbMgr == null) 
			throw new NullPointerException("DB-Manager is null.getSqliteConfiguration");
			
    	try {
			Cursor cursor = mDbMgr.getSqliteConfiguration();
			// The cursor is closed only after a successful read; exceptions are rethrown to
			// initialize().
			if(cursor.moveToFirst()) {
				
				item = new SqliteConfiguration();
				do {
					item.setId(getIntValue(cursor, field.configuration.Id.getName()));
					item.setAppVersion(getStringValue(cursor, field.configuration.AppVersion.getName()));
					item.setDatabaseVersion(getIntValue(cursor, field.configuration.DatabaseVersion.getName()));
					item.setAppExecutionCount(getIntValue(cursor, field.configuration.AppExecutionCount.getName()));
					item.setArticleWriteCount(getIntValue(cursor, field.configuration.ArticleWriteCount.getName()));
					item.setLastExecutionTime(getStringValue(cursor, field.configuration.LastExecutionTime.getName()));
					
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			throw e;
		}
		
    	return item;
    }
    
    @SuppressLint("SimpleDateFormat")
	private void accountExecutionCount(SqliteConfiguration item) {
		if(item != null) {
			Calendar c = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String executeTime = sdf.format(c.getTime());
			item.setLastExecutionTime(executeTime);
			
			int appExecutionCount = item.getAppExecutionCount();
			appExecutionCount ++;
			
			item.setAppExecutionCount(appExecutionCount);
			
			// mDbMgr is assumed set, since initialize() only calls this after creating it.
			mDbMgr.updateSqliteConfiguration(item);
		}
	}
	
	/**
	 * Bumps the cached configuration's article write count and saves it; nothing happens if the
	 * configuration failed to load.
	 */
	public void accountArticleWriteCount() {
		if(mConfiguration != null) {
			int iCount = mConfiguration.getArticleWriteCount();
			iCount ++;
			
			mConfiguration.setArticleWriteCount(iCount);
			
			mDbMgr.updateSqliteConfiguration(mConfiguration);
		}
	}
	
	/**
	 * Reads the profile table the same way as getSqliteConfiguration(): null for no rows, last row
	 * wins for several.
	 */
	private SqliteProfileV3 getSqliteProfileV3() throws Exception {
    	SqliteProfileV3 item = null;
		
    	if(mDbMgr == null) 
			throw new NullPointerException("DB-Manager is null.getSqliteProfileV3");
			
    	try {
			Cursor cursor = mDbMgr.getSqliteProfile();
			if(cursor.moveToFirst()) {
				
				item = new SqliteProfileV3();
				do {
					item.setId(getIntValue(cursor, field.profile.Id.getName()));
					item.setPasswordHash(getStringValue(cursor, field.profile.PasswordHash.getName()));
					item.setPasswordHint(getStringValue(cursor, field.profile.PasswordHint.getName()));
					item.setUsingLockScreen(getBoolValue(cursor, field.profile.UsingLockScreen.getName()));
					item.setUseLiveTile(getBoolValue(cursor, field.profile.UseLiveTile.getName()));
					item.setIsSkipTutorial(getBoolValue(cursor, field.profile.IsSkipTutorial.getName()));
					item.setIsUsedFrameMode(getBoolValue(cursor, field.profile.IsUsedFrameMode.getName()));
					item.setIsUsedWriteAlert(getBoolValue(cursor, field.profile.IsUsedWriteAlert.getName()));
					item.setAlertTime(getStringValue(cursor, field.profile.AlertTime.getName()));
					item.setStartDayOfWeek(getIntValue(cursor, field.profile.StartDayOfWeek.getName()));
					
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			throw e;
		}
		
    	return item;
    }

	/**
	 * getColumnIndex returns -1 for an unknown column, so a missing column reads as 0 instead of
	 * throwing.
	 */
	private int getIntValue(Cursor cursor, String columnName) {
		int intValue = 0;
		
		int iColumnIndex = cursor.getColumnIndex(columnName); 
	    if(iColumnIndex >= 0)
	    	intValue = cursor.getInt(iColumnIndex);
	    
	    return intValue;
	}
	
	/**
	 * Same missing-column rule as getIntValue: 0 when the column is absent.
	 */
	private long getLongValue(Cursor cursor, String columnName) {
		int iColumnIndex = cursor.getColumnIndex(columnName);
		return (iColumnIndex >= 0) ? cursor.getLong(iColumnIndex) : 0;
	}
	
	/**
	 * Only values above zero count as true, so 0, negative values and missing columns all read as
	 * false.
	 */
	private boolean getBoolValue(Cursor cursor, String columnName) {		
		return getIntValue(cursor, columnName) > 0;
	}
	
	/**
	 * Null when the column is absent; otherwise the Cursor's string for that column, which may
	 * also be null.
	 */
	private String getStringValue(Cursor cursor, String columnName) {
		String stringValue = null;
		
	    int iColumnIndex = cursor.getColumnIndex(columnName); 
	    if(iColumnIndex >= 0)
	    	stringValue = cursor.getString(iColumnIndex);
	    
	    return stringValue;
	}
	
	/**
	 * Inserts one article; when it is starred, every star in its week is cleared first so it stays
	 * the only starred article of that week.
	 */
	public boolean insertArticles(SqliteArticleV6 article) {
		if(mDbMgr == null) 
			throw new NullPointerException("DB-Manager is null.insertArticles");
		if(article == null)
			throw new NullPointerException("to insert article is null.");
		
		boolean isSuccess = false;
		if(article.isStarDisplay()) {
			// Week bounds come from the article's date and the profile's start day; the first and
			// last entries bound the reset.
			String[] period = DateUtility.getWeekDates(article.getDate(), getStartDayOfWeek());
			updateIsStaredProperty(period[0], period[period.length - 1], false);//update all the article's isStarDisplay properties falses. week isn't remained.
		}
		try {
			// Insert exceptions are logged and reported as false.
			isSuccess = mDbMgr.insertActicle(article);
		} catch (Exception ex) {
			Log.error(this.getClass(), ex.getMessage());
		}

		return isSuccess;
	}	
		
	/**
	 * Stamps the modified time with the current time before writing, so every update through here
	 * refreshes it.
	 */
	public boolean updateArticles(SqliteArticleV6 article) {
		if(mDbMgr == null) 
			throw new NullPointerException("DB-Manager is null.updateArticles");
		if(article == null)
			throw new NullPointerException("article is null.");
		
		boolean isSuccess = false;
		if(article != null) {
			article.setModifiedTime(DateUtility.getCurrentDateTime());
			if(article.isStarDisplay()) {
				//only one starred article per week: the other stars of the week are reset first.
				String[] period = DateUtility.getWeekDates(article.getDate(), getStartDayOfWeek());
				updateIsStaredProperty(period[0], period[period.length - 1], false);//update all the article's isStarDisplay properties falses. week isn't remained.
			}
			// Unlike insertArticles, exceptions from this write are not caught here.
			isSuccess = mDbMgr.updateActicle(article);
		}
		return isSuccess;
	}
	
	
	/**
	 * Writes a new sync record through the database manager's sync query object and returns its
	 * result.
	 */
	public boolean insertDropBoxSyncItem(SqliteDropboxSyncV1 data) {
		return mDbMgr.getDropboxQuery().insertDropboxSync(data);
	}
	
	/**
	 * Overwrites an existing sync record through the same query object.
	 */
	public boolean updateDropBoxSyncItem(SqliteDropboxSyncV1 data) {
		return mDbMgr.getDropboxQuery().updateDropboxSync(data);
	}
	
	/**
	 * Returns the sync record for an article id, or null when none exists; with several rows the
	 * last row's values are kept.
	 */
	public SqliteDropboxSyncV1 selectDropBoxSyncItem(String id) {
		SqliteDropboxSyncV1 item = null;
		
	    if(mDbMgr == null)
	        throw new NullPointerException("DB-Manager is null");

	    try {
	        // Any exception in the read is passed to writeLog and the method returns whatever item
	        // holds at that point.
	        Cursor cursor = mDbMgr.getDropboxQuery().selectDropboxSync(id);
	        if(cursor.moveToFirst()) {
	        	item = new SqliteDropboxSyncV1();
	        	do {
	        		// Enum.valueOf needs the stored text to equal a constant name exactly; other
	        		// text throws and lands in the catch below.
	        		DropboxSyncActionKinds actionTpye = DropboxSyncActionKinds.valueOf(getStringValue(cursor, field.dropboxSync.ActionType.getName()));
	        		
	        		// The stored modified time is read as a long and used as epoch milliseconds
	        		// for the Date. Any change to how that column is written must match this read.
	        		long time = getLongValue(cursor, field.dropboxSync.ModifiedTime.getName());
	        		Date date = new Date(time);
	        		item.setArticleId(getStringValue(cursor, field.dropboxSync.ArticleId.getName()));
	        		item.setArticleDate(getStringValue(cursor, field.dropboxSync.ArticleDate.getName()));
	        		item.setActionType(actionTpye);
	        		item.setModifiedTime(date);
	        		item.setSync(getBoolValue(cursor, field.dropboxSync.IsSync.getName()));        		
	        	} while(cursor.moveToNext());
	        }
	        cursor.close();
		    } catch (Exception e) {
		    	writeLog(e);
		    }
		    return item;
	}
	
	/**
	 * One item per row of the sync table, or null when it is empty; an unknown action name throws
	 * out of this method, as nothing catches it here.
	 */
	public ArrayList<SqliteDropboxSyncV1> getDropboxAllData() {
		ArrayList<SqliteDropboxSyncV1> list = null;
		
		Cursor cursor = mDbMgr.getDropboxQuery().selectAllDataOfDropboxSync();
		if(cursor != null && cursor.moveToFirst()) {
			list = new ArrayList<SqliteDropboxSyncV1>();//not null
			
						
			do{
				SqliteDropboxSyncV1 item = new SqliteDropboxSyncV1();
				DropboxSyncActionKinds actionType = DropboxSyncActionKinds.valueOf(getStringValue(cursor, field.dropboxSync.ActionType.getName()));
				// The modified time is rebuilt the same way as in selectDropBoxSyncItem: a long
				// column value taken as epoch milliseconds.
				Date modifiedTime = new Date(getLongValue(cursor, field.dropboxSync.ModifiedTime.getName()));
				
				item.setActionType(actionType);
				item.setArticleDate(getStringValue(cursor, field.dropboxSync.ArticleDate.getName()));
				item.setArticleId(getStringValue(cursor, field.dropboxSync.ArticleId.getName()));
				item.setModifiedTime(modifiedTime);
				item.setSync(getBoolValue(cursor, field.dropboxSync.IsSync.getName()));
				
				list.add(item);
				
			} while (cursor.moveToNext());
		}
		cursor.close();
		
		return list;
	}
	
	/**
	 * Same conversion as getDropboxAllData, limited to the records the not-synced query selects.
	 */
	public ArrayList<SqliteDropboxSyncV1> getDropboxAllDataNotSync() {
		ArrayList<SqliteDropboxSyncV1> list = null;
		Cursor cursor = mDbMgr.getDropboxQuery().selectAllDataOfDropboxNotSync();
		if(cursor != null && cursor.moveToFirst()) {
			list = new ArrayList<SqliteDropboxSyncV1>();//not null
			
						
			do{
				SqliteDropboxSyncV1 item = new SqliteDropboxSyncV1();
				final DropboxSyncActionKinds actionType = DropboxSyncActionKinds.valueOf(getStringValue(cursor, field.dropboxSync.ActionType.getName()));
				// The modified time is rebuilt the same way as in selectDropBoxSyncItem: a long
				// column value taken as epoch milliseconds.
				final Date modifiedTime = new Date(getLongValue(cursor, field.dropboxSync.ModifiedTime.getName()));
				
				item.setActionType(actionType);
				item.setArticleDate(getStringValue(cursor, field.dropboxSync.ArticleDate.getName()));
				item.setArticleId(getStringValue(cursor, field.dropboxSync.ArticleId.getName()));
				item.setModifiedTime(modifiedTime);
				item.setSync(getBoolValue(cursor, field.dropboxSync.IsSync.getName()));
				
				list.add(item);
				
			} while (cursor.moveToNext());
		}
		cursor.close();
		
		return list;
	}
	
	/**
	 * Despite the name, returns at most one record: only the first row for articleId is read, and
	 * null when there is none.
	 */
	public SqliteDropboxSyncV1 getDropboxAllDataNotAsync(String articleId) {
		SqliteDropboxSyncV1 item = null;
		Cursor cursor = mDbMgr.getDropboxQuery().selectDropboxSync(articleId);
		if(cursor != null && cursor.moveToFirst()) {
			item = new SqliteDropboxSyncV1();
			final DropboxSyncActionKinds actionType = DropboxSyncActionKinds.valueOf(getStringValue(cursor, field.dropboxSync.ActionType.getName()));
			// The modified time is rebuilt the same way as in selectDropBoxSyncItem: a long column
			// value taken as epoch milliseconds.
			final Date modifiedTime = new Date(getLongValue(cursor, field.dropboxSync.ModifiedTime.getName()));
			
			item.setActionType(actionType);
			item.setArticleDate(getStringValue(cursor, field.dropboxSync.ArticleDate.getName()));
			item.setArticleId(getStringValue(cursor, field.dropboxSync.ArticleId.getName()));
			item.setModifiedTime(modifiedTime);
			item.setSync(getBoolValue(cursor, field.dropboxSync.IsSync.getName()));
		}
		cursor.close();
		
		return item;
	}
	
}
