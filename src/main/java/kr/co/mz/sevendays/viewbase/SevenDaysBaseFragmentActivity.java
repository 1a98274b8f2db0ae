/*
 * Base activity for the app's screens. onCreate hands the activity to ActivityInitializer, and
 * onStart and onRestart recreate the screen once after a backup import for the matching week or
 * month view. The options menu opens settings, and the provider getters expose services held by
 * the SevenDaysApplication.
 */
package kr.co.mz.sevendays.viewbase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.SevenDaysApplication;
import kr.co.mz.sevendays.common.DataFileStorage;
import kr.co.mz.sevendays.common.DataManager;
import kr.co.mz.sevendays.interfaces.ISevenDaysServiceProvider;
import kr.co.mz.sevendays.util.Log;
import kr.co.mz.sevendays.util.Logger;
import kr.co.mz.sevendays.view.activity.ApplicationSettingsActivity;

public abstract class SevenDaysBaseFragmentActivity extends AppCompatActivity implements ISevenDaysServiceProvider {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityInitializer initializer = new ActivityInitializer();
        initializer.initialize(this);
    }
    @Override
    protected void onStart() {
        super.onStart();
        // The class is matched by its simple-name string, so renaming WeeksViewActivity or
        // MonthViewActivity would stop this refresh without any error.
        if(DataManager.hasImportWeekViewDataFromBackup()) {
            if (this.getClass().getSimpleName().equals("WeeksViewActivity")) {
                recreate();
                DataManager.setHasImportWeekViewData(false);
            }
        }
        if(DataManager.hasImportMonthViewDataFromBackup()) {
            if (this.getClass().getSimpleName().equals("MonthViewActivity")) {
                recreate();
                DataManager.setHasImportMonthViewData(false);
            }
        }
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // Repeats the onStart check. Because the flag is cleared on the first match, whichever of
        // onRestart and onStart runs first consumes it, and the later one sees false.
        if(DataManager.hasImportWeekViewDataFromBackup()) {
            if (this.getClass().getSimpleName().equals("WeeksViewActivity")) {
                recreate();
                DataManager.setHasImportWeekViewData(false);
            }
        }
        if(DataManager.hasImportMonthViewDataFromBackup()) {
            if (this.getClass().getSimpleName().equals("MonthViewActivity")) {
                recreate();
                DataManager.setHasImportMonthViewData(false);
            }
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // An inflation failure is logged and swallowed, and true is still returned, so the menu is
        // still reported as ready to show.
        try {
            //호출될 메뉴 아이디를 지정
            getMenuInflater().inflate(R.menu.main, menu);
        } catch (Exception ex) {
            Log.error("onCreateOptionsMenu", ex.getMessage());
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent page = null;
        switch (item.getItemId()) {
            // Only the settings item is handled here; every other id falls through with page still
            // null.
            case R.id.action_settings:
                page = new Intent(getApplicationContext(), ApplicationSettingsActivity.class);
                break;
            default:
                break;
        }


        boolean result;
        // A null page hands the item to the superclass, whose return value reports whether it
        // consumed the event.
        if (page != null) {
            startActivity(page);
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public Logger getLogger() {
        SevenDaysApplication application = null;

        // Yields null when the Application is not a SevenDaysApplication; the storage and data
        // manager getters below follow the same rule.
        if (getApplication() instanceof SevenDaysApplication) {
            application = (SevenDaysApplication) getApplication();
        }

        return (application != null) ? application.getLogger() : null;
    }

    @Override
    public DataFileStorage getStorage() {
        SevenDaysApplication application = null;

        if (getApplication() instanceof SevenDaysApplication) {
            application = (SevenDaysApplication) getApplication();
        }

        return (application != null) ? application.getStorage() : null;
    }

    @Override
    public DataManager getDataManager() {
        SevenDaysApplication application = null;

        if (getApplication() instanceof SevenDaysApplication) {
            application = (SevenDaysApplication) getApplication();
        }

        return (application != null) ? application.getDataManager() : null;
    }

    @Override
    public Context getAppContext() {
        // Returns the application context rather than this activity, so the reference outlives the
        // screen.
        return getApplicationContext();
    }




}
