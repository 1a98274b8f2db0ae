/*
 * Stand-in for com.dropbox.sync.android.DbxSyncStatus (Dropbox Sync API for Android):
 * for the local folder, "in progress" means a write or delete through the file system is running.
 */
package com.dropbox.sync.android;

public class DbxSyncStatus {

	private final boolean mInProgress;

	DbxSyncStatus(boolean inProgress) {
		mInProgress = inProgress;
	}

	public boolean anyInProgress() {
		return mInProgress;
	}
}
