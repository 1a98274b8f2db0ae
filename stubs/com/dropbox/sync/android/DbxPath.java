/*
 * Stand-in for com.dropbox.sync.android.DbxPath (Dropbox Sync API for Android):
 * a path inside the app folder, always written "/a/b" ("/" for the root).
 */
package com.dropbox.sync.android;

public class DbxPath {

	public static final DbxPath ROOT = new DbxPath("/");

	private final String mPath;

	public DbxPath(String path) {
		if (path == null) {
			throw new InvalidPathException("path is null");
		}
		StringBuilder sb = new StringBuilder();
		for (String part : path.split("/")) {
			if (part.length() == 0) {
				continue;
			}
			if (part.equals(".") || part.equals("..")) {
				throw new InvalidPathException("invalid path: " + path);
			}
			sb.append('/').append(part);
		}
		mPath = sb.length() == 0 ? "/" : sb.toString();
	}

	/** The last part of the path ("" for the root). */
	public String getName() {
		return mPath.substring(mPath.lastIndexOf('/') + 1);
	}

	/** The folder holding this path, or null for the root. */
	public DbxPath getParent() {
		if (isRoot()) {
			return null;
		}
		int slash = mPath.lastIndexOf('/');
		return slash == 0 ? ROOT : new DbxPath(mPath.substring(0, slash));
	}

	boolean isRoot() {
		return mPath.equals("/");
	}

	/** True if this path is the given one or lies under it. */
	boolean isAtOrUnder(DbxPath other) {
		return other.isRoot() || mPath.equals(other.mPath) || mPath.startsWith(other.mPath + "/");
	}

	@Override
	public String toString() {
		return mPath;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof DbxPath && ((DbxPath) o).mPath.equals(mPath);
	}

	@Override
	public int hashCode() {
		return mPath.hashCode();
	}

	public static class InvalidPathException extends IllegalArgumentException {
		public InvalidPathException(String message) {
			super(message);
		}
	}
}
