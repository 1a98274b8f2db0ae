/*
 * Exercises the data layer through the application's shared DataManager against its real database
 * file, with each test run on Robolectric. A private helper saves articles the way the editor
 * does, through ArticleModel, and a second helper reads a row back by id into a new ArticleModel,
 * so every check sees what was stored and not what is held in memory. The tests cover saving and
 * reading articles with their media, editing them, the one-star-per-week rule, search, deletion
 * with thumbnails, profile settings and sync-queue rows.
 */
package kr.co.mz.sevendays.data;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import kr.co.mz.sevendays.PickedPhoto;
import kr.co.mz.sevendays.SevenDaysApplication;
import kr.co.mz.sevendays.common.DataFileStorage;
import kr.co.mz.sevendays.common.DataManager;
import kr.co.mz.sevendays.common.enums.DropboxSyncActionKinds;
import kr.co.mz.sevendays.data.media.ImageVO;
import kr.co.mz.sevendays.data.media.MediaBaseVO.MediaKinds;
import kr.co.mz.sevendays.data.media.MediaModel;
import kr.co.mz.sevendays.db.model.SqliteArticleV6;
import kr.co.mz.sevendays.db.model.SqliteDropboxSyncV1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The data-layer jobs, each through the DataManager the application hands out, on the
 * real 7Days.db file.
 */
@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

	/**
	 * Set in setUp before every test. It is the context for each ArticleModel and the source of
	 * the storage directories.
	 */
	private SevenDaysApplication app;
	/**
	 * Taken from the application rather than built here, so the tests use the same manager the
	 * screens use.
	 */
	private DataManager dm;

	/**
	 * Fails every test at once if the shared manager has not reached Initialized.
	 */
	@Before
	public void setUp() {
		app = (SevenDaysApplication) RuntimeEnvironment.getApplication();
		dm = app.getDataManager();
		assertEquals(DataManager.StatusKinds.Initialized, dm.getStatus());
	}

	/** A new article as the editor builds it: date, text and optional media, saved through ArticleModel. */
	private ArticleModel saveArticle(String date, String title, String text, boolean starred, MediaModel... media) {
		// The id is not set here. It is read back from getSource after the save, so the save
		// assigns it.
		SqliteArticleV6 data = new SqliteArticleV6();
		data.setDate(date);
		data.setTitle(title);
		data.setExplanation(text);
		data.setStarDisplay(starred);
		ArticleModel article = new ArticleModel(app, data);
		// Each item is inserted at index 0, so the list ends up in reverse of the argument order.
		// For example, (photo, voice) becomes [voice, photo], which is the order the read-back
		// check expects.
		for (MediaModel item : media)
			article.getMediaList().add(0, item);
		// Asserted so that a failed save stops the test here rather than at a later, less clear
		// lookup.
		assertTrue(article.saveDataAndFile());
		return article;
	}

	private ArticleModel read(String id) {
		SqliteArticleV6 row = dm.getArticleItem(id);
		// Returns null when no row has the id, and only wraps a row that exists.
		return row == null ? null : new ArticleModel(app, row);
	}

	@Test
	public void newArticleWithMediaIsReadBackByIdDayWeekAndMonth() throws Exception {
		app.getStorage().createDirectory();
		String voicePath = app.getStorage().getDataDirectoryPath(DataFileStorage.DirectoryKinds.VoiceRecord) + "/rec1.3gp";
		MediaModel voice = new MediaModel.VoiceRecordMediaCreator().setFilePath(voicePath).create(app);
		String id = saveArticle("2015-03-11", "Spring", "first warm day", false, PickedPhoto.create(app), voice).getSource().getId();

		ArticleModel back = read(id);
		assertNotNull(back);
		assertEquals("Spring", back.getSource().getTitle());
		assertEquals("2015-03-11", back.getSource().getDate());
		ArrayList<MediaModel> media = back.getMediaList();
		// The photo and the voice memo each come back as one media entry, in the order they were
		// saved.
		assertEquals(2, media.size());
		assertEquals(MediaKinds.VoiceRecord, media.get(0).getMediaType());
		assertEquals(voicePath, media.get(0).getSource().getFilePath());
		ImageVO image = (ImageVO) media.get(1).getSource();
		assertEquals(MediaKinds.Image, image.getMediaType());
		// The article's only image is flagged as its main image.
		assertTrue(image.isMain());
		// Both thumbnails must be non-empty files, which shows the save wrote them to disk as well
		// as storing their paths.
		assertTrue(new File(image.getSmallThumbnailPath()).length() > 0);
		assertTrue(new File(image.getMiddleThumbnailPath()).length() > 0);

		OneDayModel day = dm.getOneDayArticles("2015-03-11");
		assertEquals(1, day.getItemCount());
		assertEquals(id, day.getItems().get(0).getSource().getId());
		// A day with no articles still returns a model, holding zero items rather than null.
		assertEquals(0, dm.getOneDayArticles("2015-03-12").getItemCount());

		// Weeks start on Monday by default: 2015-03-09 .. 2015-03-15.
		ArrayList<OneDayModel> week = dm.getWeekDataFromDB("2015-03-13");
		assertEquals(7, week.size());
		assertEquals("2015-03-09", week.get(0).getDateString());
		// Index 2 of a week that starts on Monday is the Wednesday, which is the article's date.
		assertEquals(id, week.get(2).getItems().get(0).getSource().getId());

		assertEquals(id, dm.getMonthDataByArticleItemsFromDB(2015, 3).get(0).getId());
		// A month with no articles returns null, not an empty list.
		assertNull(dm.getMonthDataByArticleItemsFromDB(2015, 4));
	}

	@Test
	public void editedArticleAndItsWriteTimeAreSaved() throws Exception {
		ArticleModel article = saveArticle("2015-03-11", "draft", "text", false);
		String id = article.getSource().getId();

		// Editor: an existing article is saved again through ArticleModel (update path).
		SqliteArticleV6 edit = read(id).getSource();
		edit.setTitle("final");
		edit.setExplanation("new text");
		// The row already carries an id, so this save updates that row instead of adding a new
		// one.
		assertTrue(new ArticleModel(app, edit).saveOnlyDB());
		assertEquals("final", read(id).getSource().getTitle());
		assertEquals("new text", read(id).getSource().getExplanation());

		// Reader: the write time picked in the time dialog (ArticleReadSectionFragment).
		SqliteArticleV6 row = read(id).getSource();
		row.setCreationTime("2015-03-11 07:30:00");
		// This changes only the creation time. The next check shows the article's date stays on
		// its original day.
		assertTrue(dm.updateIsWriteTimeProperty(row));
		assertEquals("2015-03-11 07:30:00", read(id).getSource().getCreationTime());
		assertEquals("2015-03-11", read(id).getSource().getDate());
	}

	@Test
	public void onlyOneArticleAWeekKeepsItsStar() {
		// Monday and Friday fall in the same week, and the third article falls in the following
		// week, so the star rule can be checked within a week and across weeks.
		SqliteArticleV6 monday = saveArticle("2015-03-09", "mon", "a", true).getSource();
		SqliteArticleV6 friday = saveArticle("2015-03-13", "fri", "b", false).getSource();
		SqliteArticleV6 nextWeek = saveArticle("2015-03-16", "next", "c", true).getSource();
		assertTrue(read(monday.getId()).getSource().isStarDisplay());

		// Star friday as ArticleReadSectionFragment.checkStarred does.
		String[] period = kr.co.mz.sevendays.util.DateUtility.getWeekDates(friday.getDate(), dm.getStartDayOfWeek());
		// The week's stars are cleared before Friday is starred. The clear covers the whole
		// period, Friday included, so running it afterwards would remove Friday's new star as
		// well.
		dm.updateIsStaredProperty(period[0], period[period.length - 1], false);
		assertTrue(dm.updateStarDisplayOfActicle(friday, true));
		assertFalse(read(monday.getId()).getSource().isStarDisplay());
		assertTrue(read(friday.getId()).getSource().isStarDisplay());

		// A new starred article in the same week takes the star; the next week keeps its own.
		SqliteArticleV6 sunday = saveArticle("2015-03-15", "sun", "d", true).getSource();
		// Saving a starred article clears any other star in its week, while the star in the next
		// week is left alone.
		assertFalse(read(friday.getId()).getSource().isStarDisplay());
		assertTrue(read(sunday.getId()).getSource().isStarDisplay());
		assertTrue(read(nextWeek.getId()).getSource().isStarDisplay());
	}

	@Test
	public void searchFindsTitleTextAndDateDigits() {
		String a = saveArticle("2015-03-11", "Trip to Busan", "sea and fish", false).getSource().getId();
		String b = saveArticle("2014-12-25", "Christmas", "snow in Seoul, 2015 plans for 3 days", false).getSource().getId();

		// A match on a word in the title alone is enough to find an article.
		assertEquals(a, dm.searchArticlesBy("Busan").get(0).getId());
		ArrayList<SqliteArticleV6> bySnow = dm.searchArticlesBy("snow");
		assertEquals(1, bySnow.size());
		assertEquals(b, bySnow.get(0).getId());
		// A search with no match returns null rather than an empty list.
		assertNull(dm.searchArticlesBy("nothing like this"));

		// Digits go to the date search: "2015" matches a's date and b's text, ordered by date.
		ArrayList<SqliteArticleV6> byYear = dm.searchArticlesBy("2015");
		assertEquals(2, byYear.size());
		// "2015" matches article a by its date and article b by its text. The results are ordered
		// by date, so b, dated 2014-12-25, comes before a.
		assertEquals(b, byYear.get(0).getId());
		assertEquals(a, byYear.get(1).getId());
		// A single digit is looked up in the date only.
		ArrayList<SqliteArticleV6> byDigit = dm.searchArticlesBy("3");
		// Only a is found. Its date 2015-03-11 contains a 3, b's date does not, and the "3 days"
		// in b's text is not searched for a single digit.
		assertEquals(1, byDigit.size());
		assertEquals(a, byDigit.get(0).getId());
	}

	@Test
	public void deletedArticleIsGoneWithItsThumbnails() throws Exception {
		ArticleModel article = saveArticle("2015-03-11", "to delete", "x", false, PickedPhoto.create(app));
		ImageVO image = (ImageVO) read(article.getSource().getId()).getMediaList().get(0).getSource();
		assertTrue(new File(image.getSmallThumbnailPath()).exists());

		// ArticleEditorViewControl.deleteCurrentActicle deletes the article it has read.
		assertTrue(read(article.getSource().getId()).delete());
		// Deleting the ArticleModel removes the row, and with no other articles saved the full
		// list becomes null.
		assertNull(dm.getArticleItem(article.getSource().getId()));
		assertNull(dm.getAllArticleItems());
		assertFalse(new File(image.getSmallThumbnailPath()).exists());
		assertFalse(new File(image.getMiddleThumbnailPath()).exists());
		// The thumbnails are removed, but the photo file the image points to is kept.
		assertTrue(new File(image.getFilePath()).exists());
	}

	@Test
	public void profileSettingsAreStoredInTheDatabase() throws Exception {
		// These are the defaults of a fresh profile: no lock screen and weeks starting on Monday.
		assertFalse(dm.getUsingLockScreen());
		assertEquals(Calendar.MONDAY, dm.getStartDayOfWeek());

		assertTrue(dm.updatePasswordAndLockScreen("hash-1234", true));
		assertTrue(dm.updatePasswordHint("my birthday"));
		assertTrue(dm.updateIsUsedWriteAlert(true));
		assertTrue(dm.updateAlertTime("21:30"));
		assertTrue(dm.updateStartDayOfWeek(Calendar.SUNDAY));
		assertTrue(dm.updateIsSkipTutorial(true));

		// A new manager reads the profile row from the file.
		DataManager fresh = new DataManager(app);
		// Every value read here comes from a new manager, so it reflects the database file and not
		// fields cached in the first manager.
		assertTrue(fresh.getUsingLockScreen());
		assertEquals("hash-1234", fresh.getPasswordHash());
		assertEquals("my birthday", fresh.getPasswordHint());
		assertTrue(fresh.getIsUsedWriteAlert());
		assertEquals("21:30", fresh.getAlertTime());
		assertEquals(Calendar.SUNDAY, fresh.getStartDayOfWeek());
		assertTrue(fresh.getIsSkipTutorial());
		// With Sunday as the first day, the week holding Wednesday 2015-03-11 starts on
		// 2015-03-08.
		assertEquals("2015-03-08", fresh.getWeekDataFromDB("2015-03-11").get(0).getDateString());

		// Turning the lock off keeps the stored hash.
		assertTrue(fresh.updatePasswordAndLockScreen(null, false));
		DataManager again = new DataManager(app);
		// Passing null with the lock turned off switches the flag only. The next line shows the
		// earlier hash is still stored.
		assertFalse(again.getUsingLockScreen());
		assertEquals("hash-1234", again.getPasswordHash());
	}

	@Test
	public void syncQueueRowsKeepTheirModifiedTime() {
		// The checks below compare Date objects with equals, so the stored time must come back
		// exact to the millisecond.
		Date modified = new Date(1426000000123L);
		SqliteDropboxSyncV1 row = new SqliteDropboxSyncV1();
		row.setArticleId("article-1");
		row.setArticleDate("2015-03-11");
		row.setActionType(DropboxSyncActionKinds.NewInsert);
		row.setModifiedTime(modified);
		// An unsynced row is what puts this entry in the pending list checked below.
		row.setSync(false);
		assertTrue(dm.insertDropBoxSyncItem(row));

		SqliteDropboxSyncV1 back = dm.selectDropBoxSyncItem("article-1");
		assertEquals(modified, back.getModifiedTime());
		assertEquals(DropboxSyncActionKinds.NewInsert, back.getActionType());
		assertEquals("2015-03-11", back.getArticleDate());
		// The lookup by article id returns the same row as selectDropBoxSyncItem, with the same
		// time.
		assertEquals(modified, dm.getDropboxAllDataNotAsync("article-1").getModifiedTime());
		ArrayList<SqliteDropboxSyncV1> pending = dm.getDropboxAllDataNotSync();
		assertEquals(1, pending.size());
		assertEquals(modified, pending.get(0).getModifiedTime());

		// The editor marks a deleted article; a synced row leaves the pending list.
		Date deleted = new Date(1426000999456L);
		back.setActionType(DropboxSyncActionKinds.Deleted);
		back.setModifiedTime(deleted);
		back.setSync(true);
		// The update finds the row by its article id and replaces its action, time and sync flag.
		assertTrue(dm.updateDropBoxSyncItem(back));
		assertEquals(deleted, dm.selectDropBoxSyncItem("article-1").getModifiedTime());
		assertEquals(DropboxSyncActionKinds.Deleted, dm.selectDropBoxSyncItem("article-1").getActionType());
		// Once the only row is marked synced, the pending list is null rather than empty.
		assertNull(dm.getDropboxAllDataNotSync());

		// A row without an article id is refused, not thrown.
		row.setArticleId("");
		// An empty article id makes the update return false instead of throwing.
		assertFalse(dm.updateDropBoxSyncItem(row));
	}
}
