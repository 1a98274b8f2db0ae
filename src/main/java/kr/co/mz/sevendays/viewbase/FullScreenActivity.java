/*
 * Base for activities that hide the action bar and, by default, the status bar too. onCreate runs
 * the shared ActivityInitializer and then hides bars according to mType. The service getters hand
 * out the application's logger, storage and data manager when the Application is a
 * SevenDaysApplication.
 */
package kr.co.mz.sevendays.viewbase;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import kr.co.mz.sevendays.SevenDaysApplication;
import kr.co.mz.sevendays.common.DataFileStorage;
import kr.co.mz.sevendays.common.DataManager;
import kr.co.mz.sevendays.interfaces.ISevenDaysServiceProvider;
import kr.co.mz.sevendays.util.Logger;

/**
 * FullScreen 용 Activity
 */
public abstract class FullScreenActivity extends Activity implements ISevenDaysServiceProvider {
    /**
     * Read only inside onCreate, so a subclass must call setFullSizeMode before super.onCreate for
     * a different mode to take effect.
     */
    FullSizeType mType = FullSizeType.NonActoinBarAndStatusBar;

    protected enum FullSizeType {
        NONE, NonActionbar, NonActoinBarAndStatusBar
    }

    protected void setFullSizeMode(FullSizeType type) {
        this.mType = type;
    }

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

        // for full screen.
        if (mType != null) {
            // NONE matches neither branch and leaves both bars visible; a null mode hides both.
            if (mType == FullSizeType.NonActionbar) {
                hideActionbar();
            } else if (mType == FullSizeType.NonActoinBarAndStatusBar) {
                hideActionbarAndStatusbar();
            }
        } else {
            hideActionbarAndStatusbar();
        }
    }

    /**
     * 액션바를 제거한다.
     */
    protected void hideActionbar() {
        ActionBar ab = getActionBar();

        if (ab != null) {
            ab.hide();
        }
    }

    /**
     * StatusBar를 제거한다.
     */
    protected void hideStatusbar() {
        // Sets FLAG_FULLSCREEN on this window only, which hides the status bar while this activity
        // is shown.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * ActionBar, StatusBar를 제거한다.
     */
    protected void hideActionbarAndStatusbar() {
        hideActionbar();
        hideStatusbar();
    }

    /**
     * ****************************************************** ISevenDaysServiceProvider ********************************************************
     */

    @Override
    public Logger getLogger() {
        // Returns null when the Application is not a SevenDaysApplication; the same holds for
        // storage and the data manager below, so callers have to handle null.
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
