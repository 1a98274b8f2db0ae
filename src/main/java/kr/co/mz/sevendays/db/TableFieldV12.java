/*
 * Holds the table and column names of three tables as string constants in three inner classes, and
 * the constructor creates one instance of each. Each class lists its columns through
 * getAllColumns, which builds an array once into the columns field inherited from
 * TableFieldTemplate and then returns that same array. getAllColumnString joins that list with
 * commas. DBOpenHelper compares these lists against a live table to find the columns it has to
 * add.
 */
package kr.co.mz.sevendays.db;

public class TableFieldV12
{
	/**
	 * Names for the Configuration table, whose list has 6 columns.
	 */
	public class ConfigurationV1 extends TableFieldTemplate
	{				
		public ConfigurationV1() { }		
		
		public final String TableName = "Configuration";
		public final String Id = "Id";
		public final String AppVersion = "AppVersion";
		public final String DatabaseVersion = "DatabaseVersion";
		public final String AppExecutionCount = "AppExecutionCount";
		public final String ArticleWriteCount = "ArticleWriteCount";
		public final String LastExecutionTime = "LastExecutionTime";	
		
		@Override
		public String[] getAllColumns() 
		{
			// The array is built on the first call and reused. Every call returns the same array
			// object, so writing into the result changes what later calls see.
			if(columns == null)
			{
				columns = new String[]
				{
					Id
					,AppVersion
					,DatabaseVersion
					,AppExecutionCount
					,ArticleWriteCount
					,LastExecutionTime
				};						
			}
			return columns;
		}

		/**
		 * Joins the columns with ", " and no trailing separator, for example: Id, AppVersion,
		 * DatabaseVersion, AppExecutionCount, ArticleWriteCount, LastExecutionTime.
		 */
		@Override
		public String getAllColumnString() 
		{
			if(columns == null)
			{
				columns = getAllColumns();
			}
			
			StringBuilder sbColumns = new StringBuilder();
			for(int i = 0; i < columns.length; i++)
			{
				sbColumns.append(columns[i]);
				
				if( i == (columns.length-1))
				{
					// Last Column Name , 표시 문장 제거
				}
				else
				{
					sbColumns.append(", ");
				}
			}
			return sbColumns.toString();
		}		
	}
	
	/**
	 * Names for the profile table, which is stored as SqliteProfileV3; its list has 10 columns.
	 */
	public class ProfileV3 extends TableFieldTemplate
	{		
		public ProfileV3() { }				
		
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
	
		@Override
		public String[] getAllColumns() 
		{
			if(columns == null)
			{
				columns = new String[]
				{
					Id
					,PasswordHash
					,PasswordHint
					,UsingLockScreen
					,UseLiveTile
					,IsSkipTutorial
					,IsUsedWriteAlert
					,IsUsedFrameMode
					,AlertTime
					,StartDayOfWeek
				};
			}
			return columns;
		}

		/**
		 * Joins the 10 profile columns the same way as ConfigurationV1.getAllColumnString.
		 */
		@Override
		public String getAllColumnString() 
		{
			if(columns == null)
			{
				columns = getAllColumns();
			}
			
			StringBuilder sbColumns = new StringBuilder();
			for(int i = 0; i < columns.length; i++)
			{
				sbColumns.append(columns[i]);
				
				if( i == (columns.length-1))
				{
					// Last Column Name , 표시 문장 제거
				}
				else
				{
					sbColumns.append(", ");
				}
			}
			return sbColumns.toString();
		}	
		
	}	
	
	/**
	 * Names for the article table, which is stored as SqliteArticleV5. getAllColumns and the
	 * version 12 and 13 getters all give the same 19 columns.
	 */
	public class ArticleV5 extends TableFieldTemplate
	{						
		public ArticleV5(){}
		
		public final String TableName = "SqliteArticleV5";
		public final String Id = "Id";
			
		public final String Date = "Date";
		/**
		 * ModifyDate and LastModifyDate both name the column LastModifyDate, so either field
		 * refers to it.
		 */
		public final String ModifyDate = "LastModifyDate";
		public final String LastModifyDate = "LastModifyDate";
		public final String Title = "Title";
		public final String IsStared = "IsStared";
		public final String Explanation = "Explanation";
		public final String ImageUrls = "ImageUrls";
		public final String SyncImageUrls = "SyncImageUrls";
		public final String OriginalImageUrls = "OriginalImageUrls";
		public final String StarredImageUrl = "StarredImageUrl";
		public final String IsArticleBackgroundVisible = "IsArticleBackgroundVisible";
		public final String ArticleBackgroundImageUrl = "ArticleBackgroundImageUrl";
		public final String RtfText = "RtfText";
		public final String ExtensionText = "ExtensionText";
		public final String Tag = "Tag";
		public final String WriteTime = "WriteTime";
		public final String IsContainRecord = "IsContainRecord";
		public final String RecordFilePath = "RecordFilePath";
		public final String IsRepresentativeImage = "IsRepresentativeImage";

		/**
		 * Shares the columns cache with the version 12 and 13 getters; whichever of them runs
		 * first builds the array that the others then return.
		 */
		@Override
		public String[] getAllColumns()
		{
			if(columns == null)
			{
				columns = new String[]
				{
					Id
					,Date
					,ModifyDate
					,Title
					,IsStared
					,Explanation
					,ImageUrls
					,SyncImageUrls
					,OriginalImageUrls
					,StarredImageUrl
					,ArticleBackgroundImageUrl
					,IsArticleBackgroundVisible
					,RtfText
					,ExtensionText
					,Tag
					,WriteTime
					,IsContainRecord
					,RecordFilePath
					,IsRepresentativeImage
				};
			}

			return columns;
		}

		/**
		 * The 16 columns of version 7. This builds its own array and leaves the columns cache
		 * that getAllColumns and the version 12 and 13 getters share alone.
		 */
		public String[] getDataBese7VersionAllColumns()
		{
			return new String[]
				{
					Id
					,Date
					,ModifyDate
					,Title
					,IsStared
					,Explanation
					,ImageUrls
					,SyncImageUrls
					,OriginalImageUrls
					,StarredImageUrl
					,ArticleBackgroundImageUrl
					,IsArticleBackgroundVisible
					,RtfText
					,ExtensionText
					,Tag
					,WriteTime
				};
		}
		
		/**
		 * The 18 columns of version 9, also built apart from the columns cache.
		 */
		public String[] getDataBese9VersionAllColumns()
		{
			return new String[]
						{
						Id
						,Date
						,ModifyDate
						,Title
						,IsStared
						,Explanation
						,ImageUrls
						,SyncImageUrls
						,OriginalImageUrls
						,StarredImageUrl
						,ArticleBackgroundImageUrl
						,IsArticleBackgroundVisible
						,RtfText
						,ExtensionText
						,Tag
						,WriteTime
						,IsContainRecord
						,RecordFilePath
						};
		}
		
		/**
		 * Returns the shared cache when it is already set, so its result can be the array that
		 * getAllColumns built.
		 */
		public String[] getDataBese12VersionAllColumns()
		{
			if(columns == null)
			{
				columns = new String[]
						{
						Id
						,Date
						,ModifyDate
						,Title
						,IsStared
						,Explanation
						,ImageUrls
						,SyncImageUrls
						,OriginalImageUrls
						,StarredImageUrl
						,ArticleBackgroundImageUrl
						,IsArticleBackgroundVisible
						,RtfText
						,ExtensionText
						,Tag
						,WriteTime
						,IsContainRecord
						,RecordFilePath
						,IsRepresentativeImage
						};
			}
			
			return columns;
		}
		
		public String[] getDataBese13VersionAllColumns()
		{
			if(columns == null)
			{
				columns = new String[]
						{
						Id
						,Date
						,ModifyDate
						,Title
						,IsStared
						,Explanation
						,ImageUrls
						,SyncImageUrls
						,OriginalImageUrls
						,StarredImageUrl
						,ArticleBackgroundImageUrl
						,IsArticleBackgroundVisible
						,RtfText
						,ExtensionText
						,Tag
						,WriteTime
						,IsContainRecord
						,RecordFilePath
						,IsRepresentativeImage
						};
			}
			
			return columns;
		}
		
		/**
		 * If columns is still null, it is filled from getAllColumns. If the version 12 or 13 getter
		 * ran first, its list of the same columns is joined instead.
		 */
		@Override
		public String getAllColumnString()
		{
			if(columns == null)
			{
				columns = getAllColumns();
			}

			StringBuilder sbColumns = new StringBuilder();
			for(int i = 0; i < columns.length; i++)
			{
				sbColumns.append(columns[i]);

				if( i == (columns.length-1))
				{
					// Last Column Name , 표시 문장 제거
				}
				else
				{
					sbColumns.append(", ");
				}
			}
			return sbColumns.toString();
		}
	}
	
	/**
	 * Base class for the three name classes. columns stays null until a getter fills it, and each
	 * instance keeps its own cache.
	 */
	abstract class TableFieldTemplate
	{
		protected String[] columns = null;
		abstract public String getAllColumnString();
		abstract public String[] getAllColumns();
	}
	
	public ConfigurationV1 configuration;
	public ProfileV3 profile;
	public ArticleV5 article;
	
	/**
	 * Each inner instance is bound to this outer object, so its column cache lives as long as this
	 * TableFieldV12.
	 */
	public TableFieldV12()
	{
		configuration = new ConfigurationV1();
		profile = new ProfileV3();
		article = new ArticleV5();
	}
}
