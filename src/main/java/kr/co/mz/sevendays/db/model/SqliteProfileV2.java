/*
 * SqliteProfileV1's public fields plus one added flag, UseLiveTile.
 */
package kr.co.mz.sevendays.db.model;

public class SqliteProfileV2
{
	public int Id;
	public String PasswordHash;
	public String PasswordHint;
	public boolean UsingLockScreen;
	public boolean UseLiveTile;
}
