/*
 * Resolves and creates the app's data directories, mapping each DirectoryKinds value to an
 * absolute path. Callers go through the outer class, which lazily builds one
 * DataFileStructureCreatorV2 and forwards each call to it. The shared base class builds the
 * kind-to-path map on first use and caches it, so createDirectory and getDataDirectoryPath always
 * see the same paths. Most folders sit under the app's internal files directory, while backup and
 * log folders sit on external storage. getBackupDirectory only computes a File and creates
 * nothing.
 */
package kr.co.mz.sevendays.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import kr.co.mz.sevendays.util.StringUtility;

public class DataFileStorage_old {
	/**
	 * Created on first use by getDirectoryCreator; it also holds the cached path map, so one
	 * instance serves every call.
	 */
	private IDataFileStorageCreator directoryCreator = null;

	public void createDirectory(Context context) {
		getDirectoryCreator().createDirectory(context);
	}

	public String getDataDirectoryPath(Context context, DirectoryKinds kind) {
		return getDirectoryCreator().getDataDirectoryPath(context, kind);
	}

	/**
	 * The cast holds because getDirectoryCreator only ever stores a DataFileStructureCreatorV2;
	 * the returned File may not exist on disk.
	 */
	public File getBackupDirectory(String customDirName) {
		return ((DataFileStructureCreatorV2) getDirectoryCreator()).getBackupDirectory(customDirName);
	}

	/**
	 * Unsynchronized lazy initialisation: the first call to any public method fixes the V2 layout
	 * for the life of this object.
	 */
	private IDataFileStorageCreator getDirectoryCreator() {
		if (directoryCreator == null) {
			directoryCreator = new DataFileStructureCreatorV2();
		}
		return directoryCreator;
	}

	private class DataFileStructureCreatorV2 extends DataFileStorageCreatorBase {

		private DataFileStructureCreatorV2() {
			super();
		}

		/**
		 * Builds the V2 layout; the base class calls it at most once per creator and caches the
		 * result.
		 */
		@Override
		protected HashMap<DirectoryKinds, String> createDirectoryMap(Context context) {
			String appFileDir = context.getFilesDir().getAbsolutePath();
			String externalStroge = Environment.getExternalStorageDirectory().getAbsolutePath();
			String thumbnailDirName = "Thumbnail";
			String syncDirName = "Sync";
			String voiceRecordDirName = "Rec";
			String backupDirName = "7Days_Backup";
			String logDirName = "Log";
			String tempDirName = "Temp";

			String thumbnailDirPath = String.format("%s/%s", appFileDir, thumbnailDirName);
			String syncDirPath = String.format("%s/%s", appFileDir, syncDirName);
			String tempDirPath = String.format("%s/%s", appFileDir, tempDirName);
			String voiceRecDirPath = String.format("%s/%s", appFileDir, voiceRecordDirName);
			String backupDirPath = String.format("%s/%s", externalStroge, backupDirName);
			// The log folder nests inside the backup folder, e.g. <external>/7Days_Backup/Log, so
			// it is on external storage too.
			String logDirPath = String.format("%s/%s", backupDirPath, logDirName);

			HashMap<DirectoryKinds, String> directoryMap = new HashMap<DirectoryKinds, String>();

			directoryMap.put(DirectoryKinds.DataRootFiles, appFileDir);
			directoryMap.put(DirectoryKinds.BackupFiles, backupDirPath);
			directoryMap.put(DirectoryKinds.LogFiles, logDirPath);
			directoryMap.put(DirectoryKinds.RecFiles, voiceRecDirPath);
			directoryMap.put(DirectoryKinds.SyncFiles, syncDirPath);
			directoryMap.put(DirectoryKinds.TempFiles, tempDirPath);
			// PDF_Files gets no entry here, so getDataDirectoryPath returns null for it under this
			// layout.
			directoryMap.put(DirectoryKinds.ThumbnailFiles, thumbnailDirPath);

			return directoryMap;
		}

		/**
		 * Computes, without creating, a folder directly under external storage; a null name falls
		 * back to the same 7Days_Backup name the map uses, so getBackupDirectory(null) matches the
		 * BackupFiles path.
		 */
		public File getBackupDirectory(String customDirName) {
			String externalStroge = Environment.getExternalStorageDirectory().getAbsolutePath();

			String backupDirPath = String.format("%s/%s", externalStroge, (customDirName == null) ? "7Days_Backup" : customDirName);

			File file = new File(backupDirPath);

			return file;
		}

	}

	/**
	 * Alternative layout with longer folder names, a log folder under internal storage and no
	 * RecFiles entry, so that kind resolves to null here.
	 */
	private class DataFileStructureCreatorV1 extends DataFileStorageCreatorBase {
		@Override
		protected HashMap<DirectoryKinds, String> createDirectoryMap(Context context) {
			String appFileDir = context.getFilesDir().getAbsolutePath();
			String externalStroge = Environment.getExternalStorageDirectory().getAbsolutePath();
			String thumbnailDirName = "ThumbnailFiles";
			String syncDirName = "SyncFiles";
			String tempDirName = "TempFiles";
			String logDirName = "LogFiles";

			String thumbnailDirPath = String.format("%s/%s", appFileDir, thumbnailDirName);
			String syncDirPath = String.format("%s/%s", appFileDir, syncDirName);
			String tempDirPath = String.format("%s/%s", appFileDir, tempDirName);
			String logDirPath = String.format("%s/%s", appFileDir, logDirName);
			String backupDirPath = String.format("%s/%s", externalStroge, "7Days_Backup");

			HashMap<DirectoryKinds, String> directoryMap = new HashMap<DirectoryKinds, String>();
			directoryMap.put(DirectoryKinds.DataRootFiles, appFileDir);
			directoryMap.put(DirectoryKinds.LogFiles, logDirPath);
			directoryMap.put(DirectoryKinds.SyncFiles, syncDirPath);
			directoryMap.put(DirectoryKinds.TempFiles, tempDirPath);
			directoryMap.put(DirectoryKinds.ThumbnailFiles, thumbnailDirPath);

			directoryMap.put(DirectoryKinds.BackupFiles, backupDirPath);
			// PDF_Files shares the backup path, so createDirectory meets that folder twice and the
			// second time finds it already there.
			directoryMap.put(DirectoryKinds.PDF_Files, backupDirPath);

			return directoryMap;
		}

		private DataFileStructureCreatorV1() {
			super();
		}
	}

	public interface IDataFileStorageCreator {
		public void createDirectory(Context context);

		public String getDataDirectoryPath(Context context, DirectoryKinds kind);
	}

	/**
	 * Subclasses supply only createDirectoryMap; the base caches its result in mdirectoryMap and
	 * serves both interface methods from that one map.
	 */
	abstract class DataFileStorageCreatorBase implements IDataFileStorageCreator {
		private HashMap<DirectoryKinds, String> mdirectoryMap = null;

		@Override
		public void createDirectory(Context context) {
			// The map is built from whichever Context arrives first; contexts passed on later
			// calls are ignored.
			if (mdirectoryMap == null) {
				mdirectoryMap = createDirectoryMap(context);
			}

			File directory;
			Iterator<String> collection = mdirectoryMap.values().iterator();
			if (collection != null) {
				while (collection.hasNext()) {
					String path = collection.next();
					// Null or empty paths are skipped, and a folder that already exists is left as
					// it is.
					if (!StringUtility.IsNullOrEmpty(path)) {
						directory = new File(path);
						if (!directory.exists()) {
							directory.mkdir();
						}
					}
				}
			}
		}

		@Override
		public String getDataDirectoryPath(Context context, DirectoryKinds kind) {
			if (mdirectoryMap == null) {
				mdirectoryMap = createDirectoryMap(context);
			}

			// Returns null when the layout has no entry for the kind.
			String path = mdirectoryMap.get(kind);
			return path;
		}

		protected abstract HashMap<DirectoryKinds, String> createDirectoryMap(Context context);
	}

	/**
	 * Keys of the path map; a layout need not map every kind.
	 */
	public enum DirectoryKinds {
		DataRootFiles,
		ThumbnailFiles,
		SyncFiles,

		LogFiles,
		RecFiles,
		TempFiles,

		BackupFiles,
		PDF_Files
	}
}
