/*
 * Writes app records into SQLite through one shared DBManagerBase, with a separate inner ISqlQuery
 * implementation for articles, profiles, configuration and Dropbox sync entries. Each working
 * method reads column names and values from the model's TableFieldVO members. It packs them into
 * ContentValues or a quoted where clause and passes them, with the model's table name, to the
 * helper's insert, update or delete call, returning that call's boolean. The table classes are
 * non-static inner classes, so they are created through a TableQuery instance and all share its
 * db. Dates are turned into text or milliseconds first, because ContentValues has no Date
 * overload.
 */
package kr.co.mz.sevendays.dbdev;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import java.util.ArrayList;

import kr.co.mz.sevendays.dbdev.interfaces.ISqlQuery;
import kr.co.mz.sevendays.dbdev.recordmodel.SqliteArticleV6;
import kr.co.mz.sevendays.dbdev.recordmodel.SqliteConfiguration;
import kr.co.mz.sevendays.dbdev.recordmodel.SqliteDropboxSyncV1;
import kr.co.mz.sevendays.dbdev.recordmodel.SqliteProfileV3;
import kr.co.mz.sevendays.util.DateUtility;
import kr.co.mz.sevendays.util.StringUtility;

/*
 * 테이블 DML 관련 Query 작업을 한다.
 */
public class TableQuery {
    /**
     * Set once by the constructor and read by every inner table class, so a null here makes their
     * first database call throw NullPointerException.
     */
    DBManagerBase db;

    /**
     * Keeps the given helper as is and opens nothing, so the helper must be ready before any inner
     * table runs a query.
     */
    public TableQuery(DBManagerBase db) {
        this.db = db;
    }

    /**
     * Maps SqliteArticleV6 records onto the article table, whose rows are keyed by the Id column.
     */
    class ArticleTable implements ISqlQuery<SqliteArticleV6> {

        /**
         * Deletes rows whose Id equals the article's Id. The value is embedded in the where text,
         * so each single quote is doubled to keep it a literal: an Id of ab'c becomes Id =
         * 'ab''c'. String.valueOf turns a null value into the text null, so a null Id matches only
         * rows whose Id is that literal text.
         */
        @Override
        public boolean delete(SqliteArticleV6 article) throws SQLException {
            // 작은따옴표를 이스케이프하여 where 절이 깨지지 않게 한다.
            String whereStrings = String.format("%s = '%s'", article.Id.getFieldName(),
                    String.valueOf(article.Id.getValue()).replace("'", "''"));
            return db.excuteDeleteQuery(article.getTableName(), whereStrings);
        }

        @Override
        public boolean insert(SqliteArticleV6 article) throws SQLException {
            // Both timestamps use the same yyyy-MM-dd HH:mm:ss pattern, so the DateTime columns
            // hold text whose alphabetical order follows time order, rather than a Date object
            // that ContentValues cannot take.
            String creationTime = DateUtility.convertDateToString(article.CreationTime.getValue(), "yyyy-MM-dd HH:mm:ss");
            String modifiedTime = DateUtility.convertDateToString(article.ModifiedTime.getValue(), "yyyy-MM-dd HH:mm:ss");

            // All eleven columns listed by the model's getFields are put, Id included. The order
            // of the puts does not matter, because ContentValues is keyed by column name.
            ContentValues insertData = new ContentValues();
            insertData.put(article.Id.getFieldName(), article.Id.getValue());
            insertData.put(article.Date.getFieldName(), article.Date.getValue());
            insertData.put(article.CreationTime.getFieldName(), creationTime);
            insertData.put(article.ModifiedTime.getFieldName(), modifiedTime);
            insertData.put(article.Title.getFieldName(), article.Title.getValue());
            insertData.put(article.Explanation.getFieldName(), article.Explanation.getValue());
            insertData.put(article.RtfText.getFieldName(), article.RtfText.getValue());
            insertData.put(article.ExtensionText.getFieldName(), article.ExtensionText.getValue());
            insertData.put(article.Tag.getFieldName(), article.Tag.getValue());
            insertData.put(article.MediaJson.getFieldName(), article.MediaJson.getValue());
            // The model declares this column as isStarDisplay, with a lowercase first letter, so
            // the name must come from getFieldName rather than be typed by hand.
            insertData.put(article.IsStarDisplay.getFieldName(), article.IsStarDisplay.getValue());
            boolean bSuccess = db.excuteInsertQuery(article.getTableName(), insertData);
            return bSuccess;
        }

        @Override
        public boolean update(SqliteArticleV6 data) throws SQLException {
            return false;
        }

        @Override
        public ArrayList<SqliteArticleV6> selectAll() throws SQLException {
            return null;
        }

        @Override
        public ArrayList<SqliteArticleV6> select(QueryCondition condition) throws SQLException {
            return null;
        }
    }

    /**
     * Maps SqliteProfileV3 records, which carry the password hash and hint, the lock-screen flags
     * and the alert settings, onto their table.
     */
    class ProfileTable implements ISqlQuery<SqliteProfileV3> {

        /**
         * Deletion is refused, because every call throws a bare SQLException. That exception is
         * unchecked, so callers are not forced to catch it.
         */
        @Override
        public boolean delete(SqliteProfileV3 data) throws SQLException {
            throw new SQLException();
        }

        @Override
        public boolean insert(SqliteProfileV3 profile) throws SQLException {
            // Nine columns are written, Id included; the password hash is stored exactly as the
            // model holds it, with no hashing done here.
            ContentValues insertData = new ContentValues();
            insertData.put(profile.Id.getFieldName(), profile.Id.getValue());
            insertData.put(profile.PasswordHash.getFieldName(), profile.PasswordHash.getValue());
            insertData.put(profile.PasswordHint.getFieldName(), profile.PasswordHint.getValue());
            insertData.put(profile.UsingLockScreen.getFieldName(), profile.UsingLockScreen.getValue());
            insertData.put(profile.IsSkipTutorial.getFieldName(), profile.IsSkipTutorial.getValue());
            insertData.put(profile.IsUsedFrameMode.getFieldName(), profile.IsUsedFrameMode.getValue());
            insertData.put(profile.IsUsedWriteAlert.getFieldName(), profile.IsUsedWriteAlert.getValue());
            insertData.put(profile.AlertTime.getFieldName(), profile.AlertTime.getValue());
            insertData.put(profile.StartDayOfWeek.getFieldName(), profile.StartDayOfWeek.getValue());
            boolean bSuccess = db.excuteInsertQuery(profile.getTableName(), insertData);
            return bSuccess;
        }

        @Override
        public boolean update(SqliteProfileV3 data) throws SQLException {
            return false;
        }

        @Override
        public ArrayList<SqliteProfileV3> selectAll() throws SQLException {
            return null;
        }

        @Override
        public ArrayList<SqliteProfileV3> select(QueryCondition condition) throws SQLException {
            return null;
        }
    }

    /**
     * Maps SqliteConfiguration records onto the Configuration table, whose rows are keyed by the
     * integer Id.
     */
    class ConfigurationTable implements ISqlQuery<SqliteConfiguration> {

        @Override
        public boolean delete(SqliteConfiguration data) throws SQLException {
            // Deletion is refused in the same way as for profiles: every call throws.
            throw new SQLException();
        }

        @Override
        public boolean insert(SqliteConfiguration configuration) throws SQLException {
            // Formatted with the same pattern as the article timestamps, so all DateTime text
            // columns compare alike.
            String lastExecutionTime = DateUtility.convertDateToString(configuration.LastExecutionTime.getValue(),
                    "yyyy-MM-dd HH:mm:ss");
            // The Id value is put as given, even though the column is declared autoincrement.
            ContentValues insertData = new ContentValues();
            insertData.put(configuration.Id.getFieldName(), configuration.Id.getValue());
            insertData.put(configuration.AppVersion.getFieldName(), configuration.AppVersion.getValue());
            insertData.put(configuration.DatabaseVersion.getFieldName(), configuration.DatabaseVersion.getValue());
            insertData.put(configuration.AppExecutionCount.getFieldName(), configuration.AppExecutionCount.getValue());
            insertData.put(configuration.ArticleWriteCount.getFieldName(), configuration.ArticleWriteCount.getValue());
            insertData.put(configuration.LastExecutionTime.getFieldName(), lastExecutionTime);
            boolean bSuccess = db.excuteInsertQuery(configuration.getTableName(), insertData);
            return bSuccess;
        }

        @Override
        public boolean update(SqliteConfiguration configuration) throws SQLException {
            String lastExecutionTime = DateUtility.convertDateToString(configuration.LastExecutionTime.getValue(),
                    "yyyy-MM-dd HH:mm:ss");
            // Id is left out of the values because it is the row key and appears only in the where
            // clause. Each of the other five columns is sent on every call, so callers must fill
            // every field, not only the changed ones.
            ContentValues updateData = new ContentValues();
            updateData.put(configuration.AppVersion.getFieldName(), configuration.AppVersion.getValue());
            updateData.put(configuration.DatabaseVersion.getFieldName(), configuration.DatabaseVersion.getValue());
            updateData.put(configuration.AppExecutionCount.getFieldName(), configuration.AppExecutionCount.getValue());
            updateData.put(configuration.ArticleWriteCount.getFieldName(), configuration.ArticleWriteCount.getValue());
            updateData.put(configuration.LastExecutionTime.getFieldName(), lastExecutionTime);
            // The Integer Id is formatted inside quotes, so Id 1 gives Id = '1'. Because the
            // column is declared INTEGER, SQLite's numeric affinity makes '1' compare equal to 1.
            String whereString = String.format("%s = '%s'", configuration.Id.getFieldName(), configuration.Id.getValue());
            boolean b = db.excuteUpdateQuery(configuration.getTableName(), updateData, whereString);
            return b;
        }

        @Override
        public ArrayList<SqliteConfiguration> selectAll() throws SQLException {
            return null;
        }

        @Override
        public ArrayList<SqliteConfiguration> select(QueryCondition condition) throws SQLException {
            return null;
        }
    }

    /**
     * Maps SqliteDropboxSyncV1 entries onto their table; ArticleId is the primary key, so there is
     * at most one entry per article.
     */
    class DropboxSyncTable implements ISqlQuery<SqliteDropboxSyncV1> {

        /**
         * Uses the same single-quote doubling as the article delete, matching on ArticleId.
         */
        @Override
        public boolean delete(SqliteDropboxSyncV1 dropboxSync) throws SQLException {
            String whereStrings = String.format("%s = '%s'", dropboxSync.ArticleId.getFieldName(),
                    String.valueOf(dropboxSync.ArticleId.getValue()).replace("'", "''"));
            return db.excuteDeleteQuery((dropboxSync).getTableName(), whereStrings);
        }

        @Override
        public boolean insert(SqliteDropboxSyncV1 dropboxSync) throws SQLException {
            ContentValues insertData = new ContentValues();
            // ModifiedTime is stored as the number of milliseconds since the epoch from
            // Date.getTime, not as formatted text like the article timestamps. A null ModifiedTime
            // value throws NullPointerException here, before any column is packed.
            long ModifiedTimeTick = dropboxSync.ModifiedTime.getValue().getTime();
            insertData.put(dropboxSync.ArticleId.getFieldName(), dropboxSync.ArticleId.getValue());
            insertData.put(dropboxSync.ArticleDate.getFieldName(), dropboxSync.ArticleDate.getValue());
            insertData.put(dropboxSync.ActionType.getFieldName(), dropboxSync.ActionType.getValue());
            insertData.put(dropboxSync.ModifiedTime.getFieldName(), ModifiedTimeTick);
            insertData.put(dropboxSync.IsSync.getFieldName(), dropboxSync.IsSync.getValue());
            boolean bSuccess = db.excuteInsertQuery(dropboxSync.getTableName(), insertData);
            return bSuccess;
        }

        @Override
        public boolean update(SqliteDropboxSyncV1 dropboxSync) throws SQLException {
            // Rewrites ActionType, ModifiedTime and IsSync on the row whose ArticleId matches,
            // with the key quoted the same way as in delete. ArticleId and ArticleDate keep their
            // inserted values.
            long ModifiedTimeTick = dropboxSync.ModifiedTime.getValue().getTime();
            ContentValues updateData = new ContentValues();
            updateData.put(dropboxSync.ActionType.getFieldName(), dropboxSync.ActionType.getValue());
            updateData.put(dropboxSync.ModifiedTime.getFieldName(), ModifiedTimeTick);
            updateData.put(dropboxSync.IsSync.getFieldName(), dropboxSync.IsSync.getValue());
            String whereString = String.format("%s = '%s'", dropboxSync.ArticleId.getFieldName(),
                    String.valueOf(dropboxSync.ArticleId.getValue()).replace("'", "''"));
            boolean bSuccess = db.excuteUpdateQuery(dropboxSync.getTableName(), updateData, whereString);
            return bSuccess;
        }

        @Override
        public ArrayList<SqliteDropboxSyncV1> selectAll() throws SQLException {
            SqliteDropboxSyncV1 record = new SqliteDropboxSyncV1();
            String whereString = "";
            String columns = DBTools.getAllColumnString(record.getFields());
            String sql;
            if (StringUtility.IsNullOrEmpty(whereString))
                sql = String.format("Select %s From %s Order By Date ASC", columns, record.getTableName());
            else
                sql = String.format("Select %s From %s Where %s Order By Date ASC", columns, record.getTableName(), whereString);
            Cursor c = db.excuteSelectRawQuery(sql);
            if (c == null || !c.moveToFirst()) {
                return null;
            } else {
                do {

                } while (c.moveToNext());
            }
            return null;
        }

        @Override
        public ArrayList<SqliteDropboxSyncV1> select(QueryCondition condition) throws SQLException {
            return null;
        }
    }
}
