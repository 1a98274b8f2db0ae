/*
 * Acts as the app-wide service provider. The Android application object creates its logger, file
 * storage and data manager on first request and hands out the same instances afterwards. It also
 * keeps the activity last passed to setCurrentActivity.
 */
package kr.co.mz.sevendays;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import kr.co.mz.sevendays.common.DataFileStorage;
import kr.co.mz.sevendays.common.DataManager;
import kr.co.mz.sevendays.interfaces.ISevenDaysServiceProvider;
import kr.co.mz.sevendays.util.Logger;

public class SevenDaysApplication extends Application implements
		ISevenDaysServiceProvider
{
	private Logger mLogger;
	private DataFileStorage mStorage;
	private DataManager mDataMgr;
	private Context mContext;

	static SevenDaysApplication self;
	Activity currentActivity;

	public SevenDaysApplication()
	{
		// Lets static code reach the instance through getService(), which returns null before this
		// constructor has run.
		self = this;
	}

	public static ISevenDaysServiceProvider getService()
	{
		ISevenDaysServiceProvider result = null;

		if (self != null)
			result = self;

		return result;
	}

	@Override
	public Logger getLogger()
	{
		if (mLogger == null)
			mLogger = new Logger(this);

		return mLogger;
	}

	@Override
	public DataFileStorage getStorage()
	{
		if (mStorage == null)
			mStorage = new DataFileStorage();

		return mStorage;
	}

	@Override
	public DataManager getDataManager()
	{
		if (mDataMgr == null)
			mDataMgr = new DataManager(this);

		// Checked on every call, so a manager that is not yet Initialized is initialized again
		// before it is returned.
		if (mDataMgr.getStatus() != DataManager.StatusKinds.Initialized)
			mDataMgr.initialize(this);

		return mDataMgr;
	}

	@Override
	public Context getAppContext()
	{
		if (mContext == null)
			mContext = this.getApplicationContext();

		return mContext;
	}

	public Activity getCurrentActivity()
	{
		return currentActivity;
	}

	public void setCurrentActivity(Activity activity)
	{
		this.currentActivity = activity;
	}
}
