/*
 * Reacts to a sync-completed broadcast that carries a SqliteDropboxSyncV1 item, and reloads the
 * visible week or month screen if it covers that item's article date. onReceive pulls the item out
 * and hands it to add, which stores it as lastItem and throttles refreshes: a Handler message runs
 * one second later, and items arriving within a second of the last scheduled refresh only replace
 * lastItem. When the message runs, the current activity from SevenDaysApplication picks
 * refreshWeekView or refreshMonthView. Both compare lastItem's date with the fragment's
 * "section_open_date" argument and call loadDataAsync on a match.
 */
package kr.co.mz.sevendays.receivers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import kr.co.mz.sevendays.SevenDaysApplication;
import kr.co.mz.sevendays.db.model.SqliteDropboxSyncV1;
import kr.co.mz.sevendays.interfaces.ISevenDaysServiceProvider;
import kr.co.mz.sevendays.util.DateUtility;
import kr.co.mz.sevendays.util.Log;
import kr.co.mz.sevendays.view.activity.MonthViewActivity;
import kr.co.mz.sevendays.view.activity.WeeksViewActivity;
import kr.co.mz.sevendays.view.fragments.MonthSectionFragment;
import kr.co.mz.sevendays.view.fragments.WeekSectionFragment;

/**
 * 위클리뷰, 월뷰와 DropBox 와의 동기화 처리결과를 전달받는다.
 * 일정 시간 이내에 발생되는 동기화 처리의 해당 날짜에 대해 초기화 처리를 한다.
 *
 */
public class DropboxDataSyncReceiver extends BroadcastReceiver {
    /**
     * Read by the delayed refresh, so an item arriving before the refresh runs replaces the
     * earlier one and only the newest date is checked.
     */
    SqliteDropboxSyncV1 lastItem; //마지막에 입력된 아이템.
    /**
     * Time the last refresh was scheduled; null until the first item arrives on this receiver
     * instance.
     */
    Date    startTime = null;
    /**
     * True when the latest item came more than the throttle window after startTime.
     */
    boolean isUpdateFlag = false;

    public static final String ACTION_DROPBOX_SYNC_COMPLATED = "ACTION.COMPLATED.DROPBOXSYNCSERVICE";
    public static final String KEY_SYNC_DATA = "KEY_SYNC_DATA";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.debug(getClass(), "Restart DropboxSyncService call.");
        if(intent.getAction().equals(ACTION_DROPBOX_SYNC_COMPLATED)) {
            Serializable obj = intent.getSerializableExtra(KEY_SYNC_DATA);
            SqliteDropboxSyncV1 dropboxSyncV1 = null;
            // A missing extra or one of another type is ignored, and no refresh is scheduled.
            if( obj instanceof SqliteDropboxSyncV1)
                dropboxSyncV1 = (SqliteDropboxSyncV1) intent.getSerializableExtra(KEY_SYNC_DATA);
            if( dropboxSyncV1 != null)
                this.add(context, dropboxSyncV1);
        }
    }

    /**
     * 윈클리뷰, 월뷰의 Refresh 처리 업데이트 요청 메시지 처리함수.
     *
     */
    private void add(final Context context, SqliteDropboxSyncV1 dropboxSyncV1) {
        lastItem = dropboxSyncV1;

        // Built without a Looper argument, so it binds to the calling thread's Looper, and the
        // message is handled there after the delay.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                SevenDaysApplication app = null;

                // Without SevenDaysApplication as the application context there is no current
                // activity to check, so nothing is reloaded.
                if(context.getApplicationContext() instanceof SevenDaysApplication ) {
                    app = (SevenDaysApplication) context.getApplicationContext();
                }
                if( app != null) {
                    Activity currentActivity = app.getCurrentActivity();
                    if (currentActivity instanceof WeeksViewActivity) {
                        refreshWeekView((WeeksViewActivity)currentActivity);
                    } else if( currentActivity instanceof  MonthViewActivity) {
                        refreshMonthView((MonthViewActivity)currentActivity);
                    }
                }
            }
        };

        final Date now = Calendar.getInstance().getTime();
        // Throttle window in milliseconds: items at 0, 400 and 1500 ms schedule refreshes only at
        // 0 and 1500; the 400 ms item just replaces lastItem before the first refresh runs at 1000
        // ms.
        int dif = 1000;
        if( startTime == null ) {
            startTime = now;
            handler.sendEmptyMessageDelayed(0, dif);
        } else {
            // The test is strictly greater, so an item exactly 1000 ms after startTime schedules
            // nothing.
            isUpdateFlag = now.getTime() - startTime.getTime() > dif;
            if( isUpdateFlag ) {
                startTime = now;
                handler.sendEmptyMessageDelayed(0, dif);
            }
        }
    }

    /**
    * 동기화 처리가 일어난 날짜에 대해 현재의 WeekView가 이 날짜를 포함하고 있을 경우 현재 날짜를 다시 로드한다.
    *
    */
    private void refreshWeekView(WeeksViewActivity acitvity) {
        if( lastItem != null ) {
            WeekSectionFragment currentFragment = acitvity.getCurrentWeekSectionView();

            String dateString = currentFragment.getArguments().getString("section_open_date");
            ISevenDaysServiceProvider provider = acitvity;
            // Passed with the opening date to getWeekDates; the first and last returned dates are
            // then used as the week's bounds.
            int startDayOfWeek = provider.getDataManager().getStartDayOfWeek();
            String[] period = DateUtility.getWeekDates(dateString, startDayOfWeek);
            // A null result or fewer than two dates skips the reload.
            if(period != null && period.length > 1) {
                final Date firstDate = DateUtility.convertStringToDate(period[0]);
                final Date lastDate = DateUtility.convertStringToDate(period[period.length - 1]);
                Date syncArticleDate = DateUtility.convertStringToDate(lastItem.getArticleDate());

                // Both the first and the last day of the shown week are included.
                if ( (firstDate.getTime() <= syncArticleDate.getTime()) &&
                     (syncArticleDate.getTime() <= lastDate.getTime())) {
                    currentFragment.loadDataAsync();
                }
            }
        }
    }

    /**
     * 동기화 처리가 일어난 날짜에 대해 현재의 MonthView가 이 달을 포함하고 있을 경우 현재 달을 다시 로드한다.
     */
    private void refreshMonthView(MonthViewActivity acitvity) {
        if( lastItem != null ) {
            MonthSectionFragment currentFragment = acitvity.getCurrentMonthSectionView();

            String dateString = currentFragment.getArguments().getString("section_open_date");
            int iYear = DateUtility.getYear(dateString);
            int iMonth = DateUtility.getMonth(dateString);
            int iArticleYear = DateUtility.getYear(lastItem.getArticleDate());
            int iArticleMonth = DateUtility.getMonth(lastItem.getArticleDate());

            // Year and month must both match, e.g. an article from the same month of another year
            // does not reload the view.
            if ((iYear == iArticleYear) && (iMonth == iArticleMonth)) {
                currentFragment.loadDataAsync();
            }
        }
    }
}
