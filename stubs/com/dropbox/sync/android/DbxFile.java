/*
 * Stand-in for com.dropbox.sync.android.DbxFile (Dropbox Sync API for Android):
 * an open file of the DbxFileSystem stand-in, read and written in place in the local folder.
 */
package com.dropbox.sync.android;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class DbxFile {

	private final DbxFileSystem mFs;
	private final DbxPath mPath;
	private final File mFile;
	private boolean mClosed = false;

	DbxFile(DbxFileSystem fs, DbxPath path, File file) {
		mFs = fs;
		mPath = path;
		mFile = file;
	}

	/** The whole content, as UTF-8 text. */
	public String readString() throws IOException {
		checkUsable();
		return new String(Files.readAllBytes(mFile.toPath()), StandardCharsets.UTF_8);
	}

	/** Replaces the content with the text, as UTF-8. */
	public void writeString(String content) throws IOException {
		checkUsable();
		mFs.beginWrite();
		try {
			Files.write(mFile.toPath(), content.getBytes(StandardCharsets.UTF_8));
		} finally {
			mFs.endWrite();
		}
		mFs.notifyChanged(mPath);
	}

	/** Replaces the content with that of a local file; shouldSteal moves the file instead of copying it. */
	public void writeFromExistingFile(File file, boolean shouldSteal) throws IOException {
		checkUsable();
		mFs.beginWrite();
		try {
			if (shouldSteal) {
				Files.move(file.toPath(), mFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} else {
				Files.copy(file.toPath(), mFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		} finally {
			mFs.endWrite();
		}
		mFs.notifyChanged(mPath);
	}

	public FileInputStream getReadStream() throws IOException {
		checkUsable();
		return new FileInputStream(mFile);
	}

	public DbxFileInfo getInfo() throws DbxException {
		checkUsable();
		return mFs.infoOf(mPath, mFile);
	}

	public void close() {
		if (!mClosed) {
			mClosed = true;
			mFs.release(mPath);
		}
	}

	private void checkUsable() throws DbxException {
		mFs.checkOpen();
		if (mClosed) {
			throw new DbxException("file is closed: " + mPath);
		}
	}
}
