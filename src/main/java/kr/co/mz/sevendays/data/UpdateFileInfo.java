/*
 * Serializable record of an article's id, data, date string, modified time and media file paths,
 * all held in public fields.
 */
package kr.co.mz.sevendays.data;

import java.io.Serializable;

public class UpdateFileInfo implements Serializable {
	
	public String ArticleID;
	public String ArticleData;
	public String ArticleDate;
	public String ModifiedTime;
	public String MediafilePath[];
	
	private static final long serialVersionUID = 2312216416331973413L;
}
