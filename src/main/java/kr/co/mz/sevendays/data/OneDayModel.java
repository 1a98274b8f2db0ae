/*
 * Groups the articles of one day and derives that day's date fields from the first article's date
 * string. Year, month, day of month and weekday are cached in fields where -1 means not yet
 * computed. add and remove don't touch these caches, so RefreshData must run after the list
 * changes to recompute them. Otherwise each getter fills its cache lazily from getDateString.
 * getDisplayItem picks the article that stands for the day.
 */
package kr.co.mz.sevendays.data;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import kr.co.mz.sevendays.SevenDaysApplication;
import kr.co.mz.sevendays.util.DateUtility;
import kr.co.mz.sevendays.util.Log;
import kr.co.mz.sevendays.util.StringUtility;

public class OneDayModel {
	/**
	 * Order matters: index 0 supplies the day's date, and the last item is the default display
	 * article.
	 */
	private ArrayList<ArticleModel> _articles = null;
	private Object mTag = null;
	private String mDateString = null;
	private int mYear = -1;
	private int mMonth = -1;
	private int mDate = -1;
	private int mDay = -1;

	public OneDayModel() {
		_articles = new ArrayList<ArticleModel>();
	}

	public Object getTag() {
		return mTag;
	}

	public void setTag(Object tag) {
		mTag = tag;
	}

	public boolean add(ArticleModel item) {
		return this._articles.add(item);
	}

	public boolean remove(ArticleModel item) {
		return this._articles.remove(item);
	}

	/**
	 * Throws IndexOutOfBoundsException for an index outside the list.
	 */
	public void remove(int i) throws Exception {
		this._articles.remove(i);
	}

	/**
	 * Clears every cache first, so an empty list leaves them at -1 with a null date string. A
	 * failure in parsing is only logged, and any fields not reached stay at -1.
	 */
	public void RefreshData() {
		this.mDateString = null;
		this.mDate = -1;
		this.mMonth = -1;
		this.mYear = -1;
		this.mDateString = null;
		this.mDay = -1;

		try {
			if (this._articles != null && this._articles.size() > 0) {
				this.mDateString = this._articles.get(0).getSource().getDate();
				Calendar c = Calendar.getInstance();
				c.setTime(this.getDate());
				this.mYear = c.get(Calendar.YEAR);
				// Calendar.MONTH counts from 0, so adding 1 makes March 3. DAY_OF_WEEK runs from 1
				// for Sunday to 7 for Saturday.
				this.mMonth = c.get(Calendar.MONTH) + 1;
				this.mDate = c.get(Calendar.DATE);
				this.mDay = c.get(Calendar.DAY_OF_WEEK);
			}
		} catch (Exception ex) {
			Log.error(this.getClass(), ex.getMessage());
		}
	}

	public boolean hasItems() {
		boolean isHas = false;

		if (this._articles != null && this._articles.size() > 0) {
			isHas = true;
		}

		return isHas;
	}

	public boolean hasStarredItem() {
		boolean isHas = false;

		if (this._articles != null) {
			for (ArticleModel item : this._articles) {
				if (item.getSource().isStarDisplay()) {
					isHas = true;
					break;
				}
			}
		}

		return isHas;
	}

	/**
	 * The first starred article wins, otherwise the last one; the result is null when there are
	 * none. With three articles and only the second starred, the second is returned; with none
	 * starred, the third.
	 */
	public ArticleModel getDisplayItem() {
		ArticleModel article = null;
		if (this.getItemCount() > 0) {
			// 최초에는 제일 마지막 Article을 대표값으로 설정한다.
			article = this._articles.get(this.getItemCount() - 1);
			for (ArticleModel item : this._articles) {
				if (item.getSource().isStarDisplay()) {
					article = item;
					break;
				}
			}
		}

		return article;
	}

	public int getItemCount() {
		return (this._articles != null) ? this._articles.size() : 0;
	}

	/**
	 * Once set, the string is kept even if the list changes later, until RefreshData or setDate
	 * replaces it.
	 */
	public String getDateString() {
		if (this.mDateString == null) {
			this.mDateString = (this._articles != null && this._articles.size() > 0) ? this._articles.get(0).getSource().getDate() : null;
		}

		return this.mDateString;
	}

	public void setDate(String mDate) {
		this.mDateString = mDate;
	}

	/**
	 * Null when the date string is null or empty; otherwise DateUtility does the conversion.
	 */
	public Date getDate() throws Exception {
		String dateString = getDateString();
		Date date = null;
		if (StringUtility.IsNullOrEmpty(dateString) == false) {
			date = DateUtility.convertStringToDate(dateString);
		}
		return date;
	}

	public ArrayList<ArticleModel> getItems() {
		return this._articles;
	}

	public int getYearOfDate() {
		if (this.mYear == -1) {
			this.mYear = DateUtility.getYear(this.getDateString());
		}
		return this.mYear;
	}

	public int getMonthOfDate() {
		if (this.mMonth == -1) {
			this.mMonth = DateUtility.getMonth(this.getDateString());
		}
		return this.mMonth;
	}

	public int getDateOfDate() {
		if (this.mDate == -1) {
			this.mDate = DateUtility.getDate(this.getDateString());
		}
		return this.mDate;
	}

	/**
	 * Splits the date string into year, month and day and builds a Calendar from them, with month
	 * minus one because Calendar months count from 0, so a month part of 3 becomes 2. The result
	 * runs from 1 for Sunday to 7 for Saturday. A malformed string throws.
	 */
	public int getDay() throws Exception {
		SevenDaysApplication.getService().getDataManager().getStartDayOfWeek();
		if (this.mDay == -1) {
			try {
				String[] stringArray = DateUtility.getDateStringArray(this.getDateString());
				int year = Integer.valueOf(stringArray[0]);
				int month = Integer.valueOf(stringArray[1]);
				int date = Integer.valueOf(stringArray[2]);
				// 아티클에 저장된 연/월/일의 정보로 Calendar객체를 생성한다.
				Calendar c = Calendar.getInstance();
				c.set(year, month - 1, date);
				// 해당일의 요일정보를 구한다.
				this.mDay = c.get(Calendar.DAY_OF_WEEK);
			} catch (Exception ex) {
				throw ex;
			}
		}
		return this.mDay;
	}

	/**
	 * Compares today's date, formatted by DateUtility, with this day's date string, so a null date
	 * string gives false.
	 */
	public boolean isToday() {
		Date today = DateUtility.getToday();
		String todayString = DateUtility.convertDateToString(today);
		boolean ismatch = todayString.equals(this.getDateString());
		return ismatch;
	}
}
