package kr.co.mz.sevendays.data;

import java.util.Date;

/**
 * A public-field carrier for one pending upload. IsJASON selects the payload format.
 */
public class DropboxUploadFile {
	public String ArticleID;
	public String ArticleData;
	public Date ArticleDate;
	/**
	 * 삭제용 플래그
	 */
	public boolean IsDeleted;
	/**
	 * 데이터 포멧. true : JSON, false : XML
	 */
	public boolean IsJASON;
	/**
	 * 첨부파일이 있을경우 경로 지정
	 */
	public String MediaFilePath;
}
