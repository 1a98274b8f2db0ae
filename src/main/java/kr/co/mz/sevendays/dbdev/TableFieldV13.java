/*
 * Deprecated holder of table and column names for the configuration, profile and article tables.
 * Each inner class exposes its names as final string fields, plus a column array and a
 * comma-joined string of them. Each table object builds its column array lazily and caches it in
 * the columns field inherited from TableFieldTemplate, and the joined string is built from
 * whatever array is cached. The inner classes are non-static, so they are reached through the
 * three public fields of a TableFieldV13 instance.
 */
package kr.co.mz.sevendays.dbdev;

@Deprecated
public class TableFieldV13 {

	public TableFieldV13() {
		
	}
	
	/**
	 * Each TableFieldV13 instance makes its own three table objects, so column caches are never
	 * shared between instances.
	 */
	public ConfigurationV1 configuration = new ConfigurationV1();
	public ProfileV3 profile = new ProfileV3();
	public ArticleV5 article = new ArticleV5();
	
	abstract class TableFieldTemplate {
		/**
		 * Null until the first getter runs and never rebuilt afterwards; getters return this array
		 * itself, so changing a returned array changes every later result.
		 */
		protected String[] columns = null; 
		public abstract String[] getAllColumns();
		public abstract String getAllColumnString();
	}
	
	public class ConfigurationV1 extends TableFieldTemplate {

		public final String TableName = "Configuration";
 		public final String Id = "Id";
 		public final String AppVersion =  "AppVersion";
 		public final String DatabaseVersion = "DatabaseVersion";
 		public final String AppExecutionCount = "AppExecutionCount";
 		public final String ArticleWriteCount = "ArticleWriteCount";
 		public final String LastExecutionTime = "LastExecutionTime";
 		
 		/**
 		 * Six columns in fixed order, Id first.
 		 */
 		public String[] getAllColumns() {
 			if (this.columns == null) {
 				this.columns = new String[]{Id,AppVersion,DatabaseVersion,AppExecutionCount,ArticleWriteCount,LastExecutionTime};
 			}
 			return this.columns;
 		}
 		
 		/**
 		 * Example result: "Id, AppVersion, DatabaseVersion, AppExecutionCount, ArticleWriteCount,
 		 * LastExecutionTime".
 		 */
 		public String getAllColumnString() {
 			if (this.columns == null) {
 				this.columns = getAllColumns();
 			}
 			
 			StringBuilder sbColumns = new StringBuilder();
 			for(int i = 0; i < columns.length; i++) {
 				sbColumns.append(this.columns[i]); 
 				if (i != this.columns.length - 1) {
 					sbColumns.append(", ");
 				}
 			}
 			return sbColumns.toString();
 		}
 	}
	
	public class ProfileV3 extends TableFieldTemplate {
		/// 테이블 이름
		public final String TableName = "SqliteProfileV3";
 		public final String Id = "Id";
 		public final String PasswordHash = "PasswordHash";
 		public final String PasswordHint = "PasswordHint";
 		public final String UsingLockScreen = "UsingLockScreen";
 		public final String UseLiveTile = "UseLiveTile";
 		public final String IsSkipTutorial = "IsSkipTutorial";
 		public final String IsUsedWriteAlert = "IsUsedWriteAlert";
 		public final String IsUsedFrameMode = "IsUsedFrameMode";
 		public final String AlertTime = "AlertTime";
 		public final String StartDayOfWeek = "StartDayOfWeek";
 		
 		/**
 		 * Ten columns, in the order the fields are declared.
 		 */
 		public String[] getAllColumns() {
 			if (this.columns == null) {
 				this.columns = new String[]{Id,PasswordHash,PasswordHint,UsingLockScreen,UseLiveTile,IsSkipTutorial,IsUsedWriteAlert,IsUsedFrameMode,AlertTime,StartDayOfWeek};	
 			}
 			return this.columns;
 		}
 		
 		/**
 		 * Joins the ten cached names with ", ", starting with "Id, PasswordHash".
 		 */
 		public String getAllColumnString() {
 			if (this.columns == null) {
 				this.columns = getAllColumns();
 			}
 			
 			StringBuilder sbColumns = new StringBuilder();
 			for(int i = 0; i < columns.length; i++) {
 				sbColumns.append(this.columns[i]); 
 				if (i != this.columns.length - 1) {
 					sbColumns.append(", ");
 				}
 			}
 			return sbColumns.toString();
 		}
	}
	
	public class ArticleV5 extends TableFieldTemplate {

		public final String TableName = "SqliteArticleV5";
 		public final String Id = "Id";
 		public final String Date = "Date";
 		/**
 		 * The field is ModifyDate, but the column it names is LastModifyDate; queries must use the
 		 * field value.
 		 */
 		public final String ModifyDate = "LastModifyDate";
 		public final String Title = "Title";
 		public final String IsStared = "IsStared";
 		public final String Explanation = "Explanation";
 		
 		public final String ImageUrls = "ImageUrls";
 		public final String SyncImageUrls = "SyncImageUrls";
 		public final String OriginalImageUrls = "OriginalImageUrls";
 		
 		public final String StarredImageUrl = "StarredImageUrl";
 		
 		public final String IsArticleBackgroundVisible = "IsArticleBackgroundVisible";
 		/**
 		 * In every article column list, ArticleBackgroundImageUrl comes before
 		 * IsArticleBackgroundVisible, the reverse of this declaration order.
 		 */
 		public final String ArticleBackgroundImageUrl = "ArticleBackgroundImageUrl";
 		
 		////////////////////////////////////////////////
 		// DataBase Version 7
 		////////////////////////////////////////////////
 		
 		public final String RtfText = "RtfText";
 		public final String ExtensionText = "ExtensionText";
 		public final String Tag = "Tag";
 		public final String WriteTime = "WriteTime";
 		
 		////////////////////////////////////////////////
 		// DataBase Version 9
 		////////////////////////////////////////////////
 		
 		/** 녹음 유무 */
 		public final String IsContainRecord = "IsContainRecord";
 		/** 녹음 파일 위치 */
 		public final String RecordFilePath = "RecordFilePath";
 		
 		////////////////////////////////////////////////
 		// DataBase Version 12
 		////////////////////////////////////////////////
 		
 		public final String IsRepresentativeImage = "IsRepresentativeImage";
 		
 		/**
 		 * Shares the columns cache with the version 12 and 13 getters below, which list the same
 		 * columns. The version 7 and 9 getters build their own arrays and leave the cache alone.
 		 */
 		public String[] getAllColumns() {
 			if (this.columns == null) {
 				this.columns = new String[]{
 												 Id,Date,ModifyDate,Title,IsStared,Explanation,
 												 ImageUrls,SyncImageUrls,OriginalImageUrls,StarredImageUrl,ArticleBackgroundImageUrl,IsArticleBackgroundVisible,
 												 RtfText,ExtensionText,Tag,WriteTime,
 												 IsContainRecord,RecordFilePath, IsRepresentativeImage
 											};
 			}
 			return this.columns;
 		}
 		
 		/**
 		 * Sixteen columns, ending at WriteTime; a new array is built on every call and the cache
 		 * is not touched.
 		 */
 		public String[] getDataBese7VersionAllColumns() {
 			return new String[]{
 												 Id,Date,ModifyDate,Title,IsStared,Explanation,
 												 ImageUrls,SyncImageUrls,OriginalImageUrls,StarredImageUrl,ArticleBackgroundImageUrl,IsArticleBackgroundVisible,
 												 RtfText,ExtensionText,Tag,WriteTime
 											};
 		}
 		
 		/**
 		 * Eighteen columns: the version 7 list plus IsContainRecord and RecordFilePath, again as a
 		 * new array each call.
 		 */
 		public String[] getDataBese9VersionAllColumns() {
 			return new String[]{
						 Id,Date,ModifyDate,Title,IsStared,Explanation,
						 ImageUrls,SyncImageUrls,OriginalImageUrls,StarredImageUrl,ArticleBackgroundImageUrl,IsArticleBackgroundVisible,
						 RtfText,ExtensionText,Tag,WriteTime,
						 IsContainRecord,RecordFilePath
					};
 		}
 		
 		/**
 		 * Nineteen columns: the version 9 list plus IsRepresentativeImage.
 		 */
 		public String[] getDataBese12VersionAllColumns() {
 			if (this.columns == null) {
 				this.columns = new String[]{
 												 Id,Date,ModifyDate,Title,IsStared,Explanation,
 												 ImageUrls,SyncImageUrls,OriginalImageUrls,StarredImageUrl,ArticleBackgroundImageUrl,IsArticleBackgroundVisible,
 												 RtfText,ExtensionText,Tag,WriteTime,
 												 IsContainRecord,RecordFilePath, IsRepresentativeImage
 											};
 			}
 			return this.columns;
 		}
 		
 		public String[] getDataBese13VersionAllColumns() {
 			if (this.columns == null) {
 				this.columns = new String[]{
 												 Id,Date,ModifyDate,Title,IsStared,Explanation,
 												 ImageUrls,SyncImageUrls,OriginalImageUrls,StarredImageUrl,ArticleBackgroundImageUrl,IsArticleBackgroundVisible,
 												 RtfText,ExtensionText,Tag,WriteTime,
 												 IsContainRecord,RecordFilePath, IsRepresentativeImage
 											};
 			}
 			return this.columns;
 		}
 		
 		/**
 		 * Because only the cached list is joined, the result always holds the 19 names and never
 		 * the version 7 or 9 lists.
 		 */
 		public String getAllColumnString() {
 			if (this.columns == null) {
 				this.columns = getAllColumns();
 			}
 			
 			StringBuilder sbColumns = new StringBuilder();
 			for(int i = 0; i < columns.length; i++) {
 				sbColumns.append(this.columns[i]); 
 				if (i != this.columns.length - 1) {
 					sbColumns.append(", ");
 				}
 			}
 			return sbColumns.toString();
 		}
 	}
}
