/*
 * Adds to the platform progress dialog one field holding a ProgressDialogBuilder.Types value, so
 * callers can tell dialogs apart; it starts as Default and changes only through setType.
 */
package kr.co.mz.sevendays.widgets;

import android.app.ProgressDialog;
import android.content.Context;

import kr.co.mz.sevendays.common.ProgressDialogBuilder;

/**
 * 새로만든 ProgressDialog<br />
 * '`Types`' 값으로 다이얼로그의 종류를 구분한다.<br />
 */
public class ExProgressDialog extends ProgressDialog {
	ProgressDialogBuilder.Types mType = ProgressDialogBuilder.Types.Default;

	public ExProgressDialog(Context context) {
		super(context);
	}
	public ExProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public ProgressDialogBuilder.Types getType() { return mType; }
	public void setType(ProgressDialogBuilder.Types type) {
		this.mType = type;
	}
}
