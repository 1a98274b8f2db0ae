/*
 * Database manager for version 14. It supplies version 14 and a new DBUpdater to DBManagerBase.
 * After the base constructor has opened the database, it builds a TableQuery bound to this
 * manager. The base constructor can call createSchemaUpdater before initialize() runs, so the
 * updater must not rely on queryRuner.
 */
package kr.co.mz.sevendays.dbdev;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import kr.co.mz.sevendays.dbdev.interfaces.IDbUpdater;

public class DBManagerV14 extends DBManagerBase {

	////////////////////////////////////////////////
	//  Constant
	////////////////////////////////////////////////
	
	private final static int DATABASE_VERSION = 14;
	/**
	 * Assigned only by initialize(), which each constructor calls; calling it again replaces it
	 * with a fresh TableQuery.
	 */
	TableQuery queryRuner;
	
	public DBManagerV14(Context context,String dbPath) {
		super(context,dbPath);
		this.initialize();
	}

	public DBManagerV14(Context context) {
		super(context);
		this.initialize();
	}
	
	@Override
	protected IDbUpdater createSchemaUpdater() {
		
		IDbUpdater updater = new DBUpdater();
		return updater;
	}
	
	@Override
	public int getDatabaseVersion() {
		return DATABASE_VERSION;
	}
	
	public void initialize(){
		this.queryRuner = new TableQuery(this);
	}

	/**
	 * Creation and upgrade bodies are empty, so a database built through the helper gets no tables
	 * from this updater.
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
