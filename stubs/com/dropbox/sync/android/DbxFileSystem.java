/*
 * Stand-in for com.dropbox.sync.android.DbxFileSystem (Dropbox Sync API for Android).
 * Dropbox is a server that can't be had here: this is a small working file system on the
 * account's local folder (see DbxAccountManager). Paths map to files under that folder; reads,
 * writes, listings, file infos and deletes are real. Path listeners are told of each create,
 * write and delete made through this file system. Changes others make to the folder are not
 * watched; they are seen on the next listing.
 */
package com.dropbox.sync.android;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class DbxFileSystem {

	public interface PathListener {

		enum Mode {
			PATH_OR_DESCENDANT
		}

		void onPathChange(DbxFileSystem fs, DbxPath registeredPath, Mode registeredMode);
	}

	private static class Registration {
		final PathListener listener;
		final DbxPath path;
		final PathListener.Mode mode;

		Registration(PathListener listener, DbxPath path, PathListener.Mode mode) {
			this.listener = listener;
			this.path = path;
			this.mode = mode;
		}
	}

	private final File mRoot;
	private final Set<DbxPath> mOpenPaths = new HashSet<DbxPath>();
	private final List<Registration> mListeners = new CopyOnWriteArrayList<Registration>();
	private final AtomicInteger mInProgress = new AtomicInteger();
	private volatile boolean mShutDown = false;
	private long mMaxFileCacheSize;

	private DbxFileSystem(File root) {
		mRoot = root;
		mRoot.mkdirs();
	}

	/** One file system per linked account; a new one after the last was shut down. */
	public static DbxFileSystem forAccount(DbxAccount account) throws DbxException.Unauthorized {
		synchronized (account) {
			if (!account.isLinked()) {
				throw new DbxException.Unauthorized("account is not linked");
			}
			if (account.mFileSystem == null || account.mFileSystem.isShutDown()) {
				account.mFileSystem = new DbxFileSystem(account.getRoot());
			}
			return account.mFileSystem;
		}
	}

	/** Kept only: the local folder is the store itself, nothing is cached. */
	public void setMaxFileCacheSize(long size) throws DbxException {
		checkOpen();
		mMaxFileCacheSize = size;
	}

	public void addPathListener(PathListener listener, DbxPath path, PathListener.Mode mode) {
		if (!mShutDown) {
			mListeners.add(new Registration(listener, path, mode));
		}
	}

	public void removePathListenerForAll(PathListener listener) {
		for (Registration r : mListeners) {
			if (r.listener == listener) {
				mListeners.remove(r);
			}
		}
	}

	public DbxSyncStatus getSyncStatus() throws DbxException {
		checkOpen();
		return new DbxSyncStatus(mInProgress.get() > 0);
	}

	public boolean isShutDown() {
		return mShutDown;
	}

	/** Closes the file system: its files and listeners are let go. */
	public void shutDown() {
		mShutDown = true;
		mListeners.clear();
		synchronized (mOpenPaths) {
			mOpenPaths.clear();
		}
	}

	/** The direct children of a folder, by name. */
	public List<DbxFileInfo> listFolder(DbxPath path) throws DbxException {
		checkOpen();
		File folder = toFile(path);
		if (!folder.exists()) {
			throw new DbxException.NotFound("not found: " + path);
		}
		if (!folder.isDirectory()) {
			throw new DbxException("not a folder: " + path);
		}
		File[] children = folder.listFiles();
		List<DbxFileInfo> list = new ArrayList<DbxFileInfo>();
		if (children != null) {
			Arrays.sort(children);
			for (File child : children) {
				list.add(infoOf(path.isRoot() ? new DbxPath("/" + child.getName()) : new DbxPath(path + "/" + child.getName()), child));
			}
		}
		return list;
	}

	public boolean exists(DbxPath path) throws DbxException {
		checkOpen();
		return toFile(path).exists();
	}

	public DbxFile open(DbxPath path) throws DbxException {
		checkOpen();
		File file = toFile(path);
		if (!file.exists()) {
			throw new DbxException.NotFound("not found: " + path);
		}
		if (file.isDirectory()) {
			throw new DbxException("is a folder: " + path);
		}
		return openFile(path, file);
	}

	/** Creates an empty file, and any missing folders above it, and opens it. */
	public DbxFile create(DbxPath path) throws DbxException {
		checkOpen();
		File file = toFile(path);
		if (path.isRoot() || file.exists()) {
			throw new DbxException("already exists: " + path);
		}
		mInProgress.incrementAndGet();
		try {
			File parent = file.getParentFile();
			if (!parent.isDirectory() && !parent.mkdirs()) {
				throw new DbxException("cannot create folder for: " + path);
			}
			if (!file.createNewFile()) {
				throw new DbxException("cannot create: " + path);
			}
		} catch (IOException e) {
			throw new DbxException("cannot create: " + path, e);
		} finally {
			mInProgress.decrementAndGet();
		}
		DbxFile dbxFile = openFile(path, file);
		notifyChanged(path);
		return dbxFile;
	}

	/** Deletes a file, or a folder with all it holds. */
	public void delete(DbxPath path) throws DbxException {
		checkOpen();
		File file = toFile(path);
		if (path.isRoot()) {
			throw new DbxException("cannot delete the root");
		}
		if (!file.exists()) {
			throw new DbxException.NotFound("not found: " + path);
		}
		mInProgress.incrementAndGet();
		try {
			if (!deleteRecursive(file)) {
				throw new DbxException("cannot delete: " + path);
			}
		} finally {
			mInProgress.decrementAndGet();
		}
		notifyChanged(path);
	}

	// ---- used by DbxFile ----

	File toFile(DbxPath path) {
		return path.isRoot() ? mRoot : new File(mRoot, path.toString().substring(1));
	}

	DbxFileInfo infoOf(DbxPath path, File file) {
		return new DbxFileInfo(path, file.isDirectory(), new Date(file.lastModified()));
	}

	void checkOpen() throws DbxException {
		if (mShutDown) {
			throw new DbxException("file system is shut down");
		}
	}

	void beginWrite() {
		mInProgress.incrementAndGet();
	}

	void endWrite() {
		mInProgress.decrementAndGet();
	}

	void release(DbxPath path) {
		synchronized (mOpenPaths) {
			mOpenPaths.remove(path);
		}
	}

	/** Tells each listener registered at the path or above it. */
	void notifyChanged(DbxPath changed) {
		for (Registration r : mListeners) {
			if (!mShutDown && changed.isAtOrUnder(r.path)) {
				r.listener.onPathChange(this, r.path, r.mode);
			}
		}
	}

	private DbxFile openFile(DbxPath path, File file) throws DbxException {
		synchronized (mOpenPaths) {
			if (!mOpenPaths.add(path)) {
				throw new DbxException.AlreadyOpen("already open: " + path);
			}
		}
		return new DbxFile(this, path, file);
	}

	private static boolean deleteRecursive(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursive(child);
			}
		}
		return file.delete();
	}
}
