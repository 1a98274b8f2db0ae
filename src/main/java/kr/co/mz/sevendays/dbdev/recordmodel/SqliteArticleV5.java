/*
 * Describes an article table layout as TableFieldVO column descriptors, each pairing a column name
 * with its type and constraint text, and exposes them through ITableInfo. getFields builds the
 * full 19-column list on its first call and caches it. The three getDataBese...AllColumns methods
 * instead build fresh arrays of 16, 18 and 19 columns on every call. The table name and every
 * descriptor are final and set in the constructor, so names and types can be read without touching
 * a database.
 */
package kr.co.mz.sevendays.dbdev.recordmodel;

import kr.co.mz.sevendays.dbdev.TableKinds;
import kr.co.mz.sevendays.dbdev.interfaces.ITableInfo;

/***************************************************************
 * Article Table model 이다.
 * columns schema 가 추가 삭제될때 여기를 수정한다.
 ***************************************************************/
public class SqliteArticleV5 extends RecordModelBase implements ITableInfo {

    /**
     * Holds the literal SqliteArticleV5, which is also what getTableName returns.
     */
    final public String TableName;
    public final TableFieldVO<String> Id;
    public final TableFieldVO<String> Date;
    /**
     * The Java name ModifyDate differs from its column name LastModifyDate, so SQL must use the
     * name from getFieldName.
     */
    public final TableFieldVO<String> ModifyDate;
    public final TableFieldVO<String> Title;
    public final TableFieldVO<Boolean> IsStared;
    public final TableFieldVO<String> Explanation;
    public final TableFieldVO<String> ImageUrls;
    public final TableFieldVO<String> SyncImageUrls;
    public final TableFieldVO<String> OriginalImageUrls;
    public final TableFieldVO<String> StarredImageUrl;
    public final TableFieldVO<Boolean> IsArticleBackgroundVisible;
    public final TableFieldVO<String> ArticleBackgroundImageUrl;
    public final TableFieldVO<String> RtfText;
    public final TableFieldVO<String> ExtensionText;
    public final TableFieldVO<String> Tag;
    /**
     * Declared as TEXT, unlike Date and ModifyDate, which are declared as Datetime.
     */
    public final TableFieldVO<String> WriteTime;
    public final TableFieldVO<Boolean> IsContainRecord;
    public final TableFieldVO<String> RecordFilePath;
    public final TableFieldVO<Boolean> IsRepresentativeImage;

    /**
     * Cache for getFields, null until the first call. After that the same array is returned every
     * time, so changing its elements affects later callers.
     */
    TableFieldVO<?>[] columns;

    public SqliteArticleV5() {
        TableName = "SqliteArticleV5";
        // Built with the raw TableFieldVO type, so the compiler does not check each construction
        // against the field's declared type parameter. Id, declared varchar(140) primary key not
        // null, is the only key column.
        Id = new TableFieldVO("Id", "varchar(140) primary key not null");
        Date = new TableFieldVO("Date", "Datetime");
        ModifyDate = new TableFieldVO("LastModifyDate", "Datetime");
        Title = new TableFieldVO("Title", "TEXT");
        IsStared = new TableFieldVO("IsStared", "Boolean");
        Explanation = new TableFieldVO("Explanation", "TEXT");
        ImageUrls = new TableFieldVO("ImageUrls", "TEXT");
        SyncImageUrls = new TableFieldVO("SyncImageUrls", "TEXT");
        OriginalImageUrls = new TableFieldVO("OriginalImageUrls", "TEXT");
        StarredImageUrl = new TableFieldVO("StarredImageUrl", "TEXT");
        IsArticleBackgroundVisible = new TableFieldVO("IsArticleBackgroundVisible", "Boolean");
        ArticleBackgroundImageUrl = new TableFieldVO("ArticleBackgroundImageUrl", "TEXT");
        RtfText = new TableFieldVO("RtfText", "TEXT");
        ExtensionText = new TableFieldVO("ExtensionText", "TEXT");
        Tag = new TableFieldVO("Tag", "TEXT");
        WriteTime = new TableFieldVO("WriteTime", "TEXT");
        IsContainRecord=new TableFieldVO("IsContainRecord","Boolean");
        RecordFilePath=new TableFieldVO("RecordFilePath","TEXT");
        IsRepresentativeImage = new TableFieldVO("IsRepresentativeImage", "Boolean");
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
                    ModifyDate,
                    Title,
                    IsStared,
                    Explanation,
                    ImageUrls,
                    SyncImageUrls,
                    OriginalImageUrls,
                    StarredImageUrl,
                    IsArticleBackgroundVisible,
                    ArticleBackgroundImageUrl,
                    RtfText,
                    ExtensionText,
                    Tag,
                    WriteTime,
                    IsContainRecord,
                    RecordFilePath,
                    IsRepresentativeImage
            };
        return this.columns;
    }


    /**
     * Builds a new array on every call with the 16 columns from Id through WriteTime, leaving out
     * IsContainRecord, RecordFilePath and IsRepresentativeImage. ArticleBackgroundImageUrl comes
     * before IsArticleBackgroundVisible here, the reverse of getFields, so code that matches these
     * arrays to getFields by position must not assume the same order.
     */
    public TableFieldVO<?>[] getDataBese7VersionAllColumns() {
        TableFieldVO<?>[] columns =
                new TableFieldVO[]{
                        Id,
                        Date,
                        ModifyDate,
                        Title,
                        IsStared,
                        Explanation,
                        ImageUrls,
                        SyncImageUrls,
                        OriginalImageUrls,
                        StarredImageUrl,
                        ArticleBackgroundImageUrl,
                        IsArticleBackgroundVisible,
                        RtfText,
                        ExtensionText,
                        Tag,
                        WriteTime
                };
        return columns;
    }

    /**
     * Adds IsContainRecord and RecordFilePath to the 16 columns above, giving 18, with the same
     * order for the background pair.
     */
    public TableFieldVO<?>[] getDataBese9VersionAllColumns() {
        TableFieldVO<?>[] columns =
                new TableFieldVO[]{
                        Id,
                        Date,
                        ModifyDate,
                        Title,
                        IsStared,
                        Explanation,
                        ImageUrls,
                        SyncImageUrls,
                        OriginalImageUrls,
                        StarredImageUrl,
                        ArticleBackgroundImageUrl,
                        IsArticleBackgroundVisible,
                        RtfText,
                        ExtensionText,
                        Tag,
                        WriteTime,
                        IsContainRecord,
                        RecordFilePath
                };
        return columns;
    }

    /**
     * Holds all 19 columns, the same set as getFields, but with the background pair swapped and a
     * new array built on each call.
     */
    public TableFieldVO<?>[] getDataBese12VersionAllColumns() {
        TableFieldVO<?>[] columns =
                new TableFieldVO[]{
                        Id,
                        Date,
                        ModifyDate,
                        Title,
                        IsStared,
                        Explanation,
                        ImageUrls,
                        SyncImageUrls,
                        OriginalImageUrls,
                        StarredImageUrl,
                        ArticleBackgroundImageUrl,
                        IsArticleBackgroundVisible,
                        RtfText,
                        ExtensionText,
                        Tag,
                        WriteTime,
                        IsContainRecord,
                        RecordFilePath,
                        IsRepresentativeImage
                };
        return columns;
    }
}
