/*
 * Applies the setup shared by every activity at creation. It makes sure the tracker exists and
 * records the activity's class name as the current screen. On API levels above 19 it colors the
 * status bar, and it installs the app's uncaught-exception handler as the process default unless
 * one is already in place.
 */
package kr.co.mz.sevendays.viewbase;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.common.SevendaysUncaughtExceptionHandler;
import kr.co.mz.sevendays.common.TrackerManager;
import kr.co.mz.sevendays.util.Utility;

/**
 * Activity Create 시점의 외부 요건을 설정한다.
 */
public class ActivityInitializer{

    public void initialize(Activity activity) {
        if(!TrackerManager.getInstance().isInitalize()) {
            TrackerManager.getInstance().getTracker(activity);
        }

        TrackerManager.getInstance().getTracker(activity);
        TrackerManager.getInstance().setView(activity.getClass().getName());

        // KITKAT보다 버전이 높은경우 상태바 색상바꾸기
        if (Build.VERSION.SDK_INT > 19) { // api 19 | KITKAT
            Window window = activity.getWindow();
            if(window != null) {
                // Drawing system bar backgrounds has to be enabled, and translucent status
                // cleared, for the status-bar color set next to be shown.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Utility.getColor(activity.getApplicationContext(), R.color.StatusColor));
            }
        }

        // 기본 예외 처리기를 SevendaysUncaughtExceptionHandler로 지정한다.
        final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The instanceof check keeps later activities from replacing the handler. The one
        // installed is created with whichever activity first runs this code.
        if(!(defaultUncaughtExceptionHandler instanceof SevendaysUncaughtExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new SevendaysUncaughtExceptionHandler(activity));
        }
    }
}
