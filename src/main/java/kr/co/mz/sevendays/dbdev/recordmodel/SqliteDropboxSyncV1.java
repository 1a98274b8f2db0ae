/*
 * Describes the Dropbox sync table, one row per article id, which records an action type, the
 * modification time and a sync flag. TableQuery's DropboxSyncTable uses these descriptors to
 * insert, update and delete those rows.
 */
package kr.co.mz.sevendays.dbdev.recordmodel;

import java.util.Date;

import kr.co.mz.sevendays.dbdev.TableKinds;
import kr.co.mz.sevendays.dbdev.interfaces.ITableInfo;

public class SqliteDropboxSyncV1 extends RecordModelBase implements ITableInfo {

    final public String TableName;

    /**
     * Unlike in the other models, these fields are not final, so a caller can swap a descriptor
     * after construction. getFields keeps the descriptors it found on its first call.
     */
    public TableFieldVO<String> ArticleId;
    public TableFieldVO<String> ArticleDate;
    public TableFieldVO<String> ActionType;
    public TableFieldVO<Date> ModifiedTime;
    public TableFieldVO<Boolean> IsSync;

    TableFieldVO<?>[] columns;

    public SqliteDropboxSyncV1() {
        TableName = "SqliteDropboxSyncV1";
        ArticleId = new TableFieldVO<String>("ArticleId", "varchar(140) primary key not null");
        ArticleDate = new TableFieldVO<String>("ArticleDate", "DateTime");
        ActionType = new TableFieldVO<String>("ActionType", "TEXT");
        ModifiedTime = new TableFieldVO<Date>("ModifiedTime", "DateTime");
        IsSync = new TableFieldVO<Boolean>("IsSync", "boolean");
    }

    @Override
    public TableKinds getTableKind() {
        return TableKinds.DropBoxSync;
    }

    @Override
    public String getTableName() {
        return TableName;
    }

    @Override
    public TableFieldVO<?>[] getFields() {
        if (this.columns == null)
            this.columns = new TableFieldVO<?>[]{
                    ArticleId,
                    ArticleDate,
                    ActionType,
                    ModifiedTime,
                    IsSync
            };
        return this.columns;
    }
}
