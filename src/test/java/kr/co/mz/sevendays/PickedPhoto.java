/*
 * Writes a small blue JPEG into the app's cache directory and wraps it in a main image MediaModel,
 * then sets its small and middle thumbnail paths in the app's data folders.
 */
package kr.co.mz.sevendays;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;

import kr.co.mz.sevendays.common.DataFileStorage;
import kr.co.mz.sevendays.data.media.MediaModel;

/** The tests' picked photo. */
public final class PickedPhoto {

	private PickedPhoto() {
	}

	/** A picked photo as ArticleEditorViewControl.addGallayImage adds it: thumbnail paths named, files not yet made. */
	public static MediaModel create(SevenDaysApplication app) throws Exception {
		File jpg = new File(app.getCacheDir(), "picked.jpg");
		// A 64x48 bitmap is enough for a real, decodable JPEG at quality 90.
		Bitmap bmp = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(jpg)) {
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		MediaModel item = new MediaModel.ImageMediaCreator().setFilePath(jpg.getAbsolutePath()).setMain(true).create(app);
		DataFileStorage storage = app.getStorage();
		// Both thumbnails get the same file name, 1_picked.jpg, but sit in different data folders:
		// thumbnails and sync files.
		item.getSource().setSmallThumbnailPath(storage.getDataDirectoryPath(DataFileStorage.DirectoryKinds.ThumbnailFiles) + "/1_picked.jpg");
		item.getSource().setMiddleThumbnailPath(storage.getDataDirectoryPath(DataFileStorage.DirectoryKinds.SyncFiles) + "/1_picked.jpg");
		return item;
	}
}
