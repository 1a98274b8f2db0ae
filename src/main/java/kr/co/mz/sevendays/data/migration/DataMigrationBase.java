/*
 * Abstract base for migration workers: subclasses implement startUpgrade over a version range and
 * report progress to a listener, and can set the busy flag that isBusy exposes.
 */
package kr.co.mz.sevendays.data.migration;

import android.content.Context;

import kr.co.mz.sevendays.ObjectModel;
import kr.co.mz.sevendays.interfaces.listener.IWorkStatusChangedListener;

public abstract class DataMigrationBase extends ObjectModel {

	public DataMigrationBase(Context context) {
		super(context);
	}

	protected boolean isBusyStatus=false;
	
	public boolean isBusy(){
		return isBusyStatus;
	}
	
	public abstract int startUpgrade(int startVersion, int lastVersion, IWorkStatusChangedListener listener);
	
}
