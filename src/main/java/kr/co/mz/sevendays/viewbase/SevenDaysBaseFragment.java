/*
 * Gives fragments the app-wide logger, storage and data manager by reaching through the host
 * activity's Application. On start, it recreates the host activity once when a backup-import flag
 * is set and this class's simple name matches the flagged screen.
 */
package kr.co.mz.sevendays.viewbase;

import android.content.Context;
import android.support.v4.app.Fragment;

import kr.co.mz.sevendays.SevenDaysApplication;
import kr.co.mz.sevendays.common.DataFileStorage;
import kr.co.mz.sevendays.common.DataManager;
import kr.co.mz.sevendays.interfaces.ISevenDaysServiceProvider;
import kr.co.mz.sevendays.util.Logger;

public abstract class SevenDaysBaseFragment extends Fragment implements ISevenDaysServiceProvider {
    public void onStart() {
        super.onStart();
        // The flag is cleared only after a name match, so a class with another name leaves it set
        // for the matching screen to consume.
        if(DataManager.hasImportWeekViewDataFromBackup() && getClass().getSimpleName().equals("WeeksViewActivity")) {
            getActivity().recreate();
            // Cleared after recreate() so the rebuilt screen's next onStart sees false and does
            // not recreate again.
            DataManager.setHasImportWeekViewData(false);
        }
        if(DataManager.hasImportMonthViewDataFromBackup() && getClass().getSimpleName().equals("MonthViewActivity")) {
            getActivity().recreate();
            DataManager.setHasImportMonthViewData(false);
        }
    }
    @Override
    public Logger getLogger() {
        SevenDaysApplication application = null;

        // Returns null rather than throwing when the Application is some other class, so callers
        // must check. It needs an attached fragment, since getActivity() is dereferenced directly.
        if (getActivity().getApplication() instanceof SevenDaysApplication) {
            application = (SevenDaysApplication) getActivity().getApplication();
        }

        return (application != null) ? application.getLogger() : null;
    }

    @Override
    public DataFileStorage getStorage() {
        SevenDaysApplication application = null;

        if (getActivity().getApplication() instanceof SevenDaysApplication) {
            application = (SevenDaysApplication) getActivity().getApplication();
        }

        return (application != null) ? application.getStorage() : null;
    }

    @Override
    public DataManager getDataManager() {
        SevenDaysApplication application = null;

        if (getActivity().getApplication() instanceof SevenDaysApplication) {
            application = (SevenDaysApplication) getActivity().getApplication();
        }

        return (application != null) ? application.getDataManager() : null;
    }

    @Override
    public Context getAppContext() {
        return getActivity().getApplicationContext();
    }
}
