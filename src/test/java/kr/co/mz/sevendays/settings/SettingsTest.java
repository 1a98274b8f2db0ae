/*
 * Robolectric tests that reach the settings screen the way a user does (launch through the splash
 * screen, open the week view, choose the settings menu item) and then tap rows of the preference
 * list. Most tests check both the preference's visible state and what DataManager stored, and
 * follow each started intent to the next screen. setUp grants the manifest's requested permissions
 * and marks the tutorial as seen, so later launches go past it. openSettings fills settingsCtl,
 * settings and fragment, which pref, click and returnResult read, so a test must call it before
 * them. Results from child screens are handed back by hand with receiveResult, since no real
 * activity stack returns them.
 */
package kr.co.mz.sevendays.settings;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.UUID;

import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.SevenDaysApplication;
import kr.co.mz.sevendays.common.DataManager;
import kr.co.mz.sevendays.data.OneDayModel;
import kr.co.mz.sevendays.db.model.SqliteArticleV6;
import kr.co.mz.sevendays.receivers.AlarmReceiver;
import kr.co.mz.sevendays.util.DateUtility;
import kr.co.mz.sevendays.view.activity.ApplicationSettingsActivity;
import kr.co.mz.sevendays.view.activity.ArticlesViewActivity;
import kr.co.mz.sevendays.view.activity.FirstLaunchViewActivity;
import kr.co.mz.sevendays.view.activity.InformationActivity;
import kr.co.mz.sevendays.view.activity.LockSettingViewActivity;
import kr.co.mz.sevendays.view.activity.LockViewActivity;
import kr.co.mz.sevendays.view.activity.SplashActivity;
import kr.co.mz.sevendays.view.activity.TutorialViewActivity;
import kr.co.mz.sevendays.view.activity.WeeksViewActivity;

import static kr.co.mz.sevendays.Wait.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen opened from the week view's options menu, and each of its jobs.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	Application app;
	DataManager dm;
	/**
	 * Set only by openSettings; until it runs these stay null and pref, click and returnResult
	 * fail with a NullPointerException.
	 */
	ActivityController<ApplicationSettingsActivity> settingsCtl;
	ApplicationSettingsActivity settings;
	PreferenceFragment fragment;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// GET_PERMISSIONS fills requestedPermissions from the manifest, so every permission the
		// app asks for is granted before any screen starts.
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		shadowOf(app).grantPermissions(info.requestedPermissions);
		// The first start shows the tutorial; closing the first-launch screen after it marks the
		// tutorial as seen (FirstLaunchViewActivity), which is done here directly.
		assertScreen(TutorialViewActivity.class, launch());
		dm = ((SevenDaysApplication) app).getDataManager();
		// Without this flag every later launch() would return the tutorial again instead of the
		// week view or the lock screen.
		dm.updateIsSkipTutorial(true);
	}

	// ---------------------------------------------------------------------------------------------
	// helpers


	Intent nextStarted() {
		idle();
		// Each call removes one intent from the shadow's queue of started activities and returns
		// null when none is left, which lets tests assert that nothing was started.
		return shadowOf(app).getNextStartedActivity();
	}

	/** Starts the app as the launcher does and returns the intent of the screen Splash opens. */
	Intent launch(Intent intent) {
		// setup() runs create, start and resume, so Splash chooses and starts its next screen
		// while it is being built.
		Robolectric.buildActivity(SplashActivity.class, intent).setup();
		return nextStarted();
	}

	Intent launch() {
		return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity.class));
	}

	static void assertScreen(Class<?> expected, Intent intent) {
		// A null intent means Splash or the clicked entry started nothing; the message names the
		// screen that was expected.
		assertNotNull("no screen started, expected " + expected.getSimpleName(), intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
	}

	/** App start → week view → menu "settings" → the settings screen with its fragment. */
	ActivityController<WeeksViewActivity> openSettings() {
		Intent weeksIntent = launch();
		assertScreen(WeeksViewActivity.class, weeksIntent);
		ActivityController<WeeksViewActivity> weeks = Robolectric.buildActivity(WeeksViewActivity.class, weeksIntent).setup();
		// clickMenuItem returns false if the menu has no item with this id, so the assertion also
		// checks that the settings entry is in the menu.
		assertTrue(shadowOf(weeks.get()).clickMenuItem(R.id.action_settings));
		Intent intent = nextStarted();
		assertScreen(ApplicationSettingsActivity.class, intent);
		settingsCtl = Robolectric.buildActivity(ApplicationSettingsActivity.class, intent).setup();
		settings = settingsCtl.get();
		idle();
		// The preference fragment is placed in android.R.id.content; it is looked up after idle()
		// so that a pending fragment transaction can run first.
		fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
		assertNotNull(fragment);
		return weeks;
	}

	Preference pref(String key) {
		Preference p = fragment.findPreference(key);
		assertNotNull(key, p);
		return p;
	}

	/** Taps the preference's row in the settings list, as the user does. */
	void click(String key) {
		Preference p = pref(key);
		ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
		// Rows are matched by identity, because the adapter's items are the Preference objects
		// themselves.
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == p) {
				// Adapter positions leave out header views while ListView positions include them;
				// with one header, adapter item 2 is list position 3.
				list.performItemClick(null, i + list.getHeaderViewsCount(), adapter.getItemId(i));
				idle();
				return;
			}
		}
		// Reached when the key exists in the fragment but has no row in the list shown.
		throw new AssertionError(key + " is not in the settings list");
	}

	/** Builds the screen the intent names and runs it. */
	static <T extends Activity> T run(Class<T> cls, Intent intent) {
		assertScreen(cls, intent);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static void keys(Activity a, String digits) {
		for (char c : digits.toCharArray()) {
			// c - '0' turns the digit into an index into the ten button ids: "1357" clicks btn_1,
			// btn_3, btn_5, btn_7. A non-digit character gives an out-of-range index and throws.
			int id = new int[] { R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9 }[c - '0'];
			assertTrue(a.findViewById(id).performClick());
		}
		idle();
	}

	/** Each view is shown and, as laid out, ends above the keypad's top row. */
	static void assertAboveKeypad(Activity a, int... ids) {
		// The keypad's top row is measured from btn_1's top edge in window coordinates.
		int keypadTop = top(a.findViewById(R.id.btn_1));
		for (int id : ids) {
			View v = a.findViewById(id);
			// A view passes only if it is shown and its bottom edge (top plus height) is at or
			// above the keypad's top; the message is the view's resource name.
			assertTrue(a.getResources().getResourceEntryName(id), v.isShown() && top(v) + v.getHeight() <= keypadTop);
		}
	}

	static int top(View v) {
		int[] xy = new int[2];
		// getLocationInWindow writes x to index 0 and y to index 1.
		v.getLocationInWindow(xy);
		return xy[1];
	}

	/** Hands the finished screen's result back to the settings screen, for the request it came from. */
	void returnResult(Intent request, Activity finished) {
		assertTrue(finished.isFinishing());
		// receiveResult matches the request intent to the request code settings used to start it,
		// then calls settings' onActivityResult with the finished screen's result code and data.
		shadowOf(settings).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		idle();
	}

	/** Settings → lock box on → PIN twice → hint → back in settings. */
	void turnLockOn(String pin, String hint) {
		// A click on the unchecked lock box starts the PIN setting screen.
		click("pref_AppLock");
		Intent request = nextStarted();
		LockSettingViewActivity lockSetting = run(LockSettingViewActivity.class, request);
		// The PIN is keyed twice: the first entry, then the confirmation that must match it.
		keys(lockSetting, pin);
		keys(lockSetting, pin);
		((EditText) lockSetting.findViewById(R.id.edit_InputHint)).setText(hint);
		lockSetting.findViewById(R.id.btn_Done).performClick();
		returnResult(request, lockSetting);
	}

	ShadowAlarmManager alarms() {
		// Shadow of the system alarm service; getNextScheduledAlarm returns null when no alarm is
		// set.
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	static void clickDialogButton(int which) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull(d);
		// which is a DialogInterface button constant such as BUTTON_POSITIVE; performClick returns
		// false if the button has no listener.
		assertTrue(((AlertDialog) d).getButton(which).performClick());
		idle();
	}

	// ---------------------------------------------------------------------------------------------
	// jobs

	@Test
	public void infoFirstLaunchAndTutorialEntriesOpenTheirScreens() {
		openSettings();

		click("pref_Info");
		assertScreen(InformationActivity.class, nextStarted());

		click("pref_FirstLunch");
		Intent first = nextStarted();
		assertScreen(FirstLaunchViewActivity.class, first);
		// The first-launch and tutorial screens are both told by this extra that settings opened
		// them.
		assertTrue(first.getBooleanExtra("IS_OPEN_SETTINGS", false));

		click("pref_Tutorial");
		Intent tutorial = nextStarted();
		assertScreen(TutorialViewActivity.class, tutorial);
		assertTrue(tutorial.getBooleanExtra("IS_OPEN_SETTINGS", false));
	}

	@Test
	public void lockOnThenStartShowsLockScreenAndPinOpensWeekView() {
		openSettings();
		turnLockOn("1357", "odd digits");

		assertTrue(((CheckBoxPreference) pref("pref_AppLock")).isChecked());
		assertTrue(dm.getUsingLockScreen());
		assertEquals("odd digits", dm.getPasswordHint());

		// With the lock on, Splash routes to the lock screen instead of the week view.
		Intent lock = launch();
		assertScreen(LockViewActivity.class, lock);
		LockViewActivity lockView = run(LockViewActivity.class, lock);
		// A correct PIN starts the week view and finishes the lock screen.
		keys(lockView, "1357");
		assertScreen(WeeksViewActivity.class, nextStarted());
		assertTrue(lockView.isFinishing());
	}

	@Test
	public void lockOffAsksPinAndStartGoesToWeekView() {
		openSettings();
		// An empty hint is accepted.
		turnLockOn("2468", "");

		// A click on the checked box does not clear it at once; it opens the lock screen in
		// setting mode to ask for the PIN first.
		click("pref_AppLock");
		Intent request = nextStarted();
		LockViewActivity lockView = run(LockViewActivity.class, request);
		assertTrue(request.getBooleanExtra("isLockSetting", false));
		keys(lockView, "2468");
		returnResult(request, lockView);

		assertFalse(((CheckBoxPreference) pref("pref_AppLock")).isChecked());
		assertFalse(dm.getUsingLockScreen());
		// With the lock off, Splash goes straight to the week view.
		assertScreen(WeeksViewActivity.class, launch());
	}

	@Test
	public void homeKeyWithLockOnShowsLockScreenOnReturn() {
		ActivityController<WeeksViewActivity> weeks = openSettings();
		turnLockOn("1111", "");

		// Home on the settings screen, then back to it.
		settingsCtl.pause().stop();
		homeKey();
		settingsCtl.restart().start().resume();
		assertScreen(LockViewActivity.class, nextStarted());

		// Home on the week view, then back to it.
		settingsCtl.pause().stop().destroy();
		weeks.pause().stop();
		homeKey();
		weeks.restart().start().resume();
		assertScreen(LockViewActivity.class, nextStarted());
	}

	void homeKey() {
		// The extra "homekey" on ACTION_CLOSE_SYSTEM_DIALOGS is what the system sends when the
		// home key is pressed; the app reacts to this broadcast.
		app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		idle();
	}

	@Test
	public void reminderOnSchedulesAlarmWhoseNotificationOpensNewDiary() {
		openSettings();
		// A time that is not the present one, so the re-armed alarm shows whose time it took.
		int hour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 3) % 24;
		int minute = 5;

		click("pref_Alarm");
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		assertTrue(picker.isShowing());
		picker.updateTime(hour, minute);
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);

		assertTrue(((CheckBoxPreference) pref("pref_Alarm")).isChecked());
		assertTrue(dm.getIsUsedWriteAlert());
		// The time is stored as hour:minute with no zero padding: hour 1, minute 5 is "1:5".
		assertEquals(hour + ":" + minute, dm.getAlertTime());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		assertNotNull(alarm);
		// assertAlarmAt also requires a future trigger, so a time already past today must be set
		// for tomorrow.
		assertAlarmAt(hour, minute, alarm.triggerAtTime);

		// The alarm goes off.
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
		// The receiver is called directly with that intent instead of waiting for the alarm to
		// fire.
		new AlarmReceiver().onReceive(app, fired);

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The reminder is posted with notification id 1.
		Notification n = shadowOf(nm).getNotification(1);
		assertNotNull(n);
		assertEquals(app.getString(R.string.alarm_noti_title), shadowOf(n).getContentTitle().toString());
		assertTrue("reminder must sound", (n.defaults & Notification.DEFAULT_SOUND) != 0);
		// The next reminder is set for the stored time again.
		assertAlarmAt(hour, minute, alarms().getNextScheduledAlarm().triggerAtTime);

		// A tap on the notification starts the app, which opens a new diary.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		// The tap intent goes through Splash like a launch, and the week view it opens then starts
		// the editor.
		Intent weeksIntent = launch(tap);
		run(WeeksViewActivity.class, weeksIntent);
		Intent editor = nextStarted();
		assertScreen(ArticlesViewActivity.class, editor);
		assertEquals(DateUtility.getTodayString(), editor.getStringExtra("OPEN_DATE"));
		// A date with no OPEN_ID means a new diary rather than an existing one.
		assertNull(editor.getStringExtra("OPEN_ID"));
		assertNull("the start clears the notification", shadowOf(nm).getNotification(1));
	}

	static void assertAlarmAt(int hour, int minute, long when) {
		Calendar c = Calendar.getInstance();
		// Only hour and minute in the default time zone are compared, so the day may be today or
		// tomorrow.
		c.setTimeInMillis(when);
		assertEquals(hour, c.get(Calendar.HOUR_OF_DAY));
		assertEquals(minute, c.get(Calendar.MINUTE));
		assertTrue(when > System.currentTimeMillis());
	}

	@Test
	public void bootCompletedSetsReminderAgain() throws Exception {
		dm.updateIsUsedWriteAlert(true);
		// Stored directly as the settings screen would store them, with no settings screen open.
		dm.updateAlertTime("7:30");
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		boolean declared = false;
		for (ResolveInfo ri : app.getPackageManager().queryBroadcastReceivers(boot.setPackage(app.getPackageName()), 0))
			declared |= AlarmReceiver.class.getName().equals(ri.activityInfo.name);
		assertTrue("AlarmReceiver hears BOOT_COMPLETED", declared);

		// Nothing is scheduled before the boot broadcast, so the alarm below comes from the
		// receiver.
		assertNull(alarms().getNextScheduledAlarm());
		new AlarmReceiver().onReceive(app, boot);
		assertAlarmAt(7, 30, alarms().getNextScheduledAlarm().triggerAtTime);
	}

	@Test
	public void reminderOffCancelsAlarm() {
		openSettings();
		click("pref_Alarm");
		// The picker's default time is accepted.
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertNotNull(alarms().getNextScheduledAlarm());

		// With the box checked a click turns the reminder off with no dialog.
		click("pref_Alarm");
		assertFalse(((CheckBoxPreference) pref("pref_Alarm")).isChecked());
		assertFalse(dm.getIsUsedWriteAlert());
		assertNull(alarms().getNextScheduledAlarm());
		// The summary falls back to the default text once no time is in use.
		assertEquals(app.getString(R.string.alarm_summary_default), pref("pref_Alarm").getSummary().toString());
	}

	@Test
	public void firstDayOfWeekReordersWeekView() throws Exception {
		openSettings();
		click("pref_StartDayOfWeek");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListPreference list = (ListPreference) pref("pref_StartDayOfWeek");
		// Entry values are Calendar day constants as strings, so this looks up
		// String.valueOf(Calendar.SUNDAY), which is "1".
		int sunday = list.findIndexOfValue(String.valueOf(Calendar.SUNDAY));
		dialog.getListView().performItemClick(null, sunday, sunday);
		idle();

		assertEquals(Calendar.SUNDAY, dm.getStartDayOfWeek());
		// The choice restarts the app through Splash and finishes settings.
		Intent restart = nextStarted();
		assertScreen(SplashActivity.class, restart);
		assertTrue(settings.isFinishing());

		WeeksViewActivity weeks = run(WeeksViewActivity.class, launch(restart));
		TextView firstDay = (TextView) waitForFirstCell(weeks).findViewById(R.id.text_Date);
		Calendar sun = Calendar.getInstance();
		// Moves back to this week's Sunday: on a Wednesday (DAY_OF_WEEK 4) it adds 1 - 4 = -3
		// days.
		sun.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - sun.get(Calendar.DAY_OF_WEEK));
		// The first cell of the page must show that Sunday's day of the month.
		assertEquals(String.valueOf(sun.get(Calendar.DAY_OF_MONTH)), firstDay.getText().toString());
	}

	/** The first cell of the visible week page, once the page has loaded its data. */
	static View waitForFirstCell(WeeksViewActivity weeks) throws InterruptedException {
		// Polls up to 50 times with 100 ms sleeps, about 5 s, until the cell tagged "mon" shows a
		// date; an empty date text means the page has not loaded yet.
		for (int i = 0; i < 50; i++) {
			idle();
			View pager = weeks.findViewById(R.id.pager_WeekView);
			View cell = pager.findViewWithTag("mon");
			if (cell != null && ((TextView) cell.findViewById(R.id.text_Date)).getText().length() > 0)
				return cell;
			Thread.sleep(100);
		}
		throw new AssertionError("week page did not load");
	}

	@Test
	public void frameModeFollowsCheckboxAndSystemSetting() {
		openSettings();
		click("pref_FrameMode");
		assertTrue(((CheckBoxPreference) pref("pref_FrameMode")).isChecked());
		assertTrue(dm.getIsUsedFrameMode());
		// Checking the box also turns on the system's auto-rotate setting.
		assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0));

		// Auto-rotate turned off in the system while the screen shows: the box follows.
		Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
		// notifyChange delivers the change to content observers registered for this URI, so the
		// open screen sees it.
		app.getContentResolver().notifyChange(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), null);
		idle();
		assertFalse(((CheckBoxPreference) pref("pref_FrameMode")).isChecked());
		assertFalse(dm.getIsUsedFrameMode());
	}

	@Test
	public void deleteAllEmptiesData() {
		// Two diaries for today make the delete entry enabled when settings opens.
		for (int i = 0; i < 2; i++) {
			SqliteArticleV6 a = new SqliteArticleV6();
			a.setId(UUID.randomUUID().toString());
			a.setDate(DateUtility.getTodayString());
			a.setTitle("t" + i);
			a.setExplanation("e" + i);
			a.setCreationTime(DateUtility.getCurrentDateTime());
			a.setModifiedTime(DateUtility.getCurrentDateTime());
			assertTrue(dm.insertArticles(a));
		}
		openSettings();
		assertTrue(pref("pref_deleteData").isEnabled());

		click("pref_deleteData");
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);

		// After deletion getAllArticleItems returns null, not an empty list.
		assertNull(dm.getAllArticleItems());
		for (OneDayModel day : dm.getWeekDataFromDB(DateUtility.getTodayString()))
			assertFalse(day.hasItems());
		// The entry is disabled once there is nothing to delete.
		assertFalse(pref("pref_deleteData").isEnabled());
		assertEquals(app.getString(R.string.msg_delete_all_data), ShadowToast.getTextOfLatestToast());
	}

	// ---------------------------------------------------------------------------------------------
	// rules and error paths

	/** On a phone's 360x640dp screen (Robolectric's default one, 470dp, is too short for the PIN setting's dots). */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void wrongPinIsRefused() {
		openSettings();
		// Setting: a second entry that differs stores nothing.
		click("pref_AppLock");
		Intent request = nextStarted();
		LockSettingViewActivity lockSetting = run(LockSettingViewActivity.class, request);
		// On this 640dp screen the guide text and PIN dots must sit above the keypad.
		assertAboveKeypad(lockSetting, R.id.text_InputPwdGuide, R.id.rating_PwdIndicator);
		keys(lockSetting, "1234");
		// A confirmation that differs from the first entry stores nothing and shows the error
		// guide.
		keys(lockSetting, "4321");
		assertFalse(dm.getUsingLockScreen());
		assertAboveKeypad(lockSetting, R.id.text_InputErrorPwdGuide, R.id.rating_PwdIndicator);
		assertFalse(lockSetting.isFinishing());
		// It starts over from the first entry.
		keys(lockSetting, "1234");
		keys(lockSetting, "1234");
		lockSetting.findViewById(R.id.btn_Done).performClick();
		returnResult(request, lockSetting);
		assertTrue(dm.getUsingLockScreen());

		// Start: a wrong PIN does not open the diary.
		LockViewActivity lockView = run(LockViewActivity.class, launch());
		assertAboveKeypad(lockView, R.id.layout_PwdInputDefault, R.id.rating_PwdIndicator);
		keys(lockView, "9999");
		// null means the wrong PIN started no screen.
		assertNull(nextStarted());
		assertFalse(lockView.isFinishing());
		assertAboveKeypad(lockView, R.id.layout_PwdInputError, R.id.rating_PwdIndicator);
	}

	@Test
	public void otherResultsLeaveLockBoxAlone() {
		openSettings();
		turnLockOn("1212", "");

		// Back from the tutorial opened in settings.
		click("pref_Tutorial");
		Intent tutorial = nextStarted();
		// A cancelled result for the tutorial's request must leave the lock box as it was.
		shadowOf(settings).receiveResult(tutorial, Activity.RESULT_CANCELED, null);
		idle();
		assertTrue(((CheckBoxPreference) pref("pref_AppLock")).isChecked());

		// Backing out of "turn lock off" keeps the lock.
		click("pref_AppLock");
		Intent request = nextStarted();
		LockViewActivity lockView = run(LockViewActivity.class, request);
		// Backing out here finishes the lock screen; returnResult asserts that it is finishing.
		lockView.onBackPressed();
		lockView.onBackPressed();
		returnResult(request, lockView);
		assertTrue(dm.getUsingLockScreen());
		assertTrue(((CheckBoxPreference) pref("pref_AppLock")).isChecked());
	}

	@Test
	public void dropboxLinkResultReachesSettings() {
		openSettings();
		click("pref_dropbox");
		Intent link = nextStarted();
		assertNotNull(link);
		// RESULT_OK with no data for the Dropbox link request makes settings show the
		// different-account toast.
		shadowOf(settings).receiveResult(link, Activity.RESULT_OK, null);
		idle();
		assertEquals(app.getString(R.string.msg_different_account), ShadowToast.getTextOfLatestToast());
	}
}
