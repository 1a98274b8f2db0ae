package kr.co.mz.sevendays.media;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.SevenDaysApplication;
import kr.co.mz.sevendays.common.DataFileStorage.DirectoryKinds;
import kr.co.mz.sevendays.common.DataManager;
import kr.co.mz.sevendays.common.MediaPlayerManager;
import kr.co.mz.sevendays.common.NoScrollViewPager;
import kr.co.mz.sevendays.common.ThumbnailImageInfo;
import kr.co.mz.sevendays.data.ArticleModel;
import kr.co.mz.sevendays.data.media.ImageVO;
import kr.co.mz.sevendays.data.media.MediaBaseVO.MediaKinds;
import kr.co.mz.sevendays.data.media.MediaModel;
import kr.co.mz.sevendays.db.model.SqliteArticleV6;
import kr.co.mz.sevendays.emoticon.EmojiPanelWidget;
import kr.co.mz.sevendays.util.DateUtility;
import kr.co.mz.sevendays.view.activity.ArticlesViewActivity;
import kr.co.mz.sevendays.view.activity.GalleryAlbumListActivity;
import kr.co.mz.sevendays.view.activity.GalleryViewActivity;
import kr.co.mz.sevendays.view.activity.HorizontalViewActivity;
import kr.co.mz.sevendays.view.activity.ImageViewerActivity;
import kr.co.mz.sevendays.view.activity.PictureCtrlActivity;
import kr.co.mz.sevendays.widgets.ViewTouchImage;

import static kr.co.mz.sevendays.Wait.idle;
import static kr.co.mz.sevendays.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The media jobs (and the picture sample), each from the diary editor or
 * reader the app opens, ending in the database, the files and on the screen. Photos are small real
 * JPEG files in the device's Pictures folders, listed by a stand-in media store provider.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

	private SevenDaysApplication app;
	private DataManager dm;

	/** The device's media store as the gallery and getFileNameByUri query it: rows (_id = index + 1, _data). */
	public static class FakeMediaStore extends ContentProvider {
		/**
		 * The list is static, so the test and the provider instance share it. The row at index i
		 * has _id i + 1, and setUp clears it because a static list outlives each test.
		 */
		static final List<String> rows = new ArrayList<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
			// When the last path segment is a number, only the row with that _id is returned; for
			// example, ".../media/2" gives the single row (2, rows[1]). Any other URI returns
			// every row.
			String last = uri.getLastPathSegment();
			for (int id = rows.size(); id >= 1; id--)	// newest (highest _id) first, as asked
				if (!last.matches("\\d+") || Integer.parseInt(last) == id)
					cursor.addRow(new Object[]{id, rows.get(id - 1)});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// No MIME type is reported for any URI.
			return null;
		}

		/** MediaStore.scanFile of a path (below target 30 the platform so turns a camera's file:// output into a content URI): adds its row. */
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			// Each call appends the path and answers with a content URI whose id is the new list
			// size, so the third call returns ".../media/3".
			rows.add(path);
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rows.size()));
			return out;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Insert, delete and update change nothing and report nothing done, so only call and
			// direct additions to rows add rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() throws Exception {
		app = (SevenDaysApplication) RuntimeEnvironment.getApplication();
		dm = app.getDataManager();
		// GET_PERMISSIONS fills requestedPermissions with every permission the manifest asks for,
		// and all of them are granted.
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		shadowOf(app).grantPermissions(info.requestedPermissions);
		app.getStorage().createDirectory();
		FakeMediaStore.rows.clear();
		Robolectric.setupContentProvider(FakeMediaStore.class, "media");
	}

	// ---- helpers ----



	private static void writeJpeg(File file, int width, int height, int exifOrientation) throws Exception {
		// Parent folders are created first, because FileOutputStream fails when a folder is
		// missing.
		file.getParentFile().mkdirs();
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.rgb(40, 120, 200));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// An orientation of 0 leaves the EXIF tag unset. Any other value is written into the JPEG
		// after it is compressed, because ExifInterface rewrites the existing file.
		if (exifOrientation != 0) {
			ExifInterface exif = new ExifInterface(file.getAbsolutePath());
			exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(exifOrientation));
			exif.saveAttributes();
		}
	}

	/** A photo in a Pictures sub-folder, listed in the media store; returns its path. */
	private String photo(String folder, String name) throws Exception {
		File file = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder), name);
		// Each photo is 64×48 pixels.
		writeJpeg(file, 64, 48, 0);
		// The new row's _id is its list position plus one, so the first photo of a test is
		// ".../media/1".
		FakeMediaStore.rows.add(file.getAbsolutePath());
		return file.getAbsolutePath();
	}

	/** A saved diary with the given photos (the first is the main photo), thumbnails written. */
	private String diary(String date, String title, String... photos) {
		SqliteArticleV6 data = new SqliteArticleV6();
		data.setDate(date);
		data.setTitle(title);
		ArticleModel article = new ArticleModel(app, data);
		for (int i = 0; i < photos.length; i++) {
			// Only the first photo is marked main.
			MediaModel item = new MediaModel.ImageMediaCreator().setFilePath(photos[i]).setMain(i == 0).create(app);
			// The index prefix keeps thumbnail names apart when two photos share a file name, for
			// example "0_sea.jpg" and "1_sea.jpg".
			String name = i + "_" + new File(photos[i]).getName();
			// The small thumbnail goes under ThumbnailFiles and the middle one under SyncFiles;
			// assertThumbnails checks both files later.
			item.getSource().setSmallThumbnailPath(dir(DirectoryKinds.ThumbnailFiles) + "/" + name);
			item.getSource().setMiddleThumbnailPath(dir(DirectoryKinds.SyncFiles) + "/" + name);
			article.getMediaList().add(item);
		}
		assertTrue(article.saveDataAndFile());
		// Returns the id the diary received on save, for the reader intent and for stored().
		return article.getSource().getId();
	}

	private String dir(DirectoryKinds kind) {
		return app.getStorage().getDataDirectoryPath(kind);
	}

	private ArticleModel stored(String id) {
		// Reloads the diary from the database on each call, so it reflects changes the activities
		// have saved since.
		return new ArticleModel(app, dm.getArticleItem(id));
	}

	private ArticleModel onlyDiaryOf(String date) {
		// Fails unless exactly one diary was saved on that date.
		List<ArticleModel> items = dm.getOneDayArticles(date).getItems();
		assertEquals(1, items.size());
		return items.get(0);
	}

	private static Intent diaryIntent(String date, String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticlesViewActivity.class).putExtra("OPEN_DATE", date);
		// OPEN_DATE is always set. OPEN_ID is added only for a saved diary, and without it the
		// activity opens the editor for a new diary.
		return id == null ? intent : intent.putExtra("OPEN_ID", id);
	}

	/** The reader (with an id) or the editor of a new diary, once its media strip is bound. */
	private static ArticlesViewActivity open(Intent intent) throws InterruptedException {
		ArticlesViewActivity activity = Robolectric.buildActivity(ArticlesViewActivity.class, intent).setup().get();
		// Polls until the strip exists and has its adapter, since the strip is bound after setup
		// returns.
		waitFor(() -> strip(activity) != null && strip(activity).getAdapter() != null);
		return activity;
	}

	private static AdapterView<?> strip(Activity activity) {
		return (AdapterView<?>) activity.findViewById(R.id.lv_Gallery);
	}

	private static void tapStripItem(Activity activity, int position) {
		AdapterView<?> strip = strip(activity);
		// A visible position uses its laid-out child. A later position gets a view built from the
		// adapter, so any position can be clicked, and its id passed is the position itself.
		View item = position < strip.getChildCount() ? strip.getChildAt(position) : strip.getAdapter().getView(position, null, strip);
		strip.performItemClick(item, position, position);
		idle();
	}

	private static void chooseItem(int index) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Clicks an entry of the latest alert dialog's list by its index.
		shadowOf(dialog).clickOnItem(index);
		idle();
	}

	/** The file behind the camera's EXTRA_OUTPUT, a media store row. */
	private static File cameraOutput(Intent camera) {
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The EXTRA_OUTPUT URI ends in the media row's _id, so row index id − 1 holds the camera
		// file's path.
		return new File(FakeMediaStore.rows.get(Integer.parseInt(output.getLastPathSegment()) - 1));
	}

	private static void save(Activity activity) {
		View save = activity.findViewById(R.id.btn_Save);
		// Save must be enabled, so a click that the disabled button would ignore fails here
		// instead of later.
		assertTrue(save.isEnabled());
		save.performClick();
		idle();
	}

	private static List<String> paths(ArticleModel article, MediaKinds kind) {
		List<String> paths = new ArrayList<String>();
		// Keeps the file paths of the given kind in the diary's list order.
		for (MediaModel media : article.getMediaList().list())
			if (media.getMediaType() == kind)
				paths.add(media.getSource().getFilePath());
		return paths;
	}

	private static void assertThumbnails(ArticleModel article) {
		for (MediaModel media : article.getMediaList().list())
			if (media.getMediaType() == MediaKinds.Image) {
				// length() is 0 for a missing file as well as an empty one, so both thumbnails
				// must exist and hold data.
				assertTrue(new File(media.getSource().getSmallThumbnailPath()).length() > 0);
				assertTrue(new File(media.getSource().getMiddleThumbnailPath()).length() > 0);
			}
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	// ---- jobs ----

	/** Photos picked in the album list and folder grid; a photo already in the diary shows checked and unpicking removes it. */
	@Test
	public void galleryPicksReplaceTheDiaryPhotos() throws Exception {
		String sea = photo("Trip", "sea.jpg");
		String hill = photo("Trip", "hill.jpg");
		photo("Camera", "cat.jpg");
		// The diary starts with only the sea photo attached.
		String id = diary("2015-07-01", "Trip", sea);
		ArticlesViewActivity diary = open(diaryIntent("2015-07-01", id));

		diary.findViewById(R.id.at_btn_edit).performClick();
		// Edit mode rebuilds the screen, so the add button and the rebound strip are awaited
		// before clicking.
		waitFor(() -> diary.findViewById(R.id.btn_add_images) != null && strip(diary) != null && strip(diary).getAdapter() != null);
		diary.findViewById(R.id.btn_add_images).performClick();
		chooseItem(0);	// album
		Intent albumIntent = shadowOf(diary).getNextStartedActivity();
		assertEquals(GalleryAlbumListActivity.class.getName(), albumIntent.getComponent().getClassName());
		GalleryAlbumListActivity album = Robolectric.buildActivity(GalleryAlbumListActivity.class, albumIntent).setup().get();

		// The Trip folder must list its two photos; cat.jpg sits in a separate Camera folder.
		Intent folderIntent = openFolder(album, "Trip", "2");
		GalleryViewActivity grid = Robolectric.buildActivity(GalleryViewActivity.class, folderIntent).setup().get();
		GridView gridView = (GridView) grid.findViewById(R.id.gridView_Imagelist);
		assertEquals(2, gridView.getCount());
		assertTrue(checked(gridView, sea));
		assertFalse(checked(gridView, hill));
		// One photo, already in the diary, is pre-checked against the limit of ten.
		assertEquals("1/10", text(grid, R.id.text_selectedCount));

		// Tapping toggles each photo: sea becomes unchecked and hill becomes checked.
		tapGridItem(gridView, sea);
		tapGridItem(gridView, hill);
		assertFalse(checked(gridView, sea));
		assertTrue(checked(gridView, hill));
		grid.findViewById(R.id.btn_Select).performClick();
		assertTrue(grid.isFinishing());

		// Results are handed back in a chain: the grid's result goes to the album list, which
		// passes it on and finishes, and the album's result goes to the diary editor.
		shadowOf(album).receiveResult(folderIntent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
		assertTrue(album.isFinishing());
		shadowOf(diary).receiveResult(albumIntent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));	// the editor starts its task a second later
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());	// its loading dialog closes when the photos are in
		save(diary);

		ArticleModel saved = stored(id);
		// Only hill remains, because the pick replaces the diary's photos. As the only photo it is
		// the main one, and its thumbnails were written.
		assertEquals(List.of(hill), paths(saved, MediaKinds.Image));
		assertTrue(((ImageVO) saved.getMediaList().get(0).getSource()).isMain());
		assertThumbnails(saved);
		// After saving, the strip shows the single remaining photo.
		waitFor(() -> strip(diary) != null && strip(diary).getCount() == 1);
	}

	/** Taps the album row with that folder name, checks its count and returns the grid intent it starts. */
	private static Intent openFolder(GalleryAlbumListActivity album, String folder, String count) {
		ListView list = (ListView) album.findViewById(R.id.list_gallery);
		// Only the rows laid out as children are searched, and the item count is compared as text.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (folder.equals(((TextView) row.findViewById(R.id.text_folder_name)).getText().toString())) {
				assertEquals(count, ((TextView) row.findViewById(R.id.text_header_cnt)).getText().toString());
				list.performItemClick(row, i, list.getItemIdAtPosition(i));
				Intent intent = shadowOf(album).getNextStartedActivity();
				assertEquals(GalleryViewActivity.class.getName(), intent.getComponent().getClassName());
				return intent;
			}
		}
		// Fails when no visible row has that folder name.
		throw new AssertionError("no album row " + folder);
	}

	private static int gridPosition(GridView grid, String path) {
		for (int i = 0; i < grid.getCount(); i++)
			if (path.equals(((ThumbnailImageInfo) grid.getAdapter().getItem(i)).getData()))
				return i;
		throw new AssertionError("not in the grid: " + path);
	}

	private static boolean checked(GridView grid, String path) {
		int position = gridPosition(grid, path);
		// GridView children exist only for visible cells, so the child index is the position minus
		// the first visible position.
		View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
		return ((CheckBox) cell.findViewById(R.id.chk_Image)).isChecked();
	}

	private static void tapGridItem(GridView grid, String path) {
		int position = gridPosition(grid, path);
		grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, position);
		idle();
	}

	/** GalleryViewControl: at most ten photos can be picked, whatever the folder holds. */
	@Test
	public void gridPicksStopAtTenPhotos() throws Exception {
		List<String> photos = new ArrayList<String>();
		for (int i = 0; i < 12; i++)
			photos.add(photo("Party", "p" + i + ".jpg"));
		// The album list is opened directly rather than from a diary's add button.
		Intent albumIntent = new Intent(app, GalleryAlbumListActivity.class).putExtra("KEY_OPEN_ARTICLE_ORGINAL_IMAGES_PATH", "");
		GalleryAlbumListActivity album = Robolectric.buildActivity(GalleryAlbumListActivity.class, albumIntent).setup().get();
		GalleryViewActivity grid = Robolectric.buildActivity(GalleryViewActivity.class, openFolder(album, "Party", "12")).setup().get();
		GridView gridView = (GridView) grid.findViewById(R.id.gridView_Imagelist);

		// All twelve photos are tapped; the last two taps come after the limit is reached.
		for (String path : photos)
			tapGridItem(gridView, path);
		// The count stops at ten, the twelfth photo stays unchecked, and the result carries
		// exactly ten paths.
		assertEquals("10/10", text(grid, R.id.text_selectedCount));
		assertFalse(checked(gridView, photos.get(11)));
		grid.findViewById(R.id.btn_Select).performClick();
		assertEquals(10, shadowOf(grid).getResultIntent().getStringArrayExtra("KEY_OPEN_ARTICLE_ADD_IMAGES_PATH").length);
	}

	/** A camera photo; the camera's answer (the file at EXTRA_OUTPUT) is the host's part. Backing out attaches nothing. */
	@Test
	public void cameraPhotoIsAttached() throws Exception {
		ArticlesViewActivity editor = open(diaryIntent("2015-08-02", null));
		editor.findViewById(R.id.btn_add_images).performClick();
		chooseItem(1);	// camera, backed out of
		Intent cancelled = shadowOf(editor).getNextStartedActivity();
		assertTrue(cameraOutput(cancelled).exists());	// the platform's empty file
		// A cancelled camera result with no data attaches nothing, so the strip stays empty.
		shadowOf(editor).receiveResult(cancelled, Activity.RESULT_CANCELED, null);
		idle();
		assertEquals(0, strip(editor).getCount());

		editor.findViewById(R.id.btn_add_images).performClick();
		chooseItem(1);	// camera
		Intent camera = shadowOf(editor).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File shot = cameraOutput(camera);
		// A real JPEG is written to the output file before the OK result; the result data is null
		// because the photo reaches the app through that file.
		writeJpeg(shot, 64, 48, 0);
		shadowOf(editor).receiveResult(camera, Activity.RESULT_OK, null);
		idle();
		assertEquals(1, strip(editor).getCount());
		save(editor);

		ArticleModel saved = onlyDiaryOf("2015-08-02");
		// The saved image path is the camera file's own path.
		assertEquals(List.of(shot.getAbsolutePath()), paths(saved, MediaKinds.Image));
		assertThumbnails(saved);
	}

	/** ImageManagerV2: a camera file that holds no decodable image is not attached, and the editor goes on. */
	@Test
	public void undecodableCameraPhotoIsNotAttached() throws Exception {
		ArticlesViewActivity editor = open(diaryIntent("2015-08-03", null));
		editor.findViewById(R.id.btn_add_images).performClick();
		chooseItem(1);	// camera
		Intent camera = shadowOf(editor).getNextStartedActivity();
		File shot = cameraOutput(camera);
		Files.write(shot.toPath(), new byte[1024]);	// the camera's file, never filled in: zeros only
		ShadowBitmapFactory.setAllowInvalidImageData(false);	// as on a device: no bitmap from it
		shadowOf(editor).receiveResult(camera, Activity.RESULT_OK, null);
		idle();
		// Nothing is attached, and the editor stays open.
		assertEquals(0, strip(editor).getCount());
		assertFalse(editor.isFinishing());
	}

	/** An image shared in with ACTION_SEND image/* as a media store (content://) URI. */
	@Test
	public void sharedContentImageIsAttached() throws Exception {
		String flower = photo("Download", "flower.jpg");
		Intent share = new Intent(Intent.ACTION_SEND).setClass(app, ArticlesViewActivity.class).setType("image/jpeg")
				.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
		// ".../media/1" is the flower photo, the only and first media row of this test.
		ArticlesViewActivity editor = open(share);
		// The editor processes the shared image before Save is enabled, so the strip is counted
		// only after that.
		waitFor(() -> editor.findViewById(R.id.btn_Save).isEnabled());
		assertEquals(1, strip(editor).getCount());
		save(editor);

		// A shared image opens a new diary dated today.
		ArticleModel saved = onlyDiaryOf(DateUtility.getTodayString());
		assertEquals(List.of(flower), paths(saved, MediaKinds.Image));
		assertThumbnails(saved);
	}

	/** The image viewer opened from the reader's strip pages, zooms (no paging while zoomed), sets background, device wallpaper and main photo. */
	@Test
	public void imageViewerPagesZoomsAndAppliesOptions() throws Exception {
		// Photo a is the main photo and b the second one.
		String id = diary("2015-09-03", "Views", photo("Trip", "a.jpg"), photo("Trip", "b.jpg"));
		ArticlesViewActivity reader = open(diaryIntent("2015-09-03", id));
		ImageViewerActivity viewer = openViewer(reader, 1);
		NoScrollViewPager pager = (NoScrollViewPager) viewer.findViewById(R.id.pager_ImageViewer);
		assertEquals(1, pager.getCurrentItem());

		// Dragging right, from x 20 to 300, turns back from page 1 to page 0.
		swipe(pager, 20, 300);
		assertEquals(0, pager.getCurrentItem());
		// Spreading two fingers switches the image to a MATRIX scale type.
		pinch(pageImage(pager));
		assertEquals(ImageView.ScaleType.MATRIX, pageImage(pager).getScaleType());
		// The leftward drag that would turn forward leaves the zoomed pager on page 0.
		swipe(pager, 300, 20);
		assertEquals(0, pager.getCurrentItem());	// zoomed: the pager does not turn

		// Page 1 is selected again, so the options below apply to photo b.
		pager.setCurrentItem(1);
		idle();
		viewer.findViewById(R.id.btn_Export).performClick();
		chooseItem(0);	// background
		// The background option marks b as the background in the stored diary.
		assertTrue(((ImageVO) stored(id).getMediaList().get(1).getSource()).isUsedBackground());
		viewer.findViewById(R.id.btn_Export).performClick();
		chooseItem(1);	// device wallpaper
		assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
		viewer.findViewById(R.id.btn_Export).performClick();
		chooseItem(2);	// main photo
		// Main moves from a to b, and b keeps its background mark.
		ArticleModel saved = stored(id);
		assertFalse(((ImageVO) saved.getMediaList().get(0).getSource()).isMain());
		assertTrue(((ImageVO) saved.getMediaList().get(1).getSource()).isMain());
		assertTrue(((ImageVO) saved.getMediaList().get(1).getSource()).isUsedBackground());
	}

	/** Deleting a photo in the viewer removes it and its thumbnails; the reader's strip follows the viewer's answer. */
	@Test
	public void imageViewerDeletesPhoto() throws Exception {
		String a = photo("Trip", "a.jpg");
		String id = diary("2015-09-04", "Two", a, photo("Trip", "b.jpg"));
		// The thumbnail path is read before the delete, so the test can check that the file is
		// gone afterwards.
		String thumb = stored(id).getMediaList().get(1).getSource().getSmallThumbnailPath();
		ArticlesViewActivity reader = open(diaryIntent("2015-09-04", id));
		ImageViewerActivity viewer = openViewer(reader, 1);

		viewer.findViewById(R.id.btn_Delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Only a remains in the stored diary, and b's small thumbnail file is deleted.
		assertEquals(List.of(a), paths(stored(id), MediaKinds.Image));
		assertFalse(new File(thumb).exists());

		viewer.findViewById(R.id.btn_Back).performClick();
		// Back ends the viewer with result code 5, and that code and intent are passed to the
		// reader against the intent it started for a result.
		assertEquals(5, shadowOf(viewer).getResultCode());
		shadowOf(reader).receiveResult(shadowOf(reader).getNextStartedActivityForResult().intent, 5, shadowOf(viewer).getResultIntent());
		idle();
		assertEquals(1, strip(reader).getCount());
	}

	private static ImageViewerActivity openViewer(ArticlesViewActivity reader, int position) {
		tapStripItem(reader, position);
		// peek leaves the started intent queued for later lookups.
		Intent intent = shadowOf(reader).peekNextStartedActivity();
		assertEquals(ImageViewerActivity.class.getName(), intent.getComponent().getClassName());
		// The viewer opens on the tapped position, passed as POSITION_INDEX.
		assertEquals(position, intent.getIntExtra("POSITION_INDEX", -1));
		ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();
		idle();
		return viewer;
	}

	/** The zoomable image of the page the pager shows. */
	private static ViewTouchImage pageImage(NoScrollViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// The page being shown is the child whose left edge equals the pager's scroll offset.
			if (page.getLeft() == pager.getScrollX())
				return (ViewTouchImage) page.findViewById(R.id.img_Original);
		}
		throw new AssertionError("no current page");
	}

	private static MotionEvent touch(long time, int action, float... xs) {
		// Builds one finger pointer per x value, with ids 0, 1 and so on, all at y 100.
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = 100;
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		// Every event uses the same down time, 0, and comes from a touchscreen, so events with
		// later times form one gesture.
		return MotionEvent.obtain(0, time, action, xs.length, props, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
	}

	private static void swipe(ViewGroup pager, float from, float to) {
		// Sends down, two moves and up, 20 ms apart, from the start x to the end x.
		pager.dispatchTouchEvent(touch(0, MotionEvent.ACTION_DOWN, from));
		pager.dispatchTouchEvent(touch(20, MotionEvent.ACTION_MOVE, (from + to) / 2));
		pager.dispatchTouchEvent(touch(40, MotionEvent.ACTION_MOVE, to));
		pager.dispatchTouchEvent(touch(60, MotionEvent.ACTION_UP, to));
		idle();
	}

	/** Two fingers spread apart on the view. */
	private static void pinch(View view) {
		view.dispatchTouchEvent(touch(0, MotionEvent.ACTION_DOWN, 100));
		// The second finger goes down as pointer index 1, which is encoded in the action's
		// pointer-index bits.
		view.dispatchTouchEvent(touch(10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 300));
		// The fingers move from 100 and 300 to 0 and 400, so their distance doubles from 200 to
		// 400.
		view.dispatchTouchEvent(touch(20, MotionEvent.ACTION_MOVE, 50, 350));
		view.dispatchTouchEvent(touch(30, MotionEvent.ACTION_MOVE, 0, 400));
		idle();
	}

	/** A memo recorded, stopped with the stop button (kept), saved into the diary and played in the reader. */
	@Test
	public void voiceMemoIsRecordedSavedAndPlayed() throws Exception {
		ArticlesViewActivity editor = open(diaryIntent("2015-10-05", null));
		editor.findViewById(R.id.btn_AddRec).performClick();
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_start_rec).performClick();
		// The recorder is read from the dialog's private field to find where the take is written.
		MediaRecorder recorder = ReflectionHelpers.getField(dialog, "mRecorder");
		File take = new File(shadowOf(recorder).getOutputPath());
		Files.write(take.toPath(), new byte[]{1, 2, 3});	// the shadowed recorder writes nothing; these bytes are the take
		// Two seconds of looper time pass while the recording runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		dialog.findViewById(R.id.btn_stop_rec).performClick();	// stop while recording keeps the take
		assertTrue(take.exists());
		// After stopping, the area with the save button is shown.
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.bottom_area_record_popup_3).getVisibility());
		dialog.findViewById(R.id.btn_save_rec).performClick();
		idle();
		assertFalse(dialog.isShowing());
		// With one memo added, the add-record button is hidden.
		assertEquals(View.GONE, editor.findViewById(R.id.btn_AddRec).getVisibility());
		save(editor);

		ArticleModel saved = onlyDiaryOf("2015-10-05");
		List<String> voice = paths(saved, MediaKinds.VoiceRecord);
		assertEquals(1, voice.size());
		// On save the take is moved into the VoiceRecord directory under its own name, so it no
		// longer exists at its first path.
		assertEquals(new File(dir(DirectoryKinds.VoiceRecord), take.getName()).getAbsolutePath(), voice.get(0));
		assertTrue(new File(voice.get(0)).exists());
		assertFalse(take.exists());

		// The editor turned into the reader of the saved diary; a tap on the memo plays it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.get(0)), new ShadowMediaPlayer.MediaInfo(3000, 0));
		// After saving, the activity switches to read-only mode and binds a new strip, and both
		// are awaited before the tap.
		waitFor(() -> editor.mCurrentViewMode == ArticlesViewActivity.ViewMode.OnlyReadViewMode
				&& strip(editor) != null && strip(editor).getAdapter() != null);
		tapStripItem(editor, 0);
		// Tapping the memo starts the shared player, which is stopped so it does not carry into
		// other tests.
		assertTrue(MediaPlayerManager.getInstance().isPlaying());
		MediaPlayerManager.getInstance().stopPlay();
	}

	/** Turning the reader to landscape (OPEN_DATE passed on) shows the diaries with photos around its date; a tap opens one. */
	@Test
	public void slideshowFromTheReaderOpensTheTappedDiary() throws Exception {
		// Turning on auto-rotation lets the rotation to landscape reach the reader.
		Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
		// Only the earlier day has a photo; the plain day is the one that is opened.
		String withPhoto = diary("2012-05-10", "Old days", photo("Trip", "old.jpg"));
		String plain = diary("2012-05-11", "Plain day");
		ActivityController<ArticlesViewActivity> controller = Robolectric.buildActivity(ArticlesViewActivity.class, diaryIntent("2012-05-11", plain)).setup();
		ArticlesViewActivity reader = controller.get();
		waitFor(() -> "Plain day".equals(text(reader, R.id.text_Title)));

		RuntimeEnvironment.setQualifiers("+land");
		// Moving to landscape makes the reader start the slideshow, passing on its date.
		controller.configurationChange();
		Intent slideshowIntent = shadowOf(reader).getNextStartedActivity();
		assertEquals(HorizontalViewActivity.class.getName(), slideshowIntent.getComponent().getClassName());
		HorizontalViewActivity slideshow = Robolectric.buildActivity(HorizontalViewActivity.class, slideshowIntent).setup().get();
		waitFor(() -> "Old days".equals(text(slideshow, R.id.text_Title)));
		assertNotNull(((ImageView) slideshow.findViewById(R.id.img_Original)).getDrawable());

		slideshow.findViewById(R.id.img_Original).performClick();
		// Tapping the photo ends the slideshow with result code 7 and the tapped diary's OPEN_ID.
		assertEquals(7, shadowOf(slideshow).getResultCode());
		assertEquals(withPhoto, shadowOf(slideshow).getResultIntent().getStringExtra("OPEN_ID"));
		shadowOf(reader).receiveResult(slideshowIntent, 7, shadowOf(slideshow).getResultIntent());
		// Given that result, the reader loads the tapped diary.
		waitFor(() -> "Old days".equals(text(reader, R.id.text_Title)));
	}

	/** The slideshow, left while diaries are deleted, shows only the diaries left on each return. */
	@Test
	public void slideshowResumedAfterDeletesShowsTheDiariesLeft() throws Exception {
		List<String> ids = new ArrayList<String>();
		for (int day = 1; day <= 5; day++)
			ids.add(diary("2012-06-0" + day, "Day " + day, photo("Trip", "day" + day + ".jpg")));
		ActivityController<HorizontalViewActivity> controller = Robolectric.buildActivity(HorizontalViewActivity.class,
				new Intent(app, HorizontalViewActivity.class).putExtra("OPEN_DATE", "2012-06-05")).setup();
		HorizontalViewActivity slideshow = controller.get();
		waitFor(() -> text(slideshow, R.id.text_Title).startsWith("Day "));

		controller.pause();
		// While the slideshow is paused, days 3 to 5 are deleted.
		for (int i = 2; i < 5; i++)
			assertTrue(stored(ids.get(i)).delete());
		// Each return loads the diaries again and shows one at once.
		for (int i = 0; i < 3; i++) {
			((TextView) slideshow.findViewById(R.id.text_Title)).setText("");
			// The title is cleared before each resume, so the wait sees the freshly loaded diary;
			// it must then be day 1 or 2.
			controller.resume();
			waitFor(() -> !text(slideshow, R.id.text_Title).isEmpty());
			assertTrue(text(slideshow, R.id.text_Title), text(slideshow, R.id.text_Title).matches("Day [12]"));
			controller.pause();
		}
	}

	/** The emoji panel built by the editor types into the focused title. */
	@Test
	public void emojiGoesIntoTheTitle() throws Exception {
		ArticlesViewActivity editor = open(diaryIntent("2015-11-06", null));
		// The emoji panel is read from the new-diary fragment, found by its tag.
		EmojiPanelWidget panel = ReflectionHelpers.getField(editor.getSupportFragmentManager().findFragmentByTag("NewInsertMode"), "mEmojiPanel");
		panel.showEmoticonPopup();
		idle();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		EditText title = (EditText) editor.findViewById(R.id.edit_InputTitle);
		// The title gets focus, so the emoji is typed into it.
		title.requestFocus();

		popup.getContentView().findViewById(R.id.btn_emoticon_sentiments).performClick();
		GridView grid = (GridView) popup.getContentView().findViewById(R.id.emoticons_grid);
		// The first emoji button is built from the grid's adapter.
		Button emoji = (Button) grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_button);
		emoji.performClick();
		// The title was empty, so after the click it holds just the emoji, and that text is saved
		// as the title.
		assertEquals(emoji.getText().toString(), title.getText().toString());
		idle();
		save(editor);
		assertEquals(emoji.getText().toString(), onlyDiaryOf("2015-11-06").getSource().getTitle());
	}

	/** The picture sample shows the camera's photo turned upright by its EXIF orientation. */
	@Test
	public void pictureSampleShowsPhotoRotatedByExif() throws Exception {
		PictureCtrlActivity sample = Robolectric.buildActivity(PictureCtrlActivity.class, new Intent(app, PictureCtrlActivity.class)).setup().get();
		sample.findViewById(R.id.getCustom).performClick();
		Intent camera = shadowOf(sample).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		writeJpeg(cameraOutput(camera), 64, 48, ExifInterface.ORIENTATION_ROTATE_90);
		// The result is delivered without data, so the sample reads the photo from the camera
		// output file.
		shadowOf(sample).receiveResult(camera, Activity.RESULT_OK, null);

		Bitmap shown = ((BitmapDrawable) ((ImageView) sample.findViewById(R.id.imgView)).getDrawable()).getBitmap();
		assertEquals(12, shown.getWidth());	// 64x48 at a quarter, turned a quarter
		assertEquals(16, shown.getHeight());
	}

	/** The system ends the app while the camera is in front; the sample made anew shows the photo taken. */
	@Test
	public void pictureSampleShowsPhotoAfterItIsMadeAnew() throws Exception {
		ActivityController<PictureCtrlActivity> first = Robolectric.buildActivity(PictureCtrlActivity.class, new Intent(app, PictureCtrlActivity.class)).setup();
		first.get().findViewById(R.id.getCustom).performClick();
		Intent camera = shadowOf(first.get()).getNextStartedActivity();
		writeJpeg(cameraOutput(camera), 64, 48, 0);
		Bundle state = new Bundle();
		// The first instance is paused, its state saved, then stopped and destroyed, like a system
		// kill while the camera is in front.
		first.pause().saveInstanceState(state).stop().destroy();
		ReflectionHelpers.setStaticField(PictureCtrlActivity.class, "SAMPLEIMG", "photo.png");	// a new process starts the class afresh

		// The new instance is restored from the saved state and then receives the camera result
		// meant for the first instance.
		PictureCtrlActivity sample = Robolectric.buildActivity(PictureCtrlActivity.class, new Intent(app, PictureCtrlActivity.class)).setup(state).get();
		shadowOf(sample).receiveResult(camera, Activity.RESULT_OK, null);
		Bitmap shown = ((BitmapDrawable) ((ImageView) sample.findViewById(R.id.imgView)).getDrawable()).getBitmap();
		assertEquals(16, shown.getWidth());	// the 64x48 photo at a quarter
	}
}
