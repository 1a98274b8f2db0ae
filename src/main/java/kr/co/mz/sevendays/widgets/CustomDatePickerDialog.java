package kr.co.mz.sevendays.widgets;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

/**
 * 일부 필드(연도)를 숨길 수 있는 날짜 선택 다이얼로그.<br />
 * 숨긴 필드는 처음 넘겨받은 값을 그대로 유지한다.
 */
public class CustomDatePickerDialog extends DatePickerDialog {

	/** 숨길 수 있는 필드 종류 */
	public enum FieldType {
		YEAR
	}

	public CustomDatePickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
		// The spinner style dialog shows year, month and day as separate pickers, so one of
		// them can be hidden.
		super(context, android.R.style.Theme_Holo_Light_Dialog, listener, year, monthOfYear, dayOfMonth);
		// The calendar next to the spinners would show the year again in its month header.
		getDatePicker().setCalendarViewShown(false);
	}

	/**
	 * 지정한 필드를 화면에서 숨긴다.
	 */
	public void setUnVisibleField(FieldType type) {
		if (type == FieldType.YEAR) {
			// "year" is the year spinner of the spinner mode; "date_picker_header_year" is the
			// year label of the calendar mode header.
			hideSystemView("year");
			hideSystemView("date_picker_header_year");
		}
	}

	private void hideSystemView(String idName) {
		int id = Resources.getSystem().getIdentifier(idName, "id", "android");
		if (id != 0) {
			View field = getDatePicker().findViewById(id);
			if (field != null) {
				field.setVisibility(View.GONE);
			}
		}
	}
}
