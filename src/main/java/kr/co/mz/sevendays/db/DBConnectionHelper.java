/*
 * SQLiteOpenHelper that hands table creation and schema upgrades to the supplied ITableCreator;
 * upgrades run only when the flag allows them.
 */
package kr.co.mz.sevendays.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBConnectionHelper extends SQLiteOpenHelper {
	DBManagerBase.ITableCreator table;
	boolean isUpgradeEnable;
	
	public DBConnectionHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DBManagerBase.ITableCreator tableSql, boolean isUpgradeEnable) {
		
		super(context, name, factory, version);
		
		this.table = tableSql;
		this.isUpgradeEnable = isUpgradeEnable;
	}
	
	
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		table.create(db);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{	
		// When the flag is false, the new version number is still recorded by SQLiteOpenHelper but
		// no upgrade SQL runs.
		if (isUpgradeEnable)	// Upgrade 가 허용되어 있으면, Upgrade 처리를 진행한다.
			table.onUpgrade(db, oldVersion, newVersion);
	}

}
