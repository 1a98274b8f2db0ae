package kr.co.mz.sevendays.start;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

import kr.co.mz.sevendays.ConfigurationProvider;
import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.SevenDaysApplication;
import kr.co.mz.sevendays.data.migration.DataMigrationManager.MigrationWorkStatusKind;
import kr.co.mz.sevendays.db.DBManager;
import kr.co.mz.sevendays.db.model.SqliteArticleV5;
import kr.co.mz.sevendays.db.model.SqliteProfileV3;
import kr.co.mz.sevendays.view.activity.DataMigrationActivity;
import kr.co.mz.sevendays.view.activity.FirstLaunchViewActivity;
import kr.co.mz.sevendays.view.activity.SplashActivity;
import kr.co.mz.sevendays.view.activity.TutorialViewActivity;
import kr.co.mz.sevendays.view.activity.UpgradeNoticeActivity;
import kr.co.mz.sevendays.view.activity.WeeksViewActivity;
import kr.co.mz.sevendays.view.dialog.NoticeDialog;

import static kr.co.mz.sevendays.Wait.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start from the launcher and the first screen SplashActivity chooses — the tutorial and
 * first-launch intro on a fresh install, the data migration screen when old data is there. The lock
 * screen at the start is covered by settings/SettingsTest.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	SevenDaysApplication app;

	@Before
	public void setUp() throws Exception {
		app = (SevenDaysApplication) RuntimeEnvironment.getApplication();
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		shadowOf(app).grantPermissions(info.requestedPermissions);
	}

	// ---------------------------------------------------------------------------------------------
	// helpers


	Intent nextStarted() {
		idle();
		return shadowOf(app).getNextStartedActivity();
	}

	/** Starts the app from its launcher entry and returns the intent of the screen the splash opens. */
	Intent launch() {
		// The launcher entry must resolve to Splash, and Splash closes itself once it has chosen
		// the next screen.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertScreen(SplashActivity.class, launcher);
		Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
		assertTrue(splash.isFinishing());
		return nextStarted();
	}

	static void assertScreen(Class<?> expected, Intent intent) {
		assertNotNull("no screen started, expected " + expected.getSimpleName(), intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
	}

	static <T extends Activity> T run(Class<T> cls, Intent intent) {
		assertScreen(cls, intent);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	int storedVersionCode() {
		return new ConfigurationProvider(app).getAppInfoOption().AppVersionCode.getValue();
	}

	int installedVersionCode() {
		return new ConfigurationProvider(app).getAppInfoOption().getNativeAppVersionCode();
	}

	/** A version-12 install: 7Days.db written by the old db/DBManager, tutorial already seen. */
	void oldInstall() {
		// The old DB class is closed before launch, so the app opens the file itself.
		DBManager old = new DBManager(app);
		SqliteProfileV3 profile = new SqliteProfileV3();
		profile.setId(1);
		profile.setIsSkipTutorial(true);
		profile.setAlertTime("");
		profile.setStartDayOfWeek(Calendar.MONDAY);
		assertTrue(old.updateSqliteProfileV3(profile));
		SqliteArticleV5 a = new SqliteArticleV5();
		a.setId("old1");
		a.setDate("2014-09-01 10:00:00");
		a.setLastModifyDate("2014-09-01 10:00:00");
		a.setTitle("old diary");
		a.setExplanation("written in 1.3.3");
		assertTrue(old.insertActicle(a));
		old.close();
	}

	// ---------------------------------------------------------------------------------------------
	// jobs

	@Test
	public void freshInstallGoesThroughTutorialAndIntroThenNextStartOpensWeekView() throws Exception {
		TutorialViewActivity tutorial = run(TutorialViewActivity.class, launch());
		// The installed version code is stored at the very first start.
		assertEquals(installedVersionCode(), storedVersionCode());

		assertTrue(tutorial.findViewById(R.id.btn_Skip).performClick());
		assertTrue(tutorial.isFinishing());
		FirstLaunchViewActivity intro = run(FirstLaunchViewActivity.class, nextStarted());

		assertTrue(intro.findViewById(R.id.btn_CloseFirstLaunchView).performClick());
		assertTrue(intro.isFinishing());
		// The intro opens the week view with no date; it opens on today's week.
		Intent week = nextStarted();
		assertScreen(WeeksViewActivity.class, week);
		ActivityController<WeeksViewActivity> weeks = Robolectric.buildActivity(WeeksViewActivity.class, week).setup();
		assertFalse(weeks.get().isFinishing());

		// Leaving it at once (back twice) just as the pages beside the shown one start their
		// delayed loads (800 ms) does not crash: holding AsyncTask's class lock, which its
		// constructor takes, holds a load begun then until the screen is gone; no load may fill a
		// page after that.
		synchronized (AsyncTask.class) {
			// The 1000 ms wait covers the 800 ms delay, so the side pages' loads begin while the
			// lock is held.
			Thread.sleep(1000);
			weeks.get().onBackPressed();
			weeks.get().onBackPressed();
			assertTrue(weeks.get().isFinishing());
			weeks.pause().stop().destroy();
		}
		// This advances the main looper's clock past any delayed posts. The real sleep then lets
		// background loads end before the final drain.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Thread.sleep(500);
		idle();

		// The skip flag is stored: the next start skips the tutorial (and, with the version code
		// recorded, does not take the new 7Days.db for old data).
		assertScreen(WeeksViewActivity.class, launch());
	}

	@Test
	public void oldDataStartRunsMigrationScreenThenNoticeThenWeekViewAndOnlyOnce() throws Exception {
		oldInstall();
		Intent migration = launch();
		assertScreen(DataMigrationActivity.class, migration);
		DataMigrationActivity screen = run(DataMigrationActivity.class, migration);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.progress_Migration).getVisibility());
		assertEquals(app.getString(R.string.msg_data_migration_process),
				((TextView) screen.findViewById(R.id.text_MigrationStatus)).getText().toString());

		Intent notice = null;
		// Migration runs off the main thread, so the test polls up to 100 times, 50 ms apart,
		// about 5 s in all.
		for (int i = 0; i < 100 && notice == null; i++) {
			Thread.sleep(50);
			notice = nextStarted();
		}
		assertScreen(UpgradeNoticeActivity.class, notice);
		assertTrue(screen.isFinishing());
		assertEquals(installedVersionCode(), storedVersionCode());
		// The old diary, read through the new DataManager, shows the data was carried over.
		assertEquals("old diary", app.getDataManager().getArticleItem("old1").getTitle());

		run(UpgradeNoticeActivity.class, notice);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof NoticeDialog);
		assertTrue(dialog.isShowing());
		// Cancel on the notice dialog goes on to the week view.
		assertTrue(dialog.findViewById(R.id.btn_Cancel).performClick());
		assertScreen(WeeksViewActivity.class, nextStarted());

		// The next start does not migrate again.
		assertScreen(WeeksViewActivity.class, launch());
	}

	// ---------------------------------------------------------------------------------------------
	// rules

	@Test
	public void backOnFirstRunAsksBeforeLeaving() {
		TutorialViewActivity tutorial = run(TutorialViewActivity.class, launch());
		tutorial.onBackPressed();
		idle();
		assertFalse(tutorial.isFinishing());
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.exit_app_dialog_title), shadowOf(ask).getTitle().toString());
		assertTrue(ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
		idle();
		assertTrue(tutorial.isFinishing());
		// Confirming exit closes the tutorial and starts nothing after it.
		assertNull("leaving does not go on to the intro", nextStarted());
	}

	@Test
	public void startMigratesForOldVersionCodeOrUnfinishedMigration() {
		ConfigurationProvider config = new ConfigurationProvider(app);
		// A stored version code below 34 (1.3.3 stored 29).
		config.getAppInfoOption().AppVersionCode.setValue(29);
		assertScreen(DataMigrationActivity.class, launch());

		// A current version code, but a migration left unfinished with its backup.
		config.getAppInfoOption().AppVersionCode.setValue(installedVersionCode());
		// A backup path together with a FAIL status counts as an unfinished migration.
		config.getMigrationOption().MigrationBackFilePath.setValue(app.getFilesDir() + "/backup.zip");
		config.getMigrationOption().MigrationWorkStatus.setValue(MigrationWorkStatusKind.FAIL);
		assertScreen(DataMigrationActivity.class, launch());

		// With FINISHED, the same backup path no longer forces a migration. The start goes to the
		// tutorial because this profile has not skipped it.
		config.getMigrationOption().MigrationWorkStatus.setValue(MigrationWorkStatusKind.FINISHED);
		assertScreen(TutorialViewActivity.class, launch());
	}
}
