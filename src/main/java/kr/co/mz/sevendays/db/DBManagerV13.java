/*
 * Stores and reads the app's data in one SQLite file: a Configuration row, a profile row,
 * date-keyed articles, and a log of per-article sync actions. Callers use the outer class's
 * insert, update, delete and query methods, and each one opens the connection first if it is not
 * already open. Column names come from the shared TableFieldV13 instance in field, while table
 * names are written as literals and must stay in step with the names TableCreator uses for CREATE
 * TABLE. The sync-log operations sit in the inner DropboxSyncQuery, which getDropboxQuery hands
 * out. Table creation, default rows and upgrades are done by the inner TableCreator, which the
 * base class obtains through createTableCreator.
 */
package kr.co.mz.sevendays.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import kr.co.mz.sevendays.data.migration.DataMigrationV13;
import kr.co.mz.sevendays.db.interfaces.ISqlProviderV13;
import kr.co.mz.sevendays.db.model.DbFieldVO;
import kr.co.mz.sevendays.db.model.SqliteArticleV6;
import kr.co.mz.sevendays.db.model.SqliteConfiguration;
import kr.co.mz.sevendays.db.model.SqliteDropboxSyncV1;
import kr.co.mz.sevendays.db.model.SqliteProfileV3;
import kr.co.mz.sevendays.util.DateUtility;
import kr.co.mz.sevendays.util.Log;
import kr.co.mz.sevendays.util.StringUtility;

public class DBManagerV13 extends DBManagerBase implements ISqlProviderV13 {   
	/**
	 * Schema version passed to the connection helper. InsertDefaultData also writes 13 into the
	 * Configuration row, so the two numbers should change together.
	 */
	public static final int DATABASE_VERSION = 13;
	/**
	 * Created on the first getDropboxQuery call and reused after that; it shares this manager's
	 * connection and field.
	 */
	DropboxSyncQuery dorpboxQuery;
	/**
	 * Column-name source for every query here and for every CREATE TABLE statement in
	 * TableCreator. TableCreator.create rebuilds it if it is null.
	 */
	TableFieldV13 field = new TableFieldV13();
    
	public DBManagerV13(Context context){ super(context); }
	/**
	 * isUpgradeEnable is handed to the base class, and createDBOpenHelper later reads it back when
	 * it builds the helper.
	 */
	public DBManagerV13(Context context, String path, boolean isUpgradeEnable){ 
		super(context, path, isUpgradeEnable);
    }      
    
    @Override
	protected DBConnectionHelper createDBOpenHelper(
			Context context) {
		// The helper gets the file name, the version above, the table creator from getTableCreator
		// and the upgrade flag, so creating or upgrading the file follows whatever TableCreator
		// does.
		DBConnectionHelper helper = 
				new DBConnectionHelper(context, "7Days.db", null, DATABASE_VERSION, getTableCreator(), isUpgradeEnable);
		return helper;
	}

	@Override
	protected DBManagerBase.ITableCreator createTableCreator() {
		// A fresh TableCreator. It is an inner class, so it reads this manager's field and
		// writeLog.
		return new TableCreator();
	}
	@Override
	public boolean InsertSqliteConfiguration(SqliteConfiguration data){
    	// Unlike updateSqliteConfiguration, the insert writes Id too, so the caller picks the row
    	// key. The default row made on creation uses 1.
    	ContentValues insertData = new ContentValues();
    	insertData.put(field.configuration.Id.getName(), data.getId());
    	insertData.put(field.configuration.AppVersion.getName(), data.getAppVersion());
    	insertData.put(field.configuration.DatabaseVersion.getName(), data.getDatabaseVersion());
    	insertData.put(field.configuration.AppExecutionCount.getName(), data.getAppExecutionCount());
    	insertData.put(field.configuration.ArticleWriteCount.getName(), data.getArticleWriteCount());
    	insertData.put(field.configuration.LastExecutionTime.getName(), data.getLastExecutionTime());
		
        boolean bSuccess = false;
        
        try {   
			// Opens the connection lazily. The same check-then-open step starts nearly every
			// public method below.
			if(!this.isDatabaseOpen()) this.open();
	        // insert returns the new row id, or -1 on error. Only a positive id counts as success,
	        // so a failed insert returns false and is not treated as an exception.
	        if(getDatabase().insert("Configuration", null, insertData) > 0) bSuccess = true;	           
        } catch(SQLException e) {
        	writeLog(e); 
        }
        
        return bSuccess;
    }
    
	@Override
    public boolean insertSqliteProfile(SqliteProfileV3 data){
    	ContentValues insertData = new ContentValues();
    	// The profile row's key comes from the caller, as in the configuration insert. The update
    	// methods find rows by this Id.
    	insertData.put(field.profile.Id.getName(), data.getId());
    	insertData.put(field.profile.PasswordHash.getName(), data.getPasswordHash());
    	insertData.put(field.profile.PasswordHint.getName(), data.getPasswordHint());
    	insertData.put(field.profile.UsingLockScreen.getName(), data.getUsingLockScreen());
    	insertData.put(field.profile.IsSkipTutorial.getName(), data.getIsSkipTutorial());
    	insertData.put(field.profile.IsUsedFrameMode.getName(), data.getIsUsedFrameMode());
    	insertData.put(field.profile.IsUsedWriteAlert.getName(), data.getIsUsedWriteAlert());
    	insertData.put(field.profile.AlertTime.getName(), data.getAlertTime());
    	insertData.put(field.profile.StartDayOfWeek.getName(), data.getStartDayOfWeek());
		    	
		
        boolean bSuccess = false;  
        
        try {   
			if(!this.isDatabaseOpen()) this.open();
	        // The table name is the literal that getQueryToCreateTable pairs with the profile
	        // columns.
	        if(getDatabase().insert("SqliteProfileV3", null, insertData) > 0) bSuccess = true;	           
        } catch(SQLException e) {
        	writeLog(e); 
        }
        
        return bSuccess;
    }
	@Override
    public boolean insertActicle(SqliteArticleV6 data){
		boolean bSuccess = false;
		
		// A null article returns false before any database work, and the connection is not opened.
		if(data == null ) return false;

    	ContentValues insertData = new ContentValues();
    	insertData.put(field.article.Id.getName(), data.getId());
    	insertData.put(field.article.Date.getName(), data.getDate());		
    	insertData.put(field.article.CreationTime.getName(), data.getCreationTime());
    	insertData.put(field.article.ModifiedTime.getName(), data.getModifiedTime());
    	insertData.put(field.article.Title.getName(), data.getTitle());
    	insertData.put(field.article.Explanation.getName(), data.getExplanation());		
    	insertData.put(field.article.RtfText.getName(), data.getRtfText());
    	insertData.put(field.article.ExtensionText.getName(), data.getExtensionText());		
    	insertData.put(field.article.Tag.getName(), data.getTag());
    	insertData.put(field.article.MediaJson.getName(), data.getMediaJson());		
    	// The boolean goes through ContentValues, and SQLite stores it as an integer.
    	insertData.put(field.article.IsStarDisplay.getName(), data.isStarDisplay());
		               
        try {   
			if(!this.isDatabaseOpen()) this.open();

	        // Success means the returned row id is positive, as in the other inserts.
	        if(getDatabase().insert("SqliteArticleV6", null, insertData) > 0) bSuccess = true;	           
            
        } catch(SQLException e) {
        	// This one logs through Log.error with the message only, while the sibling methods use
        	// writeLog.
        	Log.error("SQLException", e.getMessage());
        }
        
        return bSuccess;
    }
    
    
	@Override
    public boolean deleteActicle(SqliteArticleV6 data){
    	boolean bRet = false;
    	// A null article returns false. There is no try here, so errors from open or delete reach
    	// the caller.
    	if(data != null){
	        if(!this.isDatabaseOpen()) this.open();
	        // delete returns the number of rows removed. Any row whose Id text matches counts, and
	        // removing one or more gives true.
	        int retValue = getDatabase().delete("SqliteArticleV6", "Id = ?", new String[]{String.valueOf(data.getId())});
	        bRet = (retValue > 0) ? true : false;
    	}
        return bRet;
    }
	@Override
    public boolean deleteActicleByID(String id) {
    	// A null or empty id is rejected with an exception rather than a false result.
    	if(StringUtility.IsNullOrEmpty(id)){
    		throw new IllegalArgumentException("id argument value is null or empty.");
    	}        		
    	
        if(!this.isDatabaseOpen()) this.open();
        int retValue = getDatabase().delete("SqliteArticleV6", "Id = ?", new String[]{id});
        return (retValue > 0) ? true : false;
    }
    private boolean deleteActicleByDate(String date) {
        // This method does not open the connection, so its caller must have done so. It matches
        // Date by exact equality, so it only removes rows whose Date text is exactly equal to the
        // argument.
        int retValue = getDatabase().delete("SqliteArticleV6", "Date = ?", new String[]{date});
        return (retValue > 0) ? true : false;
    }
        
	@Override
    public boolean updateSqliteConfiguration(SqliteConfiguration data){
		// data is read only after the connection opens. A null argument fails with
		// NullPointerException.
		if(!this.isDatabaseOpen()) this.open();
    	ContentValues updateData = new ContentValues();
    	// Id is left out of the values, so the key never changes. The row is found through the
    	// where clause instead.
    	updateData.put(field.configuration.AppVersion.getName(), data.getAppVersion());
    	updateData.put(field.configuration.DatabaseVersion.getName(), data.getDatabaseVersion());
    	updateData.put(field.configuration.AppExecutionCount.getName(), data.getAppExecutionCount());
    	updateData.put(field.configuration.ArticleWriteCount.getName(), data.getArticleWriteCount());
    	updateData.put(field.configuration.LastExecutionTime.getName(), data.getLastExecutionTime());
    	
        // For an Id of 1 the where clause becomes Id = '1'. No selection arguments are passed,
        // because the id is formatted straight into the text.
        int retValue = getDatabase().update(
        		"Configuration", 
        		updateData, 
        		String.format(Locale.getDefault(), "Id = '%d'", data.getId()), 
        		null
        		);
        	
        return (retValue > 0) ? true : false;
    }
    

	@Override
    public boolean updateSqliteProfile(SqliteProfileV3 data){
		if(!this.isDatabaseOpen()) this.open();
    	ContentValues updateData = new ContentValues();
    	updateData.put(field.profile.PasswordHash.getName(), data.getPasswordHash());
    	updateData.put(field.profile.PasswordHint.getName(), data.getPasswordHint());
    	updateData.put(field.profile.UsingLockScreen.getName(), data.getUsingLockScreen());
    	updateData.put(field.profile.IsSkipTutorial.getName(), data.getIsSkipTutorial());
    	updateData.put(field.profile.IsUsedFrameMode.getName(), data.getIsUsedFrameMode());
    	updateData.put(field.profile.IsUsedWriteAlert.getName(), data.getIsUsedWriteAlert());
    	updateData.put(field.profile.AlertTime.getName(), data.getAlertTime());
    	updateData.put(field.profile.StartDayOfWeek.getName(), data.getStartDayOfWeek());
    	
        // Same row lookup as the configuration update, but the number is formatted with the
        // default String.format locale rather than an explicit one.
        int retValue = getDatabase().update("SqliteProfileV3", updateData, String.format("Id = '%d'", data.getId()), null);
        	
        return (retValue > 0) ? true : false;
    }

	@Override
    public boolean updateActicle(SqliteArticleV6 data){
		// Any exception, including a null data, is logged and turns into false rather than
		// reaching the caller.
		boolean bSuccess = false;
		
		try {   
			if(!this.isDatabaseOpen()) this.open();

			ContentValues updateData = new ContentValues();
	    	// ModifiedTime is always reset to the current time here, whatever the caller's object
	    	// holds. Date is left untouched, so an article never moves to another day through this
	    	// method; CreationTime (the write time the reader lets the user change) is saved.
	    	updateData.put(field.article.ModifiedTime.getName(), DateUtility.getCurrentDateTime());
	    	updateData.put(field.article.CreationTime.getName(), data.getCreationTime());
	    	updateData.put(field.article.Title.getName(), data.getTitle());
	    	updateData.put(field.article.Explanation.getName(), data.getExplanation());
	    	updateData.put(field.article.RtfText.getName(), data.getRtfText());
	    	updateData.put(field.article.ExtensionText.getName(), data.getExtensionText());
	    	updateData.put(field.article.Tag.getName(), data.getTag());
	    	updateData.put(field.article.MediaJson.getName(), data.getMediaJson());
	    	updateData.put(field.article.IsStarDisplay.getName(), data.isStarDisplay());
	    	
	        // Matches by Id and saves the fields listed above. The return value says whether at
	        // least one row changed.
	        int retValue = getDatabase().update("SqliteArticleV6", updateData, "Id = ?", new String[]{String.valueOf(data.getId())});
	        bSuccess = (retValue > 0) ? true : false;
        } catch(Exception e){
        	writeLog(e);
        } 
		return bSuccess;
    }
    
    
	@Override
    public Cursor getSqliteConfiguration(){
		// The caller owns the returned Cursor and must close it. It is null if the query threw.
		if(!this.isDatabaseOpen()) this.open();
		
		Cursor c = null;
        try {
        	// No selection, so every Configuration row comes back, and callers read the first.
        	c = getDatabase().query("Configuration", 
        			field.configuration.getAllColumns(),   
                    null,   
                    null,   
                    null,   
                    null,   
                    null     
                );
        }catch(Exception e) {
        	Log.error("SQLiteException", e.getMessage());
        }   
        
        return c;
    }
	@Override
    public Cursor getSqliteProfile(){
		if(!this.isDatabaseOpen()) this.open();
		
		Cursor c = null;
        try {
        	// Returns all profile rows with the columns that field lists. A failure is logged and
        	// gives null.
        	c = getDatabase().query("SqliteProfileV3", 
        			field.profile.getAllColumns(),   
                    null,   
                    null,   
                    null,   
                    null,   
                    null     
                );
        }catch(Exception e) {
        	writeLog(e);
        }   
        
        return c;
    }

	@Override
    public Cursor getAllActicles(){
		if(!this.isDatabaseOpen()) this.open();
		
		Cursor c = null;
        try {
        	// Whole article table sorted by Date text. Ascending order only matches calendar order
        	// because dates are stored in a zero-padded year-first form.
        	c = getDatabase().query("SqliteArticleV6", 
        			field.article.getAllColumns(),   
                    null,   
                    null,   
                    null,   
                    null,   
                    "Date ASC"     
                );
        }catch(Exception e) {
        	writeLog(e);
        }   
        
        return c;
    }

	@Override
	public Cursor searchArticlesBy(String searchKeyword) {
		if(!this.isDatabaseOpen()) this.open();
		
		Cursor c = null;
		// A null or empty keyword returns null instead of running a query, so callers must check
		// for null.
		if(!StringUtility.IsNullOrEmpty(searchKeyword)){
			String orderStmt = String.format("Order By %s ASC", field.article.Date.getName() );
	        String sqlQuery = String.format("Select  * from %s ", "SqliteArticleV6") +
                    " Where Title like ? or Explanation like ? "+orderStmt;
	        // The keyword is wrapped for substring matching. For example, rain becomes %rain%,
	        // which matches any Title or Explanation containing it.
	        String likeKeyword = "%" + searchKeyword + "%";
	        c = getDatabase().rawQuery(sqlQuery, new String[]{likeKeyword, likeKeyword});	        
		}
    	return c;
	}

	@Override
	public Cursor searchArticlesByDate(String searchKeyword) {
		if(!this.isDatabaseOpen()) this.open();
		
		Cursor c = null;
		if(!StringUtility.IsNullOrEmpty(searchKeyword)){
			
			String sqlQuery;
			String[] selectionArgs;
			String likeKeyword = "%" + searchKeyword + "%";
			String orderStmt = String.format("Order By %s ASC", field.article.Date.getName() );
			// A one-character keyword searches Date only, so a single digit does not match every
			// title. For example, 5 checks Date like %5%, while 05 checks Date, Explanation and
			// Title.
			if(searchKeyword.length()>1){
		        sqlQuery = String.format("Select  * from %s ", "SqliteArticleV6") +
	                    " Where Date like ? or Explanation like ? or Title like ? "+orderStmt;
		        selectionArgs = new String[]{likeKeyword, likeKeyword, likeKeyword};
		        
			}else{
		        sqlQuery = String.format("Select  * from %s ", "SqliteArticleV6") +
	                    " Where Date like ? "+orderStmt;
		        selectionArgs = new String[]{likeKeyword};
			}
	        
	        c = getDatabase().rawQuery(sqlQuery, selectionArgs);	        
		}
    	return c;
	}
	
	/**
	 * 하나의 날짜에 해당하는 데이터를 조회합니다.
	 * @param dateString : yyyy-mm-dd 형식이어야 합니다.
	 * @return Cursor
	 */
    public Cursor getAllActicles(String dateString){
        if(!this.isDatabaseOpen()) this.open();
     
        String startDate = dateString;
        // The range covers the whole day as text. For example, yyyy-mm-dd runs to yyyy-mm-dd
        // 23:59:59, so any Date that starts with that day sorts between the two bounds.
        String endDate = startDate + " 23:59:59";
       
        String sql = "Select %s From %s Where Date >= ? And Date <= ? Order By Date ASC";
        sql = String.format(sql, field.article.getAllColumnString(), "SqliteArticleV6");
         
        // The caller gets the open Cursor. There is no try, so query errors reach the caller.
        Cursor c1= getDatabase().rawQuery(sql, new String[]{startDate, endDate});
        return c1;
    }
    /**
     * 특정 날짜 기간에 해당하는 데이터를 조회합니다.
     * @param startDate은 yyyy-mm-dd 형식이어야 합니다.
     * @param endDate은 yyyy-mm-dd 형식이어야 합니다.
     * @return Cursor
     */
    public Cursor getAllActicles(String startDate, String endDate){
    	Cursor c=null;
        try{
        	if(!this.isDatabaseOpen()) this.open();
        	String whereString="";
        	String[] whereArgs = null;
        	// Four cases. Both bounds give Between; start only gives Date >= start; end only gives
        	// Date <= end plus 23:59:59, so the whole end day is included. Neither bound falls
        	// through to the always-true 1.
        	if(!StringUtility.IsNullOrEmpty(startDate) && !StringUtility.IsNullOrEmpty(endDate)){
        		whereString="Date Between ? and ? ";
        		whereArgs = new String[]{startDate, endDate + " 23:59:59"};
        	}else if(!StringUtility.IsNullOrEmpty(startDate) && StringUtility.IsNullOrEmpty(endDate)){
        		whereString="Date >= ? ";
        		whereArgs = new String[]{startDate};
        	}else if(StringUtility.IsNullOrEmpty(startDate) && !StringUtility.IsNullOrEmpty(endDate)){
        		whereString="Date <= ? ";
        		whereArgs = new String[]{endDate + " 23:59:59"};
        	}
        	// With no bounds the where clause is 1 and whereArgs stays null, so every article is
        	// returned.
        	if(whereString.isEmpty()) whereString="1 ";
           
            String sql = "Select %s From %s Where %s Order By Date ASC";
            sql = String.format(sql, field.article.getAllColumnString(), "SqliteArticleV6" , whereString);
             
            // Query errors are caught below, and the method then returns null.
            c= getDatabase().rawQuery(sql, whereArgs);
        }catch(Exception e){
        	Log.error("DBManager : getAllActicles", e.getMessage());
        }
        return c;
    }
    public Cursor getAllActicles_hasImage(String startDate, String endDate){
    	Cursor c=null;
        try{
        	if(!this.isDatabaseOpen()) this.open();
        	String whereString="";
        	String[] whereArgs = null;
        	if(!StringUtility.IsNullOrEmpty(startDate) && !StringUtility.IsNullOrEmpty(endDate)){
        		whereString="Date Between ? and ? ";
        		whereArgs = new String[]{startDate, endDate + " 23:59:59"};
        	}else if(!StringUtility.IsNullOrEmpty(startDate) && StringUtility.IsNullOrEmpty(endDate)){
        		whereString="Date >= ? ";
        		whereArgs = new String[]{startDate};
        	}else if(StringUtility.IsNullOrEmpty(startDate) && !StringUtility.IsNullOrEmpty(endDate)){
        		whereString="Date <= ? ";
        		whereArgs = new String[]{endDate + " 23:59:59"};
        	}
        	if(whereString.isEmpty()) whereString="1 ";
           
            // Same date window as getAllActicles, limited to rows with a non-empty MediaJson. A
            // NULL MediaJson also fails this test, because comparing NULL gives NULL in SQL.
            String sql = "Select %s From %s Where MediaJson !='' and %s Order By Date ASC";
            sql = String.format(sql, field.article.getAllColumnString(), "SqliteArticleV6" , whereString);
             
            c= getDatabase().rawQuery(sql, whereArgs);
        }catch(Exception e){
        	Log.error("DBManager : getAllActicles", e.getMessage());
        }
        return c;
    }
    /**
     * Unlike its siblings, this method has no try block, so errors reach the caller.
     */
    public Cursor getAllActicles_GroupByDate(String startDate, String endDate){
        if(!this.isDatabaseOpen()) this.open();
        String whereString="";
        String[] whereArgs = null;
        if(!StringUtility.IsNullOrEmpty(startDate) && !StringUtility.IsNullOrEmpty(endDate)){
    		whereString="Date Between ? and ? ";
    		whereArgs = new String[]{startDate, endDate + " 23:59:59"};
    	}else if(!StringUtility.IsNullOrEmpty(startDate) && StringUtility.IsNullOrEmpty(endDate)){
    		whereString="Date >= ? ";
    		whereArgs = new String[]{startDate};
    	}else if(StringUtility.IsNullOrEmpty(startDate) && !StringUtility.IsNullOrEmpty(endDate)){
    		whereString="Date <= ? ";
    		whereArgs = new String[]{endDate + " 23:59:59"};
    	}        
        if(whereString.isEmpty()) whereString="1 ";
        // One row per distinct Date text, with its row count in ArticleCount. SQLite fills the
        // other columns from one row in each group. Rows whose Date strings differ in any
        // character count as separate groups.
        String sql = "Select %s, count(Date) ArticleCount From %s Where %s Group By Date Order By Date ASC";
        sql = String.format(sql, field.article.getAllColumnString(), "SqliteArticleV6" , whereString);
         
        Cursor c= getDatabase().rawQuery(sql, whereArgs);
        return c;
    }
    public Cursor getAllActiclesForSync(){
		if(!this.isDatabaseOpen()) this.open();
		
		Cursor c = null;
        try {
        	// Only Id and Date are fetched, enough to line local articles up with sync records
        	// without loading their text.
        	c = getDatabase().query("SqliteArticleV6", 
        			new String[]{field.article.Id.getName(),field.article.Date.getName()},   
                    null,   
                    null,   
                    null,   
                    null,   
                    null     
                );
        }catch(Exception e) {
        	Log.error("SQLiteException", e.getMessage());
        }   
        
        return c;
    }
    public Cursor getActicleItem(String ID) {
        if(!this.isDatabaseOpen()) this.open();
        // SQLite column names ignore case, so ID here refers to the Id column. The cursor holds at
        // most the rows with that id.
        String sql = "Select %s From %s  Where ID=? Order By Date ASC";
        sql = String.format(sql, field.article.getAllColumnString(), "SqliteArticleV6");

        Cursor c1=  getDatabase().rawQuery(sql, new String[]{ID});
        return c1; 
    }
    public boolean UpdateIsStartedOfActicles(String startDate, String endDate, boolean isChecked){
        boolean bReturn=false;
        try{
            if(!this.isDatabaseOpen()) this.open();            
            ContentValues updateData = new ContentValues();
            // Sets the star flag and stamps ModifiedTime on every article in the range, so each
            // change counts as an edit.
            updateData.put(field.article.IsStarDisplay.getName(), isChecked);
            updateData.put(field.article.ModifiedTime.getName(), DateUtility.getCurrentDateTime());
            
	        // Both bounds are expected. The end gets 23:59:59 appended, so the last day is fully
	        // covered, and the result is true if any row was updated.
	        int retValue = getDatabase().update("SqliteArticleV6", updateData, "Date Between ? and ?", new String[]{startDate, endDate + " 23:59:59"});
	        bReturn = (retValue > 0) ? true : false;
        }catch(Exception e){
        	Log.error("DBManager : getAllActicles", e.getMessage());
        }
        
        return bReturn;
    }
    public boolean updateIsStarDisplayOfActicle(SqliteArticleV6 data, boolean isChecked) {    	
    	boolean bResult = false;
    	try{
            if(!this.isDatabaseOpen()) this.open();
            
            ContentValues updateData = new ContentValues();
            // Changes only the star flag. ModifiedTime is left as it was, unlike in the range
            // version above.
            updateData.put(field.article.IsStarDisplay.getName(), isChecked);
            
	        int retValue = getDatabase().update("SqliteArticleV6", updateData, "Id = ?", new String[]{String.valueOf(data.getId())});
	        bResult = (retValue > 0) ? true : false;
    	}catch(Exception e){
    		writeLog(e);
    	}    	
        
        return bResult; 
    }    
    
    /**
     * tableName에 해당하는 테이블의 모든 데이터를 가져옵니다. 
     * @param tableName
     * @return Cursor 
     */
    public Cursor selectAllQuery(String tableName){
		if(!this.isDatabaseOpen()) this.open();
		
		Cursor c = null;	

		// The table name goes into the SQL text because SQLite cannot bind identifiers. Pass one
		// of the table names created by TableCreator.
		String query = String.format("Select * From %s ", tableName);
				
        try {
        	c = getDatabase().rawQuery(query,null);
        }catch(Exception e) {
        	Log.error("SQLiteException", e.getMessage());
        }   
        
        return c;
    }
    
    public DropboxSyncQuery getDropboxQuery(){
    	// Created lazily and then reused. Every call after the first returns the same instance.
    	if(dorpboxQuery == null) dorpboxQuery = new DropboxSyncQuery();
    	return dorpboxQuery;
    }
   
    /**
     * Inner class, so it shares the outer connection, the open check, field and writeLog. It
     * covers the sync-log table that records which articles still need syncing.
     */
    public class DropboxSyncQuery {   
	    public boolean insertDropboxSync(SqliteDropboxSyncV1 data){
        	if(data == null) return false;

        	ContentValues insertData = new ContentValues();
        	insertData.put(field.dropboxSync.ArticleId.getName(), data.getArticleId());
        	insertData.put(field.dropboxSync.ArticleDate.getName(), data.getArticleDate());		
        	// The action enum is stored by its toString text, and the time is stored as the long
        	// from getTime().
        	insertData.put(field.dropboxSync.ActionType.getName(), data.getActionType().toString());
        	insertData.put(field.dropboxSync.ModifiedTime.getName(), data.getModifiedTime().getTime());
        	// The sync flag is stored as a SQLite integer, which selectAllDataOfDropboxNotSync
        	// compares against 0.
        	insertData.put(field.dropboxSync.IsSync.getName(), data.isSync());		
	    	
	        boolean bSuccess = false;  
	        
	        try {   
				if(!isDatabaseOpen()) open();
		        if(getDatabase().insert("SqliteDropboxSyncV1", null, insertData) > 0) bSuccess = true;	           
	        } catch(SQLException e) {
	        	writeLog(e);
	        }   	        
	        return bSuccess;
	    }
	    
	    public boolean deleteDropboxSync(SqliteDropboxSyncV1 data){
	    	boolean bRet = false;
	    	if(data != null){
		        if(!isDatabaseOpen()) open();
		        // Removes every sync record for the article id, not just one row. A null data
		        // returns false without opening the connection.
		        int retValue = getDatabase().delete(
		        		"SqliteDropboxSyncV1", 
		        		String.format("%s = ?", field.dropboxSync.ArticleId.getName()), 
		        		new String[]{String.valueOf(data.getArticleId())}
		        		);
		        bRet = (retValue > 0) ? true : false;
	    	}
	        return bRet;
	    }
	    
		public boolean updateDropboxSync(SqliteDropboxSyncV1 data){
			boolean bSuccess = false;
			
			try {   
				if(!isDatabaseOpen()) open();
	
				// This exception is thrown inside the try, so the catch below logs it and the
				// caller sees false, not an exception.
				if(StringUtility.IsNullOrEmpty(data.getArticleId()) ){
					throw new IllegalArgumentException("updateDropboxSync() > ArticleId is empty.");
				}
				
				ContentValues updateData = new ContentValues();
				// Article id and date are not written. They identify the record, and only its
				// action, time and flag change.
				updateData.put(field.dropboxSync.ActionType.getName(), data.getActionType().toString());
				updateData.put(field.dropboxSync.ModifiedTime.getName(), data.getModifiedTime().getTime());
				updateData.put(field.dropboxSync.IsSync.getName(), data.isSync());
			        
		        int retValue = getDatabase().update(
		        		"SqliteDropboxSyncV1", 
		        		updateData, 
		        		String.format("%s = ?", field.dropboxSync.ArticleId.getName()), 
		        		new String[]{String.valueOf(data.getArticleId())});
		        bSuccess = (retValue > 0) ? true : false;
	        } catch(Exception e){
	        	writeLog(e);
	        } 
			return bSuccess;
	    }
		
		public Cursor selectAllDataOfDropboxSync(){
	    	// Errors are logged and give a null Cursor. Otherwise the caller owns and must close
	    	// the result.
	    	Cursor c=null;
	        try{
	        	if(!isDatabaseOpen()) open();
	        	String whereString="";
	        	
	            String sql = "Select %s From %s Where %s ";
	            sql = String.format(sql, field.dropboxSync.getAllColumnString(), "SqliteDropboxSyncV1" , whereString);
	             
	            c= getDatabase().rawQuery(sql, null);
	        }catch(Exception e){
	        	writeLog(e);
	        }
	        return c;
	    }
		public Cursor selectAllDataOfDropboxNotSync(){
	    	Cursor c=null;
	        try{
	        	if(!isDatabaseOpen()) open();
	        	// Picks only records whose sync flag is stored as 0, meaning records still waiting
	        	// to be synced.
	        	String whereString="IsSync='0'";
	        	
	            String sql = "Select %s From %s Where %s ";
	            sql = String.format(sql, field.dropboxSync.getAllColumnString(), "SqliteDropboxSyncV1" , whereString);
	             
	            c= getDatabase().rawQuery(sql, null);
	        }catch(Exception e){
	        	writeLog(e);
	        }
	        return c;
	    }
		public Cursor selectDropboxSync(String articleId){    	
	        if(!isDatabaseOpen()) open(); 
	        
	        String whereString="";
	        String[] whereArgs = null;
	        // With an article id, the query keeps only that article's sync records, passing the id
	        // as a bound argument.
	        if(!StringUtility.IsNullOrEmpty(articleId)) {
	        	whereString = String.format("%s = ?", field.dropboxSync.ArticleId.getName());
	        	whereArgs = new String[]{articleId};
	        }
	        
	        String sql = "Select %s From %s Where %s ";
	        sql = String.format(sql, field.dropboxSync.getAllColumnString(), "SqliteDropboxSyncV1" , whereString);
	        
	        Cursor c1= getDatabase().rawQuery(sql, whereArgs);
	        return c1; 
	    }
    }
	
	/**
	 * Pairs a table's name with its column definitions, so code can handle a table without knowing
	 * which kind it is.
	 */
	interface ITableInfo{
		public String getName();
		public DbFieldVO[] getFields();
	}
	/**
	 * Builds the schema from field: it creates all four tables, seeds default rows, and hands
	 * upgrades to DataMigrationV13. As an inner class it reads the outer field and writeLog.
	 */
	public class TableCreator extends DBManagerBase.TableCreatorBase {
	
		@Override
		public void create(SQLiteDatabase db) {
			// Rebuilds field if it is null, because every CREATE statement below reads its
			// columns.
			if(field == null) field = new TableFieldV13();
			/* QueryData table : Configuration */
			try{
				// Each CREATE runs in its own try, so one table failing is logged and does not
				// stop the others or the default rows.
				db.execSQL(getQueryToCreateTable(DBManagerBase.TableKinds.Configuration));
			}catch(SQLiteException sqle){
				writeLog(sqle);
			}
			
			/* QueryData table : Profile */
			try{
				db.execSQL(getQueryToCreateTable(DBManagerBase.TableKinds.Profile));
			}catch(SQLiteException sqle){
				writeLog(sqle);
			}
			
			/* QueryData table : Article */
			try{
				db.execSQL(getQueryToCreateTable(DBManagerBase.TableKinds.Article));
			}catch(SQLiteException sqle){
				writeLog(sqle);
			}
			/* QueryData table : DropBoxSync */
			try{
				db.execSQL(getQueryToCreateTable(DBManagerBase.TableKinds.DropBoxSync));
			}catch(SQLiteException sqle){
				writeLog(sqle);
			}
			
			try{
				// Runs only after the table statements, since it inserts into Configuration and
				// SqliteProfileV3.
				InsertDefaultData(db);
			}catch(SQLiteException sqle){
				writeLog(sqle);
			}
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// DB버전을 업그레이드 했을때 기본적으로 DB만 업그레이드 해주는 버전. 즉 단순 변경(컬럼추가 등)을 수행하고자 할때  
			// 어떤버전의 DB를 어떤 버전으로 업그레이드 할것인가는 DataMigrationV13 에서 결정. 아래와 같이 작성
			//  - DataMigration형태로 New DBManager파일을 만들때는 DataMigrationV13 객체 생성 후 upgradeOnlyDb() 만 호출하면 된다. 
			//    SQLiteDatabase와 oldVersion과 newVersion은 onUpgrade 메소드의 파라메터를 그대로 전달하면 되며
			//    TableCreatorBase 형태의 객체를 전달해야 하는데 이 경우는 TableCreatorBase의 구현체는 itself(this)를 전달해서 구현해주어야 한다.
			// 
			DataMigrationV13 dm = new DataMigrationV13(getContext());
			// Passes its own instance so the migration can call back into this creator's table
			// queries and field maps for the version-13 layout.
			dm.upgradeOnlyDb(db, oldVersion, newVersion, this);
		}
		
		@Override
		HashMap<String, String> getConfigurationFild() {
			// Maps column name to declared type. A HashMap keeps no column order, and a repeated
			// name keeps its last type.
			HashMap<String, String> map = new HashMap<String, String>();

			DbFieldVO[] fields = field.configuration.getAllColumnsByDbField();
			if(fields != null && fields.length > 0){
				// Null or empty column arrays give an empty map.
				for(int i=0; i<fields.length; i++) map.put(fields[i].getName(), fields[i].getDataType());
			}
			return map;
		}
	
		@Override
		HashMap<String, String> getProfileFild() {
			// Same name-to-type mapping for the profile columns.
			HashMap<String, String> map = new HashMap<String, String>();

			DbFieldVO[] fields = field.profile.getAllColumnsByDbField();
			if(fields != null && fields.length > 0){
				for(int i=0; i<fields.length; i++) map.put(fields[i].getName(), fields[i].getDataType());
			}
			return map;
		} 
		
		@Override
		HashMap<String, String> getArticleFild() {
			// Same name-to-type mapping for the article columns.
			HashMap<String, String> map = new HashMap<String, String>();

			DbFieldVO[] fields = field.article.getAllColumnsByDbField();
			if(fields != null && fields.length > 0){
				for(int i=0; i<fields.length; i++) map.put(fields[i].getName(), fields[i].getDataType());
			}
			return map;
		} 
		
		/***
		 * Table을 생성하기 위한 Query문을 리턴합니다.
		 * @param tableType : TableKinds 
		 * @return : createTable Query
		 */
		@Override
		protected String getQueryToCreateTable(DBManagerBase.TableKinds tableType){
			// A kind outside these four returns null.
			String query = null;			
			if(tableType == DBManagerBase.TableKinds.Configuration) {
				// Dereferences the group, so a missing column set fails here with
				// NullPointerException before any SQL is built.
				field.configuration.getClass();
				query = createStmtQuery("Configuration", field.configuration.getAllColumnsByDbField() );
			}else if(tableType == DBManagerBase.TableKinds.Profile) {
				field.profile.getClass();
				query = createStmtQuery("SqliteProfileV3", field.profile.getAllColumnsByDbField() );						
			}else if(tableType == DBManagerBase.TableKinds.Article) {
				field.article.getClass();
				// These table names must match the literals used in the query methods of the outer
				// class and DropboxSyncQuery.
				query = createStmtQuery("SqliteArticleV6", field.article.getAllColumnsByDbField() );
			}else if(tableType == DBManagerBase.TableKinds.DropBoxSync) {
				field.dropboxSync.getClass();
				query = createStmtQuery("SqliteDropboxSyncV1", field.dropboxSync.getAllColumnsByDbField() );
			}
			return query;
		}
		
			
		/**
		 * Returns an empty string for a null or empty field array, so callers get no statement for
		 * a table with no columns.
		 */
		private String createStmtQuery(String tableName, DbFieldVO[] fields){
			StringBuilder sql = new StringBuilder();
			if(fields != null && fields.length > 0){				
				sql.append(String.format("Create table %s (", tableName));
				int lastIndex = fields.length-1;  				        	
		        for(int i=0;i<fields.length;i++) {
		        	sql.append(String.format("%s %s", fields[i].getName(), fields[i].getDataType()));
		        	// Commas go between columns only. For example, columns Id and Date with types
		        	// t1 and t2 give Create table SqliteArticleV6 (Id t1,Date t2);
		        	if(i != lastIndex) sql.append(",");
		        }        
		        sql.append(");");
			}
			
			return sql.toString(); 
		}
		
	    private void InsertDefaultData(SQLiteDatabase db){
	    	// Seeds the single Configuration and profile rows with Id 1, which the update methods
	    	// later target by Id.
	    	SqliteConfiguration data = new SqliteConfiguration();
	    	data.setId(1);
	    	data.setAppVersion("1.6.0");
	    	// Matches DATABASE_VERSION in the outer class.
	    	data.setDatabaseVersion(13);
	    	data.setAppExecutionCount(0);
	    	data.setArticleWriteCount(0);
	    	data.setLastExecutionTime("");
			// Writes through the db passed to create, not the outer getDatabase connection.
			InsertSqliteConfiguration(db, data);
			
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
			// The week start is stored as the java.util.Calendar constant for Monday.
			profileData.setStartDayOfWeek(Calendar.MONDAY);
			InsertSqliteProfileV3(db, profileData);
			
	    }
	    
	    /**
	     * Same column mapping as the outer InsertSqliteConfiguration, but it writes to the given
	     * db and does no open check.
	     */
	    private boolean InsertSqliteConfiguration(SQLiteDatabase db, SqliteConfiguration data){
	    	ContentValues insertData = new ContentValues();
	    	insertData.put(field.configuration.Id.getName(), data.getId());
	    	insertData.put(field.configuration.AppVersion.getName(), data.getAppVersion());
	    	insertData.put(field.configuration.DatabaseVersion.getName(), data.getDatabaseVersion());
	    	insertData.put(field.configuration.AppExecutionCount.getName(), data.getAppExecutionCount());
	    	insertData.put(field.configuration.ArticleWriteCount.getName(), data.getArticleWriteCount());
	    	insertData.put(field.configuration.LastExecutionTime.getName(), data.getLastExecutionTime());
			
	        boolean bSuccess = false;
	        
	        try {   
		        // A positive row id means success, and an SQLException is logged and gives false.
		        if(db.insert("Configuration", null, insertData) > 0) bSuccess = true;	           
	        } catch(SQLException e) {
	        	writeLog(e); 
	        }
	        
	        return bSuccess;
	    }
	    
	    /**
	     * Same as the outer profile insert, but written to the given db and with no open check.
	     */
	    private boolean InsertSqliteProfileV3(SQLiteDatabase db, SqliteProfileV3 data){
	    	ContentValues insertData = new ContentValues();
	    	insertData.put(field.profile.Id.getName(), data.getId());
	    	insertData.put(field.profile.PasswordHash.getName(), data.getPasswordHash());
	    	insertData.put(field.profile.PasswordHint.getName(), data.getPasswordHint());
	    	insertData.put(field.profile.UsingLockScreen.getName(), data.getUsingLockScreen());
	    	insertData.put(field.profile.IsSkipTutorial.getName(), data.getIsSkipTutorial());
	    	insertData.put(field.profile.IsUsedFrameMode.getName(), data.getIsUsedFrameMode());
	    	insertData.put(field.profile.IsUsedWriteAlert.getName(), data.getIsUsedWriteAlert());
	    	insertData.put(field.profile.AlertTime.getName(), data.getAlertTime());
	    	insertData.put(field.profile.StartDayOfWeek.getName(), data.getStartDayOfWeek());
			    	
			
	        boolean bSuccess = false;  
	        
	        try {   
		        if(db.insert("SqliteProfileV3", null, insertData) > 0) bSuccess = true;	           
	        } catch(SQLException e) {
	        	writeLog(e); 
	        }
	        
	        return bSuccess;
	    }
		
		/**
		 * Returns a new schema object on each call, or null for a kind outside the four handled.
		 */
		public ITableInfo getTable(DBManagerBase.TableKinds tableType){
			ITableInfo tableInfo = null;    					
			
			if(tableType == DBManagerBase.TableKinds.Configuration) {
				tableInfo = new ConfigurationTableSchema(); 
			}else if(tableType == DBManagerBase.TableKinds.Profile) {
				tableInfo = new ProfileTableSchema(); 
			}else if(tableType == DBManagerBase.TableKinds.Article) {
				tableInfo = new ArticleTableSchema(); 
			}else if(tableType == DBManagerBase.TableKinds.DropBoxSync) {
				tableInfo = new DropboxSyncTableSchema(); 
			}
			return tableInfo;
		}
		
		/**
		 * Each schema class returns a fixed table name plus its columns from the live field. The
		 * names repeat the CREATE TABLE literals.
		 */
		public class DropboxSyncTableSchema implements ITableInfo{
			public String getName(){
				// Dereferences the column group, so a missing group fails with
				// NullPointerException even though only the literal name is returned.
				field.dropboxSync.getClass();
				return "SqliteDropboxSyncV1"; 
			}
			public DbFieldVO[] getFields(){ return field.dropboxSync.getAllColumnsByDbField(); }
		}
		public class ArticleTableSchema implements ITableInfo{
			public String getName(){
				field.article.getClass();
				return "SqliteArticleV6"; 
			}
			public DbFieldVO[] getFields(){ return  field.article.getAllColumnsByDbField(); }
		}
		public class ProfileTableSchema implements ITableInfo{
			public String getName(){
				field.profile.getClass();
				return "SqliteProfileV3"; 
			}
			public DbFieldVO[] getFields(){ return field.profile.getAllColumnsByDbField(); }
		}
		public class ConfigurationTableSchema implements ITableInfo{
			public String getName(){
				field.configuration.getClass();
				return "Configuration"; 
			}
			public DbFieldVO[] getFields(){ return field.configuration.getAllColumnsByDbField(); }
		}
	}
	
}
