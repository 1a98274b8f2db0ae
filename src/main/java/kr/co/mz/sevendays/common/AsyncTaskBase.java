/*
 * Wraps AsyncTask so that an optional IWorkStatusChangedListener is told about each lifecycle
 * stage. PROCESS is sent before the work starts, FINISHED after a normal result, and CANCELED on
 * cancellation. Subclasses put the background work in doWrok, which doInBackground calls on the
 * worker thread. The listener should be set before execute, or the PROCESS event is missed.
 */
package kr.co.mz.sevendays.common;

import android.os.AsyncTask;

import kr.co.mz.sevendays.interfaces.listener.IWorkStatusChangedListener;

public abstract class AsyncTaskBase<TSource, TProgress, TResult> extends AsyncTask<TSource, TProgress, TResult> {

	private IWorkStatusChangedListener mWorkStatusChangedListener;

	public void setWorkStatusChangedListener(IWorkStatusChangedListener listener) {
		mWorkStatusChangedListener = listener;
	}

	@Override
	protected TResult doInBackground(TSource... params) {
		return doWrok(params);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (mWorkStatusChangedListener != null) {
			mWorkStatusChangedListener.onWorkChanged(IWorkStatusChangedListener.WorkStatus.CANCELED);
		}
	}

	@Override
	protected void onCancelled(TResult result) {
		// The default onCancelled(result) calls the no-argument onCancelled. Together with the
		// super call here, a listener receives CANCELED from both overrides.
		super.onCancelled(result);
		if (mWorkStatusChangedListener != null) {
			mWorkStatusChangedListener.onWorkChanged(IWorkStatusChangedListener.WorkStatus.CANCELED);
		}
	}

	@Override
	protected void onPostExecute(TResult result) {
		super.onPostExecute(result);
		if (mWorkStatusChangedListener != null) {
			mWorkStatusChangedListener.onWorkChanged(IWorkStatusChangedListener.WorkStatus.FINISHED);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mWorkStatusChangedListener != null) {
			mWorkStatusChangedListener.onWorkChanged(IWorkStatusChangedListener.WorkStatus.PROCESS);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onProgressUpdate(TProgress... values) {
		super.onProgressUpdate(values);
		if (mWorkStatusChangedListener != null) {
			if (values != null) {
				if (values.length > 0) {
					// Only the first progress value is forwarded, and only when it is an Integer.
					// Other progress types never reach the listener.
					if (values[0] instanceof Integer) {
						Integer ivalue = (Integer) values[0];
						if (ivalue != null) {
							int value = Integer.valueOf(ivalue);
							mWorkStatusChangedListener.progress(value);
						}
					}
				}
			}
		}
	}

	protected abstract TResult doWrok(TSource... params);
}
