/*
 * Serves as a base for helpers that need a Context. It keeps the given Context and, when the
 * application object implements ISevenDaysServiceProvider, that provider too, so subclasses can
 * reach it through getService() and route errors through writeLog.
 */
package kr.co.mz.sevendays;

import android.content.Context;

import kr.co.mz.sevendays.interfaces.ISevenDaysServiceProvider;
import kr.co.mz.sevendays.util.Log;

public class ObjectModel {

    private Context mContext = null;
    private ISevenDaysServiceProvider mServiceProvider = null;

    public ObjectModel(Context context) {
        if (context == null)
            throw new IllegalArgumentException("context argument value is null.");
        mContext = context;
        // Left null when the application class is not a provider, so getService() can return null.
        if (context.getApplicationContext() instanceof ISevenDaysServiceProvider) {
            mServiceProvider = (ISevenDaysServiceProvider) context.getApplicationContext();
        }
    }

    protected Context getContext() {
        return mContext;
    }

    protected ISevenDaysServiceProvider getService() {
        return mServiceProvider;
    }

    protected void writeLog(Throwable ex) {
        if (mServiceProvider != null) {
            mServiceProvider.getLogger().write(ex);
        } else {
            Log.error(getClass(), ex.getMessage());
        }
    }
}
