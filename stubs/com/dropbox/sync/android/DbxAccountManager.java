/*
 * Stand-in for com.dropbox.sync.android.DbxAccountManager (Dropbox Sync API for Android).
 * Dropbox is a server that can't be had here. The sign-in is a plain local step
 * (DbxAuthActivity) kept in SharedPreferences, and the account's files live in a local folder:
 * the system property "dropbox.local.root" if set, else the folder "dropbox" under the app's
 * files dir. The folder is read once, in getInstance, and kept.
 */
package com.dropbox.sync.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.File;

public class DbxAccountManager {

	/** Names the local folder that stands in for the Dropbox app folder. */
	static final String ROOT_PROPERTY = "dropbox.local.root";

	static final String PREFS_NAME = "dropbox_sync_stand_in";
	static final String KEY_LINKED = "linked";
	static final String KEY_USER_ID = "userId";
	/** The one local account: its id stays the same across links. */
	static final String LOCAL_USER_ID = "local";

	private static DbxAccountManager sInstance;

	private final Context mAppContext;
	private final File mRoot;
	private DbxAccount mAccount;

	private DbxAccountManager(Context appContext) {
		mAppContext = appContext;
		String root = System.getProperty(ROOT_PROPERTY);
		if (root != null && root.length() > 0) {
			mRoot = new File(root);
		} else {
			mRoot = new File(appContext.getFilesDir(), "dropbox");
		}
	}

	/** One instance per application. */
	public static synchronized DbxAccountManager getInstance(Context context, String appKey, String appSecret) {
		Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (sInstance == null || sInstance.mAppContext != appContext) {
			sInstance = new DbxAccountManager(appContext);
		}
		return sInstance;
	}

	public boolean hasLinkedAccount() {
		return prefs(mAppContext).getBoolean(KEY_LINKED, false);
	}

	/** The linked account, or null when none is linked. */
	public synchronized DbxAccount getLinkedAccount() {
		if (!hasLinkedAccount()) {
			if (mAccount != null) {
				mAccount.onUnlinked();
				mAccount = null;
			}
			return null;
		}
		if (mAccount == null) {
			mAccount = new DbxAccount(this, prefs(mAppContext).getString(KEY_USER_ID, LOCAL_USER_ID));
		}
		return mAccount;
	}

	/** Starts the sign-in; its result comes back to the activity under requestCode. */
	public void startLink(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, DbxAuthActivity.class), requestCode);
	}

	/** Unlinks the account (if any) and shuts its file system down. */
	public synchronized void unlink() {
		prefs(mAppContext).edit().putBoolean(KEY_LINKED, false).commit();
		if (mAccount != null) {
			mAccount.onUnlinked();
			mAccount = null;
		}
	}

	File getRoot() {
		return mRoot;
	}

	/** Called by the sign-in stand-in. */
	static void markLinked(Context context) {
		SharedPreferences prefs = prefs(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		SharedPreferences.Editor editor = prefs.edit().putBoolean(KEY_LINKED, true);
		if (prefs.getString(KEY_USER_ID, null) == null) {
			editor.putString(KEY_USER_ID, LOCAL_USER_ID);
		}
		editor.commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
