/*
 * Stand-in for com.dropbox.sync.android.DbxFileInfo (Dropbox Sync API for Android):
 * a file or folder of the local folder, with its path and last-modified time.
 */
package com.dropbox.sync.android;

import java.util.Date;

public class DbxFileInfo {

	public final DbxPath path;
	public final boolean isFolder;
	public final Date modifiedTime;

	DbxFileInfo(DbxPath path, boolean isFolder, Date modifiedTime) {
		this.path = path;
		this.isFolder = isFolder;
		this.modifiedTime = modifiedTime;
	}

	@Override
	public String toString() {
		return "DbxFileInfo{path=" + path + ", isFolder=" + isFolder + ", modifiedTime=" + modifiedTime + "}";
	}
}
