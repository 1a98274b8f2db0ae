/*
 * Stand-in for com.dropbox.sync.android.DbxRuntimeException (Dropbox Sync API for Android):
 * the unchecked error type the app names in throws and catch clauses.
 */
package com.dropbox.sync.android;

public class DbxRuntimeException extends RuntimeException {

	public DbxRuntimeException(String message) {
		super(message);
	}
}
