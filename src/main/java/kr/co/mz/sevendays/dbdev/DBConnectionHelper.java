package kr.co.mz.sevendays.dbdev;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import kr.co.mz.sevendays.dbdev.interfaces.IDbUpdater;

/**
 * SQLiteOpenHelper that hands table creation and upgrades to an IDbUpdater; the updater must be
 * non-null whenever the database file still has to be created or upgraded.
 */
public class DBConnectionHelper extends SQLiteOpenHelper {

	IDbUpdater tableCreator;
	
	public DBConnectionHelper(Context context, String name,SQLiteDatabase.CursorFactory factory, int version,IDbUpdater tableSql) {
		super(context, name, factory, version);
		this.tableCreator = tableSql;
	}
	
	/* SQLiteDatabase를 최초로 생성할때 한번만 호출되는 메소드이다. */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file does not exist yet, so schema changes here never reach
		// existing installs.
		this.tableCreator.createTable(db);
	}
	
	/* 기존 데이타베이스 보다 높은 버전의 번호로 사용자가 프로그램을 업데이트하면 호출된다. */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs when the stored version is lower than the one passed to the constructor; migration
		// steps live in the updater.
		this.tableCreator.onUpgrade(db, oldVersion, newVersion);
	}

}
