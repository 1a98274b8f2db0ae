/*
 * Decides whether earlier app data needs migrating, and runs that migration with a backup and a
 * status saved to the configuration file. getUpgradeEnable reads the saved version code and
 * migration state to choose. startDataUpgradeAsync runs startDataUpgrade on a worker thread and
 * reports PROCESS and then FINISHED or FAIL to a listener through a Handler. startDataUpgrade
 * backs up the data, saves each stage of the status, and calls processSequence. processSequence
 * walks the version table built by the constructor and hands every entry that has a worker and a
 * higher version code to that worker.
 */
package kr.co.mz.sevendays.data.migration;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kr.co.mz.sevendays.ConfigurationProvider;
import kr.co.mz.sevendays.ObjectModel;
import kr.co.mz.sevendays.common.enums.LogKinds;
import kr.co.mz.sevendays.db.DBManagerBase;
import kr.co.mz.sevendays.interfaces.listener.IWorkStatusChangedListener;
import kr.co.mz.sevendays.util.Log;
import kr.co.mz.sevendays.util.StringUtility;

public class DataMigrationManager extends ObjectModel{	
	/**
	 * This value is saved in the configuration. getUpgradeEnable treats any value other than
	 * FINISHED or NONE, together with a saved backup path, as a migration that was left
	 * unfinished.
	 */
	public enum MigrationWorkStatusKind	{ NONE, READY, PROCESS, FINISHED, FAIL };
	/**
	 * Keyed by version name. It is filled once in initialize and only read after that.
	 */
	private Map<String, AppVersionInfo> mAppVersionMap = null;
	/**
	 * Set by startDataUpgradeAsync and read inside its Handler, so a later call replaces the
	 * listener that earlier messages are delivered to.
	 */
	private IWorkStatusChangedListener mlistener;
	
	/**
	 * 앱 버전별 DataMigration 정보를 생성한다.
	 * @param databaseVersion 업데이트 전에 설정된 테이블(DB Scheme) 버전 정보
	 */
	private class AppVersionInfo
	{
		private String versionName;
		private int versionCode;
		private int databaseVersion;
		/**
		 * A null worker means this version is registered but has no migration step;
		 * processSequence skips such entries.
		 */
		private DataMigrationBase worker;
		
		public AppVersionInfo(String versionName, int versionCode, int databaseVersion, DataMigrationBase worker)
		{
			this.versionName = versionName;
			this.versionCode = versionCode;
			this.databaseVersion = databaseVersion;
			this.worker = worker;
		}
		
		public String getVersionName() { return versionName; }
		
		public int getVersionCode() { return versionCode; }
		
		public int getDatabaseVersion() { return databaseVersion; }
		
		public DataMigrationBase getWorker() {return worker; }
	}
	
	public DataMigrationManager(Context context)
	{
		super(context);
		
		// The table must be filled before any other method runs, because processSequence iterates
		// it without a null check.
		initialize(context);
	}
	
	private void initialize(Context context)
	{
		// 지원 Version 등록
		AppVersionInfo ver133 = new AppVersionInfo("1.3.3", 29, 12, null);
		// Only 1.6.0 (version code 34) has a worker, so 1.3.3 never triggers a migration step by
		// itself.
		AppVersionInfo ver160 = new AppVersionInfo("1.6.0", 34, 13, new DataMigrationV13(context));
		
		mAppVersionMap = new HashMap<String, AppVersionInfo>();
		mAppVersionMap.put("1.3.3", ver133);
		mAppVersionMap.put("1.6.0", ver160);
	}
	
	/**
	 * Data Migration 처리를 시작한다.
	 */
	
	public void startDataUpgradeAsync(final int oldVersion, final int newVersion, IWorkStatusChangedListener listener)
	{
		getService().getLogger().write(LogKinds.INFO, "[DataMigration]", String.format("[DataMigrationManager] DataMigrationManager.startDataUpgradeAsync(oldVersion, newVersion) call. oldVersion: %d, newVersion : %d ", oldVersion, newVersion));
		
		mlistener = listener;
		
		// A Handler made with no Looper argument binds to the calling thread's Looper. So this
		// method needs a thread that has one, and listener callbacks run on that thread rather
		// than on the worker.
		final Handler handler = new Handler() {
			@Override
	        public void handleMessage(Message msg) { 
				if (mlistener != null && msg.obj != null)
				{
					IWorkStatusChangedListener.WorkStatus status = (IWorkStatusChangedListener.WorkStatus)msg.obj;
					mlistener.onWorkChanged(status);
				}
			}
		};
		
		// If the table were empty, no thread would start and the listener would receive no status
		// at all.
		if(mAppVersionMap != null && mAppVersionMap.size() > 0)
		{
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					// Each status gets a new Message because a Message that has been sent belongs
					// to the queue and must not be reused.
					Message msg = new Message();
					msg.obj = IWorkStatusChangedListener.WorkStatus.PROCESS;
					handler.sendMessage(msg);
					
					if(startDataUpgrade(oldVersion, newVersion))
					{
						msg = new Message();
						msg.obj = IWorkStatusChangedListener.WorkStatus.FINISHED;
						handler.sendMessage(msg);
					}
					else
					{
						msg = new Message();
						msg.obj = IWorkStatusChangedListener.WorkStatus.FAIL;
						handler.sendMessage(msg);
					}
				}
				
			});
			
			thread.setDaemon(false);
			thread.setPriority(Thread.NORM_PRIORITY);
			thread.start();
		}
	}
	
	/**
	 * Runs synchronously; the async variant calls it from its worker thread. It returns false
	 * straight away if the backup fails, leaving the saved status at READY, and processSequence is
	 * not run in that case.
	 */
	public boolean startDataUpgrade(int oldVersion, int newVersion)
	{
		// 1. 기존 ConfigurationProvider 를 이용하여 Migration 에 대한 정보 획득
		ConfigurationProvider configuration = new ConfigurationProvider(getContext().getApplicationContext());
		
		// READY is saved before the backup, so a crash during the backup still leaves a non-final
		// status for getUpgradeEnable to pick up.
		configuration.getMigrationOption().MigrationWorkStatus.setValue(MigrationWorkStatusKind.READY);
		configuration.saveConfigFile();
		
		// Data Backup 수행
		StringBuilder out_backupFilePath = new StringBuilder();
		boolean isSuccess = new DataBackup(getContext()).backupMigration(out_backupFilePath);
		
		String logMsg = String.format("[DataMigrationManager] DataMigrationManager > startDataUpgrade() call.  Data Backup Result : %b", isSuccess);
		getService().getLogger().write(LogKinds.INFO, "[DataMigration]", logMsg);
				
		if (isSuccess)
		{
			// 백업 파일 경로를 설정 파일에 업데이트
			if(StringUtility.IsNullOrEmpty(out_backupFilePath.toString()) == false)
			{
				configuration.getMigrationOption().MigrationBackFilePath.setValue(out_backupFilePath.toString());
				
				configuration.getMigrationOption().MigrationWorkStatus.setValue(MigrationWorkStatusKind.PROCESS);
				configuration.saveConfigFile();
				
				logMsg = String.format("[DataMigrationManager] DataMigrationManager > startDataUpgrade() call.  configuration.getMigrationOption().MigrationWorkStatus : %s", 
										configuration.getMigrationOption().MigrationWorkStatus.getValue().toString());
				getService().getLogger().write(LogKinds.INFO, "[DataMigration]", logMsg);
			}
			
			// 2. Process Migration Sequence
			isSuccess = processSequence(oldVersion, newVersion);
			
			// This saved result is what getUpgradeEnable reads on the next launch. FAIL keeps the
			// migration eligible as long as a backup path was stored.
			if (isSuccess)
			{
				// 작업이 성공적으로 끝난 상태를 저장한다.
				configuration.getMigrationOption().MigrationWorkStatus.setValue(MigrationWorkStatusKind.FINISHED);
				configuration.saveConfigFile();
			}
			else
			{
				configuration.getMigrationOption().MigrationWorkStatus.setValue(MigrationWorkStatusKind.FAIL);
				configuration.saveConfigFile();
			}
			
			logMsg = String.format("[DataMigrationManager] DataMigrationManager > startDataUpgrade() call.  configuration.getMigrationOption().MigrationWorkStatus : %s", configuration.getMigrationOption().MigrationWorkStatus.getValue().toString());
			getService().getLogger().write(LogKinds.INFO, "[DataMigration]", logMsg);
		}
		
		return isSuccess;
	}
	
	
	/**
	 * Creates a new V13 worker and passes the version pair and target path straight to
	 * backupUpgrade; the version table is not consulted.
	 */
	public boolean upgradeFromOldBackupFile(int oldVersion, int newVersion, String targetPath)
	{
		boolean isSuccess = false;
		
		DataMigrationV13 worker = new DataMigrationV13(getContext());
		worker.backupUpgrade(oldVersion, newVersion, targetPath);
		
		return isSuccess;
	}
	
	
	/**
	 * 기존 App Version 별로 지원하는 DataMigration 을 처리 한다.
	 * @param oldVersion : 이미 사용하고 있었던 데이터 버전 값 (by AppVersionCode)
	 * @param newVersion : 새롭게 업데이트 될 Database Version (by AppVersionCode)
	 */
	private boolean processSequence(int oldVersion, int newVersion)
	{
		// Only an exception sets this flag, so processSequence returns false only when a worker
		// throws. A version mismatch reported by a worker does not count as an error.
		boolean hasError = false;
		
		try
		{
			int workTargetVesion = oldVersion;
			
			Iterator<String> collection = mAppVersionMap.keySet().iterator();
			while(collection.hasNext() && hasError == false)
			{
				String key = collection.next();
				
				AppVersionInfo info = mAppVersionMap.get(key);
				
				// Example: oldVersion 29. The 1.3.3 entry (code 29) fails both tests. The 1.6.0
				// entry (code 34) calls startUpgrade(29, newVersion, null), and the target then
				// becomes 34, so any later entry must have a code above 34.
				if (info.getVersionCode() > workTargetVesion && info.getWorker() != null)
				{
					int migrationVersion = info.getWorker().startUpgrade(workTargetVesion, newVersion, null);
					workTargetVesion = info.getVersionCode();

					boolean isArightMigration;
					// A worker's returned version is only compared and logged; a mismatch does not
					// stop the sequence.
					isArightMigration = (migrationVersion == info.getVersionCode());
					Log.debug(DataMigrationManager.class, String.format("Is aright this migration? %b", isArightMigration));
				}
			}
		}
		catch(Exception e)
		{
			hasError = true;
			this.writeLog(e);
		}
		
		return !hasError;
	}

	/**
	 * 이전 데이터의 Migration 이 필요한지 여부를 반환한다.
	 */
	public boolean getUpgradeEnable(Activity activity)
	{
		String logMsg;
		boolean isUpgrade = false;
		
		ConfigurationProvider configuration = new ConfigurationProvider(getContext().getApplicationContext());
		// This threshold equals the version code of the 1.6.0 entry, the only version with a
		// worker.
		final int MOCK_VERSION_CODE = 34;

		int oldVersion = configuration.getAppInfoOption().AppVersionCode.getValue().intValue();
		// Example: a saved code of 29 gives 34 > 29, so the result is true. A saved code of 34
		// gives false unless the check below finds an unfinished migration.
		if (oldVersion > 0)	// Configuration 파일이 있을 경우임. 즉 초기 실행 상황이 아님.
		{
			if(MOCK_VERSION_CODE  > oldVersion)
				isUpgrade = true;
			else
				isUpgrade = false;
			
			String backupFilePath = configuration.getMigrationOption().MigrationBackFilePath.getValue();
			MigrationWorkStatusKind status = configuration.getMigrationOption().MigrationWorkStatus.getValue();
			logMsg = String.format("[DataMigrationManager] DataMigrationManager > getUpgradeEnable() call.  MigrationOption().MigrationBackFilePath : %s, MigrationOption().MigrationWorkStatus : %s", backupFilePath, status.toString());
			getService().getLogger().write(LogKinds.INFO, "[DataMigration]", logMsg);
			
			// Resume case: a backup path exists and the saved status is READY, PROCESS or FAIL, so
			// the result becomes true even when the version is current.
			if ( !StringUtility.IsNullOrEmpty(backupFilePath) )
			{
				if ((status != MigrationWorkStatusKind.FINISHED) && (status != MigrationWorkStatusKind.NONE))
					isUpgrade = true;
			}
		}
		else	// 초기 실행 상황일 경우, 이전에 7Days 가 존재하는지 여부를 검토함.
		{
			isUpgrade = false;
			// On a first run, an existing database with the name in DATABASE_NAME means data from
			// an earlier install is still present and should be migrated.
			if (activity.databaseList() != null && activity.databaseList().length > 0)
			{
				String[] dbList = activity.databaseList();
				for(String dbName : dbList)
				{
					if (dbName.equals(DBManagerBase.DATABASE_NAME))
					{
						isUpgrade = true;
						break;
					}
				}
			}
		}
		
		logMsg = String.format("[DataMigrationManager] DataMigrationManager > getUpgradeEnable(),  isUpgrade : %b",  isUpgrade);
		getService().getLogger().write(LogKinds.INFO, "[DataMigration]", logMsg);
		
		return isUpgrade;
	}
	
}
