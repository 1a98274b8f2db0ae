package kr.co.mz.sevendays.data.media;

/**
 * Base of every media entry of an article (ImageVO, VoiceRecordVO). The kind is fixed by the
 * subclass constructor; the original file and its two thumbnails are kept as paths.
 */
public abstract class MediaBaseVO {

	/**
	 * The constant names are stored in MediaJson ("MediaType") and read back with valueOf, so
	 * they must not be renamed.
	 */
	public enum MediaKinds{
		 Image
		,VoiceRecord
	}

	/**
	 * Final and set only through the subclass constructor, so an entry's kind never changes after
	 * creation.
	 */
	private final MediaKinds mediaType;
	/**
	 * The three paths start null and are stored without checks, so any of them may be unset.
	 */
	private String filePath;
	private String middleThumbnailPath;
	private String smallThumbnailPath;

	protected MediaBaseVO(MediaKinds mediaType){
		this.mediaType = mediaType;
	}

	public MediaKinds getMediaType() {
		return mediaType;
	}

	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public String getMiddleThumbnailPath() {
		return middleThumbnailPath;
	}
	public void setMiddleThumbnailPath(String middleThumbnailPath) {
		this.middleThumbnailPath = middleThumbnailPath;
	}
	public String getSmallThumbnailPath() {
		return smallThumbnailPath;
	}
	public void setSmallThumbnailPath(String smallThumbnailPath) {
		this.smallThumbnailPath = smallThumbnailPath;
	}
}
