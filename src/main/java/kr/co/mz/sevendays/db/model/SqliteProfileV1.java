/*
 * Plain public-field holder for the four values of the first profile layout.
 */
package kr.co.mz.sevendays.db.model;

public class SqliteProfileV1
{
	public int Id;
	public String PasswordHash;
	public String PasswordHint;
	public boolean UsingLockScreen;
}
