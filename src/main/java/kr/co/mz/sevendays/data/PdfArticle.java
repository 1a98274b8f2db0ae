/*
 * Holds one article's date, title, body text and image list for PDF output, plus a text Rect that
 * starts null and is set only through setTextRect. The no-argument constructor leaves every field
 * null. The image list is kept as the same list object that was passed in.
 */
package kr.co.mz.sevendays.data;

import android.graphics.Rect;

import java.util.ArrayList;

public class PdfArticle {
	private String mDate;
	private String mTitle;
	private String mContents;
	private Rect mTextRect = null;
	private ArrayList<String> mImageList;
	

	public PdfArticle() {
		super();
	}

	public PdfArticle(String date, String title, String content, ArrayList<String> imageList) {
		mDate = date;
		mTitle = title;
		mContents = content;
		mImageList = imageList;
	}

	public String getContents() {
		return mContents;
	}

	public ArrayList<String> getImageList() {
		return mImageList;
	}

	public Rect getTextRect() {
		return mTextRect;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setContents(String contents) {
		this.mContents = contents;
	}

	public void setImageList(ArrayList<String> imageList) {
		this.mImageList = imageList;
	}

	public void setTextRect(Rect textRect) {
		this.mTextRect = textRect;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public String getDate() {
		return mDate;
	}

	public void setDate(String mDate) {
		this.mDate = mDate;
	}
}
