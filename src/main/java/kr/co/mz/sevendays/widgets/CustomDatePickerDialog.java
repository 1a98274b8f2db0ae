package kr.co.mz.sevendays.widgets;

import android.content.Context;

/**
 * 일부 필드(연도)를 숨길 수 있는 날짜 선택 다이얼로그.<br />
 * 숨긴 필드는 처음 넘겨받은 값을 그대로 유지한다.
 */
public class CustomDatePickerDialog extends MainDatePickerDialog {

	/** 숨길 수 있는 필드 종류 */
	public enum FieldType {
		YEAR
	}

	public CustomDatePickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
		super(context, listener);
		// Set after the base constructor so the picker opens on the given date; a hidden field
		// keeps this value.
		getDatePicker().updateDate(year, monthOfYear, dayOfMonth);
	}

	/**
	 * 지정한 필드를 화면에서 숨긴다.
	 */
	public void setUnVisibleField(FieldType type) {
		setUnVisibleField(MainDatePickerDialog.FieldType.YEAR);
	}
}
