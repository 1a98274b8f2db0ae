/*
 * Holds one article as strings and flags, with a getter/setter pair for each stored field. It also
 * derives year, month and day from the date string lazily. The first getter call that finds its
 * cache at -1 splits date through DateUtility and fills all three parts. clone copies every stored
 * field but not the cached parts, so a copy parses its own date on first request.
 */
package kr.co.mz.sevendays.db.model;

import kr.co.mz.sevendays.util.DateUtility;

public class SqliteArticleV5
{
	private String id;
	private String date;
	private String writeTime;
	private String lastModifyDate;
	private String title; 
	private boolean isStared;
	private String explanation;
	private String imageUrls;
	private String syncImageUrls;
	private String originalImageUrls;
	private String staredImageUrl;
	private String articleBackgroundImageUrl; 
	private boolean isArticleBackgroundVisible;
	private String rtfText;
	private String extensionText;
	private String tag;
	private boolean isContainRecord;
	private String recordFilePath;
	private boolean isRepresentativeImage;

	/**
	 * -1 means not yet parsed; it is also what the getters return when date cannot be split into
	 * three parts.
	 */
	private int m_year = -1;
	private int m_month = -1;
	private int m_date = -1;

	/**
	 * Overrides Object.clone with a public, covariant return and never calls super.clone, so no
	 * CloneNotSupportedException can arise. Only references are copied, which shares the immutable
	 * strings.
	 */
	public SqliteArticleV5 clone()
	{
		SqliteArticleV5 cloneData = new SqliteArticleV5();

		cloneData.id = this.id;
		cloneData.date = this.date;
		cloneData.writeTime = this.writeTime;
		cloneData.lastModifyDate = this.lastModifyDate;
		cloneData.isStared = this.isStared;
		cloneData.explanation = this.explanation;
		cloneData.imageUrls = this.imageUrls;
		cloneData.staredImageUrl = this.staredImageUrl;
		cloneData.originalImageUrls = this.originalImageUrls;
		cloneData.syncImageUrls = this.syncImageUrls;
		cloneData.articleBackgroundImageUrl = this.articleBackgroundImageUrl;
		cloneData.isArticleBackgroundVisible = this.isArticleBackgroundVisible;
		cloneData.rtfText = this.rtfText;
		cloneData.title = this.title;
		cloneData.extensionText = this.extensionText;
		cloneData.tag = this.tag;
		cloneData.isContainRecord = this.isContainRecord;
		cloneData.recordFilePath = this.recordFilePath;
		cloneData.isRepresentativeImage = this.isRepresentativeImage;

		return cloneData;
	}

	private void convertDate()
	{
		// Element 0 is read as the year, 1 as the month and 2 as the day.
		String[] dateArray = DateUtility.getDateStringArray(date);

		// With a null result or a length other than 3 nothing changes, so each later getter call
		// parses again and still returns -1.
		if (dateArray != null && dateArray.length == 3)
		{
			// Integer.valueOf turns a part such as "07" into 7. A non-numeric part throws
			// NumberFormatException, and if the throw comes on the month, the year stays filled
			// while month and day remain -1.
			this.m_year = Integer.valueOf(dateArray[0]);
			this.m_month = Integer.valueOf(dateArray[1]);
			this.m_date = Integer.valueOf(dateArray[2]);
		}
	}

	public int getYearOfDate()
	{
		// Each getter checks only its own cache, but a successful parse fills all three, so later
		// calls to the other getters skip parsing.
		if (this.m_year == -1)
		{
			convertDate();
		}

		return this.m_year;
	}

	public int getMonthOfDate()
	{
		if (this.m_month == -1)
		{
			convertDate();
		}

		return this.m_month;
	}

	public int getDateOfDate()
	{
		if (this.m_date == -1)
		{
			convertDate();
		}

		return this.m_date;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getDate()
	{
		return date;
	}

	public void setDate(String date)
	{
		this.date = date;
	}

	public String getWriteTime()
	{
		return writeTime;
	}

	public void setWriteTime(String startTime)
	{
		this.writeTime = startTime;
	}

	public String getLastModifyDate()
	{
		return lastModifyDate;
	}

	public void setLastModifyDate(String endTime)
	{
		this.lastModifyDate = endTime;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public boolean getIsStared()
	{
		return isStared;
	}

	public void setIsStared(boolean isStared)
	{
		this.isStared = isStared;
	}

	public String getExplanation()
	{
		return explanation;
	}

	public void setExplanation(String explanation)
	{
		this.explanation = explanation;
	}

	public String getImageUrls()
	{
		return imageUrls;
	}

	public void setImageUrls(String imageUrls)
	{
		this.imageUrls = imageUrls;
	}

	public String getSyncImageUrls()
	{
		return syncImageUrls;
	}

	public void setSyncImageUrls(String imageUrls)
	{
		this.syncImageUrls = imageUrls;
	}

	public String getOriginalImageUrls()
	{
		return originalImageUrls;
	}

	public void setOriginalImageUrls(String orgImageUrls)
	{
		this.originalImageUrls = orgImageUrls;
	}

	public String getStaredImageUrl()
	{
		return this.staredImageUrl;
	}

	public void setStaredImageUrl(String staredImageUrl)
	{
		this.staredImageUrl = staredImageUrl;
	}

	public String getArticleBackgroundImageUrl()
	{
		return articleBackgroundImageUrl;
	}

	public void setArticleBackgroundImageUrl(String articleBackgroundImageUrl)
	{
		this.articleBackgroundImageUrl = articleBackgroundImageUrl;
	}

	public boolean getIsArticleBackgroundVisible()
	{
		return isArticleBackgroundVisible;
	}

	public void setIsArticleBackgroundVisible(boolean isArticleBackgroundVisible)
	{
		this.isArticleBackgroundVisible = isArticleBackgroundVisible;
	}

	public String getRtfText()
	{
		return rtfText;
	}

	public void setRtfText(String rtfText)
	{
		this.rtfText = rtfText;
	}

	public String getExtensionText()
	{
		return extensionText;
	}

	public void setExtensionText(String extensionText)
	{
		this.extensionText = extensionText;
	}

	public String getTag()
	{
		return tag;
	}

	public void setTag(String tag)
	{
		this.tag = tag;
	}

	public boolean getIsContainRecord()
	{
		return isContainRecord;
	}

	public void setIsContainRecord(boolean isContainRecord)
	{
		this.isContainRecord = isContainRecord;
	}

	public String getRecordFilePath()
	{
		return recordFilePath;
	}

	public void setRecordFilePath(String recordFilePath)
	{
		this.recordFilePath = recordFilePath;
	}

	public void setIsRepresentativeImage(boolean isRepresentativeImage)
	{
		this.isRepresentativeImage = isRepresentativeImage;
	}
	
	public boolean getIsRepresentativeImage()
	{
		return this.isRepresentativeImage;
	}
}
