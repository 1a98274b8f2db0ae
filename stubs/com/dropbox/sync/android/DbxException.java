/*
 * Stand-in for com.dropbox.sync.android.DbxException (Dropbox Sync API for Android):
 * the checked error of the file system, with the subclasses the app catches.
 */
package com.dropbox.sync.android;

import java.io.IOException;

public class DbxException extends IOException {

	public DbxException(String message) {
		super(message);
	}

	public DbxException(String message, Throwable cause) {
		super(message, cause);
	}

	/** The account is not linked (any more). */
	public static class Unauthorized extends DbxException {
		public Unauthorized(String message) {
			super(message);
		}
	}

	/** A file at this path is already open in this file system. */
	public static class AlreadyOpen extends DbxException {
		public AlreadyOpen(String message) {
			super(message);
		}
	}

	/** The server could not be reached (never the case for the local folder). */
	public static class NetworkConnection extends DbxException {
		public NetworkConnection(String message) {
			super(message);
		}
	}

	/** Nothing exists at the path. */
	public static class NotFound extends DbxException {
		public NotFound(String message) {
			super(message);
		}
	}
}
