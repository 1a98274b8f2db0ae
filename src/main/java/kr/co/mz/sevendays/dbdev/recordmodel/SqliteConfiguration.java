/*
 * Describes the Configuration table as six TableFieldVO descriptors: the app and database
 * versions, the execution and article-write counts, and the last execution time. TableQuery's
 * ConfigurationTable inserts rows and updates them by the integer Id using these fields.
 */
package kr.co.mz.sevendays.dbdev.recordmodel;

import java.util.Date;

import kr.co.mz.sevendays.dbdev.TableKinds;
import kr.co.mz.sevendays.dbdev.interfaces.ITableInfo;

/***************************************************************
 * Configuration Table model 이다.
 * columns schema 가 추가 삭제될때 여기를 수정한다.
 ***************************************************************/
public class SqliteConfiguration extends RecordModelBase implements ITableInfo {

    /**
     * Unlike in the article models, the name is set at declaration and is package-private, so
     * other packages can get it only through getTableName.
     */
    final String TableName = "Configuration";
    public final TableFieldVO<Integer> Id;
    public final TableFieldVO<String> AppVersion;
    public final TableFieldVO<Integer> DatabaseVersion;
    public final TableFieldVO<Integer> AppExecutionCount;
    public final TableFieldVO<Integer> ArticleWriteCount;
    public final TableFieldVO<Date> LastExecutionTime;

    /**
     * Cache for getFields, filled on the first call and shared afterwards.
     */
    TableFieldVO<?>[] columns;

    public SqliteConfiguration() {
        // Declared as an autoincrement integer key, so SQLite assigns a new Id when an insert
        // leaves this column NULL.
        Id = new TableFieldVO<Integer>("Id", "INTEGER Primary key autoincrement not null");
        AppVersion = new TableFieldVO<String>("AppVersion", "TEXT");
        DatabaseVersion = new TableFieldVO<Integer>("DatabaseVersion", "INTEGER");
        AppExecutionCount = new TableFieldVO<Integer>("AppExecutionCount", "INTEGER");
        ArticleWriteCount = new TableFieldVO<Integer>("ArticleWriteCount", "INTEGER");
        LastExecutionTime = new TableFieldVO<Date>("LastExecutionTime", "DateTime");
    }

    @Override
    public TableKinds getTableKind() {
        return TableKinds.Configuration;
    }

    @Override
    public String getTableName() {
        return TableName;
    }

    @Override
    public TableFieldVO<?>[] getFields() {
        if (this.columns == null)
            this.columns = new TableFieldVO[]{
                    Id,
                    AppVersion,
                    DatabaseVersion,
                    AppExecutionCount,
                    ArticleWriteCount,
                    LastExecutionTime
            };
        return this.columns;
    }
}
