/*
 * Callbacks for a dialog's OK, Cancel and Close button clicks.
 */
package kr.co.mz.sevendays.interfaces.listener;

public interface IDialogButtonClickListener {
    void onOKButtonClick();
    void onCancelButtonClick();
    void onCloseButtonClick();
}
