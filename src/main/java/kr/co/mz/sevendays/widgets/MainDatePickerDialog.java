package kr.co.mz.sevendays.widgets;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * 주/월 이동에 쓰는 날짜 선택 다이얼로그.<br />
 * The picker runs in spinner mode, so single fields (year, month, day) can be hidden; the month
 * picker hides the day. The chosen date goes to the OnDateSetListener given to the constructor.
 */
public class MainDatePickerDialog extends DatePickerDialog {

	/** 숨길 수 있는 날짜 필드 */
	public enum FieldType {
		YEAR, MONTH, DAY
	}

	public MainDatePickerDialog(Context context, OnDateSetListener listener) {
		// The Holo dialog theme gives the spinner-mode DatePicker.
		super(context, android.R.style.Theme_Holo_Light_Dialog, listener,
				Calendar.getInstance().get(Calendar.YEAR),
				Calendar.getInstance().get(Calendar.MONTH),
				Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		// Hides the calendar beside the spinners, so only the year, month and day spinners show
		// and setUnVisibleField can hide one of them.
		getDatePicker().setCalendarViewShown(false);
	}

	/**
	 * 다이얼로그가 열릴 때 보여줄 날짜를 지정한다.
	 */
	public void setDatePicker(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar.MONTH and updateDate both count months from 0, so no conversion is needed:
		// March is 2.
		getDatePicker().updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * 선택할 수 있는 날짜의 범위를 지정한다. (milliseconds)
	 */
	public void setPeriodDate(long minDate, long maxDate) {
		DatePicker picker = getDatePicker();
		picker.setMinDate(minDate);
		picker.setMaxDate(maxDate);
	}

	/**
	 * 지정한 필드(년, 월, 일)를 보이지 않게 한다.
	 */
	public void setUnVisibleField(FieldType type) {
		String idName;
		switch (type) {
			case YEAR:
				idName = "year";
				break;
			case MONTH:
				idName = "month";
				break;
			default:
				idName = "day";
				break;
		}

		// The platform's view id for the spinner is looked up by name; when it is 0 or no view is
		// found, the field stays visible.
		int fieldId = Resources.getSystem().getIdentifier(idName, "id", "android");
		View field = fieldId != 0 ? getDatePicker().findViewById(fieldId) : null;
		if (field != null) {
			field.setVisibility(View.GONE);
		}
	}
}
