/*
 * Stand-in for com.dropbox.sync.android.DbxAccount (Dropbox Sync API for Android):
 * the one local account of the DbxAccountManager stand-in, whose files are its local folder.
 */
package com.dropbox.sync.android;

import java.io.File;

public class DbxAccount {

	private final DbxAccountManager mManager;
	private final String mUserId;
	private boolean mLinked = true;
	DbxFileSystem mFileSystem;

	DbxAccount(DbxAccountManager manager, String userId) {
		mManager = manager;
		mUserId = userId;
	}

	public String getUserId() {
		return mUserId;
	}

	public DbxAccountInfo getAccountInfo() {
		return new DbxAccountInfo("Local Dropbox (" + getRoot().getAbsolutePath() + ")");
	}

	synchronized boolean isLinked() {
		return mLinked && mManager.hasLinkedAccount();
	}

	File getRoot() {
		return mManager.getRoot();
	}

	synchronized void onUnlinked() {
		mLinked = false;
		if (mFileSystem != null) {
			mFileSystem.shutDown();
			mFileSystem = null;
		}
	}
}
