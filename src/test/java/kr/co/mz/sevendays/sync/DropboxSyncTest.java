package kr.co.mz.sevendays.sync;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dropbox.sync.android.DbxAuthActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kr.co.mz.sevendays.ConfigurationProvider;
import kr.co.mz.sevendays.PickedPhoto;
import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.SevenDaysApplication;
import kr.co.mz.sevendays.common.DataFileStorage;
import kr.co.mz.sevendays.common.DataManager;
import kr.co.mz.sevendays.common.enums.DropboxSyncActionKinds;
import kr.co.mz.sevendays.data.ArticleModel;
import kr.co.mz.sevendays.data.media.MediaModel;
import kr.co.mz.sevendays.db.model.SqliteArticleV6;
import kr.co.mz.sevendays.dropbox.ArticleSyncParser;
import kr.co.mz.sevendays.dropbox.DropboxAccount;
import kr.co.mz.sevendays.dropbox.DropboxSender;
import kr.co.mz.sevendays.services.DropboxSyncService;
import kr.co.mz.sevendays.util.DateUtility;
import kr.co.mz.sevendays.view.activity.ApplicationSettingsActivity;
import kr.co.mz.sevendays.view.activity.ArticlesViewActivity;
import kr.co.mz.sevendays.view.activity.WeeksViewActivity;
import kr.co.mz.sevendays.viewbase.SevenDaysPreferenceFragment;

import static kr.co.mz.sevendays.Wait.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Dropbox sync against the local folder that stands in for the Dropbox app folder
 * (&lt;filesDir&gt;/dropbox), each job from where the app starts it: the settings screen, the diary
 * save / star / delete paths (ArticleModel + DropboxSender as the editor and reader call them),
 * the connectivity broadcast, and the sync service commands these send.
 */
@RunWith(RobolectricTestRunner.class)
public class DropboxSyncTest {

	private static final String DELETE_LIST = "do not edit N remove.json";

	private SevenDaysApplication app;
	private DataManager dm;
	private File root;
	private final List<ServiceController<DropboxSyncService>> services = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		// DropboxAccount keeps its DbxAccountManager in a static, while each test has a new application.
		Field instance = DropboxAccount.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);

		app = (SevenDaysApplication) RuntimeEnvironment.getApplication();
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		shadowOf(app).grantPermissions(info.requestedPermissions);
		dm = app.getDataManager();
		setWifi(true);
		root = new File(app.getFilesDir(), "dropbox");
	}

	@After
	public void tearDown() {
		for (ServiceController<DropboxSyncService> service : services)
			service.destroy();
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void linkingTheAccountInSettingsStartsTheSyncService() throws Exception {
		// link() also checks that the result started DropboxSyncService with DROPBOX_NOW_SYNC, and runs it.
		ActivityController<ApplicationSettingsActivity> settings = link();

		assertEquals("local", new ConfigurationProvider(app).getDropboxSyncOption().DropboxAccountKey.getValue());
		SevenDaysPreferenceFragment fragment = fragment(settings);
		assertEquals(DropboxAccount.getInstance().getAccountInfo().displayName, fragment.findPreference("pref_dropbox").getSummary().toString());
		assertTrue(fragment.findPreference("pref_syncNow").isEnabled());
		assertTrue(root.isDirectory());
	}

	@Test
	public void savingAndEditingALinkedDiaryWritesItToTheDropboxFolder() throws Exception {
		link();
		File rec = recording("7Days_Rec_1.mpeg", "first take");
		ArticleModel article = save(newDiary("2026-03-05", "Spring", rec, null));
		String id = article.getSource().getId();
		runService("DROPBOX_UPLOAD_DATA");
		waitForSynced(id);

		File json = new File(root, "2026/3/" + id + ".json");
		assertEquals("Spring", context(json).getString("Title"));
		assertEquals("false", context(json).getString("IsStarDisplay"));
		assertEquals("first take", read(new File(root, "2026/3/" + id + "/7Days_Rec_1.mpeg")));
		assertEquals(DropboxSyncActionKinds.NewInsert, dm.getDropboxAllDataNotAsync(id).getActionType());

		// The editor again: starred and retitled.
		article.getSource().setStarDisplay(true);
		article.getSource().setTitle("Spring rain");
		save(article);
		assertFalse(dm.getDropboxAllDataNotAsync(id).isSync());
		runService("DROPBOX_UPLOAD_DATA");
		waitForSynced(id);

		assertEquals("Spring rain", context(json).getString("Title"));
		assertEquals("true", context(json).getString("IsStarDisplay"));
		assertEquals(DropboxSyncActionKinds.Modified, dm.getDropboxAllDataNotAsync(id).getActionType());
	}

	@Test
	public void aStarSetInTheReaderIsWrittenToTheDropboxFolder() throws Exception {
		link();
		ArticleModel article = save(newDiary("2026-09-09", "Starred", null, null));
		String id = article.getSource().getId();
		runService("DROPBOX_UPLOAD_DATA");
		waitForSynced(id);

		ArticlesViewActivity reader = Robolectric.buildActivity(ArticlesViewActivity.class,
				new Intent(app, ArticlesViewActivity.class).putExtra("OPEN_DATE", "2026-09-09").putExtra("OPEN_ID", id)).setup().get();
		waitFor("reader", () -> reader.findViewById(R.id.tgb_Starred) != null);
		reader.findViewById(R.id.tgb_Starred).performClick();
		runService("DROPBOX_UPLOAD_DATA");
		waitForSynced(id);

		assertEquals("true", context(new File(root, "2026/9/" + id + ".json")).getString("IsStarDisplay"));
	}

	/** A diary's unset fields reach another device empty, not as the text "null". */
	@Test
	public void aDiaryWithoutTagOrMediaIsReadBackWithoutNullText() throws Exception {
		link();
		ArticleModel article = save(newDiary("2026-10-10", "Plain", null, null));
		String id = article.getSource().getId();
		runService("DROPBOX_UPLOAD_DATA");
		waitForSynced(id);

		// As DropboxDownload reads the file on the other device.
		SqliteArticleV6 other = ArticleSyncParser.parseDownloadData(app, read(new File(root, "2026/10/" + id + ".json")), true).getSource();
		assertEquals("Plain", other.getTitle());
		assertEquals("", other.getTag());
		assertEquals("", other.getMediaJson());
	}

	@Test
	public void deletingALinkedDiaryRemovesItAndListsItAsDeleted() throws Exception {
		link();
		ArticleModel article = save(newDiary("2026-03-05", "Gone", recording("7Days_Rec_2.mpeg", "memo"), null));
		String id = article.getSource().getId();
		runService("DROPBOX_UPLOAD_DATA");
		waitForSynced(id);
		assertTrue(new File(root, "2026/3/" + id + ".json").exists());

		// The reader's delete (ArticleReaderViewControl).
		assertTrue(article.delete());
		new DropboxSender(app).deleteSync(article);
		runService("DROPBOX_UPLOAD_DATA");
		waitForSynced(id);

		assertFalse(new File(root, "2026/3/" + id + ".json").exists());
		assertFalse(new File(root, "2026/3/" + id).exists());
		assertTrue(read(new File(root, DELETE_LIST)).contains(id));
		assertEquals(DropboxSyncActionKinds.Deleted, dm.getDropboxAllDataNotAsync(id).getActionType());
	}

	@Test
	public void syncNowSendsWhatIsNotYetSynced() throws Exception {
		ActivityController<ApplicationSettingsActivity> settings = link();
		setWifi(false);
		ArticleModel article = save(newDiary("2026-04-10", "Offline", recording("7Days_Rec_3.mpeg", "offline memo"), null));
		String id = article.getSource().getId();
		runService("DROPBOX_UPLOAD_DATA");
		assertFalse(dm.getDropboxAllDataNotAsync(id).isSync());
		assertFalse(new File(root, "2026/4/" + id + ".json").exists());

		setWifi(true);
		click(settings, "pref_syncNow");
		runService("DROPBOX_NOW_SYNC");
		waitForSynced(id);

		assertEquals("Offline", context(new File(root, "2026/4/" + id + ".json")).getString("Title"));
		assertEquals("offline memo", read(new File(root, "2026/4/" + id + "/7Days_Rec_3.mpeg")));
	}

	@Test
	public void anotherDevicesDiaryIsDownloadedAndTheShownWeekReloads() throws Exception {
		link();
		String today = DateUtility.getTodayString();
		// The last day of the shown week.
		String date = DateUtility.getWeekDates(today, dm.getStartDayOfWeek())[6];
		String id = "other-device-1";
		File media = new File(root, String.format("%d/%d/%s/7Days_Rec_9.mpeg", DateUtility.getYear(date), DateUtility.getMonth(date), id));
		write(media, "voice from the other device");
		JSONObject mediaJson = new JSONObject().put("DeviceOS", "Android").put("MediaList", new JSONArray().put(new JSONObject()
				.put("MediaType", "VoiceRecord").put("FilePath", "/MediaFiles/Rec/7Days_Rec_9.mpeg")
				.put("MiddleThumbnailPath", "").put("SmallThumbnailPath", "")));
		write(new File(media.getParentFile().getParentFile(), id + ".json"), articleJson(id, date, "From the tablet", mediaJson.toString()));

		ActivityController<WeeksViewActivity> weeks = Robolectric.buildActivity(WeeksViewActivity.class).setup();
		idle();
		assertFalse(texts(weeks.get()).contains("From the tablet"));

		// Wi-Fi comes back while the week is shown.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		runService("DROPBOX_NOW_SYNC");
		waitFor("downloaded diary", () -> dm.getDropboxAllDataNotAsync(id) != null);

		assertEquals("From the tablet", dm.getArticleItem(id).getTitle());
		assertTrue(dm.getDropboxAllDataNotAsync(id).isSync());
		File local = new File(app.getFilesDir(), "MediaFiles/Rec/7Days_Rec_9.mpeg");
		waitFor("downloaded recording", () -> local.exists() && local.length() == media.length());
		assertEquals("voice from the other device", read(local));
		assertEquals(local.getAbsolutePath(), new ArticleModel(app, dm.getArticleItem(id)).getRecordFilePath());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		waitFor("week view reloaded", () -> texts(weeks.get()).contains("From the tablet"));
	}

	@Test
	public void aDeleteListEntryFromAnotherDeviceRemovesTheLocalDiary() throws Exception {
		ActivityController<ApplicationSettingsActivity> settings = link();
		File rec = recording("7Days_Rec_4.mpeg", "memo");
		ArticleModel article = save(newDiary("2026-05-20", "Shared", rec, PickedPhoto.create(app)));
		String id = article.getSource().getId();
		runService("DROPBOX_UPLOAD_DATA");
		waitForSynced(id);
		MediaModel photo = article.getMediaList().get(0);
		File original = new File(photo.getSource().getFilePath());
		File small = new File(photo.getSource().getSmallThumbnailPath());
		File middle = new File(photo.getSource().getMiddleThumbnailPath());
		assertTrue(small.exists() && middle.exists());

		// The other device deletes it.
		JSONObject entry = new JSONObject().put("ArticleID", id).put("ArticleDate", "2026-05-20").put("ModifiedTime", "2026-05-21 10:00:00");
		write(new File(root, DELETE_LIST), new JSONObject().put("DeletedArticleList", new JSONArray().put(entry)).toString());
		deleteTree(new File(root, "2026/5"));

		click(settings, "pref_syncNow");
		runService("DROPBOX_NOW_SYNC");
		waitFor("deletion synced", () -> dm.getDropboxAllDataNotAsync(id).getActionType() == DropboxSyncActionKinds.Deleted);
		waitForSyncEnd();

		assertNull(dm.getArticleItem(id));
		assertTrue(dm.getDropboxAllDataNotAsync(id).isSync());
		assertFalse(rec.exists());
		assertFalse(small.exists() || middle.exists());
		// The picked photo is the user's own file: like a local delete, a remote one leaves it.
		assertTrue(original.exists());
	}

	@Test
	public void aNetworkChangeToAnAllowedNetworkStartsASyncAndAnyOtherStopsIt() throws Exception {
		link();

		setWifi(false);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertEquals(DropboxSyncService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertNull(shadowOf(app).getNextStartedService());

		setWifi(true);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		nextService("DROPBOX_NOW_SYNC");
	}

	@Test
	public void unlinkingInSettingsStopsTheSync() throws Exception {
		ActivityController<ApplicationSettingsActivity> settings = link();

		click(settings, "pref_dropbox");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();

		assertEquals(DropboxSyncService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertFalse(DropboxAccount.getInstance().isLogin(app));
		SevenDaysPreferenceFragment fragment = fragment(settings);
		assertEquals(app.getString(R.string.dropbox_summary_default), fragment.findPreference("pref_dropbox").getSummary().toString());
		assertFalse(fragment.findPreference("pref_syncNow").isEnabled());

		// A diary saved now waits, unsent.
		ArticleModel article = save(newDiary("2026-06-01", "Unlinked", null, null));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertNull(shadowOf(app).getNextStartedService());
		assertFalse(dm.getDropboxAllDataNotAsync(article.getSource().getId()).isSync());
	}

	// ---------------------------------------------------------------- rules and error paths

	@Test
	public void aFailedUploadStaysUnsyncedUntilSyncNowSendsIt() throws Exception {
		ActivityController<ApplicationSettingsActivity> settings = link();
		ArticleModel article = save(newDiary("2026-07-07", "Blocked", null, null));
		String id = article.getSource().getId();
		runService("DROPBOX_UPLOAD_DATA");
		waitForSynced(id);

		// Its JSON path can't be written (a folder is in the way): the star from the reader fails to upload.
		File json = new File(root, "2026/7/" + id + ".json");
		assertTrue(json.delete() && json.mkdir());
		assertTrue(dm.updateStarDisplayOfActicle(article.getSource(), true));
		new DropboxSender(app).send(article, false);
		runService("DROPBOX_UPLOAD_DATA");
		waitForSyncEnd();
		assertFalse(dm.getDropboxAllDataNotAsync(id).isSync());

		assertTrue(json.delete());
		click(settings, "pref_syncNow");
		runService("DROPBOX_NOW_SYNC");
		waitForSynced(id);
		assertEquals("true", context(json).getString("IsStarDisplay"));
	}

	@Test
	public void resavingADiaryPutsBackItsRecordingMissingFromTheFolder() throws Exception {
		link();
		ArticleModel article = save(newDiary("2026-08-08", "Kept", recording("7Days_Rec_5.mpeg", "keep me"), null));
		String id = article.getSource().getId();
		runService("DROPBOX_UPLOAD_DATA");
		waitForSynced(id);

		// Another device's edit dropped the recording from the folder; this device saves the diary again.
		File remote = new File(root, "2026/8/" + id + "/7Days_Rec_5.mpeg");
		assertTrue(remote.delete());
		save(article);
		runService("DROPBOX_UPLOAD_DATA");
		waitForSynced(id);

		assertTrue(remote.exists());
		assertEquals("keep me", read(remote));
	}

	@Test
	public void anotherAccountThanTheFirstLinkedOneIsRefused() throws Exception {
		new ConfigurationProvider(app).getDropboxSyncOption().DropboxAccountKey.setValue("first-account");

		ActivityController<ApplicationSettingsActivity> settings = link(false);

		assertNull(shadowOf(app).getNextStartedService());
		assertFalse(DropboxAccount.getInstance().isLogin(app));
		assertEquals(app.getString(R.string.msg_different_account), ShadowToast.getTextOfLatestToast());
		assertFalse(fragment(settings).findPreference("pref_syncNow").isEnabled());
	}

	// ---------------------------------------------------------------- helpers

	private void setWifi(boolean connected) {
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true,
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(connected ? wifi : cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
	}


	private static SevenDaysPreferenceFragment fragment(ActivityController<ApplicationSettingsActivity> settings) {
		return (SevenDaysPreferenceFragment) settings.get().getFragmentManager().findFragmentById(android.R.id.content);
	}

	/** Taps a preference row of the settings screen. */
	private static void click(ActivityController<ApplicationSettingsActivity> settings, String key) {
		SevenDaysPreferenceFragment fragment = fragment(settings);
		Preference pref = fragment.findPreference(key);
		pref.performClick(fragment.getPreferenceScreen());
		idle();
	}

	private ActivityController<ApplicationSettingsActivity> link() throws Exception {
		return link(true);
	}

	/**
	 * Opens the settings, taps the Dropbox preference, lets the sign-in screen answer and returns
	 * to the settings; when accepted, runs the sync the link starts.
	 */
	private ActivityController<ApplicationSettingsActivity> link(boolean accepted) throws Exception {
		ActivityController<ApplicationSettingsActivity> settings = Robolectric.buildActivity(ApplicationSettingsActivity.class).setup();
		click(settings, "pref_dropbox");
		ShadowActivity.IntentForResult request = shadowOf(settings.get()).getNextStartedActivityForResult();
		assertEquals(DbxAuthActivity.class.getName(), request.intent.getComponent().getClassName());
		assertEquals(8, request.requestCode);
		settings.pause().stop();
		DbxAuthActivity auth = Robolectric.buildActivity(DbxAuthActivity.class, request.intent).setup().get();
		assertTrue(auth.isFinishing());
		shadowOf(settings.get()).receiveResult(request.intent, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
		settings.restart().start().resume();
		idle();
		if (accepted) {
			runService("DROPBOX_NOW_SYNC");
			waitForSyncEnd();
		}
		return settings;
	}

	/** The next service the app started: the sync service, with this action. */
	private Intent nextService(String action) {
		Intent intent = shadowOf(app).getNextStartedService();
		assertNotNull("no service started", intent);
		assertEquals(DropboxSyncService.class.getName(), intent.getComponent().getClassName());
		assertEquals(action, intent.getAction());
		return intent;
	}

	/**
	 * Hands the sync service the next command the app sent it (DropboxSender posts its upload a
	 * second later). One service instance lives at a time, as in the app.
	 */
	private void runService(String action) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		Intent intent = nextService(action);
		for (ServiceController<DropboxSyncService> service : services)
			service.destroy();
		services.clear();
		services.add(Robolectric.buildService(DropboxSyncService.class, intent).create().startCommand(0, 1));
	}

	/** The sync notification (id 0) is up while an upload or a listing pass runs. */
	private void waitForSyncEnd() throws Exception {
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		waitFor("sync end", () -> shadowOf(nm).getAllNotifications().isEmpty());
	}

	/** Waits until the diary's sync row turns synced and the upload has ended. */
	private void waitForSynced(String id) throws Exception {
		waitFor("synced " + id, () -> dm.getDropboxAllDataNotAsync(id).isSync());
		waitForSyncEnd();
	}

	private static void waitFor(String what, Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 100; i++) {
			idle();
			if (done.call())
				return;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out: " + what);
	}

	private ArticleModel newDiary(String date, String title, File rec, MediaModel photo) {
		SqliteArticleV6 data = new SqliteArticleV6();
		data.setDate(date);
		data.setTitle(title);
		data.setExplanation(title + " text");
		ArticleModel article = new ArticleModel(app, data);
		if (rec != null)
			article.getMediaList().add(0, new MediaModel.VoiceRecordMediaCreator().setFilePath(rec.getAbsolutePath()).create(app));
		if (photo != null)
			article.getMediaList().add(0, photo);
		return article;
	}

	/** Saves as ArticleEditorViewControl.save does: files and row, then the Dropbox sender. */
	private ArticleModel save(ArticleModel article) {
		boolean isInsert = article.getSource().getId() == null;
		assertTrue(article.saveDataAndFile());
		new DropboxSender(app).send(article, isInsert);
		return article;
	}

	/** A saved voice memo, as VoiceRecodeDialog leaves it in the recording folder. */
	private File recording(String name, String content) throws Exception {
		File file = new File(app.getStorage().getDataDirectoryPath(DataFileStorage.DirectoryKinds.VoiceRecord), name);
		write(file, content);
		return file;
	}

	/** An article file as ArticleSyncParser writes it on any device. */
	private static String articleJson(String id, String date, String title, String mediaJson) throws Exception {
		JSONObject article = new JSONObject().put("ArticleID", id).put("ArticleDate", date)
				.put("CreationTime", date + " 09:00:00").put("ModifiedTime", date + " 09:30:00")
				.put("Title", title).put("Explanation", "written elsewhere").put("ExtensionText", "")
				.put("RtfText", "").put("MediaJson", mediaJson).put("Tag", "").put("IsStarDisplay", "false");
		return new JSONObject().put("DeviceOS", "Android").put("ArticleSchemaVersion", "6").put("ArticleContext", article).toString();
	}

	private static JSONObject context(File json) throws Exception {
		return new JSONObject(read(json)).getJSONObject("ArticleContext");
	}

	private static String texts(android.app.Activity activity) {
		StringBuilder sb = new StringBuilder();
		collect(activity.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view instanceof TextView)
			sb.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), sb);
	}

	private static void write(File file, String content) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	private static void deleteTree(File file) {
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				deleteTree(child);
		file.delete();
	}
}
