/*
 * Stand-in for com.dropbox.sync.android.DbxAccountInfo (Dropbox Sync API for Android):
 * what is known of the linked account; here, the local folder it is kept in.
 */
package com.dropbox.sync.android;

public class DbxAccountInfo {

	public final String displayName;

	DbxAccountInfo(String displayName) {
		this.displayName = displayName;
	}
}
