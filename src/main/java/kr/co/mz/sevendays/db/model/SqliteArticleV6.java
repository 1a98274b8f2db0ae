/*
 * A plain serializable holder for one article row, filled and read through its getters and setters
 * and copied with clone(). Every field is a String except isStarDisplay, so the copy made by
 * clone() shares only immutable text and a copied boolean. Changing either object's fields
 * afterwards does not affect the other.
 */
package kr.co.mz.sevendays.db.model;

import java.io.Serializable;

/**
 * Article row of schema version 13 (table SqliteArticleV6); date fields are kept as strings, Date as
 * "yyyy-MM-dd" and CreationTime / ModifiedTime as "yyyy-MM-dd HH:mm:ss".
 */
public class SqliteArticleV6 implements Serializable
{
	/**
	 * Fixed at 1, so serialized articles keep reading back while the field set stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String date;
	private String creationTime;
	private String modifiedTime;
	private String header;
	/**
	 * JSON text of the article's media entries; each entry's "MediaType" holds a MediaKinds
	 * constant name.
	 */
	private String mediaJson;
	private boolean isStarDisplay;
	private String title;
	private String explanation;
	private String rtfText;
	private String extensionText;
	private String tag;

	/**
	 * Copies every field, so the copy can be edited without changing this article.
	 */
	@Override
	public SqliteArticleV6 clone()
	{
		// Built with new instead of super.clone(), so the class needs no Cloneable and no
		// CloneNotSupportedException can arise.
		SqliteArticleV6 cloneData = new SqliteArticleV6();

		cloneData.id = this.id;
		cloneData.date = this.date;
		cloneData.creationTime = this.creationTime;
		cloneData.modifiedTime = this.modifiedTime;
		cloneData.header = this.header;
		cloneData.mediaJson = this.mediaJson;
		cloneData.isStarDisplay = this.isStarDisplay;
		cloneData.title = this.title;
		cloneData.explanation = this.explanation;
		cloneData.rtfText = this.rtfText;
		cloneData.extensionText = this.extensionText;
		cloneData.tag = this.tag;

		return cloneData;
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

	public String getCreationTime()
	{
		return creationTime;
	}

	public void setCreationTime(String creationTime)
	{
		this.creationTime = creationTime;
	}

	public String getModifiedTime()
	{
		return modifiedTime;
	}

	public void setModifiedTime(String modifiedTime)
	{
		this.modifiedTime = modifiedTime;
	}

	public String getHeader()
	{
		return header;
	}

	public void setHeader(String header)
	{
		this.header = header;
	}

	public String getMediaJson()
	{
		return mediaJson;
	}

	public void setMediaJson(String mediaJson)
	{
		this.mediaJson = mediaJson;
	}

	public boolean isStarDisplay()
	{
		return isStarDisplay;
	}

	public void setStarDisplay(boolean isStarDisplay)
	{
		this.isStarDisplay = isStarDisplay;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getExplanation()
	{
		return explanation;
	}

	public void setExplanation(String explanation)
	{
		this.explanation = explanation;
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
}
