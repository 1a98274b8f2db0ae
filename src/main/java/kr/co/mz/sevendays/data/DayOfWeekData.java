/*
 * Holds one day's display data: a list of ImageViews, title, content, date, day-of-week text and
 * multiple and starred flags, all given to the constructor. The class is marked deprecated. Only
 * the day-of-week text can be changed afterwards.
 */
package kr.co.mz.sevendays.data;

import android.widget.ImageView;

import java.util.ArrayList;

@Deprecated
public class DayOfWeekData {
	/**
	 * Replaced by the constructor argument, so the list is the caller's own and may be null.
	 */
	private ArrayList<ImageView> mImageList = new ArrayList<ImageView>();
	private String mTitleText = null;
	private String mContentText = null;
	private boolean mIsMutiple = false;
	private String mDate = null;
	private String mDayOfWeek = null;
	private boolean mIsStard = false;

	public DayOfWeekData(ArrayList<ImageView> imageList, String titleText, String contentText, boolean isMultiple, String date, String dayOfWeek, boolean isStard) {
		super();
		this.mImageList = imageList;
		this.mTitleText = titleText;
		this.mContentText = contentText;
		this.mIsMutiple = isMultiple;
		mDate = date;
		mDayOfWeek = dayOfWeek;
		mIsStard = isStard;
	}

	/**
	 * Returns null when the list is empty, otherwise the Drawable of the ImageView at position. A
	 * position outside the list throws IndexOutOfBoundsException.
	 */
	public Object getbackgroundImage(int position) {
		return (this.mImageList.toArray().length <= 0) ? null : this.mImageList.get(position).getDrawable();
	}

	/**
	 * Gives the list size, with 0 for an empty list.
	 */
	public int getImageCount() {
		return (this.mImageList.toArray().length <= 0) ? 0 : this.mImageList.toArray().length;
	}

	public String getDayOfWeek() {
		return mDayOfWeek;
	}

	public String getTitleText() {
		return mTitleText;
	}

	public String getContentText() {
		return mContentText;
	}

	public boolean getIsMultiple() {
		return mIsMutiple;
	}

	public String getDate() {
		return mDate;
	}

	public boolean getStard() {
		return mIsStard;
	}

	public void setDayOfWeek(String yoeil) {
		mDayOfWeek = yoeil;
	}
}
