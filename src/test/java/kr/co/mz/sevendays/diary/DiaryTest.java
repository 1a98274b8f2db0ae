package kr.co.mz.sevendays.diary;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.SevenDaysApplication;
import kr.co.mz.sevendays.common.DataManager;
import kr.co.mz.sevendays.data.ArticleModel;
import kr.co.mz.sevendays.db.model.SqliteArticleV6;
import kr.co.mz.sevendays.util.DateUtility;
import kr.co.mz.sevendays.view.activity.ArticlesViewActivity;
import kr.co.mz.sevendays.view.activity.ArticlesViewActivity.ViewMode;
import kr.co.mz.sevendays.view.activity.FromWidgetNewDiaryActivity;
import kr.co.mz.sevendays.view.activity.WeeksViewActivity;
import kr.co.mz.sevendays.view.fragments.ArticleReadSectionFragment;
import kr.co.mz.sevendays.view.fragments.ArticlesReaderFragment;
import kr.co.mz.sevendays.widgets.CustomDatePickerDialog;
import kr.co.mz.sevendays.widgets.WeekCellRelativeLayout;

import static kr.co.mz.sevendays.Wait.idle;
import static kr.co.mz.sevendays.Wait.waitEditor;
import static kr.co.mz.sevendays.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The diary jobs (write, read, swipe, edit, delete, star, write time, shared text,
 * quick diary, emoticons), each started as the app starts it and checked in the database
 * and on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DiaryTest {

	private SevenDaysApplication app;
	private DataManager dm;
	private String today;

	@Before
	public void setUp() {
		app = (SevenDaysApplication) RuntimeEnvironment.getApplication();
		dm = app.getDataManager();
		// Taken once per test. Every "today" row and cell below is looked up with this value.
		today = DateUtility.getTodayString();
	}

	// ---------------------------------------------------------------- jobs

	/** Week view add button → new diary for today: title, text, star, save → a row, the reader shows it. */
	@Test
	public void writeNewDiaryFromWeekViewAddButton() throws Exception {
		WeeksViewActivity weeks = Robolectric.buildActivity(WeeksViewActivity.class).setup().get();
		idle();
		weeks.findViewById(R.id.btn_add_diary).performClick();
		// open also asserts that the week view targeted ArticlesViewActivity.
		ArticlesViewActivity a = open(shadowOf(weeks).getNextStartedActivity(), ViewMode.NewInsertMode);

		View save = a.findViewById(R.id.btn_Save);
		// Save stays disabled until something has been typed.
		assertFalse(save.isEnabled());
		type(a, R.id.edit_InputTitle, "Sunny day");
		type(a, R.id.edit_InputContent, "Walked to the park.");
		a.findViewById(R.id.tgb_Starred).performClick();
		assertTrue(save.isEnabled());
		save.performClick();

		// Exactly one row: this diary is the only one for today.
		ArrayList<SqliteArticleV6> rows = dm.getArticleItems(today);
		assertEquals(1, rows.size());
		assertEquals("Sunny day", rows.get(0).getTitle());
		assertEquals("Walked to the park.", rows.get(0).getExplanation());
		assertTrue(rows.get(0).isStarDisplay());
		waitReader(a);
		assertEquals(ViewMode.OnlyReadViewMode, a.mCurrentViewMode);
		assertEquals("Sunny day", shownText(a, R.id.text_Title));
		assertEquals("Walked to the park.", shownText(a, R.id.text_Content));
	}

	/** A day cell of the week view opens that day's diaries in the reader; a swipe shows the next one. */
	@Test
	public void readDayFromWeekCellAndSwipe() throws Exception {
		String first = saveDiary(today, "First", "one", false);
		// Saved second, so it is the day's last diary. The cell shows it and the reader opens on
		// it.
		String second = saveDiary(today, "Second", "two", false);
		WeeksViewActivity weeks = Robolectric.buildActivity(WeeksViewActivity.class).setup().get();
		WeekCellRelativeLayout[] cell = new WeekCellRelativeLayout[1];
		// The one-element array lets the lambda hand out the cell it found. A cell counts only
		// once it is shown and has its tag.
		waitFor(() -> (cell[0] = findCell(weeks.getWindow().getDecorView(), today)) != null && cell[0].getTag() != null);
		cell[0].performClick();
		Intent intent = shadowOf(weeks).getNextStartedActivity();
		assertEquals(today, intent.getStringExtra("OPEN_DATE"));
		ArticlesViewActivity a = open(intent, ViewMode.OnlyReadViewMode);

		ArticlesReaderFragment reader = reader(a);
		assertEquals(2, reader.getViewPager().getAdapter().getCount());
		// the cell shows the last diary of the day, and the reader opens on it
		assertEquals(second, reader.getViewControl().getViewingArticleId());
		assertEquals("Second", shownText(a, R.id.text_Title));

		// A drag from 10% to 90% of the width moves right, back to page 0, which is the earlier
		// diary.
		swipe(reader.getViewPager(), 0.1f, 0.9f);
		assertEquals(0, reader.getViewPager().getCurrentItem());
		assertEquals(first, reader.getViewControl().getViewingArticleId());
		assertEquals("First", shownText(a, R.id.text_Title));
	}

	/** Edit button → change the title → the back key asks first → yes saves, the reader shows the change. */
	@Test
	public void editAndBackKeyAsksBeforeLeaving() throws Exception {
		String id = saveDiary(today, "Draft", "text", false);
		ArticlesViewActivity a = open(readIntent(today, id), ViewMode.OnlyReadViewMode);
		a.findViewById(R.id.at_btn_edit).performClick();
		waitEditor(a, ViewMode.EditMode);
		assertEquals("Draft", ((EditText) a.findViewById(R.id.edit_InputTitle)).getText().toString());
		type(a, R.id.edit_InputTitle, "Final");

		// Both key halves are needed. A lone ACTION_DOWN does not complete a back press.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
		// The edit is unsaved, so back must ask first instead of closing.
		assertFalse(a.isFinishing());
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		assertEquals(a.getString(R.string.article_save_dialog_msg), shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		assertEquals("Final", dm.getArticleItem(id).getTitle());
		waitReader(a);
		assertEquals("Final", shownText(a, R.id.text_Title));
	}

	/**
	 * The keyboard bar's emoticon button opens the panel; a tapped emoticon goes into the focused
	 * text and is saved with the diary, and the recent tab of the next new editor still lists it.
	 */
	@Test
	public void emoticonFromKeyboardBarIsSavedAndStaysRecent() throws Exception {
		String id = saveDiary(today, "Mood", "", false);
		ArticlesViewActivity a = open(readIntent(today, id), ViewMode.OnlyReadViewMode);
		a.findViewById(R.id.at_btn_edit).performClick();
		waitEditor(a, ViewMode.EditMode);
		EditText text = a.findViewById(R.id.edit_InputContent);
		text.requestFocus();
		a.findViewById(R.id.btn_show_emoticon).performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.btn_emoticon_sentiments).performClick();
		// The panel is as tall as the keyboard, which the host lacks: make the grid's cell as the grid does.
		GridView grid = popup.getContentView().findViewById(R.id.emoticons_grid);
		// Builds the first cell with the grid's own adapter instead of using a laid-out child.
		Button emoticon = (Button) grid.getAdapter().getView(0, null, grid);
		String code = emoticon.getText().toString();
		emoticon.performClick();
		assertEquals(code, text.getText().toString());
		a.findViewById(R.id.btn_Save).performClick();
		assertEquals(code, dm.getArticleItem(id).getExplanation());

		waitReader(a);
		a.findViewById(R.id.at_btn_add).performClick();
		waitEditor(a, ViewMode.NewInsertMode);
		a.findViewById(R.id.btn_show_emoticon).performClick();
		GridView recent = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.emoticons_grid);
		// The recent list starts with the emoticon just used, as item 0.
		assertEquals(code, recent.getAdapter().getItem(0));
	}

	/** Delete button → OK → the row is gone and the screen closes telling the week view to refresh. */
	@Test
	public void deleteFromReader() throws Exception {
		String id = saveDiary(today, "Gone", "soon", false);
		ArticlesViewActivity a = open(readIntent(today, id), ViewMode.OnlyReadViewMode);
		a.findViewById(R.id.at_btn_remove).performClick();
		idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		assertNull(dm.getArticleItem(id));
		assertTrue(a.isFinishing());
		// The result extra "UpdateCheck" = true tells the week view to reload.
		assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("UpdateCheck", false));
		assertEquals(a.getString(R.string.msg_success_removed), ShadowToast.getTextOfLatestToast());
	}

	/** In the editor of a saved diary the menu offers only delete: OK removes the row and closes the screen. */
	@Test
	public void deleteFromEditor() throws Exception {
		String id = saveDiary(today, "Gone too", "soon", false);
		ArticlesViewActivity a = open(readIntent(today, id), ViewMode.OnlyReadViewMode);
		a.findViewById(R.id.at_btn_edit).performClick();
		waitEditor(a, ViewMode.EditMode);
		// In edit mode the add button is gone, which leaves delete as the only action.
		assertEquals(View.GONE, a.findViewById(R.id.at_btn_add).getVisibility());
		a.findViewById(R.id.at_btn_remove).performClick();
		idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		assertNull(dm.getArticleItem(id));
		assertTrue(a.isFinishing());
		assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("UpdateCheck", false));
	}

	/**
	 * Star toggle in the reader stars this diary and clears the other star of the week; the write
	 * date → date picker (year hidden) → time picker changes only CreationTime.
	 */
	@Test
	public void starInReaderAndChangeWriteTime() throws Exception {
		String[] week = DateUtility.getWeekDates(today, dm.getStartDayOfWeek());
		// Picks another day of today's week: the first day, or the second if today is the first.
		// So the old star sits in the same week but on a different day.
		String other = today.equals(week[0]) ? week[1] : week[0];
		String starred = saveDiary(other, "Old star", "x", true);
		String id = saveDiary(today, "New star", "y", false);
		ArticlesViewActivity a = open(readIntent(today, id), ViewMode.OnlyReadViewMode);

		shownView(a, R.id.tgb_Starred).performClick();
		assertTrue(dm.getArticleItem(id).isStarDisplay());
		assertFalse(dm.getArticleItem(starred).isStarDisplay());

		// The first four characters of the creation time are its year. The date picker hides the
		// year, so the year must stay the same.
		String year = dm.getArticleItem(id).getCreationTime().substring(0, 4);
		shownView(a, R.id.text_Date).performClick();
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof CustomDatePickerDialog);
		DatePickerDialog datePicker = (DatePickerDialog) dialog;
		// Looks up the platform's own "year" field inside the DatePicker.
		View yearField = datePicker.getDatePicker().findViewById(Resources.getSystem().getIdentifier("year", "id", "android"));
		assertEquals(View.GONE, yearField.getVisibility());
		// Months are zero-based, so 2 is March. The result is 4 March, written "-03-04".
		datePicker.getDatePicker().updateDate(Integer.parseInt(year), 2, 4);
		datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Seconds are always written as 00: 13:25 becomes "13:25:00".
		timePicker.updateTime(13, 25);
		timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		SqliteArticleV6 row = dm.getArticleItem(id);
		assertEquals(year + "-03-04 13:25:00", row.getCreationTime());
		// The diary's day is unchanged. Only CreationTime moves.
		assertEquals(today, row.getDate());
		// The date text shows month, day and time, with no year.
		assertEquals("03-04 13:25:00", shownText(a, R.id.text_Date));
	}

	/** Text shared in from another app (ACTION_SEND text/plain) opens a new diary holding it. */
	@Test
	public void sharedTextOpensNewDiary() throws Exception {
		ArticlesViewActivity a = open(shareText("Shared words"), ViewMode.NewInsertMode);

		assertEquals("Shared words", ((EditText) a.findViewById(R.id.edit_InputContent)).getText().toString());
		assertTrue(a.findViewById(R.id.btn_Save).isEnabled());
		a.findViewById(R.id.btn_Save).performClick();
		ArrayList<SqliteArticleV6> rows = dm.getArticleItems(today);
		assertEquals(1, rows.size());
		assertEquals("Shared words", rows.get(0).getExplanation());
	}

	/** The home-screen quick diary: today's date as title, type, save → a row for today, the window closes. */
	@Test
	public void quickDiarySavesForToday() throws Exception {
		FromWidgetNewDiaryActivity w = Robolectric.buildActivity(FromWidgetNewDiaryActivity.class).setup().get();
		// The title is today's date with '-' replaced by '.', so yyyy-MM-dd reads yyyy.MM.dd.
		assertEquals(today.replace('-', '.'), ((TextView) w.findViewById(R.id.text_Title)).getText().toString());
		((EditText) w.findViewById(R.id.edit_InputContent)).setText("Quick note");
		w.findViewById(R.id.edit_SaveButton).performClick();
		idle();

		ArrayList<SqliteArticleV6> rows = dm.getArticleItems(today);
		assertEquals(1, rows.size());
		assertEquals("Quick note", rows.get(0).getExplanation());
		assertTrue(w.isFinishing());
		assertEquals(w.getString(R.string.msg_save_article), ShadowToast.getTextOfLatestToast());
	}

	// ---------------------------------------------------------------- rules

	/**
	 * The add button of the reader opens an empty editor; an empty diary cannot be saved, and
	 * leaving a typed one with "no" closes the screen without a row.
	 */
	@Test
	public void emptyOrDiscardedNewDiaryIsNotSaved() throws Exception {
		String id = saveDiary(today, "Kept", "k", false);
		ArticlesViewActivity a = open(readIntent(today, id), ViewMode.OnlyReadViewMode);
		a.findViewById(R.id.at_btn_add).performClick();
		waitEditor(a, ViewMode.NewInsertMode);
		View save = a.findViewById(R.id.btn_Save);
		assertEquals("", ((EditText) a.findViewById(R.id.edit_InputTitle)).getText().toString());

		type(a, R.id.edit_InputTitle, "x");
		assertTrue(save.isEnabled());
		// Clearing the only typed field disables save again.
		type(a, R.id.edit_InputTitle, "");
		assertFalse(save.isEnabled());

		type(a, R.id.edit_InputContent, "not wanted");
		a.findViewById(R.id.btn_Back).performClick();
		idle();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		// "No" discards the draft and still closes the screen.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(a.isFinishing());
		// Only the earlier "Kept" diary remains.
		assertEquals(1, dm.getArticleItems(today).size());
	}

	/** Cancelling the write-time pickers changes nothing, and does not block the next change. */
	@Test
	public void cancelledWriteTimeLeavesNextChangeWorking() throws Exception {
		String id = saveDiary(today, "Time", "t", false);
		String before = dm.getArticleItem(id).getCreationTime();
		ArticlesViewActivity a = open(readIntent(today, id), ViewMode.OnlyReadViewMode);

		shownView(a, R.id.text_Date).performClick();
		idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(before, dm.getArticleItem(id).getCreationTime());

		shownView(a, R.id.text_Date).performClick();
		idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Dialog time = ShadowDialog.getLatestDialog();
		assertTrue(time instanceof TimePickerDialog);
		((TimePickerDialog) time).updateTime(7, 5);
		((TimePickerDialog) time).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// substring(0, 11) keeps "yyyy-MM-dd " (ten characters and the space); 7:05 adds
		// "07:05:00".
		assertEquals(before.substring(0, 11) + "07:05:00", dm.getArticleItem(id).getCreationTime());
	}

	/** The shared text fills only the new diary: editing another diary of the day afterwards shows its own text. */
	@Test
	public void sharedTextDoesNotFillLaterEdits() throws Exception {
		String other = saveDiary(today, "Earlier", "my own words", false);
		ArticlesViewActivity a = open(shareText("Shared words"), ViewMode.NewInsertMode);
		a.findViewById(R.id.btn_Save).performClick();
		waitReader(a);
		// The earlier diary is page 0, left of the shared one the reader opened on.
		swipe(reader(a).getViewPager(), 0.1f, 0.9f);
		assertEquals(other, reader(a).getViewControl().getViewingArticleId());

		a.findViewById(R.id.at_btn_edit).performClick();
		waitEditor(a, ViewMode.EditMode);
		assertEquals("my own words", ((EditText) a.findViewById(R.id.edit_InputContent)).getText().toString());
		// Save stays disabled because nothing was changed, which shows the shared text was not put
		// back in.
		assertFalse(a.findViewById(R.id.btn_Save).isEnabled());
	}

	/** Leaving a new diary at once, before its load reaches the editor, pauses it without a crash; back again, it loads. */
	@Test
	public void editorLeftBeforeItLoadsPausesAndComesBack() throws Exception {
		// Built step by step instead of with setup(), so pause comes straight after resume while
		// the new diary's load is still pending.
		ActivityController<ArticlesViewActivity> c = Robolectric.buildActivity(ArticlesViewActivity.class,
				new Intent(app, ArticlesViewActivity.class).putExtra("OPEN_DATE", today)).create().start().postCreate(null).resume();
		c.pause().resume();
		waitEditor(c.get(), ViewMode.NewInsertMode);
	}

	// ---------------------------------------------------------------- helpers

	private String saveDiary(String date, String title, String text, boolean starred) {
		SqliteArticleV6 data = new SqliteArticleV6();
		data.setDate(date);
		data.setTitle(title);
		data.setExplanation(text);
		data.setStarDisplay(starred);
		ArticleModel article = new ArticleModel(app, data);
		// saveDataAndFile fills in the id, so getId is read only after it.
		assertTrue(article.saveDataAndFile());
		return data.getId();
	}

	/** The intent a search result sends to read one diary. */
	private Intent readIntent(String date, String id) {
		return new Intent(app, ArticlesViewActivity.class).putExtra("OPEN_DATE", date).putExtra("OPEN_ID", id);
	}

	/** Text shared from another app, sent where the manifest's SEND text/plain filter resolves it. */
	private Intent shareText(String text) {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
		// The manifest's SEND text/plain filter decides the target. open then asserts it is
		// ArticlesViewActivity.
		String target = app.getPackageManager().resolveActivity(send, 0).activityInfo.name;
		return send.setClassName(app, target);
	}

	private ArticlesViewActivity open(Intent intent, ViewMode mode) throws Exception {
		assertEquals(ArticlesViewActivity.class.getName(), intent.getComponent().getClassName());
		ArticlesViewActivity a = Robolectric.buildActivity(ArticlesViewActivity.class, intent).setup().get();
		if (mode == ViewMode.OnlyReadViewMode)
			waitReader(a);
		else
			waitEditor(a, mode);
		return a;
	}

	private static ArticlesReaderFragment reader(ArticlesViewActivity a) {
		// The reader fragment is tagged with the name of its view mode.
		return (ArticlesReaderFragment) a.getSupportFragmentManager().findFragmentByTag(ViewMode.OnlyReadViewMode.toString());
	}

	private static void waitReader(ArticlesViewActivity a) throws Exception {
		// The reader is usable only when all of these hold: read mode, fragment, pager with an
		// adapter, a non-empty viewing id and an attached current page.
		waitFor(() -> a.mCurrentViewMode == ViewMode.OnlyReadViewMode && reader(a) != null
				&& reader(a).getViewPager() != null && reader(a).getViewPager().getAdapter() != null
				&& !reader(a).getViewControl().getViewingArticleId().isEmpty() && shownPage(a) != null);
	}

	/** The view of the reader page the pager shows now. */
	private static View shownPage(ArticlesViewActivity a) {
		ViewPager pager = reader(a).getViewPager();
		// The pager keeps neighbour pages alive. The one shown is attached to the pager, and its
		// section number equals the current item.
		for (Fragment f : reader(a).getChildFragmentManager().getFragments())
			if (f instanceof ArticleReadSectionFragment && f.getView() != null && f.getView().getParent() == pager
					&& f.getArguments().getInt(ArticleReadSectionFragment.ARG_SECTION_NUMBER) == pager.getCurrentItem())
				return f.getView();
		return null;
	}

	private static View shownView(ArticlesViewActivity a, int id) {
		return shownPage(a).findViewById(id);
	}

	private static String shownText(ArticlesViewActivity a, int id) {
		return ((TextView) shownView(a, id)).getText().toString();
	}

	private static void type(ArticlesViewActivity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
		idle();
	}

	private static WeekCellRelativeLayout findCell(View v, String date) {
		// Only a shown cell counts, so a hidden view for the same date is passed over.
		if (v instanceof WeekCellRelativeLayout && date.equals(((WeekCellRelativeLayout) v).getDate()) && v.isShown())
			return (WeekCellRelativeLayout) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				WeekCellRelativeLayout found = findCell(((ViewGroup) v).getChildAt(i), date);
				if (found != null)
					return found;
			}
		return null;
	}

	/** A finger drag across the pager, from and to fractions of its width. */
	private static void swipe(ViewPager pager, float from, float to) {
		// Sends 8 moves, 20 ms apart, then the up at 200 ms. On a 480-pixel pager, 0.1 to 0.9 runs
		// 48 → 432 in steps of 48.
		int w = pager.getWidth(), y = pager.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * from, y, 0));
		for (int i = 1; i <= 8; i++)
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, w * (from + (to - from) * i / 8), y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, w * to, y, 0));
		idle();
	}


}
