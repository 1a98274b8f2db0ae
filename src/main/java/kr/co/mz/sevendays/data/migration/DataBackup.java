/*
 * Makes zip archives of the app's data and restores from them. A backup first saves the
 * configuration file. It then zips whichever of the internal data root, the external home
 * directory and the database directory exist into a timestamped .days file. A restore unzips an
 * archive into a new Temp subdirectory and works out which app version made it. It then either
 * hands the extracted tree to DataMigrationManager, when that version is older, or copies the
 * media files and article rows straight in. The temporary directory is deleted at the end of every
 * restore, whether or not it succeeded.
 */
package kr.co.mz.sevendays.data.migration;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import kr.co.mz.sevendays.ConfigurationProvider;
import kr.co.mz.sevendays.ObjectModel;
import kr.co.mz.sevendays.common.DataFileStorage;
import kr.co.mz.sevendays.data.configuration.Configuration;
import kr.co.mz.sevendays.db.DBConnectionHelper;
import kr.co.mz.sevendays.db.DBManagerBase;
import kr.co.mz.sevendays.db.DBManagerV13;
import kr.co.mz.sevendays.db.TableFieldV13;
import kr.co.mz.sevendays.dbdev.DBTools;
import kr.co.mz.sevendays.util.CompressUtility;
import kr.co.mz.sevendays.util.FileUtility;
import kr.co.mz.sevendays.util.Log;
import kr.co.mz.sevendays.util.StringUtility;

public class DataBackup extends ObjectModel {

	public DataBackup(Context context) {
		super(context);
	}
	
	/**
	 * A null directory name skips the external path, so this always writes to the internal Backup
	 * directory.
	 */
	public boolean backup(){
		return backup(null);
	}
	
	public boolean backup(String backupDirName){
		final BackupWork worker = new BackupWork(); 
		boolean isSuccess = worker.doWork(backupDirName, null);
		return isSuccess;
	}
	
	/**
	 * Always writes to the internal Backup directory. When an archive is written, its full path is
	 * appended to the caller's builder; if none is written, the builder is left unchanged.
	 */
	public boolean backupMigration(StringBuilder out_backupFilePath){
		final BackupWork worker = new BackupWork(); 
		boolean isSuccess = worker.doWork(null, out_backupFilePath);
		return isSuccess;
	}
	
	public boolean restore(String backupFilePath){		
		return restore(new File(backupFilePath));
	}
	
	/**
	 * Returns false when unzipping, the media copy or the article copy fails; see RestoreWork.
	 */
	public boolean restore(File file){
		final RestoreWork worker = new RestoreWork();
		final boolean isSuccess = worker.doWork(file);
		return isSuccess;
	}
	
	
	class BackupWork{
		/**
		 * Returns true even when none of the source directories exist; then no archive is made and
		 * out_backupFilePath is not touched. Any exception, including one thrown during
		 * compression, makes it return false.
		 */
		boolean doWork(String backupDirName, StringBuilder out_backupFilePath){
			boolean hasError = false;
			
			try{
				
				final ConfigurationProvider configuration = new ConfigurationProvider(getContext());
				// The configuration is saved before any directory is collected or zipped.
				configuration.saveConfigFile();
				
				final String destZipDirPath = makeBackupDirPath(backupDirName);
				final String destZipFileFullPath = String.format("%s/%s", destZipDirPath, makeBackupFileName());
				final String innerStoragePath = getService().getStorage().getDataDirectoryPath(DataFileStorage.DirectoryKinds.DataRootFiles);
				final String externalStoragePath = getService().getStorage().getDataDirectoryPath(DataFileStorage.DirectoryKinds.External_Home);
				// The database directory is found through the path of 7Days.db, so every file
				// beside that database is archived too.
				final String databaseDirPath = getContext().getDatabasePath("7Days.db").getParent();
				final String[] sourceDirs = new String[]{innerStoragePath, externalStoragePath, databaseDirPath};
				
				ArrayList<String> targetSourceDirList = new ArrayList<String>();
				for(String dir :  sourceDirs){
					final File file = new File(dir);
					// Missing paths and plain files are dropped, so the archive holds only
					// directories that exist.
					if (file.exists() && file.isDirectory()){
						targetSourceDirList.add(dir);
					}
				}
				
				if (targetSourceDirList.size() > 0 ){
					File file = new File(destZipDirPath);
					if(!file.exists()){
						// On first use the destination may not exist yet; mkdirs also creates any
						// missing parent directories.
						file.mkdirs();
					}
					CompressUtility.compressZip(targetSourceDirList, destZipFileFullPath);
					if (out_backupFilePath != null){
						out_backupFilePath.append(destZipFileFullPath);
					}
				}
				
			}catch (Exception e) {
				hasError = true;
				writeLog(e);
			}

			return  !hasError;
		}

		/**
		 * A named directory on external storage is used and saved as the backup option when it
		 * already exists or this call created it. Otherwise the internal Backup directory is used
		 * instead.
		 */
		private String makeBackupDirPath(String backupDirName){
			String destZipDirPath = null;
			
			if (!StringUtility.IsNullOrEmpty(backupDirName)){
				boolean isSuccess = false;
				
				try{
					String externalMemoryPath = Environment.getExternalStorageDirectory().getAbsolutePath();
					String backupDirPath = String.format("%s/%s", externalMemoryPath, backupDirName);
					
					File file = new File(backupDirPath);
					isSuccess = file.isDirectory() || file.mkdirs();
					
					if (isSuccess){
						ConfigurationProvider config = new ConfigurationProvider(getContext());
						ConfigurationProvider.CommonOption option = config.getOption();
						option.BackupDirPath.setValue(backupDirPath);
						destZipDirPath = backupDirPath;
					}					
					
				}catch (Exception e) {
					writeLog(e);
				}
			}
			
			if (destZipDirPath==null){
				destZipDirPath = getService().getStorage().getDataDirectoryPath(DataFileStorage.DirectoryKinds.Backup); 
			}
			
			return destZipDirPath;
		}
		
		private String makeBackupFileName() {
			Calendar c = Calendar.getInstance();
			// Names follow yyyyMMdd_HHmmss plus a .days extension, so they sort by the time they
			// were made.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
			String filename = String.format("%s.%s",sdf.format(c.getTime()), "days");			
			return filename;
		}

	}
	
	class RestoreWork{
		
		/**
		 * Takes either the migration path or the direct copy, never both. In the migration branch
		 * the result is only the unzip result. In the direct branch the database is restored only
		 * if the file copy succeeded.
		 */
		public boolean doWork( File file ){
			
			// Each call gets its own Temp subdirectory, named by the current time in milliseconds.
			final String tmpDirPath = makeTmpDirPath();
			boolean isSuccess = false;
			
			try {
				

				isSuccess = unZip(file, tmpDirPath);
				
				////////////
				//복원처리
				Configuration configuration = new Configuration(getContext());
				Configuration.AppInfo option = configuration.getAppInfoOption();
				// This is read even if unzipping failed. The lookup then finds no extracted config
				// file and falls back to checking the database.
				int backupFileAppVersion = getBackupFileAppVersion(tmpDirPath);
				int appVersion = option.getNativeAppVersionCode();
				
				// Example: an archive that reports 29, restored by an app with version code 40,
				// takes the migration branch. An archive whose version is equal to or newer than
				// the app's is restored directly.
				boolean isNeedMigration = backupFileAppVersion<appVersion;
				
				//복구하고자 시도하는 백업파일 버전이 현재보다 낮으면 패치워크를 진행한다.
				if (isNeedMigration){					
					final DataMigrationManager dmm = new DataMigrationManager(getContext());
					dmm.upgradeFromOldBackupFile(backupFileAppVersion, appVersion, tmpDirPath);
				}else{
					if (isSuccess){
						isSuccess = restoreFile(tmpDirPath);
					}
	
					if (isSuccess){
						// The database is expected at databases/7Days.db under the extracted root.
						String dbPath = String.format("%s/%s/%s", tmpDirPath, INNER_DATABASES_DIR_NAME, "7Days.db");
						isSuccess = restoreDB(dbPath);
						
					}
				}
				
				
				
			} catch (Exception e) {
				isSuccess = false;
				writeLog(e);
			}
			
			
			//백업파일 복구용 임시폴더는 삭제
            try {
            	// The extracted tree is first renamed to a second timestamped path, and everything
            	// under that path is then removed. A FileNotFoundException is only printed and
            	// does not change the result.
            	String trashPath = makeTmpDirPath();
            	File tempDirFile = new File(tmpDirPath);
        		File trashDirFile = new File(trashPath);
        		tempDirFile.renameTo(trashDirFile);
        		FileUtility.deleteAll(trashDirFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		
			
			return isSuccess;
		}

		/**
		 * Starts from the running app's version code. If the archive holds a config file under
		 * files/, its stored AppVersionCode is used instead. Otherwise the backed-up database
		 * decides: a version below 13, or no row in SqliteArticleV6, gives 29, and anything else
		 * keeps the current version.
		 */
		private int getBackupFileAppVersion(String tmpDirPath) {
			Configuration configuration = new Configuration(getContext());
			Configuration.AppInfo option = configuration.getAppInfoOption();
			int appVersion = option.getNativeAppVersionCode();
			
			String confiFilePath = String.format("%s/%s/%s", tmpDirPath, INNER_FILE_DIR_NAME, configuration.getConfigFileName());
			File file = new File(confiFilePath);
			if (file.exists() && file.isFile()){
				configuration.loadConfigFile(file);
				appVersion = option.AppVersionCode.getValue(); 
			}else{
				//설정 파일이 없으면 백업된 데이터베이스로 버전을 판단한다.
				String dbPath = String.format("%s/%s/%s", tmpDirPath, INNER_DATABASES_DIR_NAME, "7Days.db");
				BackupDBManager dbManager = new BackupDBManager(getContext(), dbPath);
				int dbVersion = dbManager.getDBVersion();
				final boolean isExistArticle6Table =  dbManager.existTable("SqliteArticleV6");
				if (dbVersion <13 || isExistArticle6Table == false ){
					appVersion = 29;
				}
				
				// Closed here because getDBVersion and existTable open the database on demand.
				if (dbManager.isDatabaseOpen()){
					dbManager.close();
				}
				
			}
			
			
			return appVersion;
		}
		
		/**
		 * Returns true only when CompressUtility.unZip throws nothing. The exception message is
		 * logged on failure, and the outcome is logged at debug level in both cases.
		 */
		boolean unZip(File file, String extraDirPath){
			boolean isSuccess = false;
			
			try {
				CompressUtility.unZip(file.getPath(), extraDirPath);
				isSuccess = true;
			} catch (Exception e) {
				Log.error(getClass(), e.getMessage());
			}
			
			
			String message = "[Testcode] 압축 해제 실패.";
			if (isSuccess){
				message = "[Testcode] 압축 해제 성공";
			}
			
			Log.debug(getClass(), message);
			return isSuccess;
		}
		
		/**
		 * Opens the extracted database, reads every article row and passes the cursor to the data
		 * manager's copyArticleData, whose result is returned. Any exception gives false with
		 * nothing logged. The database is closed afterwards if it was opened.
		 */
		boolean restoreDB(String dbPath){
			DBManagerV13 dbManager = null;
			boolean isSuccess = false;
			
			try {
				
				dbManager = new DBManagerV13(getContext(), dbPath, false);
				Cursor cursor = dbManager.getAllActicles();
				isSuccess = getService().getDataManager().copyArticleData(cursor);
				cursor.close();
				
			} catch (Exception e) {
				
			}
			
			if (dbManager!=null && dbManager.isDatabaseOpen()){
				dbManager.close();
			}
			
			return isSuccess;
		}
		
		/**
		 * Copies files/MediaFiles from the extracted tree into the parent of the ThumbnailFiles
		 * directory. A missing MediaFiles directory still counts as success; only an exception
		 * returns false.
		 */
		boolean restoreFile(String backupFileDirPath){
			boolean isSuccess = false;
			
			try {

				String smallThumbDir = getService().getStorage().getDataDirectoryPath(DataFileStorage.DirectoryKinds.ThumbnailFiles);
				File thumbDir = new File(smallThumbDir);
				File destMediaFilesDir = thumbDir.getParentFile();
				
				// source
				File backupMediaFilesDir = new File(String.format("%s/%s/%s", backupFileDirPath, INNER_FILE_DIR_NAME, MEDIAFILES_DIR_NAME));
				
				if (backupMediaFilesDir.exists()){
					copy(backupMediaFilesDir, destMediaFilesDir);
				}
				
				isSuccess = true;
				
			} catch (Exception e) {

			}

			return isSuccess;
		}
		
		/**
		 * Recursive copy. destDir is created only when sourceDir lists at least one entry, so an
		 * empty source directory produces nothing at the destination. A null listing is handled
		 * the same as an empty one.
		 */
		private void copy(File sourceDir, File destDir){
			
			if(sourceDir.exists()){
				
				File[] files = sourceDir.listFiles();
				if (files !=null && files.length!=0){
					if(!destDir.exists()){
						destDir.mkdirs();
					}
					
					String destFilePath;
					String destDirPath;
					for (File file : files){
						
						if (file.exists()){
							if (file.isFile()){
								destFilePath = String.format("%s/%s", destDir.getAbsolutePath(), file.getName());
								FileUtility.copyFile(file, destFilePath);								
							}else if(file.isDirectory()){
								destDirPath =String.format("%s/%s",destDir.getAbsolutePath(),file.getName());
								File childDestDir = new File(destDirPath);
								copy(file, childDestDir);
							}
						}
						
					}
					
				}
				
			}
		}
		
		/**
		 * Two calls in the same millisecond return the same path.
		 */
		private String makeTmpDirPath(){
			String tempDir = String.format("%s/%s", getService().getStorage().getDataDirectoryPath(DataFileStorage.DirectoryKinds.Temp), Calendar.getInstance().getTime().getTime());
			return tempDir;
		}
	}
	


	/**
	 * Directory names inside an extracted archive, relative to its root, used to find the config
	 * file, the database and the media files.
	 */
	final static String INNER_FILE_DIR_NAME = "files";
	final static String INNER_DATABASES_DIR_NAME = "databases";
	final static String MEDIAFILES_DIR_NAME = "MediaFiles";
	
	/**
	 * Minimal manager for reading a backed-up database. The table creator's callbacks do nothing,
	 * so whatever the helper calls on them leaves the backup's tables as they are.
	 */
	class BackupDBManager extends DBManagerBase{
		
		public BackupDBManager(Context context, String dbPath) {
			super(context, dbPath, false);
		}
	
		@Override
		protected ITableCreator createTableCreator() {
			return new TableShell();
		}
		
		class TableShell implements ITableCreator{
			@Override			public void create(SQLiteDatabase db) {}
			@Override			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
		};
		
		@Override
		protected DBConnectionHelper createDBOpenHelper(Context context) {				
			
			DBConnectionHelper mDbHelper = new DBConnectionHelper(context, "7Days.db", null, 13, getTableCreator(), false);
			return mDbHelper;
		}

		/**
		 * Opens the database if needed and reads DatabaseVersion from the first row of the
		 * Configuration table. Returns 0 when that table has no rows.
		 */
		int getDBVersion(){
			if (isDatabaseOpen()==false){
				open();
			}
			
			int dbVersion=0;
			TableFieldV13 field = new TableFieldV13();
			String sql = String.format("Select * From %s", "Configuration");
			Cursor cursor = getDatabase().rawQuery(sql, null);
			
			if (cursor!=null && cursor.moveToFirst()==true){
				dbVersion = DBTools.getIntValue(cursor, field.configuration.DatabaseVersion.getName());
			}
			
			return dbVersion;
		}		
		
		/**
		 * True only when the table exists and holds at least one row. An empty table gives false,
		 * and so does a missing one, whose query throws SQLException.
		 */
		boolean existTable(String tableName){
			if (isDatabaseOpen()==false){
				open();
			}
			
			String sql;
			Cursor cursor;
			boolean isExist = false;
			
			try{
				
				sql = String.format("Select * From %s limit 1", tableName);
				cursor = getDatabase().rawQuery(sql, null);
			
				if (cursor!=null && cursor.moveToFirst()==true){
					if (cursor.getCount() > 0){
						isExist = true;
					}else{
						isExist = false;
					}
				}
				
			}catch(SQLException e){}
			
			
			return isExist;
		}		
	}


}
