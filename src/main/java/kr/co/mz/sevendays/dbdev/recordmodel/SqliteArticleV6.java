/*
 * Describes the SqliteArticleV6 table as eleven TableFieldVO column descriptors. TableQuery's
 * ArticleTable reads their names and values when it inserts and deletes rows. CreationTime and
 * ModifiedTime carry java.util.Date values, which TableQuery formats to text; the other fields
 * hold String or Boolean. getFields builds one shared array in declaration order on its first
 * call.
 */
package kr.co.mz.sevendays.dbdev.recordmodel;

import java.util.Date;

import kr.co.mz.sevendays.dbdev.TableKinds;
import kr.co.mz.sevendays.dbdev.interfaces.ITableInfo;

/***************************************************************
 * Article Table model 이다.
 * columns schema 가 추가 삭제될때 여기를 수정한다.
 ***************************************************************/
public class SqliteArticleV6 extends RecordModelBase implements ITableInfo {

    final public String TableName;
    public final TableFieldVO<String> Id;
    public final TableFieldVO<String> Date;
    /**
     * In type position, Date still means java.util.Date; the String field named Date is a separate
     * member and does not hide the type.
     */
    public final TableFieldVO<Date> CreationTime;
    public final TableFieldVO<Date> ModifiedTime;
    public final TableFieldVO<String> MediaJson;
    public final TableFieldVO<Boolean> IsStarDisplay;
    public final TableFieldVO<String> Title;
    public final TableFieldVO<String> Explanation;
    public final TableFieldVO<String> RtfText;
    public final TableFieldVO<String> ExtensionText;
    public final TableFieldVO<String> Tag;


    /**
     * Cache for getFields, null until the first call. Every caller then shares the same array, so
     * changing its elements affects later callers.
     */
    TableFieldVO<?>[] columns;

    public SqliteArticleV6() {
        TableName = "SqliteArticleV6";
        Id = new TableFieldVO<String>("Id", "varchar(140) primary key not null");
        Date = new TableFieldVO<String>("Date", "DateTime");
        CreationTime = new TableFieldVO<Date>("CreationTime", "DateTime");
        ModifiedTime = new TableFieldVO<Date>("ModifiedTime", "DateTime");
        MediaJson = new TableFieldVO<String>("MediaJson", "TEXT");
        // This is the only column name that starts with a lowercase letter, so queries must take
        // it from getFieldName.
        IsStarDisplay = new TableFieldVO<Boolean>("isStarDisplay", "Boolean");
        Title = new TableFieldVO<String>("Title", "TEXT");
        Explanation = new TableFieldVO<String>("Explanation", "TEXT");
        RtfText = new TableFieldVO<String>("RtfText", "TEXT");
        ExtensionText = new TableFieldVO<String>("ExtensionText", "TEXT");
        Tag = new TableFieldVO<String>("Tag", "TEXT");
    }

    @Override
    public TableKinds getTableKind() {
        return TableKinds.Article;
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
                    Date,
                    CreationTime,
                    ModifiedTime,
                    MediaJson,
                    IsStarDisplay,
                    Title,
                    Explanation,
                    RtfText,
                    ExtensionText,
                    Tag
            };
        return this.columns;
    }

}
