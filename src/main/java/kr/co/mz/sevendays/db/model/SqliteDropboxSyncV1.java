/*
 * Carries one row of the Dropbox sync table, matching the DropboxSyncV1 columns in TableFieldV13:
 * article id and date, the action kind, the modification time and a sync flag.
 */
package kr.co.mz.sevendays.db.model;

import java.io.Serializable;
import java.util.Date;

import kr.co.mz.sevendays.common.enums.DropboxSyncActionKinds;

public class SqliteDropboxSyncV1 implements Serializable
{
	/**
	 * A fixed serialVersionUID keeps serialized instances readable while the class stays
	 * compatible; without it, Java computes one from the class shape.
	 */
	private static final long serialVersionUID = -4531544808321029159L;

	String articleId;
	String articleDate;
	/**
	 * Held as the enum here while its column is TEXT, so a value passes through a text form on its
	 * way to or from the table.
	 */
	DropboxSyncActionKinds actionType;
	Date modifiedTime;
	boolean isSync;

	public String getArticleId()
	{
		return articleId;
	}
	public void setArticleId(String articleId)
	{
		this.articleId = articleId;
	}
	public String getArticleDate()
	{
		return articleDate;
	}
	public void setArticleDate(String articleDate)
	{
		this.articleDate = articleDate;
	}
	public DropboxSyncActionKinds getActionType()
	{
		return actionType;
	}
	public void setActionType(DropboxSyncActionKinds actionType)
	{
		this.actionType = actionType;
	}
	public Date getModifiedTime()
	{
		return modifiedTime;
	}
	public void setModifiedTime(Date modifiedTime)
	{
		this.modifiedTime = modifiedTime;
	}
	/**
	 * The boolean accessors follow the isX/setX bean naming, so the bean property is named sync.
	 */
	public boolean isSync()
	{
		return isSync;
	}
	public void setSync(boolean isSync)
	{
		this.isSync = isSync;
	}
}
