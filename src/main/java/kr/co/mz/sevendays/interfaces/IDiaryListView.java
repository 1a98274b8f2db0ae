/*
 * Contract for a paged diary list that exposes its page indexes and view kind, and offers a date
 * dialog, refresh and page moves.
 */
package kr.co.mz.sevendays.interfaces;

import kr.co.mz.sevendays.common.enums.ViewKinds;

public interface IDiaryListView {
    int getTodayPageIndex();
    int getCurrentPageIndex();
    ViewKinds getViewType();
    void showDateDialog();
    void refresh();
    void goToday();
    void movePage(String date);
}
