/*
 * Common base for the AppCompat activities. onCreate runs the shared ActivityInitializer. onStart
 * recreates the activity when a backup import has flagged new data for its screen. The service
 * getters expose the application's logger, storage and data manager when the Application is a
 * SevenDaysApplication.
 */
package kr.co.mz.sevendays.viewbase;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import kr.co.mz.sevendays.SevenDaysApplication;
import kr.co.mz.sevendays.common.DataFileStorage;
import kr.co.mz.sevendays.common.DataManager;
import kr.co.mz.sevendays.interfaces.ISevenDaysServiceProvider;
import kr.co.mz.sevendays.util.Logger;

/**
 * SevenDays Activity 가 이 클래스를 상속받는다.
 */
public abstract class SevenDaysBaseActivity extends AppCompatActivity implements ISevenDaysServiceProvider {

    /**
     * onCreate
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityInitializer init = new ActivityInitializer();
        init.initialize(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // 백업에서 데이터를 가져온 경우 해당 화면을 다시 생성한다.
        //1. 주 일기 에서 백업
        if (DataManager.hasImportWeekViewDataFromBackup() && getClass().getSimpleName().equals("WeeksViewActivity")) {
            this.recreate();
            DataManager.setHasImportWeekViewData(false);
        }

        //2. 월 일기 백업
        if (DataManager.hasImportMonthViewDataFromBackup() && getClass().getSimpleName().equals("MonthViewActivity")) {
            this.recreate();
            DataManager.setHasImportMonthViewData(false);
        }
    }

    /**
     * ****************************************************** ISevenDaysServiceProvider ********************************************************
     */
    @Override
    public Logger getLogger() {
        // Returns null when the Application is not a SevenDaysApplication; the storage and
        // data-manager getters behave the same way, so callers have to handle null.
        SevenDaysApplication app = null;

        if (this.getApplication() instanceof SevenDaysApplication) {
            app = (SevenDaysApplication) this.getApplication();
        }

        return app != null ? app.getLogger() : null;
    }

    @Override
    public DataFileStorage getStorage() {
        SevenDaysApplication app = null;

        if (this.getApplication() instanceof SevenDaysApplication) {
            app = (SevenDaysApplication) this.getApplication();
        }

        return app != null ? app.getStorage() : null;
    }

    @Override
    public DataManager getDataManager() {
        SevenDaysApplication app = null;

        if (this.getApplication() instanceof SevenDaysApplication) {
            app = (SevenDaysApplication) this.getApplication();
        }

        return app != null ? app.getDataManager() : null;
    }

    @Override
    public Context getAppContext() {
        return getApplicationContext();
    }
}
