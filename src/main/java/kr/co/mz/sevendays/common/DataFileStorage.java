/*
 * Maps each DirectoryKinds value to an on-device folder path under one of three folder layouts,
 * creates those folders, and moves files from an older layout's folders to the current one.
 * DataFileStorage holds a Context and the backup-path setting, picks a layout creator lazily (the
 * V3 layout by default), and sends every public path request to it. Each creator builds a
 * kind-to-name map once, then turns an Option (kind plus absolute flag) into a path, resolving it
 * against internal or external storage. The inner classes are non-static, so they read the
 * enclosing instance's setting, PACKAGE_NAME and MEDIA_DIR_NAME.
 */
package kr.co.mz.sevendays.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import kr.co.mz.sevendays.ConfigurationProvider;
import kr.co.mz.sevendays.SevenDaysApplication;
import kr.co.mz.sevendays.interfaces.ISevenDaysServiceProvider;
import kr.co.mz.sevendays.util.StringUtility;

/**
 * 파일스토리지 구조를 관리 합니다.
 * 기존 버전 업데이트를 위해 부분적으로 구버전 소스코드가 남아 있습니다.
 */
public class DataFileStorage {

	/**
	 * 파일스토리지의 내부 저장소 항목들
	 */
	public enum DirectoryKinds {
		DataRootFiles,
        ThumbnailFiles,
        SyncFiles,
        VoiceRecord,
        External_Home,
        DropBox,
		Backup,
		Log,
		Temp, 
		PDF_Files;
		
		/**
		 * DataRootFiles, ThumbnailFiles, SyncFiles and VoiceRecord live in app-private storage;
		 * the other six kinds, including PDF_Files, resolve against external storage.
		 */
		public static StorageKinds getStorageType(DirectoryKinds kind) {
			return (kind == DataRootFiles || kind == ThumbnailFiles || kind == SyncFiles || kind == VoiceRecord) ? StorageKinds.Internal : StorageKinds.External;
		}
	}
	
	/**
	 * 파인 스토리지 중 어디에 저장할 것인지 설정
	 */
	public enum StorageKinds {
		Internal,
        External
	}

	/**
	 * 저장소 규칙 생성
	 */
	abstract class DataFileStorageCreatorBase implements IDataFileStorageCreator {

		/**
		 * Kind-to-folder-name map built lazily by createDirectoryNameMap on the first
		 * createDirectory, getDataDirectoryPath or update call, and reused after that.
		 */
		private HashMap<DirectoryKinds, String> mDirectoryNameMap;

		protected HashMap<DirectoryKinds, String> getDirectoryMap() {
			return this.mDirectoryNameMap;
		}
		
		/**
		 * Builds the name map if needed, then creates each mapped folder that does not exist yet,
		 * using the absolute path for its kind. Kinds missing from the layout's map, such as
		 * PDF_Files, get no folder.
		 */
		@Override
		public void createDirectory(Context context) {
			if (mDirectoryNameMap == null) {
				mDirectoryNameMap = createDirectoryNameMap(context);
			}
			Iterator<DirectoryKinds> collection = mDirectoryNameMap.keySet().iterator();
			if (collection != null) {
				while (collection.hasNext()) {
					DirectoryKinds key = collection.next();
					if (key != DirectoryKinds.Backup) {													/// 내보발 경로는 마드시 필요한것이 아니라 만들지 않습니다.
						// The single-argument overload always asks for an absolute path, so mkdirs
						// gets a full path and never the relative "/name" form.
						String path = getDataDirectoryPath(context, key);
						if (!StringUtility.IsNullOrEmpty(path)) {
							// 폴더 없는경우 생성
							File directory = new File(path);
							if (!directory.exists()) {
								directory.mkdirs();
							}
						}
					}
				}
				
				
			}
		}

		/**
		 * Reads the raw map entry with no path resolution, and returns null for a kind the layout
		 * does not define. The map must already exist, so one of createDirectory,
		 * getDataDirectoryPath or update has to run first.
		 */
		@Override
		public String getDataDirectoryName(DirectoryKinds kind) {
			String path = this.mDirectoryNameMap.get(kind);
			return path;
		}
		
		/**
		 * Wraps the kind in an Option with IsAbsolute true, then resolves it through the Option
		 * overload.
		 */
		@Override
		public String getDataDirectoryPath(Context context, DirectoryKinds kind) {
			Option option = new Option();
			option.Set(kind);
			return getDataDirectoryPath(context, option);
		}

		/**
		 * The name map has to be built before getDirectoryPath runs, because every subclass's
		 * getDirectoryPath reads it through getDirectoryMap.
		 */
		@Override
		public String getDataDirectoryPath(Context context, Option option) {
			/// 저장소 설명 등록하기
			if (this.mDirectoryNameMap == null) {
				this.mDirectoryNameMap = createDirectoryNameMap(context);
			}
			String path = getDirectoryPath(context, option);
			return path;
		}
		
		/**
		 * External storage ignores context and uses the device's external storage root. Internal
		 * storage needs a non-null context and uses the app's files directory.
		 */
		@Override
		public String getMemoryStoragePath(Context context, StorageKinds kind) {
			String path;
			if (kind == StorageKinds.External) {
				path = Environment.getExternalStorageDirectory().getAbsolutePath();			// 외부스토리지 경로
			}
			else {
				if (context == null) {
					throw new IllegalArgumentException("context argument in getMemoryStoragePath(Context,StorageKinds) method is null.");
				}
				path = context.getFilesDir().getAbsolutePath();												// 내부스토리지 경로
			}
			return path;
		}

		/**
		 * Migrates folders from the layout in old to this layout, kind by kind. For each kind this
		 * layout maps, both layouts resolve an absolute path. If both are non-empty and differ,
		 * and the old path is an existing directory, every entry is renamed into the new folder
		 * and the old folder is then deleted. For example, V1's ThumbnailFiles
		 * "<filesDir>/ThumbnailFiles" differs from V3's "<filesDir>/MediaFiles/Thumbnail", so
		 * thumbnails are moved.
		 */
		@Override
		public void update(Context context, IDataFileStorageCreator old) {
			if (context == null) {
				throw new IllegalArgumentException("context argument in update(context) method is null.");
			}
			
			// The name map is built here if this creator has not resolved any path yet, so every
			// kind in the current layout is checked.
			if (this.mDirectoryNameMap == null) {
				this.mDirectoryNameMap = createDirectoryNameMap(context);
			}
			HashMap<DirectoryKinds, String> map = getDirectoryMap();
			if (map != null) {
				Iterator<DirectoryKinds> collection = map.keySet().iterator();
				while (collection.hasNext()) {
					DirectoryKinds key = collection.next();
					// Calling old.getDataDirectoryPath also builds the old creator's own name map
					// lazily, so old needs no separate setup.
					String currentPath = getDataDirectoryPath(context, key);
					String oldPath = old.getDataDirectoryPath(context, key);
					
					// A kind skips migration when either layout gives an empty or null path.
					// Identical paths are also skipped, because moving a folder onto itself would
					// delete its contents' home.
					if (! (StringUtility.IsNullOrEmpty(oldPath	)|| StringUtility.IsNullOrEmpty(currentPath))) {
						if (! currentPath.equals(oldPath)) {												/// 같은경로가 아니어야한다.
							File oldDir		= new File(oldPath);
							File currentDir	= new File(currentPath);
							// Nothing is moved when the old folder is missing, so running update
							// again after a migration does nothing for that kind.
							if (oldDir.isDirectory() && oldDir.exists()) {
								/// 새로운 경로가 없다면 만든다. 
								if (! currentDir.exists()) {
									currentDir.mkdirs();
								}
								
								// 이전 경로가 존재한다면 이름을 바꿔주면서 이동을 시킨다.
								String[] files = oldDir.list();
								
								if (files !=null && files.length > 0) {
									for(String fileName : files) {
										// File.list() returns bare entry names, so index is
										// normally -1 and substring keeps the whole name.
										// Subfolders are moved as single entries by renameTo.
										int index			= fileName.lastIndexOf('/');
										String filePath		= String.format("%s/%s", oldDir.getAbsolutePath(),fileName);
										String newFilePath	= String.format("%s/%s", currentDir.getAbsolutePath(),fileName.substring(index + 1, fileName.length()));
										
										/// 파일을 실제로 옮겨준다.
										File file = new File(filePath);
										// renameTo's boolean result is not checked here, and the
										// following oldDir.delete() only succeeds if the folder
										// has been emptied.
										file.renameTo(new File(newFilePath));
									}
								}
								
								/// 경로를 지워준다.
								oldDir.delete();
							}
						}
					}
				}
			}
		}
		
		/**
		 * Subclasses return the layout's kind-to-name map. DataRootFiles holds an absolute path,
		 * and the other entries hold folder names that getDirectoryPath joins to a storage root.
		 */
		protected abstract HashMap<DirectoryKinds, String> createDirectoryNameMap(Context kind);
		/**
		 * Subclasses turn an Option into a path using the map from getDirectoryMap. Callers reach
		 * it only through getDataDirectoryPath, which fills the map first.
		 */
		protected abstract String getDirectoryPath(Context context, Option option);
	}	
	
	/**
	 * 파일스토리지등록 - 버전1
	 */
	private class DataFileStructureCreatorV1 extends DataFileStorageCreatorBase {

		/**
		 * First layout: six kinds with flat folder names. VoiceRecord, External_Home, DropBox and
		 * PDF_Files are not mapped.
		 */
		@Override
		protected HashMap<DirectoryKinds, String> createDirectoryNameMap(Context context) {
			if (context == null) {
				throw new IllegalArgumentException("context argument in createDirectoryMap(context) method is null.");
			}
			
			/// build default file structure
			final String appFileDir			= context.getFilesDir().getAbsolutePath();
			final String thumbnailDirName	= "ThumbnailFiles";
			final String syncDirName		= "SyncFiles";
			final String tempDirName		= "TempFiles";
			final String logDirName			= "LogFiles";
			final String backupDirName		= "7Days_Backup";
			
			// register file directories into dictionary
			HashMap<DirectoryKinds, String> directoryDic = new HashMap<DataFileStorage.DirectoryKinds, String>();
			// Unlike the other entries, the root is stored as an absolute path, which is why
			// getDirectoryPath returns it as is instead of prefixing the storage root.
			directoryDic.put(DirectoryKinds.DataRootFiles, appFileDir);
			directoryDic.put(DirectoryKinds.Log, logDirName);
			directoryDic.put(DirectoryKinds.SyncFiles, syncDirName);
			directoryDic.put(DirectoryKinds.Temp, tempDirName);
			directoryDic.put(DirectoryKinds.ThumbnailFiles, thumbnailDirName);
			directoryDic.put(DirectoryKinds.Backup, backupDirName);
			
			return directoryDic;
		}

		/**
		 * Builds full paths for the V1 layout in one pass: internal kinds under the files
		 * directory, Backup under the external storage root.
		 */
		HashMap<DirectoryKinds, String> createDirectoryPathMap(Context context) {
			if (context == null) {
				throw new IllegalArgumentException("context argument in createDirectoryPathMap(context) method is null.");
			}
			
			final String appFileDir			= context.getFilesDir().getAbsolutePath();
			final String externalStroge		= Environment.getExternalStorageDirectory().getAbsolutePath();

			
			/// build default file structure
			final String thumbnailDirName	= "ThumbnailFiles";
			final String syncDirName		= "SyncFiles";
			final String tempDirName		= "TempFiles";
			final String logDirName			= "LogFiles";
			final String backupDirName		= "7Days_Backup";
			
			HashMap<DirectoryKinds, String> directoryMap = new HashMap<DataFileStorage.DirectoryKinds, String>();
			String path;
			
			directoryMap.put(DirectoryKinds.DataRootFiles, appFileDir);			// 앱 폴더
			
			/// 썸네일 경로
			path = String.format("%s/%s", appFileDir, thumbnailDirName);
			directoryMap.put(DirectoryKinds.ThumbnailFiles, path);				// 썸네일 위치
			
			/// 동기화 경로
			path = String.format("%s/%s", appFileDir, syncDirName);
			directoryMap.put(DirectoryKinds.SyncFiles, path);					// 동기화 경로
			directoryMap.put(DirectoryKinds.Temp, String.format("%s/%s", appFileDir, tempDirName));	// Temp 경로
			
			/// Log 경로
			path = String.format("%s/%s", appFileDir, logDirName);
			directoryMap.put(DirectoryKinds.Log, path);							// 로그 경로
			
			path = String.format("%s/%s", externalStroge, backupDirName);
			directoryMap.put(DirectoryKinds.Backup, path);						// 백업 경로
			return directoryMap;
		}
		
		/**
		 * With IsAbsolute false the result is "/" plus the map entry, e.g. "/LogFiles". Otherwise
		 * internal kinds join the files directory and the folder name, e.g.
		 * "<filesDir>/ThumbnailFiles". External kinds other than Backup go under the backup
		 * folder, e.g. Log becomes "<external>/7Days_Backup/LogFiles".
		 */
		protected String getDirectoryPath(Context context, Option option) {
			
			HashMap<DirectoryKinds,String> directoryMap = getDirectoryMap();
			String path;
			if (! option.IsAbsolute) {
				path = String.format("/%s", directoryMap.get(option.DirectoryKind));
			}
			else {
				final boolean useInternalStroage	= DirectoryKinds.getStorageType(option.DirectoryKind) == StorageKinds.Internal;
				final String memoryPath				= getMemoryStoragePath(context, useInternalStroage ? StorageKinds.Internal : StorageKinds.External);
				
				if (useInternalStroage) {
					if (option.DirectoryKind == DirectoryKinds.DataRootFiles) {
						path = directoryMap.get(option.DirectoryKind);
					}
					else {
						path = String.format("%s/%s", memoryPath, directoryMap.get(option.DirectoryKind));
					}
				}
				else {
					// Backup prefers the user-chosen path saved in settings, and only falls back
					// to "<external>/7Days_Backup" when that setting is empty.
					if (option.DirectoryKind == DirectoryKinds.Backup) {
						path = setting.BackupDirPath.getValue();
						if (StringUtility.IsNullOrEmpty(path)) {
							path = String.format("%s/%s", memoryPath, directoryMap.get(DirectoryKinds.Backup));
						}
					}
					else {
						// A kind that this layout does not map gets the text "null" as its last
						// path segment here, because String.format prints a null argument that
						// way.
						path = String.format("%s/%s/%s", memoryPath, directoryMap.get(DirectoryKinds.Backup), directoryMap.get(option.DirectoryKind));
					}
				}
			}
			return path;
		}
	}
	
	/**
	 * 파일스토리지등록 - 버전2
	 */
	@Deprecated
	private class DataFileStructureCreatorV2 extends DataFileStorageCreatorBase {

		/**
		 * Second layout: eight kinds with short folder names, adding VoiceRecord ("Rec") and
		 * DropBox ("DropboxSync"). It still resolves through the same rules as V1.
		 */
		@Override
		protected HashMap<DirectoryKinds, String> createDirectoryNameMap(Context context) {
			if (context == null) {
				throw new IllegalArgumentException("context argument in createDirectoryMap(context) method is null.");
			}
			
			/// build default file structure
			final String appFileDir			= context.getFilesDir().getAbsolutePath();

			/// build default file structure
			final String thumbnailDirName	= "Thumbnail";
			final String syncDirName		= "Sync";
			final String voiceRecordDirName	= "Rec";
			final String backupDirName		= "7Days_Backup";
			final String logDirName			= "Log";
			final String tempDirName		= "Temp";
			final String dropboxDirName		= "DropboxSync";
			
			// register file directories into dictionary
			HashMap<DirectoryKinds, String> directoryDic = new HashMap<DirectoryKinds, String>();
			directoryDic.put(DirectoryKinds.DataRootFiles, appFileDir);						// 앱 폴더
			directoryDic.put(DirectoryKinds.Backup, backupDirName);				// 백업 경로
			directoryDic.put(DirectoryKinds.Log, logDirName);					// 로그 경로
			directoryDic.put(DirectoryKinds.VoiceRecord, voiceRecordDirName);	// 음성 경로
			directoryDic.put(DirectoryKinds.SyncFiles, syncDirName);			// 동기화 경로
			directoryDic.put(DirectoryKinds.Temp, tempDirName);					// Temp 경로
			directoryDic.put(DirectoryKinds.ThumbnailFiles, thumbnailDirName);	// 썸네일 위치
			directoryDic.put(DirectoryKinds.DropBox, dropboxDirName);			// 드롭박스 경로
			
			return directoryDic;
		}

		/**
		 * Builds V2 full paths in one pass: thumbnail, sync, temp and voice folders under the
		 * files directory; Log and DropboxSync under "<external>/7Days_Backup".
		 */
		@Deprecated
		HashMap<DirectoryKinds, String> createDirectoryPathMap(Context context) {
			if (context == null) {
				throw new IllegalArgumentException("context argument in createDirectoryPathMap(context) method is null.");
			}
			
			/// build default file structure
			final String appFileDir			= context.getFilesDir().getAbsolutePath();
			final String externalStroge		= Environment.getExternalStorageDirectory().getAbsolutePath();

			/// build default file structure
			final String thumbnailDirName	= "Thumbnail";
			final String syncDirName		= "Sync";
			final String voiceRecordDirName	= "Rec";
			final String backupDirName		= "7Days_Backup";
			final String logDirName			= "Log";
			final String tempDirName		= "Temp";
			final String dropboxDirName		= "DropboxSync";
			

			final String thumbnailDirPath	= String.format("%s/%s", appFileDir, thumbnailDirName);
			final String syncDirPath		= String.format("%s/%s", appFileDir, syncDirName);
			final String tempDirPath		= String.format("%s/%s", appFileDir, tempDirName);
			final String voiceRecDirPath	= String.format("%s/%s", appFileDir, voiceRecordDirName);
			final String backupDirPath		= String.format("%s/%s", externalStroge, backupDirName);
			final String logDirPath			= String.format("%s/%s/%s", externalStroge, backupDirName, logDirName);
			final String dropboxDirPath		= String.format("%s/%s/%s", externalStroge, backupDirName, dropboxDirName);
			
			
			HashMap<DirectoryKinds, String> directoryMap = new HashMap<DataFileStorage.DirectoryKinds, String>();
			directoryMap.put(DirectoryKinds.DataRootFiles, appFileDir);						// 앱 폴더
			directoryMap.put(DirectoryKinds.Backup, backupDirPath);				// 백업 경로
			directoryMap.put(DirectoryKinds.Log, logDirPath);					// 로그 경로
			directoryMap.put(DirectoryKinds.VoiceRecord, voiceRecDirPath);		// 음성 경로
			directoryMap.put(DirectoryKinds.SyncFiles, syncDirPath);			// 동기화 경로
			directoryMap.put(DirectoryKinds.Temp, tempDirPath);				// Temp 경로
			directoryMap.put(DirectoryKinds.ThumbnailFiles, thumbnailDirPath);	// 썸네일 위치
			directoryMap.put(DirectoryKinds.DropBox, dropboxDirPath);			// 드롭박스 경로
			return directoryMap;
		}
		
		/**
		 * Same resolution rules as V1's getDirectoryPath. External non-Backup kinds nest under the
		 * backup folder, e.g. DropBox becomes "<external>/7Days_Backup/DropboxSync".
		 */
		protected String getDirectoryPath(Context context, Option option) {
			HashMap<DirectoryKinds,String> directoryMap = getDirectoryMap();
			String path;
			if (! option.IsAbsolute) {
				path = String.format("/%s", directoryMap.get(option.DirectoryKind));
			}
			else {
				final boolean useInternalStroage	= DirectoryKinds.getStorageType(option.DirectoryKind) == StorageKinds.Internal;
				final String memoryPath				= getMemoryStoragePath(context, useInternalStroage ? StorageKinds.Internal : StorageKinds.External);
				
				if (useInternalStroage) {
					if (option.DirectoryKind == DirectoryKinds.DataRootFiles) {
						path = directoryMap.get(option.DirectoryKind);
					}
					else {
						path = String.format("%s/%s", memoryPath, directoryMap.get(option.DirectoryKind));
					}
				}
				else {
					if (option.DirectoryKind == DirectoryKinds.Backup) {
						path = setting.BackupDirPath.getValue();
						if (StringUtility.IsNullOrEmpty(path)) {
							path = String.format("%s/%s", memoryPath, directoryMap.get(DirectoryKinds.Backup));
						}
					}
					else {
						path = String.format("%s/%s/%s", memoryPath, directoryMap.get(DirectoryKinds.Backup), directoryMap.get(option.DirectoryKind));
					}
				}
			}
			return path;
		}
	}

	/**
	 * 파일스토리지등록 - 버전3
	 */
	private class DataFileStructureCreatorV3 extends DataFileStorageCreatorBase {

		/**
		 * Current layout: External_Home maps to the package name, and sync files are stored as
		 * "Thumbnail_Sync". Thumbnail, sync and voice folders are later placed under
		 * MEDIA_DIR_NAME by getDirectoryPath.
		 */
		@Override
		protected HashMap<DirectoryKinds, String> createDirectoryNameMap(Context context) {
			if (context == null) {
				throw new IllegalArgumentException("context argument in createDirectoryMap(context) method is null.");
			}
			
			/// build default file structure
			final String appFileDir			= context.getFilesDir().getAbsolutePath();

			/// build default file structure
			final String thumbnailDirName	= "Thumbnail";
			final String syncDirName		= "Thumbnail_Sync";
			final String voiceRecordDirName	= "Rec";
			final String backupDirName		= "7Days_Backup";
            // This reads the enclosing instance's PACKAGE_NAME, which works because this creator
            // is a non-static inner class.
            final String externalHome		= PACKAGE_NAME;
			final String logDirName			= "Log";
			final String tempDirName		= "Temp";
			final String dropboxDirName		= "DropboxSync";
			
			// register file directories into dictionary
			HashMap<DirectoryKinds, String> directoryMap = new HashMap<DataFileStorage.DirectoryKinds, String>();
			directoryMap.put(DirectoryKinds.DataRootFiles, appFileDir);						// 앱 폴더
			directoryMap.put(DirectoryKinds.SyncFiles, syncDirName);			// 동기화 경로
			directoryMap.put(DirectoryKinds.ThumbnailFiles, thumbnailDirName);	// 썸네일 위치
			directoryMap.put(DirectoryKinds.VoiceRecord, voiceRecordDirName);	// 음성 경로
            directoryMap.put(DirectoryKinds.External_Home, externalHome);
			directoryMap.put(DirectoryKinds.Backup, backupDirName);				// 백업 경로
			directoryMap.put(DirectoryKinds.Log, logDirName);					// 로그 경로
			directoryMap.put(DirectoryKinds.Temp, tempDirName);					// Temp 경로
			directoryMap.put(DirectoryKinds.DropBox, dropboxDirName);			// 드롭박스 경로
			
			return directoryMap;
		}

		/**
		 * Builds V3 full paths in one pass. Media kinds go under "<filesDir>/MediaFiles". Log,
		 * Temp and DropboxSync go under "<external>/<package name>". The sync folder name here is
		 * "Sync", not the name map's "Thumbnail_Sync".
		 */
		@Deprecated
		HashMap<DirectoryKinds, String> createDirectoryPathMap(Context context) {
			if (context == null) {
				throw new IllegalArgumentException("context argument in createDirectoryPathMap(context) method is null.");
			}
			
			/// build default file structure
			final String appFileDir			= context.getFilesDir().getAbsolutePath();
			final String externalStroge		= Environment.getExternalStorageDirectory().getAbsolutePath();

			/// build default file structure
			final String thumbnailDirName	= "Thumbnail";
			final String syncDirName		= "Sync";
			final String voiceRecordDirName	= "Rec";
			final String backupDirName		= "7Days_Backup";
            final String externalHome		= PACKAGE_NAME;
			final String logDirName			= "Log";
			final String tempDirName		= "Temp";
			final String dropboxDirName		= "DropboxSync";
			

			final String thumbnailDirPath	= String.format("%s/%s/%s", appFileDir, MEDIA_DIR_NAME, thumbnailDirName);
			final String syncDirPath		= String.format("%s/%s/%s", appFileDir, MEDIA_DIR_NAME, syncDirName);
			final String voiceRecDirPath	= String.format("%s/%s/%s", appFileDir, MEDIA_DIR_NAME, voiceRecordDirName);
			final String backupDirPath		= String.format("%s/%s", externalStroge, backupDirName);
            final String externalHomeDirPath= String.format("%s/%s", externalStroge, externalHome);
            final String dropboxDirPath		= String.format("%s/%s", externalHomeDirPath, dropboxDirName);
            final String logDirPath			= String.format("%s/%s", externalHomeDirPath, logDirName);
            final String tempDirPath		= String.format("%s/%s", externalHomeDirPath, tempDirName);
			
			
			HashMap<DirectoryKinds, String> directoryMap = new HashMap<DataFileStorage.DirectoryKinds, String>();
			directoryMap.put(DirectoryKinds.DataRootFiles, appFileDir);						// 앱 폴더
			directoryMap.put(DirectoryKinds.SyncFiles, syncDirPath);			// 동기화 경로
			directoryMap.put(DirectoryKinds.ThumbnailFiles, thumbnailDirPath);	// 썸네일 위치
			directoryMap.put(DirectoryKinds.VoiceRecord, voiceRecDirPath);		// 음성 경로
            directoryMap.put(DirectoryKinds.External_Home, externalHome);
			directoryMap.put(DirectoryKinds.Backup, backupDirPath);				// 백업 경로
			directoryMap.put(DirectoryKinds.Log, logDirPath);					// 로그 경로
			directoryMap.put(DirectoryKinds.Temp, tempDirPath);				// Temp 경로
			directoryMap.put(DirectoryKinds.DropBox, dropboxDirPath);			// 드롭박스 경로
			
			return directoryMap;
		}
		
		/**
		 * Resolution differs from V1 and V2 in two ways. Thumbnail, sync and voice folders gain a
		 * MediaFiles level, e.g. "<filesDir>/MediaFiles/Rec". External kinds other than Backup
		 * nest under the package-named home folder instead of the backup folder.
		 */
		protected String getDirectoryPath(Context context, Option option) {
			HashMap<DirectoryKinds,String> directoryMap = getDirectoryMap();
			String path;
			if (! option.IsAbsolute) {
				path = String.format("/%s", directoryMap.get(option.DirectoryKind));
			}
			else {
				final boolean useInternalStroage	= DirectoryKinds.getStorageType(option.DirectoryKind) == StorageKinds.Internal;
				final String memoryPath				= getMemoryStoragePath(context, useInternalStroage ? StorageKinds.Internal : StorageKinds.External);
				
				if (useInternalStroage) {
					// The root entry is already absolute, so joining it to memoryPath would repeat
					// the files directory.
					if (option.DirectoryKind == DirectoryKinds.DataRootFiles) {
						path = directoryMap.get(option.DirectoryKind);
					}
					else if (option.DirectoryKind == DirectoryKinds.ThumbnailFiles || option.DirectoryKind == DirectoryKinds.SyncFiles ||
							option.DirectoryKind == DirectoryKinds.VoiceRecord) {
						// Example: ThumbnailFiles resolves to "<filesDir>/MediaFiles/Thumbnail",
						// and SyncFiles resolves to "<filesDir>/MediaFiles/Thumbnail_Sync".
						path = String.format("%s/%s/%s", memoryPath, MEDIA_DIR_NAME, directoryMap.get(option.DirectoryKind));
					}
					else {
						path = String.format("%s/%s", memoryPath, directoryMap.get(option.DirectoryKind));
					}
				}
				else {
					// The home folder itself sits directly under the external root, e.g.
					// "<external>/kr.co.mz.sevendays".
					if (option.DirectoryKind == DirectoryKinds.External_Home) {
						path = String.format("%s/%s", memoryPath, directoryMap.get(option.DirectoryKind));
					}
					else {
						if (option.DirectoryKind == DirectoryKinds.Backup) {
							path = setting.BackupDirPath.getValue();
							if (StringUtility.IsNullOrEmpty(path)) {
								path = String.format("%s/%s", memoryPath, directoryMap.get(DirectoryKinds.Backup));
							}
						}
						else {
							// Example: Log resolves to "<external>/kr.co.mz.sevendays/Log", and
							// DropBox resolves to "<external>/kr.co.mz.sevendays/DropboxSync".
							path = String.format("%s/%s/%s", memoryPath, directoryMap.get(DirectoryKinds.External_Home), directoryMap.get(option.DirectoryKind));
						}
					}
				}
			}
			return path;
		}
	}

	/**
	 * 디렉토리 생성 및 현재 경로를 return 하는 기능을 하는 인터페이스
	 */
	interface IDataFileStorageCreator {
		/**
		 * Contract shared by all layouts. update takes the previous layout's creator so paths from
		 * both layouts can be compared kind by kind.
		 */
		void createDirectory(Context context);
		String getDataDirectoryPath(Context context, DirectoryKinds kind);
		String getDataDirectoryPath(Context context, Option option);
		String getMemoryStoragePath(Context context, StorageKinds kind);
		String getDataDirectoryName(DirectoryKinds kind);
		void update(Context context, IDataFileStorageCreator old);
	}

	/**
	 * 외부 사용에 사용 되는 디렉토리 경로를 위한 클래스
	 */
	public class Option {
		/**
		 * The default request is the absolute ThumbnailFiles path, which is what a new Option
		 * resolves to when no Set call is made.
		 */
		DirectoryKinds DirectoryKind	= DirectoryKinds.ThumbnailFiles;
		boolean IsAbsolute	= true;
		
		/**
		 * Single-argument form always requests an absolute path.
		 */
		public void Set(DirectoryKinds kind) {
			this.Set(kind, true);
		}
		
		public void Set(DirectoryKinds kind, boolean isAbsolute) {
			this.DirectoryKind = kind;
			this.IsAbsolute = isAbsolute;
		}
	}
	
	public class OptionBuilder {
		/**
		 * Same defaults as Option. set(kind) changes only the kind and keeps the current absolute
		 * flag, while Set(kind, flag) changes both.
		 */
		DirectoryKinds mDirectoryKind	= DirectoryKinds.ThumbnailFiles;
		boolean mIsAbsolute	= true;
		
		public Option build() {
			Option option = new Option();
			option.Set(mDirectoryKind, mIsAbsolute);
			return option;
		}
		
		public OptionBuilder set(DirectoryKinds kind) {
			this.mDirectoryKind = kind;
			return this;
		}
		
		public OptionBuilder Set(DirectoryKinds kind, boolean isAbsolute) {
			this.mDirectoryKind = kind;
			this.mIsAbsolute = isAbsolute;
			return this;
		}
	}

	// 파일스토리지 경로 생성기
	private IDataFileStorageCreator	directoryCreator		= null;
	
	// 앱 패키지명 
	private final String PACKAGE_NAME = "kr.co.mz.sevendays";
	
	// 미디어 파일 정보
	private final String MEDIA_DIR_NAME	= "MediaFiles";

	/**
	 * Context passed to every creator call. The constructors guarantee it is non-null.
	 */
	Context context	= null;
	/**
	 * Settings holder whose BackupDirPath is read by each layout for Backup and written by
	 * getBackupDirectory.
	 */
	ConfigurationProvider.CommonOption setting	= null;
	
	/**
	 * Uses the application's service provider as the Context only when it actually is one.
	 * Otherwise context stays null and the constructor throws NullPointerException.
	 */
	public DataFileStorage() {
		ISevenDaysServiceProvider spp = SevenDaysApplication.getService();
		if (spp instanceof Context) {
			this.context = (Context)SevenDaysApplication.getService();	
		}
		
		if (context == null) {
			throw new NullPointerException();
		}
		
		// Loads the common options from ConfigurationProvider so Backup resolution can read the
		// saved backup path.
		if (setting == null) {
			ConfigurationProvider config = new ConfigurationProvider(context);
			setting = config.getOption();
		}
	}
	
	/**
	 * Throws NullPointerException on a null context before any settings are loaded.
	 */
	public DataFileStorage(Context context) {
		this.context	= context;
		if (this.context == null) {
			throw new NullPointerException();
		}
		
		if (setting == null) {
			ConfigurationProvider config = new ConfigurationProvider(context);
			setting = config.getOption();
		}
	}
	
	

	/**
	 * 입력된 버전 또는 최신 버전의 폴더생성기를 가져와서 초기화 합니다.
	 * @param storageVersion 폴더생성기가 없을 때 사용할 생성기
	 * @return 현재 폴더생성기
	 */
	private IDataFileStorageCreator createStroage(DataFileStorageCreatorBase storageVersion) {
		// The creator is set only once. Later calls keep the first one and ignore the argument, so
		// a layout chosen earlier, including the default V3, stays in effect.
		if (directoryCreator == null) {
			directoryCreator = storageVersion;
		}
		return directoryCreator;
	}
	
	/**
	 * 현재 저장소의 폴더 생성기를 가져오는 기능을 함
	 * @return 현재 폴더생성기
	 */
	private IDataFileStorageCreator getCurrentStorageCreator() {
		if (directoryCreator == null) {
			// The V3 layout is the default whenever no creator has been set yet.
			directoryCreator = createStroage(new DataFileStructureCreatorV3());
		}
		return directoryCreator;
	}
	
	/**
	 * 데이터 디렉토리를 생성 합니다.
	 */
	public void createDirectory() {
		// Creates the current layout's folders, except Backup, for every kind it maps.
		getCurrentStorageCreator().createDirectory(context);
	}

	/**
	 * Returns the absolute path of the kind in the current layout.
	 */
	public String getDataDirectoryPath(DirectoryKinds kind) {
		return getCurrentStorageCreator().getDataDirectoryPath(context, kind);
	}
	
	public String getDataDirectoryPath(Option option) {
		return getCurrentStorageCreator().getDataDirectoryPath(context, option);
	}

	/**
	 * Chooses the old layout from the previous app version code, then migrates its folders into
	 * the V3 layout. For example, upgrade(27, 31) picks V1 and moves V1 folders to their V3
	 * locations. Version codes above 29 throw NullPointerException, and a new version below 31
	 * moves nothing.
	 */
	public void upgrade(int oldversion, int newVersion) {
		DataFileStorageCreatorBase old = null;
		// Both ranges below 30 are treated as the V1 layout.
		if (oldversion < 25) {
			old = new DataFileStructureCreatorV1();
		}
        else if (oldversion <= 29) {
            old = new DataFileStructureCreatorV1();
        }
		
		if (old == null) {
			throw new NullPointerException(String.format("this version can not upgrade file structure. old version code : %d", oldversion));
		}
		
        // Migration goes through createStroage, so an earlier-created creator is the one whose
        // update runs.
        if (newVersion >= 31 && old != null) {
			IDataFileStorageCreator storage = createStroage(new DataFileStructureCreatorV3());
			storage.update(context, old);
		}
	}
	
	/**
	 * Resolves the backup folder and remembers it. A non-empty name is turned into a full external
	 * path and saved to BackupDirPath, while an empty name returns the saved path unchanged.
	 */
	public File getBackupDirectory(String customDirName) {
		String backupDirPath;
		File backupDir;

		final String externalStroge		= Environment.getExternalStorageDirectory().getAbsolutePath();
		// Null becomes the default folder name, so getBackupDirectory(null) saves and returns
		// "<external>/7Days_Backup".
		customDirName	= (customDirName != null) ? customDirName : "7Days_Backup";
		
		if (! StringUtility.IsNullOrEmpty(customDirName)) {
			// A name that already contains the external root is taken as a full path. For example,
			// "<external>/MyBackup" is kept as given, while "MyBackup" becomes
			// "<external>/MyBackup".
			if (customDirName.contains(externalStroge)) {
				backupDirPath = customDirName;
			}
			else {
				backupDirPath = String.format("%s/%s", externalStroge, customDirName);
			}
			
			// Saving here means later Backup path lookups in every layout return this folder.
			setting.BackupDirPath.setValue(backupDirPath);
		}
		else {
			// An empty name changes nothing and returns whatever path was saved last.
			backupDirPath = setting.BackupDirPath.getValue();
		}
		
		backupDir = new File(backupDirPath);
		return backupDir;
	}
}
