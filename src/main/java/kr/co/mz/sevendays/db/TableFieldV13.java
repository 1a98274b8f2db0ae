/*
 * Describes the SQLite schema of four tables as objects. Each inner class holds a table name and
 * one DbFieldVO per column, pairing the column name with its SQL type text. The shared template
 * turns a subclass's column array into an array of names, then into one comma-separated string,
 * which is the form an SQL column list takes. Each column array is built on first request and
 * cached, and its order comes from the subclass's array literal. One instance of each inner class
 * is made with the outer object and reached through its public fields.
 */
package kr.co.mz.sevendays.db;

import kr.co.mz.sevendays.db.model.DbFieldVO;

public class TableFieldV13
{
	/**
	 * The inner classes are non-static, so each needs an outer instance; these four fields are the
	 * ready-made ones.
	 */
	public ConfigurationV1 configuration = new ConfigurationV1();
	public ProfileV3 profile = new ProfileV3();
	public ArticleV6 article = new ArticleV6();
	
	public DropboxSyncV1 dropboxSync = new DropboxSyncV1();

	/**
	 * Subclasses supply only the column array in table order; name extraction and joining are done
	 * here for all of them.
	 */
	abstract class TableFieldTemplate
	{
		/**
		 * Cached column list, null until a subclass's getAllColumnsByDbField fills it on first
		 * call. After that the same array is returned, so changing its elements changes what later
		 * calls see.
		 */
		protected DbFieldVO[] columns = null;

		/**
		 * Must return a non-null array in table order, because getAllColumns reads its length and
		 * both helpers keep its order.
		 */
		public abstract DbFieldVO[] getAllColumnsByDbField();

		public String[] getAllColumns()
		{
			DbFieldVO[] fields = getAllColumnsByDbField();

			// This local array shadows the cached columns field, and a new String array is built
			// on every call.
			String[] columns = new String[fields.length];

			for (int i = 0; i < fields.length; i++)
			{
				// DbFieldVO.toString returns the column name only, so the SQL type text is dropped
				// here.
				columns[i] = fields[i].toString();
			}

			return columns;
		}

		public String getAllColumnString()
		{
			StringBuilder sbColumns = new StringBuilder();

			String[] columns = getAllColumns();

			if (columns != null)
			{
				for (int i = 0; i < columns.length; i++)
				{
					sbColumns.append(columns[i]);

					// The separator follows every name but the last. For DropboxSyncV1 the result
					// is "ArticleId, ArticleDate, ActionType, ModifiedTime, IsSync", and an empty
					// array gives an empty string.
					if (i != columns.length - 1)
					{
						sbColumns.append(", ");
					}
				}
			}

			return sbColumns.toString();
		}
	}

	public class ConfigurationV1 extends TableFieldTemplate
	{
		public final String TableName = "Configuration";

		/**
		 * Integer autoincrement key, so SQLite assigns Id when an insert leaves it out.
		 */
		public final DbFieldVO Id = new DbFieldVO("Id", "INTEGER Primary key autoincrement not null");
		public final DbFieldVO AppVersion = new DbFieldVO("AppVersion", "TEXT");
		public final DbFieldVO DatabaseVersion = new DbFieldVO("DatabaseVersion", "INTEGER");
		public final DbFieldVO AppExecutionCount = new DbFieldVO("AppExecutionCount", "INTEGER");
		public final DbFieldVO ArticleWriteCount = new DbFieldVO("ArticleWriteCount", "INTEGER");
		public final DbFieldVO LastExecutionTime = new DbFieldVO("LastExecutionTime", "DateTime");

		@Override
		public DbFieldVO[] getAllColumnsByDbField()
		{
			// The array is filled only once per instance, so later calls on this instance skip
			// this branch and return the cached array.
			if (columns == null)
			{
				columns = new DbFieldVO[] { this.Id, this.AppVersion, this.DatabaseVersion, this.AppExecutionCount,
						this.ArticleWriteCount, this.LastExecutionTime };
			}

			return columns;
		}
	}

	public class ProfileV3 extends TableFieldTemplate
	{
		public final String TableName = "SqliteProfileV3";

		public final DbFieldVO Id = new DbFieldVO("Id", "INTEGER Primary key autoincrement not null");
		public final DbFieldVO PasswordHash = new DbFieldVO("PasswordHash", "varchar(256)");
		public final DbFieldVO PasswordHint = new DbFieldVO("PasswordHint", "varchar(256)");
		public final DbFieldVO UsingLockScreen = new DbFieldVO("UsingLockScreen", "boolean");
		public final DbFieldVO UseLiveTile = new DbFieldVO("UseLiveTile", "boolean");
		public final DbFieldVO IsSkipTutorial = new DbFieldVO("IsSkipTutorial", "boolean");
		public final DbFieldVO IsUsedWriteAlert = new DbFieldVO("IsUsedWriteAlert", "boolean");
		public final DbFieldVO IsUsedFrameMode = new DbFieldVO("IsUsedFrameMode", "boolean");
		public final DbFieldVO AlertTime = new DbFieldVO("AlertTime", "varchar(10)");
		public final DbFieldVO StartDayOfWeek = new DbFieldVO("StartDayOfWeek", "INTEGER");;

		@Override
		public DbFieldVO[] getAllColumnsByDbField()
		{
			if (columns == null)
			{
				columns = new DbFieldVO[] { this.Id, this.PasswordHash, this.PasswordHint, this.UsingLockScreen,
						this.UseLiveTile, IsSkipTutorial, IsUsedWriteAlert, IsUsedFrameMode, AlertTime, StartDayOfWeek };
			}

			return columns;
		}
	}

	public class ArticleV6 extends TableFieldTemplate
	{
		public final String TableName = "SqliteArticleV6";

		/**
		 * Text key with no default, so every insert must supply an Id, and no two rows may share
		 * one.
		 */
		public final DbFieldVO Id = new DbFieldVO("Id", "varchar(140) primary key not null"); // sqlite
		public final DbFieldVO Date = new DbFieldVO("Date", "DateTime");
		public final DbFieldVO CreationTime = new DbFieldVO("CreationTime", "DateTime");
		public final DbFieldVO ModifiedTime = new DbFieldVO("ModifiedTime", "DateTime");
		public final DbFieldVO Header = new DbFieldVO("Header", "TEXT");
		public final DbFieldVO MediaJson = new DbFieldVO("MediaJson", "TEXT");
		/**
		 * The column name is "isStarDisplay" with a lowercase i; SQL sees this string, not the
		 * Java field name.
		 */
		public final DbFieldVO IsStarDisplay = new DbFieldVO("isStarDisplay", "boolean");
		public final DbFieldVO Title = new DbFieldVO("Title", "TEXT");
		public final DbFieldVO Explanation = new DbFieldVO("Explanation", "TEXT");
		public final DbFieldVO RtfText = new DbFieldVO("RtfText", "TEXT");
		public final DbFieldVO ExtensionText = new DbFieldVO("ExtensionText", "TEXT");
		public final DbFieldVO Tag = new DbFieldVO("Tag", "TEXT");

		@Override
		public DbFieldVO[] getAllColumnsByDbField()
		{
			if (columns == null)
			{
				columns = new DbFieldVO[] { this.Id, this.Date, this.CreationTime, this.ModifiedTime, this.Header,
						this.MediaJson, this.IsStarDisplay, this.Title, this.Explanation, this.RtfText,
						this.ExtensionText, this.Tag };
			}

			return columns;
		}
	}

	public class DropboxSyncV1 extends TableFieldTemplate
	{
		public final String TableName = "SqliteDropboxSyncV1";

		/**
		 * ArticleId is the primary key, so the table holds at most one sync row per article id.
		 */
		public final DbFieldVO ArticleId = new DbFieldVO("ArticleId", "varchar(140) primary key not null"); // sqlite
		public final DbFieldVO ArticleDate = new DbFieldVO("ArticleDate", "DateTime");
		public final DbFieldVO ActionType = new DbFieldVO("ActionType", "TEXT");
		public final DbFieldVO ModifiedTime = new DbFieldVO("ModifiedTime", "DateTime");
		public final DbFieldVO IsSync = new DbFieldVO("IsSync", "boolean");

		@Override
		public DbFieldVO[] getAllColumnsByDbField()
		{
			if (columns == null)
			{
				columns = new DbFieldVO[] { this.ArticleId, this.ArticleDate, this.ActionType, this.ModifiedTime,
						this.IsSync };
			}

			return columns;
		}
	}
}
