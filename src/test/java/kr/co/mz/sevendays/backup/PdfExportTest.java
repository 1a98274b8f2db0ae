/*
 * Drives PDF export from end to end under Robolectric. Each test saves diaries through
 * ArticleModel, clicks the settings preference and answers the choice dialog: the positive button
 * exports all days and the neutral button opens a period picker. It then builds the preview
 * activity that the settings screen asked for, and exports into a named external-storage folder,
 * whose PDF bytes are inspected. The helpers must run in order: clickExportPdf queues the activity
 * start that openPreview takes, and exportPdf clears the toast record that assertPdfSaved then
 * reads. Work off the main thread is awaited by polling, 100 rounds of 50 ms sleeps with
 * main-looper idles.
 */
package kr.co.mz.sevendays.backup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.SevenDaysApplication;
import kr.co.mz.sevendays.data.ArticleModel;
import kr.co.mz.sevendays.db.model.SqliteArticleV6;
import kr.co.mz.sevendays.view.activity.ApplicationSettingsActivity;
import kr.co.mz.sevendays.view.activity.ExportPDFActivity;
import kr.co.mz.sevendays.view.dialog.DataExportDialog;
import kr.co.mz.sevendays.view.dialog.PeriodDialog;
import kr.co.mz.sevendays.viewcontrol.pdf.ExportPDFViewControl;
import kr.co.mz.sevendays.viewcontrol.pdf.PdfPrinter;
import kr.co.mz.sevendays.viewcontrol.pdf.data.PdfArticleV2;

import static kr.co.mz.sevendays.Wait.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * PDF export started from the settings screen (pref_ExportPDF): ExportPDFSettingControl's choice
 * dialog, PeriodDialog, then ExportPDFActivity with its preview pages and the PDF file.
 */
@RunWith(RobolectricTestRunner.class)
public class PdfExportTest {

	/**
	 * The application is reread in setUp before every test, so each test works on its own
	 * application and storage.
	 */
	SevenDaysApplication app;
	/**
	 * Assigned only by clickExportPdf, and it holds the preference fragment found there.
	 */
	PreferenceFragment settings;

	@Before
	public void setUp() {
		app = (SevenDaysApplication) RuntimeEnvironment.getApplication();
		// Both storage permissions are granted before each test, so code that checks them goes on
		// to read and write external storage.
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/**
	 * Saves one diary whose text is derived from its title, for example "Monday text". A failed
	 * save fails the test at once, so the page counts checked later always rest on saved diaries.
	 */
	void diary(String date, String title) {
		SqliteArticleV6 a = new SqliteArticleV6();
		a.setDate(date);
		a.setTitle(title);
		a.setExplanation(title + " text");
		assertTrue(new ArticleModel(app, a).saveDataAndFile());
	}

	/** Opens settings and clicks pref_ExportPDF as PreferenceScreen.onItemClick does. */
	void clickExportPdf() {
		ApplicationSettingsActivity activity = Robolectric.buildActivity(ApplicationSettingsActivity.class).setup().get();
		idle();
		// The settings activity hosts its fragment under android.R.id.content, so it is looked up
		// by that id.
		settings = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
		settings.findPreference("pref_ExportPDF").performClick(settings.getPreferenceScreen());
		// Idling lets the choice dialog or the no-data toast that the click posts show up before
		// the caller looks for it.
		idle();
	}

	/** Starts the activity the settings screen asked for and waits for its preview pages. */
	Activity openPreview() throws InterruptedException {
		// getNextStartedActivity removes the intent from the queue, so only one call per click can
		// see it.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(ExportPDFActivity.class.getName(), next.getComponent().getClassName());
		// The activity is built with the intent that settings started, so its extras, such as the
		// chosen period, reach it.
		Activity activity = Robolectric.buildActivity(ExportPDFActivity.class, next).setup().get();
		// Advances the main looper clock 600 ms, so delayed posts that start the preview work can
		// run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		TextView info = (TextView) activity.findViewById(R.id.text_page_info);
		// The page label stays empty until the preview pages exist. This waits at most 100 × 50 ms
		// of real time and then returns anyway, and the callers' assertions catch a preview that
		// never came.
		for (int i = 0; i < 100 && info.getText().length() == 0; i++) {
			Thread.sleep(50);
			idle();
		}
		return activity;
	}

	/**
	 * Returns the label as "current / count", with a 1-based current page, for example "1 / 3".
	 */
	static String pageInfo(Activity activity) {
		return ((TextView) activity.findViewById(R.id.text_page_info)).getText().toString();
	}


	/** Clicks the preview's export button, names the folder, waits for the end message. */
	File exportPdf(Activity preview, String folder) throws InterruptedException {
		preview.findViewById(R.id.btn_preeview_pdf_export).performClick();
		idle();
		// The latest dialog is the one the export button just opened, and it must be the export
		// dialog with the PDF title.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof DataExportDialog);
		assertEquals(app.getString(R.string.data_export_pdf_title), shadowOf(dialog).getTitle().toString());
		((EditText) dialog.findViewById(R.id.edit_BackUpFolder)).setText(folder);
		// Clearing old toasts lets the loop below stop only on a message from this export.
		ShadowToast.reset();
		dialog.findViewById(R.id.btn_Ok).performClick();
		idle();
		// The loop ends on the first toast, whether it reports success or failure, so callers
		// decide which one it was.
		for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(50);
			idle();
		}
		// Returns the folder whether or not the export succeeded; the caller checks what it holds.
		return new File(Environment.getExternalStorageDirectory(), folder);
	}

	/** The export's success message, and its one yyyyMMdd_HHmmss.pdf in the folder with this many pages. */
	void assertPdfSaved(File folder, int pages) throws IOException {
		assertEquals(app.getString(R.string.data_export_pdf_msg_completed), ShadowToast.getTextOfLatestToast());
		// list() returns null when the folder was not created, and then reading its length fails
		// the test.
		String[] names = folder.list();
		assertEquals(1, names.length);
		// The name must be eight digits, an underscore, six digits and ".pdf".
		assertTrue(names[0], names[0].matches("\\d{8}_\\d{6}\\.pdf"));
		// ISO-8859-1 maps each byte to exactly one char, so the binary PDF can be searched as text
		// without decoding errors.
		String pdf = new String(Files.readAllBytes(new File(folder, names[0]).toPath()), StandardCharsets.ISO_8859_1);
		// Counts page objects. The \b keeps "/Type /Pages" tree nodes out, and the -1 limit keeps
		// trailing empty pieces, so n matches always give n + 1 pieces; for 3 pages, 4 pieces
		// minus 1 is 3.
		assertEquals(pages, pdf.split("/Type\\s*/Page\\b", -1).length - 1);
		// The page tree's /Count must agree with the number of page objects.
		assertTrue(pdf.contains("/Count " + pages));
	}

	@Test
	public void exportAllDaysShowsPreviewAndSavesPdf() throws Exception {
		// Three diaries on three different days give three preview pages.
		diary("2024-03-04", "Monday");
		diary("2024-03-06", "Wednesday");
		diary("2024-03-10", "Sunday");
		clickExportPdf();
		AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
		// The positive button exports every day.
		choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		Activity preview = openPreview();
		ViewPager pager = (ViewPager) preview.findViewById(R.id.preeview_pdf_viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("1 / 3", pageInfo(preview));
		// Moving without animation lets the label change to "2 / 3" after a single idle.
		pager.setCurrentItem(1, false);
		idle();
		assertEquals("2 / 3", pageInfo(preview));

		assertPdfSaved(exportPdf(preview, "MyPdf"), 3);
	}

	@Test
	public void chosenPeriodIsSavedAndAnInvalidOneRefused() throws Exception {
		diary("2024-03-04", "Monday");
		diary("2024-03-06", "Wednesday");
		diary("2024-03-10", "Sunday");
		clickExportPdf();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		PeriodDialog period = (PeriodDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month 2 in the dates below is March.
		DatePicker begin = (DatePicker) period.findViewById(R.id.datePicker_begin);
		DatePicker end = (DatePicker) period.findViewById(R.id.datePicker_end);

		// Begin after end: refused with its message, the dialog stays.
		begin.updateDate(2024, 2, 10);
		end.updateDate(2024, 2, 4);
		period.findViewById(R.id.btn_Ok).performClick();
		idle();
		// Begin on the 10th and end on the 4th puts begin after end, so the refusal toast shows,
		// the dialog stays open and no preview activity starts.
		assertEquals(app.getString(R.string.msg_date_occurs), ShadowToast.getTextOfLatestToast());
		assertTrue(period.isShowing());
		assertNull(shadowOf(app).peekNextStartedActivity());

		// The range from the 5th to the 10th leaves out Monday the 4th and keeps Wednesday and the
		// Sunday on the end date, so there are two pages.
		begin.updateDate(2024, 2, 5);
		end.updateDate(2024, 2, 10);
		period.findViewById(R.id.btn_Ok).performClick();
		idle();
		Activity preview = openPreview();
		assertEquals("1 / 2", pageInfo(preview));
		assertPdfSaved(exportPdf(preview, "Period"), 2);
	}

	@Test
	public void noDiaryNoPdf() {
		// With no diaries saved, the click shows the no-data message instead of a choice dialog,
		// so no activity is queued.
		clickExportPdf();
		assertEquals(app.getString(R.string.msg_pdf_no_data), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).peekNextStartedActivity());
	}

	/** A PDF that could not be written is not reported as completed. */
	@Test
	public void failedPdfExportIsNotReportedAsCompleted() throws Exception {
		diary("2024-03-04", "Monday");
		clickExportPdf();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Activity preview = openPreview();
		// The folder name is taken by a plain file, so the PDF cannot be created in it.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Taken").createNewFile());

		// exportPdf returns after the first toast, whatever it says.
		exportPdf(preview, "Taken");

		// Some message must show, and it must not be the completed one.
		assertNotNull(ShadowToast.getTextOfLatestToast());
		assertNotEquals(app.getString(R.string.data_export_pdf_msg_completed), ShadowToast.getTextOfLatestToast());
	}

	/** An export canceled while it runs stops, says so and leaves no PDF. */
	@Test
	public void canceledPdfExportLeavesNoFile() throws Exception {
		diary("2024-03-04", "Monday");
		clickExportPdf();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		FragmentActivity preview = (FragmentActivity) openPreview();
		// The view control and its printer are read from private fields, so the test can hold the
		// page list's lock and call cancelExport itself.
		ExportPDFViewControl control = ReflectionHelpers.getField(preview.getSupportFragmentManager().getFragments().get(0), "mViewControl");
		PdfPrinter printer = ReflectionHelpers.getField(control, "mExportControl");

		// The export waits for the page list while the test holds it, so the cancel comes mid-export.
		synchronized (control.getPreviewControl().getPdfItems()) {
			// Inside the lock, the export click and OK start the export task, which then blocks on
			// the page list's monitor until the block ends.
			preview.findViewById(R.id.btn_preeview_pdf_export).performClick();
			idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			((EditText) dialog.findViewById(R.id.edit_BackUpFolder)).setText("Canceled");
			dialog.findViewById(R.id.btn_Ok).performClick();
			idle();
			// The cancel is requested while the task is still blocked, so it lands in the middle
			// of the export.
			printer.cancelExport();
		}
		// The task is read after the lock is released, then polled for up to 5 s of real time
		// until it has finished.
		AsyncTask<?, ?, ?> task = ReflectionHelpers.getField(printer, "mExportTask");
		for (int i = 0; i < 100 && task.getStatus() != AsyncTask.Status.FINISHED; i++) {
			Thread.sleep(50);
			idle();
		}

		assertEquals(AsyncTask.Status.FINISHED, task.getStatus());
		assertEquals(app.getString(R.string.data_export_pdf_msg_cancel), ShadowToast.getTextOfLatestToast());
		// The folder must exist and be empty: a missing folder gives null from list() and fails
		// assertArrayEquals.
		assertArrayEquals(new String[0], new File(Environment.getExternalStorageDirectory(), "Canceled").list());
	}

	/** A diary longer than a page is cut between its lines, not inside a word. */
	@Test
	public void longDiaryPagesBreakBetweenLines() throws Exception {
		StringBuilder body = new StringBuilder("Line 1 of the diary");
		for (int i = 2; i <= 30; i++) {
			body.append("\nLine ").append(i).append(" of the diary");
		}
		SqliteArticleV6 a = new SqliteArticleV6();
		a.setDate("2024-03-04");
		a.setTitle("Monday");
		a.setExplanation(body.toString());
		assertTrue(new ArticleModel(app, a).saveDataAndFile());
		clickExportPdf();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		FragmentActivity preview = (FragmentActivity) openPreview();

		ExportPDFViewControl control = ReflectionHelpers.getField(preview.getSupportFragmentManager().getFragments().get(0), "mViewControl");
		StringBuilder all = new StringBuilder();
		for (PdfArticleV2 page : control.getPreviewControl().getPdfItems()) {
			// Each page must hold only whole lines, and a page may start with the newline left
			// over from the previous break.
			assertTrue(page.getExplanation(), page.getExplanation().matches("\n?Line \\d+ of the diary(\nLine \\d+ of the diary)*"));
			all.append(page.getExplanation());
		}
		// The preview must open on page 1 of between 2 and 9 pages.
		assertTrue(pageInfo(preview), pageInfo(preview).matches("1 / [2-9]"));
		// The pages joined in order must give back the body exactly, so no text is lost or
		// repeated at a break.
		assertEquals(body.toString(), all.toString());
	}
}
