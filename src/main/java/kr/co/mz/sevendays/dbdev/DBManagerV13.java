/*
 * Database manager for version 13: passes 13 to DBManagerBase and returns null as its schema
 * updater.
 */
package kr.co.mz.sevendays.dbdev;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import kr.co.mz.sevendays.dbdev.interfaces.IDbUpdater;

public class DBManagerV13 extends DBManagerBase {

	////////////////////////////////////////////////
	//  Constant
	////////////////////////////////////////////////
	
	private final static int DATABASE_VERSION = 13;
	
	public DBManagerV13(Context context,String dbPath) {
		super(context,dbPath);
		
	}

	public DBManagerV13(Context context) {
		super(context);
	}
	
	@Override
	protected IDbUpdater createSchemaUpdater() {
		return null;
	}
	
	@Override
	public int getDatabaseVersion() {
		return DATABASE_VERSION;
	}

	/**
	 * Updater whose create and upgrade steps do nothing and whose query lookup returns null for
	 * every table kind.
	 */
	class DBUpdater extends DbUpdaterBase {

		@Override
		public void createTable(SQLiteDatabase db) {
			
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
		}
		
		protected String getQuery(TableKinds tableType) {
			return null;
		}
		
	}
	
}
