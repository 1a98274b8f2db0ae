/*
 * Same contract as ISqlProviderV12, except that article insert, update and delete take
 * SqliteArticleV6. The configuration and profile methods keep their V12 types.
 */
package kr.co.mz.sevendays.db.interfaces;

import android.database.Cursor;

import kr.co.mz.sevendays.db.model.SqliteArticleV6;
import kr.co.mz.sevendays.db.model.SqliteConfiguration;
import kr.co.mz.sevendays.db.model.SqliteProfileV3;

public interface ISqlProviderV13 extends ISqlProvider
{
	Cursor getAllActicles();
	/**
	 * The month and date arguments are plain strings; the format they must follow is left to the
	 * implementing class.
	 */
	Cursor searchArticlesBy(String month);
	Cursor searchArticlesByDate(String date);
	boolean insertActicle(SqliteArticleV6 actilce);																
	boolean updateActicle(SqliteArticleV6 actilce);
	boolean deleteActicle(SqliteArticleV6 actilce);
	boolean deleteActicleByID(String id);
	
	// Article 데이터 외에 사용되는 ISqlProvider를 아래에 정의한다.
	boolean InsertSqliteConfiguration(SqliteConfiguration sc);
	boolean updateSqliteConfiguration(SqliteConfiguration sc);
	Cursor getSqliteConfiguration();
	
	boolean insertSqliteProfile(SqliteProfileV3 profile);
	boolean updateSqliteProfile(SqliteProfileV3 profile);
	Cursor getSqliteProfile();
}
