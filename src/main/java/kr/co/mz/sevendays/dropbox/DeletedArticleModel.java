package kr.co.mz.sevendays.dropbox;

/**
 * One entry of the DeletedArticleList JSON: identifies a deleted article by ID, date and modified
 * time.
 */
public class DeletedArticleModel {

	String ArticleID;
	String ArticleDate;
	String ModifiedTime;
	
	/**
	 * Used by parseDeleteListData, which fills the fields through the setters.
	 */
	public DeletedArticleModel(){
		
	}
	
	public DeletedArticleModel(String id, String date, String modifiedDate){
		this.ArticleID = id;
		this.ArticleDate = date;
		this.ModifiedTime = modifiedDate;
	}

	/**
	 * @return the articleID
	 */
	public String getArticleID() {
		return ArticleID;
	}

	/**
	 * @param articleID the articleID to set
	 */
	public void setArticleID(String articleID) {
		this.ArticleID = articleID;
	}

	/**
	 * @return the articleDate
	 */
	public String getArticleDate() {
		return ArticleDate;
	}

	/**
	 * @param articleDate the articleDate to set
	 */
	public void setArticleDate(String articleDate) {
		this.ArticleDate = articleDate;
	}

	/**
	 * @return the modifiedTime
	 */
	public String getModifiedTime() {
		return ModifiedTime;
	}

	/**
	 * @param modifiedTime the modifiedTime to set
	 */
	public void setModifiedTime(String modifiedTime) {
		this.ModifiedTime = modifiedTime;
	}
	
	
	
	
}
