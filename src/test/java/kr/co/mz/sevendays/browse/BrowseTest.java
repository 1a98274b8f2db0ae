package kr.co.mz.sevendays.browse;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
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
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.SevenDaysApplication;
import kr.co.mz.sevendays.data.ArticleModel;
import kr.co.mz.sevendays.db.model.SqliteArticleV6;
import kr.co.mz.sevendays.util.DateUtility;
import kr.co.mz.sevendays.view.activity.ApplicationSettingsActivity;
import kr.co.mz.sevendays.view.activity.ArticlesViewActivity;
import kr.co.mz.sevendays.view.activity.InformationActivity;
import kr.co.mz.sevendays.view.activity.MonthViewActivity;
import kr.co.mz.sevendays.view.activity.SearchViewActivity;
import kr.co.mz.sevendays.view.activity.SplashActivity;
import kr.co.mz.sevendays.view.activity.TutorialViewActivity;
import kr.co.mz.sevendays.view.activity.WeeksViewActivity;
import kr.co.mz.sevendays.widgets.MainDatePickerDialog;
import kr.co.mz.sevendays.widgets.WeekCellRelativeLayout;

import static kr.co.mz.sevendays.Wait.idle;
import static kr.co.mz.sevendays.Wait.waitEditor;
import static kr.co.mz.sevendays.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Browsing from the app's start — the week view and its paging, the month view and its
 * paging, opening a diary from a month row, the date pickers' jumps, the search screen and the
 * information screen's version.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	private SevenDaysApplication app;

	@Before
	public void setUp() throws Exception {
		app = (SevenDaysApplication) RuntimeEnvironment.getApplication();
		// The first start shows the tutorial; the first-launch screen then marks it as seen.
		assertScreen(TutorialViewActivity.class, launch());
		// Marking the tutorial as seen makes every later launch in the test go from Splash
		// straight to the week view, which openWeeks asserts.
		app.getDataManager().updateIsSkipTutorial(true);
	}

	// ---------------------------------------------------------------- jobs

	/**
	 * Each day's diary shows in its cell; the next page is the next week, with its diaries and
	 * header. An empty day there opens the editor for its date, and saving makes that day's row.
	 */
	@Test
	public void weekViewShowsDaysAndPagesByWeek() throws Exception {
		// Both diaries are placed relative to today, so the first week page holds the first diary
		// and the next page holds the second.
		String today = DateUtility.getTodayString(), nextWeek = shift(Calendar.DATE, 7);
		saveDiary(today, "This week", "a");
		saveDiary(nextWeek, "Next week", "b");
		WeeksViewActivity weeks = openWeeks();
		assertEquals("This week", cellTitle(weeks, today));

		ViewPager pager = (ViewPager) weeks.findViewById(R.id.pager_WeekView);
		pager.setCurrentItem(pager.getCurrentItem() + 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));	// a page made beside the shown one loads 800 ms later
		assertEquals("Next week", cellTitle(weeks, nextWeek));
		assertEquals(DateUtility.getWeekDisplayName(DateUtility.getWeeksOfYear(nextWeek), Locale.getDefault(), weeks.getResources()),
				text(weeks, R.id.text_DateEn));

		String[] days = DateUtility.getWeekDates(nextWeek, app.getDataManager().getStartDayOfWeek());
		// Picks a day of next week other than the one with a diary, so the tapped cell is empty
		// and opens the editor for a new diary.
		String empty = days[0].equals(nextWeek) ? days[1] : days[0];
		findCell(currentPage(weeks), empty).performClick();
		// nextStarted only reads the started intent; the editor is then built from it by hand.
		Intent write = nextStarted();
		assertScreen(ArticlesViewActivity.class, write);
		assertEquals(empty, write.getStringExtra("OPEN_DATE"));
		ArticlesViewActivity editor = Robolectric.buildActivity(ArticlesViewActivity.class, write).setup().get();
		waitEditor(editor, ArticlesViewActivity.ViewMode.NewInsertMode);
		((EditText) editor.findViewById(R.id.edit_InputTitle)).setText("Empty day");
		idle();
		editor.findViewById(R.id.btn_Save).performClick();
		// The day was empty before, so the first row on that date is the one just saved.
		assertEquals("Empty day", app.getDataManager().getArticleItems(empty).get(0).getTitle());
	}

	/** Week view → month view lists the month's diaries, pages to the next month, and a row opens its diary. */
	@Test
	public void monthViewListsMonthPagesAndRowOpensDiary() throws Exception {
		String today = DateUtility.getTodayString(), nextMonth = shift(Calendar.MONTH, 1);
		saveDiary(today, "This month", "a");
		String id = saveDiary(nextMonth, "Next month", "b");
		MonthViewActivity month = openMonth(openWeeks());
		waitFor(() -> monthTitles(month).equals(Arrays.asList("This month")));

		ViewPager pager = (ViewPager) month.findViewById(R.id.pager_MonthView);
		pager.setCurrentItem(pager.getCurrentItem() + 1);
		idle();
		waitFor(() -> monthTitles(month).equals(Arrays.asList("Next month")));
		assertEquals(DateUtility.getMonthDisplayName(nextMonth), text(month, R.id.text_DateKo));

		ListView list = monthList(month);
		// The only row on this page is next month's diary; its click must carry that diary's date
		// and id.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent open = nextStarted();
		assertScreen(ArticlesViewActivity.class, open);
		assertEquals(nextMonth, open.getStringExtra("OPEN_DATE"));
		assertEquals(id, open.getStringExtra("OPEN_ID"));
	}

	/** A month row that showed today's diary, reused for another day's diary, shows that day in the plain colour. */
	@Test
	public void monthRowReusedForAnotherDayLosesTodaysColour() throws Exception {
		String today = DateUtility.getTodayString();
		saveDiary(today, "Today", "a");
		// Keeps the second diary in today's month: on the first of the month it goes to the 2nd,
		// otherwise to the day before, so both rows share one month page.
		saveDiary(shift(Calendar.DATE, today.endsWith("-01") ? 1 : -1), "Other day", "b");
		MonthViewActivity month = openMonth(openWeeks());
		waitFor(() -> monthTitles(month).size() == 2);

		ListView list = monthList(month);
		int todayRow = monthTitles(month).indexOf("Today");
		// With two rows the other index is 1 - todayRow; a row built fresh for the other diary
		// gives the plain colour.
		int plain = ((TextView) list.getAdapter().getView(1 - todayRow, null, list).findViewById(R.id.text_Day)).getCurrentTextColor();
		View row = list.getAdapter().getView(todayRow, null, list);
		assertNotEquals(plain, ((TextView) row.findViewById(R.id.text_Day)).getCurrentTextColor());
		// Passing today's row as the recycled view makes the adapter rebind it to the other diary;
		// the colour must then be reset, not left as today's.
		list.getAdapter().getView(1 - todayRow, row, list);
		assertEquals(plain, ((TextView) row.findViewById(R.id.text_Day)).getCurrentTextColor());
	}

	/**
	 * The week view's date picker jumps to the chosen week. A date before the first week the pager
	 * holds is held back by the picker, so the week shown is still the one picked.
	 */
	@Test
	public void weekDatePickerJumpsToChosenWeek() throws Exception {
		// Three years back lies inside the pager's range, so the picker lands on that exact week.
		String past = shift(Calendar.YEAR, -3);
		saveDiary(past, "Three years ago", "x");
		WeeksViewActivity weeks = openWeeks();

		MainDatePickerDialog picker = openPicker(weeks);
		pick(picker, past);
		assertEquals("Three years ago", cellTitle(weeks, past));

		picker = openPicker(weeks);
		// Thirty-five years back is before the pager's first week, so the picker ends up holding a
		// different date.
		pick(picker, shift(Calendar.YEAR, -35));
		// The date read back from the picker is the one whose week must be shown; getMonth counts
		// from 0.
		String held = String.format("%d-%02d-%02d", picker.getDatePicker().getYear(), picker.getDatePicker().getMonth() + 1,
				picker.getDatePicker().getDayOfMonth());
		waitFor(() -> findCell(currentPage(weeks), held) != null);
	}

	/** Where clocks change for summer time, the week date picker still jumps to a week on the other side of the change. */
	@Test
	public void weekDatePickerJumpsAcrossSummerTime() throws Exception {
		TimeZone before = TimeZone.getDefault();
		TimeZone zone = TimeZone.getTimeZone("America/New_York");
		// The default zone is process-wide; the finally block restores it so later tests do not
		// run in New York time.
		TimeZone.setDefault(zone);
		try {
			int startDay = app.getDataManager().getStartDayOfWeek();
			// Whether the first day of today's week, under the stored start day, falls in daylight
			// time.
			boolean summer = zone.inDaylightTime(DateUtility.convertStringToDate(DateUtility.getWeekDates(DateUtility.getTodayString(), startDay)[0]));
			String date = DateUtility.getTodayString();
			do	// forward into summer time, or back into winter time
				date = shift(date, Calendar.DATE, summer ? -7 : 7);
			while (zone.inDaylightTime(DateUtility.convertStringToDate(DateUtility.getWeekDates(date, startDay)[0])) == summer);
			// The first week reached whose first day lies on the other side of the clock change
			// from this week's.
			String picked = date;
			WeeksViewActivity weeks = openWeeks();
			pick(openPicker(weeks), picked);
			waitFor(() -> findCell(currentPage(weeks), picked) != null);
		} finally {
			TimeZone.setDefault(before);
		}
	}

	/** The month picker opens on the month shown (not today) and jumps to the chosen month. */
	@Test
	public void monthDatePickerOpensOnShownMonthAndJumps() throws Exception {
		String past = shift(Calendar.YEAR, -2);
		saveDiary(past, "Two years ago", "x");
		MonthViewActivity month = openMonth(openWeeks());
		ViewPager pager = (ViewPager) month.findViewById(R.id.pager_MonthView);
		pager.setCurrentItem(pager.getCurrentItem() + 1);
		idle();

		MainDatePickerDialog picker = openPicker(month);
		// The pager was turned one page on from today's month, so the picker must open on next
		// month rather than today's.
		assertMonth(shift(Calendar.MONTH, 1), picker.getDatePicker());
		pick(picker, past);
		waitFor(() -> monthTitles(month).equals(Arrays.asList("Two years ago")));

		// the same dialog, opened again after a page turn, shows that month too
		pager.setCurrentItem(pager.getCurrentItem() + 1);
		idle();
		// After the jump to the past month and one page turn, the shown month is one after the
		// picked one.
		assertMonth(shift(past, Calendar.MONTH, 1), openPicker(month).getDatePicker());
	}

	/** Week view → search: by title or text, by date digits, a row opens its diary, and no match is told. */
	@Test
	public void searchFindsByWordsAndDateDigitsAndTellsNoMatch() throws Exception {
		saveDiary(DateUtility.getTodayString(), "Picnic by the river", "sandwiches");
		String rainy = saveDiary("2019-07-14", "Rainy", "Read a book about a river");
		saveDiary("2020-03-02", "Work", "meetings");
		WeeksViewActivity weeks = openWeeks();
		weeks.findViewById(R.id.btn_Search).performClick();
		Intent intent = nextStarted();
		assertScreen(SearchViewActivity.class, intent);
		SearchViewActivity search = Robolectric.buildActivity(SearchViewActivity.class, intent).setup().get();

		search(search, "river");
		// "river" matches Rainy's text and Picnic's title; the older diary is listed first.
		waitFor(() -> searchTitles(search).equals(Arrays.asList("Rainy", "Picnic by the river")));
		assertEquals(View.GONE, search.findViewById(R.id.text_NoneSearchResult).getVisibility());

		// Digits search the dates, so "2019" finds only the diary dated in that year.
		search(search, "2019");
		waitFor(() -> searchTitles(search).equals(Arrays.asList("Rainy")));
		ListView list = (ListView) search.findViewById(R.id.lv_SearchResult);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent open = nextStarted();
		assertScreen(ArticlesViewActivity.class, open);
		assertEquals("2019-07-14", open.getStringExtra("OPEN_DATE"));
		assertEquals(rainy, open.getStringExtra("OPEN_ID"));

		search(search, "zebra");
		TextView none = (TextView) search.findViewById(R.id.text_NoneSearchResult);
		waitFor(() -> none.getVisibility() == View.VISIBLE);
		assertEquals(search.getString(R.string.msg_no_search_result), none.getText().toString());
	}

	/** Week view → menu settings → "information" shows the app name and the installed version. */
	@Test
	public void informationShowsVersion() throws Exception {
		WeeksViewActivity weeks = openWeeks();
		assertTrue(shadowOf(weeks).clickMenuItem(R.id.action_settings));
		Intent intent = nextStarted();
		assertScreen(ApplicationSettingsActivity.class, intent);
		ApplicationSettingsActivity settings = Robolectric.buildActivity(ApplicationSettingsActivity.class, intent).setup().get();
		idle();
		PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
		clickPreference(fragment, "pref_Info");
		intent = nextStarted();
		assertScreen(InformationActivity.class, intent);
		InformationActivity info = Robolectric.buildActivity(InformationActivity.class, intent).setup().get();

		String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		assertNotNull(version);
		// The title is compared exactly, including the four spaces before the version.
		assertEquals("7Days    v" + version, text(info, R.id.contentTitleTextView));
	}

	// ---------------------------------------------------------------- helpers

	private Intent launch() {
		Robolectric.buildActivity(SplashActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity.class)).setup();
		return nextStarted();
	}

	/** The app's start with the tutorial seen: Splash opens the week view. */
	private WeeksViewActivity openWeeks() {
		Intent intent = launch();
		assertScreen(WeeksViewActivity.class, intent);
		WeeksViewActivity weeks = Robolectric.buildActivity(WeeksViewActivity.class, intent).setup().get();
		idle();
		return weeks;
	}

	/** The week view's month button opens the month view on the week shown. */
	private MonthViewActivity openMonth(WeeksViewActivity weeks) {
		weeks.findViewById(R.id.btn_GoMonthView).performClick();
		Intent intent = nextStarted();
		assertScreen(MonthViewActivity.class, intent);
		// The week view starts on the current week, so the month button passes today's date.
		assertEquals(DateUtility.getTodayString(), intent.getStringExtra("OPEN_DATE"));
		MonthViewActivity month = Robolectric.buildActivity(MonthViewActivity.class, intent).setup().get();
		idle();
		return month;
	}

	private String saveDiary(String date, String title, String text) {
		SqliteArticleV6 data = new SqliteArticleV6();
		data.setDate(date);
		data.setTitle(title);
		data.setExplanation(text);
		assertTrue(new ArticleModel(app, data).saveDataAndFile());
		// The id is read after saving, to compare with the OPEN_ID a row's click passes.
		return data.getId();
	}

	/** Today (or the date) moved by amount of the Calendar field, as "yyyy-MM-dd". */
	private static String shift(int field, int amount) {
		return shift(DateUtility.getTodayString(), field, amount);
	}

	private static String shift(String date, int field, int amount) {
		Calendar c = Calendar.getInstance();
		c.setTime(DateUtility.convertStringToDate(date));
		// Calendar.add carries over month and year ends and clamps the day, e.g. one month after
		// 2015-01-31 gives 2015-02-28.
		c.add(field, amount);
		return DateUtility.convertDateToString(c.getTime());
	}

	/** Taps the toolbar date and returns the picker dialog it shows. */
	private static MainDatePickerDialog openPicker(Activity a) {
		a.findViewById(R.id.rl_date_root).performClick();
		idle();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof MainDatePickerDialog && d.isShowing());
		return (MainDatePickerDialog) d;
	}

	private static void pick(MainDatePickerDialog picker, String date) {
		// DatePicker months count from 0, so one is taken off the date's month.
		picker.updateDate(DateUtility.getYear(date), DateUtility.getMonth(date) - 1, DateUtility.getDate(date));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static void assertMonth(String date, DatePicker picker) {
		// Only the "yyyy-MM" part is compared; the picker's day is not checked.
		assertEquals(date.substring(0, 7), String.format("%d-%02d", picker.getYear(), picker.getMonth() + 1));
	}

	private static View currentPage(WeeksViewActivity weeks) {
		Fragment f = weeks.getCurrentWeekSectionView();
		// Null while no page fragment or view exists; findCell returns null for a null view, so
		// waiting callers just retry.
		return f == null ? null : f.getView();
	}

	/** The title in the cell of the date on the week page shown, once its diary is loaded. */
	private static String cellTitle(WeeksViewActivity weeks, String date) throws Exception {
		// A one-element array lets the lambda hand back the cell it found.
		WeekCellRelativeLayout[] cell = new WeekCellRelativeLayout[1];
		// The tag holds an ArticleModel only once the cell's diary has loaded; before that the
		// title is not yet filled.
		waitFor(() -> (cell[0] = findCell(currentPage(weeks), date)) != null && cell[0].getTag() instanceof ArticleModel);
		return ((TextView) cell[0].findViewById(R.id.text_Title)).getText().toString();
	}

	/** Cells are found by date: a cell with a diary holds the diary in its tag, not its day name. */
	private static WeekCellRelativeLayout findCell(View v, String date) {
		if (v instanceof WeekCellRelativeLayout && date.equals(((WeekCellRelativeLayout) v).getDate()))
			return (WeekCellRelativeLayout) v;
		// Depth-first; the first matching cell wins.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				WeekCellRelativeLayout found = findCell(((ViewGroup) v).getChildAt(i), date);
				if (found != null)
					return found;
			}
		return null;
	}

	private static ListView monthList(MonthViewActivity month) {
		Fragment f = month.getCurrentMonthSectionView();
		// Null until the shown page and its view exist; titles() turns that into an empty list.
		return f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.lv_MonthViewSection);
	}

	private static List<String> monthTitles(MonthViewActivity month) {
		return titles(monthList(month));
	}

	private static List<String> searchTitles(SearchViewActivity search) {
		return titles((ListView) search.findViewById(R.id.lv_SearchResult));
	}

	/** The titles the list's rows show. */
	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		// An empty list rather than an exception while the page or its adapter is not ready, so
		// waitFor keeps polling.
		if (list == null || list.getAdapter() == null)
			return titles;
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			titles.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.text_Title)).getText().toString());
		return titles;
	}

	private static void search(SearchViewActivity search, String keyword) {
		((EditText) search.findViewById(R.id.edit_Search)).setText(keyword);
		search.findViewById(R.id.btn_Search).performClick();
		idle();
	}

	/** Taps the preference's row in the settings list. */
	private static void clickPreference(PreferenceFragment fragment, String key) {
		Preference p = fragment.findPreference(key);
		ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) == p) {
				// performItemClick counts header rows, so the adapter index is shifted by the
				// header count; no row view is passed.
				list.performItemClick(null, i + list.getHeaderViewsCount(), list.getAdapter().getItemId(i));
				idle();
				return;
			}
		throw new AssertionError(key + " is not in the settings list");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private Intent nextStarted() {
		// Runs posted work first so a start made from a click or a posted callback is recorded
		// before it is read.
		idle();
		// Each call removes the intent it returns, so consecutive calls see consecutive starts, or
		// null when none is left.
		return shadowOf(app).getNextStartedActivity();
	}

	private static void assertScreen(Class<?> expected, Intent intent) {
		assertNotNull("no screen started, expected " + expected.getSimpleName(), intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
	}


}
