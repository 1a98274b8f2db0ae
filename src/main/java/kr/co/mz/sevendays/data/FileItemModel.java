/*
 * Wraps a java.io.File built from a path string; creating it doesn't check that the file exists.
 */
package kr.co.mz.sevendays.data;

import java.io.File;

public class FileItemModel {
	File mFile = null;

	public FileItemModel(String path) {
		mFile = new File(path);
	}

	public File getmFile() {
		return mFile;
	}

	public void setmFile(File mFile) {
		this.mFile = mFile;
	}
}
