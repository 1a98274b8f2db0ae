/*
 * Runs Dropbox sync work in a started, unbound Android service that reacts to intent actions. Each
 * start command first filters out stop requests and calls arriving within 500 ms of the last
 * accepted one. It then creates a single DropboxSyncManager on first use and starts it only when
 * the configured network mode is connected and the account is logged in. After that it either
 * queues one upload item or triggers an immediate sync. onDestroy stops the manager, so the
 * manager lives exactly as long as this service instance.
 */
package kr.co.mz.sevendays.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kr.co.mz.sevendays.ConfigurationProvider;
import kr.co.mz.sevendays.SevenDaysApplication;
import kr.co.mz.sevendays.common.enums.LogKinds;
import kr.co.mz.sevendays.common.enums.NetworkModes;
import kr.co.mz.sevendays.data.UpdateFileInfo;
import kr.co.mz.sevendays.dropbox.DropboxAccount;
import kr.co.mz.sevendays.dropbox.DropboxSyncManager;
import kr.co.mz.sevendays.interfaces.ISevenDaysServiceProvider;
import kr.co.mz.sevendays.util.StringUtility;
import kr.co.mz.sevendays.util.Utility;

public class DropboxSyncService extends Service {
	/**
	 * Created lazily by the first start command that passes the debounce, then reused by every
	 * later command.
	 */
	DropboxSyncManager mDropboxMgr;
	ISevenDaysServiceProvider mService;
	/**
	 * Time of the last accepted start command. It is updated only when a call is accepted, so
	 * dropped calls do not extend the 500 ms window.
	 */
	Date oldtime = null;
	public DropboxSyncService() {
		super();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Binding is not supported; the service is driven only through start intents.
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if(this.getApplicationContext() instanceof ISevenDaysServiceProvider) {
			ISevenDaysServiceProvider service = (ISevenDaysServiceProvider)this.getApplicationContext();
			service.getLogger().write(LogKinds.INFO, "DropboxSyncService", String.format("[DropboxSyncService] onDestroy() hashCode : %d", this.hashCode()));
		}
		
		// The manager is still null if no command ever got past the debounce step.
		if(mDropboxMgr != null) {
			mDropboxMgr.stop();
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// The provider is looked up once. If the application does not implement the interface,
		// logging in the null-intent and action branches is skipped.
		if(mService == null && this.getApplicationContext() instanceof ISevenDaysServiceProvider) {
			mService = (ISevenDaysServiceProvider)this.getApplicationContext();
		}
		
		// A null intent is only logged and the method returns 0 (START_STICKY_COMPATIBILITY)
		// without touching the manager.
		if(intent == null) {
			if(mService != null)
				mService.getLogger().write(LogKinds.INFO, "DropboxSyncService", String.format("[DropboxSyncService] onStartCommand() hashCode : %d, intent == null", this.hashCode()));
			
		} else {
			
			if(mService != null)
				mService.getLogger().write(LogKinds.INFO, "DropboxSyncService", String.format("[DropboxSyncService] onStartCommand() hashCode : %d, intent.getAction(): %s", this.hashCode(), intent.getAction()));
			
			// A stop request returns before the debounce timestamp is read or written.
			if("DROPBOX_SYNC_SERVICE_STOP".equals(intent.getAction())) return 0;	
			
			// For example, if the last accepted call was at 1000 ms, a call at 1300 ms (term 300)
			// is dropped and a call at 1600 ms (term 600) is accepted and becomes the new
			// reference.
			if(oldtime == null) {
				oldtime = Calendar.getInstance().getTime();
			} else {
				Date curtime = Calendar.getInstance().getTime();
				long term = curtime.getTime() - oldtime.getTime();
				
				if(term < 500) {
					mService.getLogger().write(LogKinds.INFO, "DropboxSyncService", String.format("[DropboxSyncService] onStartCommand() hashCode : %d, 1초안에 중복 호출되어 리턴한다.", this.hashCode()));
					return 0;
				} else {
					oldtime = Calendar.getInstance().getTime();
				}
			}
			
			// The manager can only be built when the application is SevenDaysApplication; any
			// other application makes the service throw IllegalAccessError.
			if(mDropboxMgr == null) {
				if(this.getApplication() instanceof SevenDaysApplication) {
					mDropboxMgr = new DropboxSyncManager(this.getApplicationContext());
				} else {
					throw new IllegalAccessError();
				}
			}
			
			// The sync option is re-read on every command, so a changed network mode applies from
			// the next intent.
			ConfigurationProvider.DropboxSyncOption option = (new ConfigurationProvider(this.getApplicationContext())).getDropboxSyncOption();
			NetworkModes mode = option.DropboxSyncConnMode.getValue();
			boolean isConnected = Utility.isConnectedDropboxNetwork(this.getApplicationContext(), mode);
			boolean isLogin = DropboxAccount.getInstance().isLogin(this.getApplicationContext());
			
			// When offline or logged out, the manager may exist but is not started, and any upload
			// item or sync request in this intent is dropped.
			if(!isConnected || !isLogin) return super.onStartCommand(intent, flags, startId);
			
			if(mDropboxMgr != null) {
				// Starting only outside the start status keeps repeated intents from restarting a
				// running manager.
				if(mDropboxMgr.getCurrentStatus() != DropboxSyncManager.Status.start) {
					mDropboxMgr.start();
				}
			}
			
			// Each upload intent carries one item, which is wrapped in a fresh one-element list
			// and handed to setUploadDatas.
			List<UpdateFileInfo> uploadDatas = new ArrayList<UpdateFileInfo>();
			
			if(intent != null) {
				String intentAction = intent.getAction();
				if(!StringUtility.IsNullOrEmpty(intentAction)) {
					UpdateFileInfo updatedata = null;
					if(intentAction.equals("DROPBOX_UPLOAD_DATA")) {
						Serializable data = intent.getSerializableExtra("DROPBOX_UPLOAD_DATA");
						// A missing extra or one of another type is ignored without error.
						if(data != null && data instanceof UpdateFileInfo)
							updatedata = (UpdateFileInfo)data;
						if(updatedata != null) {
							uploadDatas.add(updatedata);
							mDropboxMgr.setUploadDatas(uploadDatas);
						}
					} else if(intentAction.equals("DROPBOX_NOW_SYNC")) {
						mDropboxMgr.startSync();
					}
				}
			}
		
			return super.onStartCommand(intent, flags, startId);
		}
		
		// Reached only on the null-intent path.
		return 0;
	}
}
