package kr.co.mz.sevendays.rest;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;

import kr.co.mz.sevendays.ConfigurationProvider;
import kr.co.mz.sevendays.RuntimeEnv;
import kr.co.mz.sevendays.SevenDaysApplication;
import kr.co.mz.sevendays.common.DataFileStorage;
import kr.co.mz.sevendays.common.DataManager;
import kr.co.mz.sevendays.common.DummyMaker;
import kr.co.mz.sevendays.db.model.SqliteArticleV6;
import kr.co.mz.sevendays.util.DateUtility;
import kr.co.mz.sevendays.view.activity.MainActivity;
import kr.co.mz.sevendays.view.activity.SampleActivity;
import kr.co.mz.sevendays.view.activity.SplashActivity;
import kr.co.mz.sevendays.view.activity.WeeksViewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The developer screen, the old main screen's hand-off to the week view, the dummy
 * diaries of the developer screen's button, and the crash handler with its log file.
 */
@RunWith(RobolectricTestRunner.class)
public class RemainingScreensTest {

	private SevenDaysApplication app;
	private Thread.UncaughtExceptionHandler previousHandler;
	private RuntimeEnv.RuntimeType previousMode;

	@Before
	public void setUp() {
		app = (SevenDaysApplication) RuntimeEnvironment.getApplication();
		previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		previousMode = RuntimeEnv.getRuntimeMode();
	}

	@After
	public void tearDown() {
		// The default handler and runtime mode are global, so they are put back for the tests that
		// follow.
		Thread.setDefaultUncaughtExceptionHandler(previousHandler);
		RuntimeEnv.setRuntimeMode(previousMode);
	}

	/** An explicit intent starts the sample screen, which opens MainActivity, which opens the week view. */
	@Test
	public void sampleScreenHandsOffThroughMainToWeekView() {
		Intent start = new Intent(app, SampleActivity.class);
		assertNotNull("SampleActivity is declared in the manifest", app.getPackageManager().resolveActivity(start, 0));

		SampleActivity sample = Robolectric.buildActivity(SampleActivity.class, start).setup().get();
		assertTrue(sample.isFinishing());
		Intent main = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

		Robolectric.buildActivity(MainActivity.class, main).setup();
		// Run the posted main-looper work so MainActivity's start of the week view has happened
		// before the intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent week = shadowOf(app).getNextStartedActivity();
		assertEquals(WeeksViewActivity.class.getName(), week.getComponent().getClassName());
		assertTrue((week.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		WeeksViewActivity weekView = Robolectric.buildActivity(WeeksViewActivity.class, week).setup().get();
		assertFalse(weekView.isFinishing());
	}

	/** The dummy-diary button's job: one diary per day from 2004-01-01, stored in the database. */
	@Test
	public void dummyDiaryButtonFillsTheDatabase() {
		// Same constructor and call as SampleActivity's btn_make_dummyDB onClick.
		new DummyMaker(app.getApplicationContext()).make();

		DataManager dm = app.getDataManager();
		ArrayList<SqliteArticleV6> january = dm.getMonthDataByArticleItemsFromDB(2004, 1);
		assertEquals(31, january.size());
		for (SqliteArticleV6 row : january) {
			assertTrue(row.getDate(), row.getDate().startsWith("2004-01-"));
			assertTrue(row.getTitle(), row.getTitle().startsWith(row.getDate() + " 일기 제목"));
			assertNotNull(row.getId());
		}
		// 2012 is a leap year, so its February has 29 diaries.
		assertEquals(29, dm.getMonthDataByArticleItemsFromDB(2012, 2).size());
		// The generator's year list ends with 2014: 2004-01-01 .. 2014-12-31 is 4018 days.
		assertEquals(4018, dm.getAllArticleItems().size());
	}

	/**
	 * Dev mode stored as LaunchModeChanger does, the app started: an uncaught exception on any
	 * thread is written to today's log file, the toast is shown, then the process is ended.
	 */
	@Test
	@SuppressWarnings("removal")
	public void uncaughtExceptionWritesTheLogFileShowsToastAndEndsTheProcess() throws Exception {
		// The log file lives on external storage, so storage must look mounted or nothing is
		// written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The mode is stored before the launch because the start reads it from there, as the check
		// after create() shows.
		new ConfigurationProvider(app).getAppInfoOption().AppRuntimeMode.setValue(RuntimeEnv.RuntimeType.TRACE);
		// Clear the default handler first, so the only one that can catch the crash is the one
		// installed while SplashActivity starts.
		Thread.setDefaultUncaughtExceptionHandler(null);
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity.class);
		Robolectric.buildActivity(SplashActivity.class, launcher).create();
		assertEquals(RuntimeEnv.RuntimeType.TRACE, RuntimeEnv.getRuntimeMode());

		File logFile = new File(new DataFileStorage().getDataDirectoryPath(DataFileStorage.DirectoryKinds.Log),
				"7Days_" + DateUtility.getTodayString() + ".txt");
		String toast = "알수 없는 오류가 발생하여, App을 종료합니다.";

		// The handler ends with System.exit(10); a guard turns that into an exception on the
		// crashing thread so the test JVM lives on (Java 17 still allows a SecurityManager).
		ExitGuard guard = new ExitGuard();
		System.setSecurityManager(guard);
		try {
			Thread crashing = new Thread(() -> {
				throw new IllegalStateException("resttest crash");
			});
			crashing.start();
			// The toast is posted from the crashing thread, so poll for it: up to 100 × 50 ms,
			// about 5 s.
			for (int i = 0; i < 100 && !toast.equals(ShadowToast.getTextOfLatestToast()); i++)
				Thread.sleep(50);
			assertEquals(toast, ShadowToast.getTextOfLatestToast());
			String log = new String(Files.readAllBytes(logFile.toPath()), StandardCharsets.UTF_8);
			assertTrue(log, log.contains("[ERROR]"));
			assertTrue(log, log.contains("Error Message : resttest crash"));

			// Cut the handler's 4 s wait short: it then ends the process at once.
			crashing.interrupt();
			crashing.join(5000);
			// The 5 s join covers the handler ending at once after the interrupt.
			assertFalse(crashing.isAlive());
			assertTrue(ShadowProcess.wasKilled(Process.myPid()));
			assertEquals(Integer.valueOf(10), guard.status);
		} finally {
			// Removed in finally so later tests can exit and change permissions normally, even if
			// an assertion failed.
			System.setSecurityManager(null);
		}
	}

	/** Allows everything but the process end, which it records. */
	@SuppressWarnings("removal")
	private static class ExitGuard extends SecurityManager {
		/**
		 * Volatile because checkExit runs on the crashing thread while the test thread reads it;
		 * it stays null if exit is never attempted.
		 */
		volatile Integer status;

		/**
		 * Both checks allow everything, including the setSecurityManager(null) in the test's
		 * finally block.
		 */
		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkPermission(Permission perm, Object context) {
		}

		@Override
		public void checkExit(int status) {
			this.status = status;
			// Throwing stops System.exit, so the crashing thread ends with this exception and the
			// JVM keeps running.
			throw new SecurityException("process end stopped by the test");
		}
	}
}
