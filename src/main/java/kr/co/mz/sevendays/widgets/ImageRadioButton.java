/*
 * Switches the button's background between two drawable resources whenever its checked state is
 * read, using the checked or unchecked id given through setCheckedSrc and setUncheckedSrc.
 */
package kr.co.mz.sevendays.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 이미지라디오버튼.<br />
 * 체크 상태에 따라 배경 이미지를 바꾼다.<br />
 */
public class ImageRadioButton extends RadioButton {
	/** checked 됐을 때 이미지 ID */
	int mCheckedResourceId = -1;
	/** checked 아닐 때 이미지 ID */
	int mUncheckedResourceId = -1;

	public ImageRadioButton(Context context) {
		super(context);
	}
	public ImageRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public ImageRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setCheckedSrc(int resouceId) {
		mCheckedResourceId = resouceId;
	}
	public void setUncheckedSrc(int resouceId) {
		mUncheckedResourceId = resouceId;
	}

	/**
	 * The background changes as a side effect of reading the state, so it follows the checked
	 * state only when something calls isChecked; both ids stay -1 until their setters run.
	 */
	@Override public boolean isChecked() {
		boolean checkValue = super.isChecked();
		if (checkValue) {
			setBackgroundResource(mCheckedResourceId);
		} else if (!checkValue) {
			setBackgroundResource(mUncheckedResourceId);
		}
		return checkValue;
	}
}
