package kr.co.mz.sevendays.common.enums;

/**
 * Application Flow View List
 */
public enum ViewKinds {
	/**
	 * Screens of the app flow, used to tell which view is active.
	 */
	WeekView, MonthView, ArticleView, ArticleEditView, SearchView
}
