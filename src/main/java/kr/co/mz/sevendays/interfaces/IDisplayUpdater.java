/*
 * Deprecated callback that updates a given view from a message argument.
 */
package kr.co.mz.sevendays.interfaces;

import android.view.View;

import kr.co.mz.sevendays.common.MessageArg;

@Deprecated
public interface IDisplayUpdater {
    void updateDisplay(
        View view, MessageArg args);
}
