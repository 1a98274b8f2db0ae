/*
 * Builds MainDatePickerDialog instances for week and month views and turns the picked date into a
 * string for a DateChangedListener. Both builders store the listener and dialog in fields that the
 * single shared mOnDateSetListener reads at the moment a date is set, so building a new dialog
 * redirects results from earlier dialogs to the latest listener. The context passed in must
 * implement ISevenDaysServiceProvider, since it is cast to reach the data manager's start day of
 * the week.
 */
package kr.co.mz.sevendays.common;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

import kr.co.mz.sevendays.interfaces.ISevenDaysServiceProvider;
import kr.co.mz.sevendays.util.DateUtility;
import kr.co.mz.sevendays.widgets.MainDatePickerDialog;

/**
 * Builds year/month picker dialogs. The range runs from the start of the week 30 years back (the
 * first page of the week and month pagers) to 10 years ahead. The chosen date is reported as a
 * "yyyy-MM-dd" string.
 */
public class DatePickerBuilder {
	/**
	 * When true, the next onDateSet call is dropped and the flag is cleared, so only one callback
	 * is swallowed.
	 */
	private boolean mIsCancelClick = false;
	private DateChangedListener mListener;
	private MainDatePickerDialog mDatePickerDialog = null;
	private DatePickerDialog.OnDateSetListener mOnDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			if (mIsCancelClick) {
				mIsCancelClick = false;
				return;
			}

			if (mListener != null) {
				// DatePicker months are zero-based; e.g. month 0 and day 5 become "-01-05" in the
				// output string.
				monthOfYear = monthOfYear + 1;
				String selectedDate = String.format("%d-%02d-%02d", year, monthOfYear, dayOfMonth);
				mListener.onChangedDate(selectedDate);
			}
		}
	};

	public MainDatePickerDialog makeWeekDatePicker(Context context, DateChangedListener listener) {
		ISevenDaysServiceProvider service = (ISevenDaysServiceProvider) context;
		mListener = listener;

		mDatePickerDialog = new MainDatePickerDialog(context, mOnDateSetListener);
		mDatePickerDialog.setDatePicker(Calendar.getInstance()
			.getTime());
		Calendar maxCal = Calendar.getInstance();
		// The upper bound is exactly ten years from now, with no week or month alignment.
		maxCal.add(Calendar.YEAR, 10);

		Calendar minCal = Calendar.getInstance();
		minCal.add(Calendar.YEAR, -30);

		// Align the minimum date to the first day of its week
		Date MinDate = minCal.getTime();
		// Element 0 of getWeekDates is taken as the first day of the week holding the date, using
		// the configured start day; the result goes back through string form into minCal.
		String minMonday = DateUtility.getWeekDates(DateUtility.convertDateToString(MinDate), service.getDataManager()
			.getStartDayOfWeek())[0];
		MinDate = DateUtility.convertStringToDate(minMonday);
		minCal.setTime(MinDate);

		mDatePickerDialog.setPeriodDate(minCal.getTimeInMillis(), maxCal.getTimeInMillis());

		return mDatePickerDialog;
	}

	public MainDatePickerDialog makeMonthDatePicker(Context context, Calendar calendar, DateChangedListener listener) {
		ISevenDaysServiceProvider service = (ISevenDaysServiceProvider) context;
		// A null calendar is replaced by today; the picker opens on the calendar's month.
		if (calendar == null) {
			calendar = Calendar.getInstance();
		}
		mListener = listener;

		mDatePickerDialog = new MainDatePickerDialog(context, mOnDateSetListener) {

		};
		// Hides the day column so only year and month are chosen; the listener still receives a
		// full year-month-day string.
		mDatePickerDialog.setUnVisibleField(MainDatePickerDialog.FieldType.DAY);
		mDatePickerDialog.setDatePicker(calendar
			.getTime());
		Calendar maxCal = Calendar.getInstance();
		maxCal.add(Calendar.YEAR, 10);

		Calendar minCal = Calendar.getInstance();
		minCal.add(Calendar.YEAR, -30);

		// Same week-aligned lower bound as makeWeekDatePicker, even though this picker chooses
		// only months.
		Date MinDate = minCal.getTime();
		String minMonday = DateUtility.getWeekDates(DateUtility.convertDateToString(MinDate), service.getDataManager()
			.getStartDayOfWeek())[0];
		MinDate = DateUtility.convertStringToDate(minMonday);
		minCal.setTime(MinDate);

		mDatePickerDialog.setPeriodDate(minCal.getTimeInMillis(), maxCal.getTimeInMillis());

		return mDatePickerDialog;
	}

	/**
	 * Called only when a listener is set and the cancel flag is clear.
	 */
	public interface DateChangedListener {
		public void onChangedDate(String selectedTime);
	}
}
