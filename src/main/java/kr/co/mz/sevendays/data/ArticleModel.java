/*
 * Wraps one SqliteArticleV6 record together with its attached media. The media are held as a
 * MediaModelList, parsed from the record's media JSON when the model is constructed. Query methods
 * scan that list for images and voice recordings. saveDataAndFile writes each media file first;
 * saveOnlyDB then uses updateSource to serialize the list back into the record's JSON before
 * inserting or updating the row. MediaParser converts between media lists and JSON, storing chosen
 * paths relative to the data root directory and restoring them on load. The deprecated
 * DropboxSyncParser wraps the whole record in a versioned JSON envelope and parses it back.
 */
package kr.co.mz.sevendays.data;

import android.content.Context;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import kr.co.mz.sevendays.ObjectModel;
import kr.co.mz.sevendays.common.DataFileStorage.DirectoryKinds;
import kr.co.mz.sevendays.data.media.ImageVO;
import kr.co.mz.sevendays.data.media.MediaBaseVO.MediaKinds;
import kr.co.mz.sevendays.data.media.MediaModel;
import kr.co.mz.sevendays.data.media.MediaModel.ImageMediaCreator;
import kr.co.mz.sevendays.data.media.MediaModel.VoiceRecordMediaCreator;
import kr.co.mz.sevendays.data.media.VoiceRecordVO;
import kr.co.mz.sevendays.db.model.SqliteArticleV6;
import kr.co.mz.sevendays.util.DateUtility;
import kr.co.mz.sevendays.util.StringUtility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 기록 데이터를 다룰 때 사용한다.
 *
 */
public class ArticleModel extends ObjectModel implements Serializable {
	private static final long serialVersionUID = -6760817996948410353L;
	/**
	 * The database row this model wraps. initialize rejects null, and the save methods change this
	 * row in place.
	 */
	private SqliteArticleV6 source;
	/**
	 * Built by initialize in the constructor; getMediaList rebuilds it from the row's stored JSON
	 * only if it is ever null.
	 */
	private MediaModelList mediaList = null;

	public boolean IsModify = false;

	/**
	 * @param context
	 * @param dbData
	 */
	public ArticleModel(Context context, SqliteArticleV6 dbData) {
		super(context);
		source = dbData;
		initialize();
	}

	/**
	 * @return Sqlite 객체 원본.
	 */
	public SqliteArticleV6 getSource() {
		return source;
	}

	/**
	 * A list rebuilt here reflects the row's saved media JSON, not any unsaved in-memory edits.
	 */
	public MediaModelList getMediaList() {
		if (mediaList == null) {
			mediaList = new MediaModelList();
			mediaList.initialize();
		}

		return mediaList;
	}

	/**
	 * Create Object
	 */
	private void initialize() {
		if (source == null) {
			// FiXME: error handling
			throw new NullPointerException("source is null.");
		}

		if (mediaList == null) {
			mediaList = new MediaModelList();
			mediaList.initialize();
		}
	}

	/**
	 * 데이터의 상태를 확인한다.
	 */
	public boolean isEmpty() {
		String title = getSource().getTitle();
		String explanation = getSource().getExplanation();
		int media = getMediaList() == null ? 0 : getMediaList().size();

		return StringUtility.IsNullOrEmpty(title) && StringUtility.IsNullOrEmpty(explanation) && media == 0;
	}

	/**
	 * Returns the first media whose source is an ImageVO flagged as background, or null when there
	 * is none.
	 */
	public MediaModel getBackgroundData() {
		MediaModel find = null;
		for (MediaModel item : getMediaList().list()) {
			// The filter tests the source object's class rather than the media kind, so the cast
			// below cannot fail.
			if(item.getSource() instanceof ImageVO == false)
				continue;

			ImageVO data = (ImageVO)item.getSource();

			if (data.isUsedBackground()){
				find = item;
				break;
			}
		}

		return find;
	}

	@Deprecated
	public boolean hasBackgroundImage() {
		MediaModel find = getBackgroundData();
		return find != null;
	}

	/**
	 * Prefers the first image flagged main, else the first image in list order, else null. For
	 * example, images [A, B(main)] give B, while [A, B] give A.
	 */
	public MediaModel getDefaultDisplayedImage() {
		MediaModel find = null;
		for (MediaModel item : getMediaList().list()) {
			if(item.getMediaType() != MediaKinds.Image)
				continue;
			
			// Keep the first image as the fallback before testing its main flag.
			if(find == null)
				find = item;

			ImageVO data = (ImageVO)item.getSource();

			if (data.isMain()){
				find = item;
				break;
			}
		}

		return find;
	}

	/**
	 * Unlike getDefaultDisplayedImage, returns null when no image is flagged main; it does not
	 * fall back to the first image.
	 */
	public MediaModel getStarDisplayedImage() {
		MediaModel find = null;
		for (MediaModel item : getMediaList().list()) {
			if(item.getMediaType() != MediaKinds.Image)
				continue;
			
			ImageVO data = (ImageVO)item.getSource();

			if (data.isMain()){
				find = item;
				break;
			}
		}

		return find;
	}

	public boolean hasStarDisplayedImage() {
		MediaModel find = getStarDisplayedImage();
		return find != null;
	}

	/**
	 * 기록과 미디어 파일을 삭제한다.
	 */
	public boolean delete() {
		boolean isSuccess = false;
		try {
			// An unsaved record has no id and therefore no row, so only its media files are
			// removed.
			if (StringUtility.IsNullOrEmpty(source.getId()) == false)
				isSuccess = getService().getDataManager().deleteActicle(source.getId());

			if (getMediaList() != null && getMediaList().size() > 0) {
				for (MediaModel item : getMediaList().list()) {
					item.deleteFiles();
				}
			}

			// Once the file loop finishes, the result is true whatever the database call returned
			// above; only an exception leaves it false.
			isSuccess = true;
		} catch (Exception e) {
			writeLog(e);
		}

		return isSuccess;
	}

	/**
	 * 기록을 DB에만 저장한다.
	 */
	public boolean saveOnlyDB() {
		boolean isSuccess;
		boolean isInsert = StringUtility.IsNullOrEmpty(source.getId());
		// Copy the current media list into the row's JSON first, so the stored row matches memory.
		updateSource();

		////////////////
		/// Database ///
		////////////////

		if (isInsert)
			source.setId(UUID.randomUUID().toString());

		// Creation and modified times are stamped here only for new rows; the update path does not
		// set them.
		if (isInsert) {
			source.setCreationTime(DateUtility.getCurrentDateTime());
			source.setModifiedTime(DateUtility.getCurrentDateTime());
			isSuccess = getService().getDataManager().insertArticles(source);
		} else {
			isSuccess = getService().getDataManager().updateArticles(source);
		}

		return isSuccess;
	}

	/**
	 * 기록을 저장한다.
	 */
	public boolean saveDataAndFile() {
		boolean isSuccess;
		try {
			////////////////
			/// Files //////
			////////////////

			if (getMediaList() != null && getMediaList().size() > 0) {
				for (MediaModel item : getMediaList().list()) {
					item.saveFiles();
				}
			}

			isSuccess = saveOnlyDB();
		} catch (Exception e) {
			isSuccess = false;
			writeLog(e);
		}

		return isSuccess;
	}

	/**
	 * Stops scanning at the first image found.
	 */
	public boolean hasImageMedia() {
		boolean isExist = false;

		for (MediaModel item : getMediaList().list()) {
			if (item.getMediaType() == MediaKinds.Image) {
				isExist = true;
				break;
			}
		}

		return isExist;
	}

	public boolean hasVoiceRecordMedia() {
		if(getMediaList().list() == null)
			return false;
		
		boolean isExist = false;
		for (MediaModel media : getMediaList().list()) {
			if(media.getMediaType() == MediaKinds.VoiceRecord){
				return true;
			}
		}
		
		return isExist;
	}

	/**
	 * Returns the path of the first voice recording in list order, or null when there is none; any
	 * later recordings are ignored.
	 */
	public String getRecordFilePath() {
		String path = null;

		for (MediaModel item : getMediaList().list()) {
			if (item.getMediaType() == MediaKinds.VoiceRecord) {
				VoiceRecordVO vo = (VoiceRecordVO)item.getSource();

				path = vo.getFilePath();
				break;
			}
		}

		return path;
	}

	/**
	 * Returns the same row object after filling its media JSON. An empty list writes null, because
	 * makeJson returns null for a null or empty list.
	 */
	public SqliteArticleV6 updateSource() {
		if (getMediaList() != null) {
			String mediaJson = getMediaList().getJsonString();
			getSource().setMediaJson(mediaJson);
		} else {
			getSource().setMediaJson(null);
		}

		return getSource();
	}

	// Dropbox 동기화용 기록 데이터를 만들고 해석한다.
    @Deprecated
	static class DropboxSyncParser {
		public static String makeUploadData(ArticleModel articleModel, boolean isUsedJson) {
			return isUsedJson ? makeJson(articleModel) : makeXml(articleModel);
		}

		public static ArticleModel parseDownloadData(Context context, String dataString, boolean isUsedJson) {
			return isUsedJson ? parseJson(context, dataString) : parseXml(context, dataString);
		}

		/**
		 * Sends every field as a string under ArticleContext, alongside DeviceOS and schema
		 * version "6" so that parseJson can check the version; a JSONException returns null.
		 */
		static String makeJson(ArticleModel articleModel) {
			SqliteArticleV6 dbData = articleModel.getSource();
			String id = dbData.getId();
			String articleDate = dbData.getDate();
			String creationTime = dbData.getCreationTime();
			String modifiedTime = dbData.getModifiedTime();
			String title = dbData.getTitle();
			String explanation = dbData.getExplanation();
			String mediaJsonString = dbData.getMediaJson();
			String tag = dbData.getTag();
			// The star flag travels as the text "true" or "false", which parseJson reads back with
			// Boolean.valueOf.
			String isStarDisplay = String.valueOf(dbData.isStarDisplay());

			Map<String, String> map = new HashMap<String, String>();
			map.put("ArticleID", id);
			map.put("ArticleDate", articleDate);
			map.put("CreationTime", creationTime);
			map.put("ModifiedTime", modifiedTime);
			map.put("Title", title);
			map.put("Explanation", explanation);
			map.put("MediaJson", mediaJsonString);
			map.put("Tag", tag);
			map.put("IsStarDisplay", isStarDisplay);

			String json = null;
			try {
				JSONObject root = new JSONObject();
				root.put("DeviceOS", "Android");
				root.put("ArticleSchemaVersion", "6");
				root.put("ArticleContext", new JSONObject(map));

				json = root.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return json;
		}

        @SuppressWarnings("unused")
		static String makeXml(ArticleModel articleModel) {
			return null;
		}

		/**
		 * Returns null for null or empty input, for unparseable JSON, for any schema version other
		 * than "6", or when any field is missing, since getString then throws JSONException.
		 */
		static ArticleModel parseJson(Context context, String jsonString) {
			ArticleModel articleModel = null;
			if (StringUtility.IsNullOrEmpty(jsonString))
				return articleModel;

			try {
				JSONObject rootJson = new JSONObject(jsonString);
				String version = rootJson.getString("ArticleSchemaVersion");

				if (version.equals("6")) {
					JSONObject dataJson = rootJson.getJSONObject("ArticleContext");

					String id = dataJson.getString("ArticleID");
					String articleDate = dataJson.getString("ArticleDate");
					String creationTime = dataJson.getString("CreationTime");
					String modifiedTime = dataJson.getString("ModifiedTime");
					String title = dataJson.getString("Title");
					String explanation = dataJson.getString("Explanation");
					String mediaJsonString = dataJson.getString("MediaJson");
					String tag = dataJson.getString("Tag");
					boolean isStarDisplay = Boolean.valueOf(dataJson.getString("IsStarDisplay"));

					SqliteArticleV6 source = new SqliteArticleV6();
					source.setId(id);
					source.setDate(articleDate);
					source.setCreationTime(creationTime);
					source.setModifiedTime(modifiedTime);
					source.setTitle(title);
					source.setExplanation(explanation);
					source.setMediaJson(mediaJsonString);
					source.setTag(tag);
					source.setStarDisplay(isStarDisplay);

					// Constructing the model parses MediaJson immediately, so stored relative
					// paths are resolved against this device's data root.
					articleModel = new ArticleModel(context, source);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return articleModel;
		}

        @SuppressWarnings("unused")
		private static ArticleModel parseXml(Context context, String dataString) {
			return null;
		}
    }

	/**
	 * Declared as an inner class so it can use the enclosing model's context and storage service
	 * to convert paths.
	 */
	class MediaParser {
		/**
		 * Returns null for a null or empty list. Otherwise it writes one object per image or voice
		 * recording into MediaList and skips any other media kind.
		 */
		public String makeJson(ArrayList<MediaModel> list) {
			String s = null;
			if(list == null || list.size() == 0)
				return s;

			JSONArray ja = new JSONArray();

			for (MediaModel item : list) {
				Map<String, String> map = null;

				if (item.getMediaType() == MediaKinds.Image) {
					ImageVO vo = (ImageVO)item.getSource();

					String MiddleThumb = vo.getMiddleThumbnailPath();
					String SmallThumb = vo.getSmallThumbnailPath();

					// For images, only the two thumbnail paths are made relative; FilePath is
					// stored exactly as given.
					String middleThumbnailPath = makeRelatviePath(MiddleThumb);
					String smallThumbnailPath = makeRelatviePath(SmallThumb);

					map = new HashMap<String, String>();

					map.put("MediaType", vo.getMediaType().toString());
					map.put("FilePath", vo.getFilePath());
					map.put("MiddleThumbnailPath", middleThumbnailPath);
					map.put("SmallThumbnailPath", smallThumbnailPath);
					map.put("isMain", String.valueOf(vo.isMain()));
					map.put("isUsedBackground", String.valueOf(vo.isUsedBackground()));
				} else if (item.getMediaType() == MediaKinds.VoiceRecord) {
					VoiceRecordVO vo = (VoiceRecordVO)item.getSource();

					String FilePath = vo.getFilePath();
					// For voice recordings it is the other way round: FilePath becomes relative
					// and both thumbnail fields are stored as given.
					FilePath = makeRelatviePath(FilePath);

					map = new HashMap<String, String>();
					map.put("MediaType", vo.getMediaType().toString());
					map.put("FilePath", FilePath);
					map.put("MiddleThumbnailPath",vo.getMiddleThumbnailPath());
					map.put("SmallThumbnailPath", vo.getSmallThumbnailPath());
				}

				if (map != null) {
					JSONObject jItem = new JSONObject(map);
					ja.put(jItem);
				}
			}

			JSONObject root = new JSONObject();
			try {
				root.put("DeviceOS", "Android");
				root.put("MediaList", ja);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			s = root.toString();
			return s;
		}

		/**
		 * Returns null for null or empty input. A JSONException keeps whatever entries were parsed
		 * before it, and an unknown MediaType name makes valueOf throw IllegalArgumentException
		 * out of this method.
		 */
		public ArrayList<MediaModel> parseMediaJson(String jsonString) {
			ArrayList<MediaModel> s = null;

			if (StringUtility.IsNullOrEmpty(jsonString))
				return s;

			s = new ArrayList<MediaModel>();

			try
			{
				JSONObject rootJson = new JSONObject(jsonString);
				JSONArray ja = rootJson.getJSONArray("MediaList");

				for (int i = 0; i < ja.length(); i++)
				{
					MediaModel media = null;
					JSONObject jItem = ja.getJSONObject(i);

					String MediaTypeValue = jItem.getString("MediaType");
					MediaKinds type = MediaKinds.valueOf(MediaTypeValue);

					if (type == MediaKinds.Image){
						String FilePath = jItem.getString("FilePath");

						String MiddleThumbnailPath = jItem.getString("MiddleThumbnailPath");
						String SmallThumbnailPath = jItem.getString("SmallThumbnailPath");
						// Mirrors makeJson: image thumbnails here, and the voice FilePath below,
						// are turned back into full paths.
						MiddleThumbnailPath = makeFullPath(MiddleThumbnailPath);
						SmallThumbnailPath = makeFullPath(SmallThumbnailPath);

						// makeJson stored these flags as the strings "true" and "false";
						// getBoolean accepts that string form.
						boolean isMain = jItem.getBoolean("isMain");
						boolean isUsedBackground = jItem.getBoolean("isUsedBackground");

						media = new ImageMediaCreator().setFilePath(FilePath)
								.setMiddleThumbPath(MiddleThumbnailPath).setSmallThumbPath(SmallThumbnailPath)
								.setMain(isMain).setUsedBackground(isUsedBackground)
								.create(getContext());
					} else if (type == MediaKinds.VoiceRecord) {
						String FilePath = jItem.getString("FilePath");
						FilePath = makeFullPath(FilePath);

						String MiddleThumbnailPath = jItem.getString("MiddleThumbnailPath");
						String SmallThumbnailPath = jItem.getString("SmallThumbnailPath");

						media = new VoiceRecordMediaCreator().setFilePath(FilePath)
								.setMiddleThumbPath(MiddleThumbnailPath).setSmallThumbPath(SmallThumbnailPath)
								.create(getContext());
					}

					if (media != null)
						s.add(media);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

			return s;
		}

		/**
		 * Returns "" for null or empty input and leaves a path that already contains the root
		 * unchanged. Otherwise it joins root and path with exactly one separator, so root /r with
		 * "img/a.jpg" or "/img/a.jpg" gives /r/img/a.jpg either way.
		 */
		private String makeFullPath(String relatviePath) {
			String absoluteFilePath = "";

			if (StringUtility.IsNullOrEmpty(relatviePath))
				return absoluteFilePath;

			final String rootDirPath = getService().getStorage().getDataDirectoryPath(DirectoryKinds.DataRootFiles);

			if (relatviePath.contains(rootDirPath))
				return relatviePath;

			if (relatviePath.length() > 0 && relatviePath.substring(0, 1).equals(File.separator))
				absoluteFilePath = String.format("%s%s", rootDirPath, relatviePath);
			else
				absoluteFilePath = String.format("%s%s%s", rootDirPath, File.separator, relatviePath);

			return absoluteFilePath;
		}

		/**
		 * Cuts off the root's length from the front and keeps the leading separator, so
		 * /r/img/a.jpg becomes /img/a.jpg, which makeFullPath restores. A path not containing the
		 * root is returned as is, and null or empty input gives "".
		 */
		private String makeRelatviePath(String absoluteFilePath) {
			String relatviePath = "";
			final String rootDirPath = getService().getStorage().getDataDirectoryPath(DirectoryKinds.DataRootFiles);

			if (StringUtility.IsNullOrEmpty(absoluteFilePath))
				return relatviePath;

			if (absoluteFilePath.contains(rootDirPath) == false) {
				relatviePath = absoluteFilePath;
			} else {
				int rootDirPathLength = rootDirPath.length();
				int AbsoluteFilePathLength = absoluteFilePath.length();
				relatviePath = absoluteFilePath.substring(rootDirPathLength, AbsoluteFilePathLength);
			}

			return relatviePath;
		}
	}

	// MediaModel ArrayList 와 Json객체와 변환하는 기능을 제공하는 Class
	public class MediaModelList extends ArrayList<MediaModel> {
		private static final long serialVersionUID = -7071269345511382023L;
		/**
		 * Created only in initialize, so getJsonString requires initialize to have run first.
		 */
		private MediaParser parser = null;

		/**
		 * Appends the parsed media to whatever the list already holds; calling it a second time
		 * would add the same entries again.
		 */
		void initialize() {
			if (parser == null)
				parser = new MediaParser();

			ArrayList<MediaModel> list = parser.parseMediaJson(getSource().getMediaJson());

			if (list != null)
				this.addAll(list);
		}

		String getJsonString() {
			String jsonString = parser.makeJson(this);
			return jsonString;
		}

		/**
		 * Returns this same list rather than a copy, so edits made through it change the model's
		 * media.
		 */
		public MediaModelList list() {
			return this;
		}

		/**
		 * The new list shares the matching item objects with this one and is never initialized, so
		 * it neither loads the stored JSON nor gets a parser.
		 */
		public MediaModelList filter(MediaKinds mediaType) {
			MediaModelList list = new MediaModelList();

			for (MediaModel item : this) {
				if (item.getMediaType() == mediaType) {
					list.add(item);
				}
			}

			return list;
		}
	}
}
