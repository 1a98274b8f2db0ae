/*
 * Carries one profile row, with a field for each column of ProfileV3 in TableFieldV13. It extends
 * the V2 layout with tutorial, write-alert, frame-mode and alert-time settings and a start day of
 * week. Unlike V1 and V2, its fields are private behind getter/setter pairs, and the boolean
 * getters use getX names rather than isX.
 */
package kr.co.mz.sevendays.db.model;

public class SqliteProfileV3
{
	private int Id;
	/**
	 * Stored as text in a varchar(256) column, as is PasswordHint.
	 */
	private String PasswordHash;
	private String PasswordHint;
	private boolean UsingLockScreen;
	private boolean UseLiveTile;
	private boolean IsSkipTutorial;
	private boolean IsUsedWriteAlert;
	private boolean IsUsedFrameMode;
	/**
	 * Kept as a string; its column is varchar(10).
	 */
	private String AlertTime;
	/**
	 * Plain int with no range check here; any value given to the setter is kept as is.
	 */
	private int StartDayOfWeek;
	
	public int getId() { return Id; }
	public void setId(int id) { Id = id; }
	
	public String getPasswordHash() { return PasswordHash; }
	public void setPasswordHash(String passwordHash) { PasswordHash = passwordHash; }
	
	public String getPasswordHint() { return PasswordHint; }
	public void setPasswordHint(String passwordHint) { PasswordHint = passwordHint; }

	public boolean getUsingLockScreen() { return UsingLockScreen; }
	public void setUsingLockScreen(boolean usingLockScreen) { UsingLockScreen = usingLockScreen; }

	public boolean getUseLiveTile() { return UseLiveTile; }
	public void setUseLiveTile(boolean useLiveTile) { UseLiveTile = useLiveTile; }
	
	public boolean getIsSkipTutorial() { return IsSkipTutorial; }
	public void setIsSkipTutorial(boolean isSkipTutorial) { IsSkipTutorial = isSkipTutorial; }
	
	public boolean getIsUsedWriteAlert() { return IsUsedWriteAlert; }
	public void setIsUsedWriteAlert(boolean isUsedWriteAlert) { IsUsedWriteAlert = isUsedWriteAlert; }
	
	public boolean getIsUsedFrameMode() { return IsUsedFrameMode; }
	public void setIsUsedFrameMode(boolean isUsedFrameMode) { IsUsedFrameMode = isUsedFrameMode; }
	
	public String getAlertTime() { return AlertTime; }
	public void setAlertTime(String alertTime) { AlertTime = alertTime; }
	
	public int getStartDayOfWeek() { return StartDayOfWeek; }
	public void setStartDayOfWeek(int startDayOfWeek) { StartDayOfWeek = startDayOfWeek; }
}
