/*
 * Robolectric tests of backing up diaries to a .days zip and restoring them. Diaries are written
 * through ArticleModel, then the settings fragment is opened and its export or import preference
 * tapped, and the dialogs that follow are driven by hand. Because the work finishes off the main
 * thread, each step idles the main looper and polls with waitFor for the completion toast or the
 * next dialog. Two tests call DataBackup directly instead of going through the screen.
 */
package kr.co.mz.sevendays.backup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.preference.PreferenceFragment;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.SevenDaysApplication;
import kr.co.mz.sevendays.common.DataManager;
import kr.co.mz.sevendays.data.ArticleModel;
import kr.co.mz.sevendays.data.media.ImageVO;
import kr.co.mz.sevendays.data.media.MediaModel;
import kr.co.mz.sevendays.data.migration.DataBackup;
import kr.co.mz.sevendays.db.model.SqliteArticleV6;
import kr.co.mz.sevendays.view.activity.ApplicationSettingsActivity;
import kr.co.mz.sevendays.view.dialog.DataExportDialog;
import kr.co.mz.sevendays.view.dialog.DataImportDialog;

import static kr.co.mz.sevendays.Wait.idle;
import static kr.co.mz.sevendays.Wait.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Backup (.days export) and restore (.days import), started from the settings screen
 * (ApplicationSettingsActivity / SevenDaysPreferenceFragment: pref_DataExport, pref_DataImport).
 */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

	/**
	 * Whole-name pattern for a backup file: eight digits, an underscore, six digits, then .days,
	 * e.g. 20240305_142501.days.
	 */
	static final String DAYS_NAME = "\\d{8}_\\d{6}\\.days";

	SevenDaysApplication app;
	PreferenceFragment settings;

	@Before
	public void setUp() {
		app = (SevenDaysApplication) RuntimeEnvironment.getApplication();
		// Every test reads or writes files under external storage, so both storage permissions are
		// granted first.
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The app's folders, as SplashActivity makes them at start.
		app.getStorage().createDirectory();
	}

	/** A diary written through ArticleModel, which stores it with the app's DataManager. */
	ArticleModel diary(String date, String title, File photo) {
		SqliteArticleV6 a = new SqliteArticleV6();
		a.setDate(date);
		a.setTitle(title);
		a.setExplanation(title + " text");
		ArticleModel model = new ArticleModel(app, a);
		// The photo is added before the save, so the save is expected to make its thumbnail files
		// too.
		if (photo != null)
			model.getMediaList().add(new MediaModel.ImageMediaCreator().setFilePath(photo.getAbsolutePath()).create(app));
		// A failed save stops the test here, not later with a missing diary.
		assertTrue(model.saveDataAndFile());
		return model;
	}

	void openSettings() {
		ApplicationSettingsActivity activity = Robolectric.buildActivity(ApplicationSettingsActivity.class).setup().get();
		idle();
		// The settings fragment fills the activity's content view; click and export use it, so
		// openSettings must run before them.
		settings = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
	}

	/** As PreferenceScreen.onItemClick does for a tapped row. */
	void click(String key) {
		settings.findPreference(key).performClick(settings.getPreferenceScreen());
		idle();
	}



	void waitForToast(int resId) throws InterruptedException {
		final String text = app.getString(resId);
		// Passes only when the newest toast has exactly this text, so an earlier or different
		// toast keeps it polling until the timeout.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Export through the dialog the pref opens; returns the written file. */
	File export(String folder) throws InterruptedException {
		click("pref_DataExport");
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The export preference opens its dialog synchronously, so no wait is needed before this
		// check.
		assertTrue(dialog instanceof DataExportDialog);
		((EditText) dialog.findViewById(R.id.edit_BackUpFolder)).setText(folder);
		dialog.findViewById(R.id.btn_Ok).performClick();
		idle();
		waitForToast(R.string.msg_data_file_backup_completed);
		// The folder is resolved under external storage and must hold exactly one file, so it has
		// to be new or empty.
		File[] files = new File(Environment.getExternalStorageDirectory(), folder).listFiles();
		assertEquals(1, files.length);
		return files[0];
	}

	static List<String> entries(File zip) throws Exception {
		List<String> names = new ArrayList<String>();
		// try-with-resources closes the zip even if reading its entries throws.
		try (ZipFile zipFile = new ZipFile(zip)) {
			for (ZipEntry entry : Collections.list(zipFile.entries()))
				names.add(entry.getName());
		}
		return names;
	}

	static int articleCount(DataManager dm) {
		ArrayList<SqliteArticleV6> list = dm.getAllArticleItems();
		// A null list is counted as zero diaries.
		return list == null ? 0 : list.size();
	}

	@Test
	public void exportWritesDaysZipIntoTheDialogFolder() throws Exception {
		diary("2024-03-05", "Spring", null);
		openSettings();

		File days = export("MyDays");

		// The file name doubles as the failure message.
		assertTrue(days.getName(), days.getName().matches(DAYS_NAME));
		List<String> names = entries(days);
		// The archive must hold the config file, the database and a directory entry named after
		// the package.
		assertTrue(names.toString(), names.contains("files/AppConfiguration.json"));
		assertTrue(names.toString(), names.contains("databases/7Days.db"));
		assertTrue(names.toString(), names.contains("kr.co.mz.sevendays/"));
	}

	@Test
	public void importBringsBackDiariesAndMedia() throws Exception {
		File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/photo.png");
		photo.getParentFile().mkdirs();
		// ImageIO writes a real 64x48 PNG under DCIM to act as the diary's photo.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", photo);
		ArticleModel model = diary("2024-03-05", "Spring", photo);
		ImageVO image = (ImageVO) model.getMediaList().get(0).getSource();
		File thumb = new File(image.getSmallThumbnailPath());
		File middle = new File(image.getMiddleThumbnailPath());
		// Both thumbnails exist after the save; they are deleted below and must come back from the
		// backup.
		assertTrue(thumb.isFile() && middle.isFile());
		openSettings();
		File days = export("7Days_Backup");

		// The diary and its media go away, then come back from the .days file.
		DataManager dm = app.getDataManager();
		dm.deleteActicle(model.getSource().getId());
		assertTrue(thumb.delete() && middle.delete());
		assertEquals(0, articleCount(dm));
		// Cleared here so that the check at the end proves the restore set it.
		DataManager.setHasImportWeekViewData(false);

		click("pref_DataImport");
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof DataImportDialog);
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_FileList);
		// Only the one exported file is listed, so row 0 is that backup.
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);
		idle();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		// The confirm dialog names the chosen file before its positive button starts the restore.
		assertTrue(shadowOf(confirm).getMessage().toString().contains(days.getName()));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		waitForToast(R.string.msg_data_file_restore_completed);

		// The restored diary is looked up by its old id and must keep its title and date.
		SqliteArticleV6 back = dm.getArticleItem(model.getSource().getId());
		assertNotNull(back);
		assertEquals("Spring", back.getTitle());
		assertEquals("2024-03-05", back.getDate());
		assertTrue(thumb.isFile() && middle.isFile());
		// The week view recreates itself on its next start to show them.
		assertTrue(DataManager.hasImportWeekViewDataFromBackup());
	}

	/** A backup folder that already exists is used, not the default Backup folder. */
	@Test
	public void backupIntoExistingFolderUsesThatFolder() throws Exception {
		diary("2024-03-05", "Spring", null);
		File existing = new File(Environment.getExternalStorageDirectory(), "Existing");
		assertTrue(existing.mkdirs());

		// The folder name is taken relative to external storage; true means the backup was
		// written.
		assertTrue(new DataBackup(app).backup("Existing"));

		String[] names = existing.list();
		assertEquals(1, names.length);
		assertTrue(names[0], names[0].matches(DAYS_NAME));
		// Nothing may be written to the default folder when the named one exists.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "7Days_Backup").exists());
	}

	/** A restore that can't read the backup's version reports failure, not success. */
	@Test
	public void restoreOfABackupWithoutItsVersionReportsFailure() throws Exception {
		// A .days file without a config file, whose database has a diary but no Configuration table.
		File db = new File(app.getCacheDir(), "7Days.db");
		SQLiteDatabase sql = SQLiteDatabase.openOrCreateDatabase(db, null);
		// A hand-made database with a three-column diary table and one row, and no configuration
		// table.
		sql.execSQL("CREATE TABLE SqliteArticleV6 (ID TEXT, Date TEXT, Title TEXT)");
		sql.execSQL("INSERT INTO SqliteArticleV6 VALUES ('old-1', '2024-03-05', 'Spring')");
		sql.close();
		File days = new File(Environment.getExternalStorageDirectory(), "Old/20240101_000000.days");
		days.getParentFile().mkdirs();
		// The zip holds only the database entry; no config file is written.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(days))) {
			zip.putNextEntry(new ZipEntry("databases/7Days.db"));
			zip.write(Files.readAllBytes(db.toPath()));
			zip.closeEntry();
		}

		// As the settings' RestoreTask calls it.
		assertFalse(new DataBackup(app).restore(days));
		// The failed restore must not leave the backup's diary in the app's database.
		assertNull(app.getDataManager().getArticleItem("old-1"));
	}

	/** An import that ends without a restore releases the buttons again. */
	@Test
	public void importWithoutRestoreReleasesTheButtons() throws Exception {
		diary("2024-03-05", "Spring", null);
		openSettings();

		// No .days file anywhere: an alert says so.
		click("pref_DataImport");
		// the search's progress dialog is an AlertDialog too: wait for the alert's message
		String noFiles = app.getString(R.string.msg_no_impot_files);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& noFiles.equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage())));
		// Dismissing the alert ends this first import without a restore.
		ShadowDialog.getLatestDialog().dismiss();

		// The chosen file vanished before it was confirmed: nothing to restore.
		File gone = new File(Environment.getExternalStorageDirectory(), "Old/20240101_000000.days");
		gone.getParentFile().mkdirs();
		// An empty file is enough, because the list shows files by their .days name.
		assertTrue(gone.createNewFile());
		click("pref_DataImport");
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof DataImportDialog);
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_FileList)).performItemClick(0);
		idle();
		// The file is deleted only after the row is clicked, so the confirm dialog opens first and
		// the restore then has no file.
		assertTrue(gone.delete());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		// The export dialog opens again only if both ended imports released the settings' buttons.
		click("pref_DataExport");
		assertTrue(ShadowDialog.getLatestDialog() instanceof DataExportDialog);
	}
}
