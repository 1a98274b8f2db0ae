/*
 * Carries one Configuration row, with a field for each column of ConfigurationV1 in TableFieldV13
 * behind plain getter/setter pairs. Id, DatabaseVersion and the two counters are int, so an unset
 * value reads as 0. LastExecutionTime is kept as a string although its column type is DateTime.
 */
package kr.co.mz.sevendays.db.model;

public class SqliteConfiguration
{
	private int Id;
	private String AppVersion;
	private int DatabaseVersion;
	private int AppExecutionCount;
	private int ArticleWriteCount;
	private String LastExecutionTime;

	public int getId() { return Id; }
	public void setId(int id) { Id = id; }
	
	public String getAppVersion() { return AppVersion; }
	public void setAppVersion(String appVersion) { AppVersion = appVersion; }
	
	public int getDatabaseVersion() { return DatabaseVersion; }
	public void setDatabaseVersion(int databaseVersion) { DatabaseVersion = databaseVersion; }
	
	public int getAppExecutionCount() { return AppExecutionCount; }
	public void setAppExecutionCount(int appExecutionCount) { AppExecutionCount = appExecutionCount; }
	
	public int getArticleWriteCount() { return ArticleWriteCount; }
	public void setArticleWriteCount(int articleWriteCount) { ArticleWriteCount = articleWriteCount; }
	
	public String getLastExecutionTime() { return LastExecutionTime; }
	public void setLastExecutionTime(String lastExecutionTime) { LastExecutionTime = lastExecutionTime; }
}
