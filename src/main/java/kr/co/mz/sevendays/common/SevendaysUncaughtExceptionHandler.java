/*
 * Last-chance handler for uncaught throwables: it writes the throwable to a log, shows a short
 * toast, then ends the process. It reuses the logger of the base activity the context belongs to
 * and otherwise builds a new Logger from the context.
 */
package kr.co.mz.sevendays.common;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import kr.co.mz.sevendays.util.Logger;
import kr.co.mz.sevendays.viewbase.SevenDaysBaseActivity;
import kr.co.mz.sevendays.viewbase.SevenDaysBaseFragmentActivity;

/**
 *	@brief		Sevendays application UncaughtException Handler class
 */
public class SevendaysUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
	Context mContext;

	public SevendaysUncaughtExceptionHandler(Context context) {
		this.mContext = context;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {

		if(mContext != null){
			if(mContext instanceof SevenDaysBaseActivity){
				SevenDaysBaseActivity act = (SevenDaysBaseActivity)mContext;
				act.getLogger().write(ex);
			}
			else if(mContext instanceof SevenDaysBaseFragmentActivity){
				SevenDaysBaseFragmentActivity act = (SevenDaysBaseFragmentActivity)mContext;
				act.getLogger().write(ex);
			}
			else{
				Logger logger = new Logger(mContext);
				logger.write(ex);
			}
		}
		else{
			Logger logger = new Logger(mContext);
			logger.write(ex);
		}
		
		// show the toast on a separate looper thread, give it time to appear, then kill the process
		try {
			// Toast requires a thread with a Looper, which this fresh thread prepares itself;
			// Looper.loop does not return, so the thread lives until the process is killed.
			Thread t = new Thread() {
				@Override
				public void run() {
					Looper.prepare();

					Toast.makeText(mContext, "알수 없는 오류가 발생하여, App을 종료합니다.", Toast.LENGTH_SHORT).show();

					Looper.loop();
				}
			};
			t.start();
			Thread.sleep(4000);
		} catch (Exception e) {
			
		}

		// Reached even if starting the toast thread or sleeping fails, since the catch above
		// ignores the error.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(10);
	}
}
