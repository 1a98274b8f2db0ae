/*
 * Declares the version-12 data access contract over SqliteArticleV5 articles, the configuration
 * row and the V3 profile. Queries return an Android Cursor, which the caller closes when done, and
 * writes return a boolean.
 */
package kr.co.mz.sevendays.db.interfaces;

import android.database.Cursor;

import kr.co.mz.sevendays.db.model.SqliteArticleV5;
import kr.co.mz.sevendays.db.model.SqliteConfiguration;
import kr.co.mz.sevendays.db.model.SqliteProfileV3;

public interface ISqlProviderV12 extends ISqlProvider
{
	Cursor getAllActicles();
	Cursor searchArticlesBy(String month);
	Cursor searchArticlesByDate(String date);
	boolean insertActicle(SqliteArticleV5 actilce);																
	boolean updateActicle(SqliteArticleV5 actilce);
	boolean deleteActicle(SqliteArticleV5 actilce);
	/**
	 * Removes an article by its id string alone, without needing a full article object.
	 */
	boolean deleteActicleByID(String id);
	
	// Article 데이터 외에 사용되는 ISqlProvider를 아래에 정의한다.
	boolean InsertSqliteConfiguration(SqliteConfiguration sc);
	boolean updateSqliteConfiguration(SqliteConfiguration sc);
	Cursor getSqliteConfiguration();
	
	boolean insertSqliteProfile(SqliteProfileV3 profile);
	boolean updateSqliteProfile(SqliteProfileV3 profile);
	Cursor getSqliteProfile();
}
