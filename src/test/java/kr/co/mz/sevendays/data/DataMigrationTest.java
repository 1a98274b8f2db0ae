/*
 * Checks the one-time upgrade from the old storage layout. The test writes old-schema rows through
 * the old db.DBManager and puts distinct media files under the app's files directory. It then runs
 * DataMigrationManager with the stored and installed version codes, and reads the results back
 * through the application's DataManager. Because each old file holds different bytes, the byte
 * comparisons show which source file ended up at each new path.
 */
package kr.co.mz.sevendays.data;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;

import kr.co.mz.sevendays.ConfigurationProvider;
import kr.co.mz.sevendays.SevenDaysApplication;
import kr.co.mz.sevendays.common.DataFileStorage;
import kr.co.mz.sevendays.common.DataManager;
import kr.co.mz.sevendays.data.media.ImageVO;
import kr.co.mz.sevendays.data.media.MediaBaseVO.MediaKinds;
import kr.co.mz.sevendays.data.media.MediaModel;
import kr.co.mz.sevendays.data.migration.DataMigrationManager;
import kr.co.mz.sevendays.db.DBManager;
import kr.co.mz.sevendays.db.model.SqliteArticleV5;
import kr.co.mz.sevendays.db.model.SqliteProfileV3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Migration of a version-12 install (7Days.db v12 written by the old db/DBManager, media files in
 * files/Thumbnail, files/Sync and files/Rec) through DataMigrationManager as DataMigrationActivity
 * runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class DataMigrationTest {

	/**
	 * Must be assigned before oldFile runs, because oldFile builds its paths from the
	 * application's files directory.
	 */
	private SevenDaysApplication app;

	/**
	 * Creates any missing parent directories, then writes the text as UTF-8 bytes so the checks
	 * can compare exact contents.
	 */
	private File oldFile(String dir, String name, String content) throws Exception {
		File file = new File(new File(app.getFilesDir(), dir), name);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(content.getBytes("UTF-8"));
		}
		return file;
	}

	private SqliteArticleV5 oldArticle(String id, String date, String title) {
		SqliteArticleV5 a = new SqliteArticleV5();
		a.setId(id);
		a.setDate(date);
		// The last-modified value is set to the same string as the date, which carries a time of
		// day after the day.
		a.setLastModifyDate(date);
		a.setTitle(title);
		a.setExplanation(title + " text");
		return a;
	}

	private ArticleModel article(DataManager dm, String id) {
		assertNotNull(id + " migrated", dm.getArticleItem(id));
		// The row is asserted first, so a row that was not migrated fails with its id in the
		// message.
		return new ArticleModel(app, dm.getArticleItem(id));
	}

	@Test
	public void version12ArticlesProfileAndVoiceMemosAreMigrated() throws Exception {
		app = (SevenDaysApplication) RuntimeEnvironment.getApplication();
		// The photo path sits under external storage, and no file is written there. The migration
		// only carries the path across, as the checks show.
		String photo = new File(Environment.getExternalStorageDirectory(), "DCIM/p1.jpg").getAbsolutePath();
		String thumb = oldFile("Thumbnail", "t1.jpg", "small").getAbsolutePath();
		String sync = oldFile("Sync", "t1.jpg", "middle").getAbsolutePath();
		String rec = oldFile("Rec", "rec1.3gp", "voice bytes").getAbsolutePath();

		DBManager old = new DBManager(app);
		SqliteProfileV3 profile = new SqliteProfileV3();
		// The profile is written as the row with id 1, which the new DataManager later reads the
		// lock settings from.
		profile.setId(1);
		profile.setPasswordHash("5f73bbd8c810d082");
		profile.setPasswordHint("first cat");
		profile.setUsingLockScreen(true);
		profile.setIsSkipTutorial(true);
		profile.setIsUsedFrameMode(true);
		profile.setAlertTime("");
		profile.setStartDayOfWeek(Calendar.SUNDAY);
		assertTrue(old.updateSqliteProfileV3(profile));
		// An article whose photo has no thumbnail lists, stored before the others.
		SqliteArticleV5 noThumbs = oldArticle("a1", "2014-09-01 10:00:00", "no thumbs");
		// a1 has an original photo but no small or middle thumbnail paths.
		noThumbs.setOriginalImageUrls(photo);
		assertTrue(old.insertActicle(noThumbs));
		SqliteArticleV5 memo = oldArticle("a2", "2014-09-02 21:10:00", "memo");
		// The write time has no year. Its month, day and time match the date below.
		memo.setWriteTime("09-02 21:10:00");
		memo.setOriginalImageUrls(photo);
		memo.setImageUrls(thumb);
		memo.setSyncImageUrls(sync);
		memo.setIsContainRecord(true);
		memo.setRecordFilePath(rec);
		assertTrue(old.insertActicle(memo));
		// The old manager is closed before the upgrade works on the same database.
		old.close();

		// DataMigrationActivity: the stored (old) version code and the installed one.
		ConfigurationProvider.AppInfo option = new ConfigurationProvider(app).getAppInfoOption();
		// The first version code is the one stored from the old install, and the second is the
		// installed app's code. The upgrade must report success.
		assertTrue(new DataMigrationManager(app).startDataUpgrade(option.AppVersionCode.getValue(), option.getNativeAppVersionCode()));

		DataManager dm = app.getDataManager();
		assertEquals(2, dm.getAllArticleItems().size());

		ArticleModel first = article(dm, "a1");
		assertEquals("no thumbs", first.getSource().getTitle());
		// A photo without thumbnails still migrates as one media entry that keeps its original
		// path.
		assertEquals(1, first.getMediaList().size());
		assertEquals(photo, first.getMediaList().get(0).getSource().getFilePath());

		ArticleModel second = article(dm, "a2");
		// The old date "2014-09-02 21:10:00" is cut to the day for Date, while CreationTime keeps
		// the full stamp.
		assertEquals("2014-09-02", second.getSource().getDate());
		assertEquals("2014-09-02 21:10:00", second.getSource().getCreationTime());
		ArrayList<MediaModel> media = second.getMediaList();
		assertEquals(2, media.size());
		DataFileStorage storage = app.getStorage();
		// The voice memo moves to MediaFiles/Rec with its content.
		assertEquals(MediaKinds.VoiceRecord, media.get(0).getMediaType());
		String voicePath = media.get(0).getSource().getFilePath();
		// The voice memo moves into the new voice-record directory and keeps its file name.
		assertEquals(storage.getDataDirectoryPath(DataFileStorage.DirectoryKinds.VoiceRecord) + "/rec1.3gp", voicePath);
		assertArrayEquals("voice bytes".getBytes("UTF-8"), Files.readAllBytes(new File(voicePath).toPath()));
		ImageVO image = (ImageVO) media.get(1).getSource();
		assertEquals(photo, image.getFilePath());
		// The middle thumbnail comes from the old Sync file, whose content is "middle".
		assertEquals(storage.getDataDirectoryPath(DataFileStorage.DirectoryKinds.SyncFiles) + "/t1.jpg", image.getMiddleThumbnailPath());
		assertArrayEquals("middle".getBytes("UTF-8"), Files.readAllBytes(new File(image.getMiddleThumbnailPath()).toPath()));
		// The small thumbnail keeps the content of the old Thumbnail file.
		assertArrayEquals("small".getBytes("UTF-8"), Files.readAllBytes(new File(image.getSmallThumbnailPath()).toPath()));

		// The lock settings carry over, each into its own field.
		assertTrue(dm.getUsingLockScreen());
		// The old password hash is carried over unchanged.
		assertEquals("5f73bbd8c810d082", dm.getPasswordHash());
		assertEquals("first cat", dm.getPasswordHint());
		assertEquals(Calendar.SUNDAY, dm.getStartDayOfWeek());
	}
}
