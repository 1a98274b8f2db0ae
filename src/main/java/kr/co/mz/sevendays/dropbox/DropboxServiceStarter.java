/*
 * Starts the Dropbox sync service only when the logged-in Dropbox account matches the account key
 * saved in configuration, and stops the service on request. On the first login, when no key is
 * saved yet, the current account's key is stored and becomes the one later logins are checked
 * against.
 */
package kr.co.mz.sevendays.dropbox;

import android.content.Context;
import android.content.Intent;

import kr.co.mz.sevendays.ConfigurationProvider;
import kr.co.mz.sevendays.ObjectModel;
import kr.co.mz.sevendays.services.DropboxSyncService;
import kr.co.mz.sevendays.util.Log;
import kr.co.mz.sevendays.util.StringUtility;

public class DropboxServiceStarter extends ObjectModel {

	public DropboxServiceStarter(Context context) {
		super(context);
	}

	/**
	 * Returns whether the service was started. A logged-out state or a different account gives
	 * false and also calls disconnectAccount.
	 */
	public boolean tryStartService() {
		ConfigurationProvider config = new ConfigurationProvider(getContext());
		ConfigurationProvider.DropboxSyncOption option = config.getDropboxSyncOption();

		boolean available = false;

		boolean isLogin = DropboxAccount.getInstance().isLogin(getContext());
		if (isLogin) {
			String loginKey = DropboxAccount.getInstance().getAccountKey();

			if (!StringUtility.IsNullOrEmpty(option.DropboxAccountKey.getValue())) {
				available = option.DropboxAccountKey.getValue().equals(loginKey);
			} else {
				// With no saved key, the current login key is stored, so later calls compare
				// against this account.
				option.DropboxAccountKey.setValue(loginKey);
				available = true;
			}
		}

		if (available) {
			Log.debug("Dropbox_Login", "DropboxSyncService start...");

			Intent intent = new Intent(getContext(), DropboxSyncService.class);
			intent.setAction("DROPBOX_NOW_SYNC");
			getContext().startService(intent);
		} else {
			DropboxAccount.getInstance().disconnectAccount();

			Log.debug("Dropbox_Login", "DropboxSyncService can't start..., different login id.");
		}

		return available;
	}

	public void stop() {
		Intent intent = new Intent(getContext(), DropboxSyncService.class);
		// stopService stops the service by its component, so this action string is not delivered
		// to the service as a start command.
		intent.setAction("DROPBOX_SYNC_SERVICE_STOP");
		getContext().stopService(intent);
	}

}
