/*
 * Called with true when the system keyboard opens and false when it closes.
 */
package kr.co.mz.sevendays.interfaces.listener;

public interface SystemKeyboardStateChangedListener {
    void changeStatus(boolean isOpen);
}
