/*
 * Plain holder for article values: ids, dates, text, media name lists, flags and a revision, with
 * no logic beyond getters and setters. The class is marked deprecated. Every String field starts
 * null and every boolean starts false until a setter runs.
 */
package kr.co.mz.sevendays.data;

@Deprecated
public class ArticleXmlDataModel {

	/**
	 * Each String value is stored exactly as passed to its setter, null included.
	 */
	private String id = null;
	private String date = null;
	private String lastModifyDate = null;
	private String title = null;
	private String explanation = null;
	private String thumbnailList = null;
	private String photoNameList = null;
	private String recName = null;
	private String articleBackgroundImageName = null;
	/**
	 * The boolean setters are named setIsRec, setIsBackgroundVisible and setIsStarred, while the
	 * getters drop the "set" part and read isRec, isBackgroundVisible and isStarred.
	 */
	private boolean isRec;
	private boolean isBackgroundVisible;
	private boolean isStarred;
	/**
	 * Has no initializer, but as an object field it still starts null like the others.
	 */
	private String lastRevision;

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return this.id;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDate() {
		return this.date;
	}

	public void setLastModifyDate(String date) {
		this.lastModifyDate = date;
	}

	public String getLastModifyDate() {
		return this.lastModifyDate;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return this.title;
	}

	public void setExplanation(String explanation) {
		this.explanation = explanation;
	}

	public String getExplanation() {
		return this.explanation;
	}

	public void setThumbnailList(String thumbnailList) {
		this.thumbnailList = thumbnailList;
	}

	public String getThumbnailList() {
		return this.thumbnailList;
	}

	public void setPhotoNameList(String photoNameList) {
		this.photoNameList = photoNameList;
	}

	public String getPhotoNameList() {
		return this.photoNameList;
	}

	public void setRecName(String recName) {
		this.recName = recName;
	}

	public String getRecName() {
		return this.recName;
	}

	public void setArticleBackgroundImageName(String articleBackgroundImageName) {
		this.articleBackgroundImageName = articleBackgroundImageName;
	}

	public String getArticleBackgroundImageName() {
		return this.articleBackgroundImageName;
	}

	public void setIsRec(boolean isRec) {
		this.isRec = isRec;
	}

	public boolean isRec() {
		return this.isRec;
	}

	public void setIsBackgroundVisible(boolean isBackgroundVisible) {
		this.isBackgroundVisible = isBackgroundVisible;
	}

	public boolean isBackgroundVisible() {
		return this.isBackgroundVisible;
	}

	public void setIsStarred(boolean isStarred) {
		this.isStarred = isStarred;
	}

	public boolean isStarred() {
		return this.isStarred;
	}

	public String getLastRevision() {
		return lastRevision;
	}

	public void setLastRevision(String lastRevision) {
		this.lastRevision = lastRevision;
	}
}
