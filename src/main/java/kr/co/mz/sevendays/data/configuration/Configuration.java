/*
 * Keeps the app's settings as groups of options, each group backed by its own map from key name to
 * text, and saves or loads them as one JSON file in the storage's data root directory. Each getter
 * creates its group on first call and runs initialize, which makes the map and binds typed
 * Property objects to it. A Property setter writes the value as text into the group's map and
 * caches it. Its getter reads the map back when the key is present and parses the text to the
 * property's type. Saving hands this whole object to the JSON parser, and loading hands it this
 * object with the file.
 */
package kr.co.mz.sevendays.data.configuration;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import kr.co.mz.sevendays.ObjectModel;
import kr.co.mz.sevendays.RuntimeEnv;
import kr.co.mz.sevendays.common.ConfigurationJsonParser;
import kr.co.mz.sevendays.common.DataFileStorage;
import kr.co.mz.sevendays.common.enums.NetworkModes;
import kr.co.mz.sevendays.util.Log;
import kr.co.mz.sevendays.util.StringUtility;

public class Configuration extends ObjectModel {
	
	/**
	 * Each group stays null until its getter first runs, so code should reach groups through the
	 * getters, which make sure the map and properties exist.
	 */
	AppInfo mAppInfoOption;
	DropboxSyncOption mDropboxOption;
	CommonOption mAppOption;
	/**
	 * Joined to the data root directory path to form the single file that save and load both use.
	 */
	final String saveFileName = "AppConfiguration.json";
	
	public Configuration(Context context) {
		super(context);
	}

	/**
	 * Builds and initializes the group once and returns that same instance afterwards; the other
	 * two getters follow the same pattern.
	 */
	public AppInfo getAppInfoOption() {
		if (mAppInfoOption == null) {
			mAppInfoOption = new AppInfo();
			mAppInfoOption.initialize();
		}
		return mAppInfoOption;
	}
	
	public DropboxSyncOption getDropboxSyncOption() {
		if (mDropboxOption == null) {
			mDropboxOption = new DropboxSyncOption();
			mDropboxOption.initialize();
		}
		return mDropboxOption;
	}
	
	public CommonOption getOption() {
		if (mAppOption == null) {
			mAppOption = new CommonOption();
			mAppOption.initialize();
		}
		return mAppOption;
	}
	
	public String getConfigFileName() {
		return saveFileName;
	}
	
	/**
	 * Builds the path "<data root>/AppConfiguration.json", truncates the file (append is false)
	 * and writes the JSON made from this object. Returns true only when writing and closing both
	 * succeed; an IOException is logged and yields false.
	 */
	public boolean saveConfigFile() {
		boolean saveResult = false;
		BufferedWriter writer = null;
		
		try {
			String saveFilePath = 
					String.format("%s/%s"
							, getService().getStorage().getDataDirectoryPath(DataFileStorage.DirectoryKinds.DataRootFiles)
							, getConfigFileName());

			File saveFile = new File(saveFilePath);
			ConfigurationJsonParser json = new ConfigurationJsonParser(getContext());
			writer = new BufferedWriter(new FileWriter(saveFile, false));
			writer.write(json.makeJson(this));
			writer.close();
			saveResult = true;
		} catch (IOException e) {
			Log.error(getClass(), e);
		}
		return saveResult;
	}

	/**
	 * Parses only when the path exists and is a regular file; otherwise nothing changes and the
	 * groups keep the values they already hold.
	 */
	public void loadConfigFile() {
		String saveFilePath = 
				String.format("%s/%s"
						, getService().getStorage().getDataDirectoryPath(DataFileStorage.DirectoryKinds.DataRootFiles)
						, getConfigFileName());
		
		File configSavedFile = new File(saveFilePath);
		if (configSavedFile.exists() 
				&& configSavedFile.isFile()) {
			loadConfigFile(configSavedFile);
		}
	}
	
	/**
	 * The caller chooses the file here, so it need not be the one in the data root.
	 */
	public void loadConfigFile(File configSavedFile) {
		ConfigurationJsonParser json = new ConfigurationJsonParser(getContext());
		json.parse(this, configSavedFile);
	}
	
	/**
	 * Shared base for option groups: one map per group, keyed by property key name, with every
	 * value held as text.
	 */
	abstract class OptionBase {
		protected abstract String getOptionName();
		
		PreferenceMap<String, String> setting = null;
		/**
		 * Creates the map only once, so a repeat call keeps the existing map. Throws
		 * NullPointerException before any map is made when the subclass gives a null or empty
		 * option name.
		 */
		void initialize() {
			if (setting == null) {
				if (StringUtility.IsNullOrEmpty(getOptionName()))
					throw new NullPointerException();
				setting = new PreferenceMap<String, String>();
			}
		}
		
		/**
		 * Returns the group's own map, which is null until initialize runs.
		 */
		public PreferenceMap<String, String> getAll() {
			return setting;
		}
	}
	
	public class AppInfo extends OptionBase {
		final String app_option_name = "APP_INFO_PART";
		@Override
		protected String getOptionName() {
			return app_option_name;
		}
		
		final String app_runtime_mode_key = "RuntimeMode";
		final String app_version_code_key = "AppVersionCode";
		final String app_db_schema_version_code_key = "DBSchemaVersionCode";
		
		public Property<Integer> AppVersionCode;
		public Property<Integer> DBSchemaVersionCode;
		public Property<RuntimeEnv.RuntimeType> AppRuntimeMode;
		
		@Override
		void initialize() {
			// Runs the base first so that setting is non-null when the properties below read it.
			super.initialize();
			
			// getValue re-parses the stored name on each call with valueOf, so stored text that is
			// not a RuntimeType constant name throws IllegalArgumentException. With no stored key
			// it returns RELEASE or the last value set. setValue ignores null, leaving both map
			// and cache unchanged.
			AppRuntimeMode = new Property<RuntimeEnv.RuntimeType>(app_runtime_mode_key, RuntimeEnv.RuntimeType.RELEASE) {
				@Override
				public RuntimeEnv.RuntimeType getValue() {
					if (setting.containsKey(getKeyName())) {
						String savedValue = setting.getString(getKeyName(), this.getDefaultValue().toString());
						this.source = RuntimeEnv.RuntimeType.valueOf(savedValue);
					}
					
					return super.getValue();
				}
				@Override
				public void setValue(RuntimeEnv.RuntimeType value) {
					if (value != null) {
						setting.put(getKeyName(), value.toString());
						super.setValue(value);
					}
				}
			};
			
			// Reads the map only while the cached value is 0. For example, with "42" stored, the
			// first getValue caches 42, and later calls return 42 without touching the map even if
			// the entry changes. setValue(42) stores "42".
			AppVersionCode = new Property<Integer>(app_version_code_key, 0) {
				@Override
				public Integer getValue() {
					if (this.source == 0 && setting.containsKey(getKeyName())) {
						this.source = setting.getInt(getKeyName(), this.getDefaultValue());
					}
					return super.getValue();
				}
				@Override
				public void setValue(Integer value) {
					setting.put(getKeyName(), String.valueOf(value));
					super.setValue(value);
				}
			};
			// Same cache-while-zero rule as AppVersionCode, under the schema version key.
			DBSchemaVersionCode = new Property<Integer>(app_db_schema_version_code_key, 0) {
				@Override
				public Integer getValue() {
					if (this.source == 0 && setting.containsKey(getKeyName())) {
						this.source = setting.getInt(getKeyName(), this.getDefaultValue());
					}
					return super.getValue();
				}
				@Override
				public void setValue(Integer value) {
					setting.put(getKeyName(), String.valueOf(value));
					super.setValue(value);
				}
			};
		}
		
		/**
		 * Reads versionCode from the installed package's info, not from the map. If the package
		 * manager cannot find this package, the error goes to writeLog and 0 is returned.
		 */
		public int getNativeAppVersionCode() {
			String packageName = getContext().getPackageName();
		    int versionCode = 0;
		    try {
		        PackageInfo pi = getContext().getPackageManager().getPackageInfo(packageName, 0);
		        versionCode = pi.versionCode;
		    } catch (PackageManager.NameNotFoundException e) {
		        writeLog(e);
		    }
		    return versionCode;
		}
	}
	
	public class DropboxSyncOption extends OptionBase {
		final String app_option_name = "DROPBOX_SYNC_PART";
		@Override
		protected String getOptionName() {
			return app_option_name;
		}
		
		final String sync_network_mode_key = "NetworkConnectionMode";
		final String lasted_sync_date_key = "LastedSyncDate";
		final String dropbox_account_key = "AccountKey";
		
		public Property<NetworkModes> DropboxSyncConnMode;
		public Property<String> DropboxSyncLastedDate;
		public Property<String> DropboxAccountKey;

		@Override
		void initialize() {
			super.initialize();
			// Defaults to WIFI and re-parses the stored name on each getValue. setValue has no
			// null check, so value.toString() throws NullPointerException before the map or cache
			// change.
			DropboxSyncConnMode = new Property<NetworkModes>(sync_network_mode_key, NetworkModes.WIFI){
				@Override
				public NetworkModes getValue() {
					if (setting.containsKey(this.getKeyName())) {
						NetworkModes mode = NetworkModes.valueOf(setting.getString(this.getKeyName(), this.getDefaultValue().toString()));
						this.source = mode; 
					}					
					return super.getValue();
				}
				@Override
				public void setValue(NetworkModes value) {
					setting.put(this.getKeyName(), value.toString());
					super.setValue(value);
				}
			};
			
			// Storing null still leaves the key present, so a later getValue returns null rather
			// than a fallback.
			DropboxSyncLastedDate = new Property<String>(lasted_sync_date_key, null) {
				@Override
				public String getValue() {
					if (setting.containsKey(this.getKeyName())) {
						String defaultValue = (this.getDefaultValue() == null 
								? "" 
								: this.getDefaultValue());
						this.source = setting.getString(this.getKeyName(), defaultValue);
					}
					
					return super.getValue();
				}
				@Override
				public void setValue(String value) {
					setting.put(this.getKeyName(), value);
					super.setValue(value);
				}
			};
			
			// Same store and read rule as DropboxSyncLastedDate, under the account key.
			DropboxAccountKey = new Property<String>(dropbox_account_key, null) {
				@Override
				public String getValue() {
					if (setting.containsKey(this.getKeyName())) {
						String defaultValue = (this.getDefaultValue() == null 
								? "" 
								: this.getDefaultValue());
						this.source = setting.getString(this.getKeyName(), defaultValue);
					}
					
					return super.getValue();
				}
				@Override
				public void setValue(String value) {
					setting.put(this.getKeyName(), value);
					super.setValue(value);
				}
			};
		}
	}
	
	public class DiaryOption extends OptionBase {
		final String app_option_name = "APP_OPTION_DIARY_PART";
		@Override
		protected String getOptionName() {
			return app_option_name;
		}

		final String app_version_code_key = "APP_VERSION_CODE";

		public Property<Integer> AppVersionCode;
		
		@Override
		void initialize() {
			super.initialize();
		}
	}
	
	public class LockOption extends OptionBase {
		final String app_option_name = "APP_OPTION_LOCK_PART";	
		@Override
		protected String getOptionName() {
			return app_option_name;
		}

		final String password_hash_key = "LockPasswordHash";
		final String password_hint_key = "LockPasswordHint";
		final String lock_screen_enable_key = "LockScreenEnable";

		public Property<String> PasswordHash;

		public Property<String> PasswordHint;
		public Property<Boolean> IsLockScreenEnable;
		
		@Override
		void initialize() {
			super.initialize();

			// Hash and hint both default to null. getValue reads the map only when the key exists,
			// and then a stored value, null included, replaces the cache.
			PasswordHash = new Property<String>(password_hash_key, null) {
				@Override
				public String getValue() {
					if (setting.containsKey(this.getKeyName())) {
						this.source = setting.getString(this.getKeyName(), "");
					}
					
					return super.getValue();
				}
				@Override
				public void setValue(String value) {
					setting.put(this.getKeyName(), value);
					super.setValue(value);
				}
			};

			PasswordHint = new Property<String>(password_hint_key, null) {
				@Override
				public String getValue() {
					if (setting.containsKey(this.getKeyName())) {
						this.source = setting.getString(this.getKeyName(), "");
					}
					
					return super.getValue();
				}
				@Override
				public void setValue(String value) {
					setting.put(this.getKeyName(), value);
					super.setValue(value);
				}
			};	
			// Stored as "true" or "false". getBoolean reads any other text as false, so a stored
			// "yes" comes back false.
			IsLockScreenEnable = new Property<Boolean>(lock_screen_enable_key, false) {
				@Override
				public Boolean getValue() {
					if (setting.containsKey(this.getKeyName())) {
						this.source = setting.getBoolean(this.getKeyName(), false);
					}
					return super.getValue();
				}
				@Override
				public void setValue(Boolean value) {
					setting.put(this.getKeyName(), String.valueOf(value));
					super.setValue(value);
				}
			};
		}
	}
	
	public class CommonOption extends OptionBase {

		final String app_option_name = "APP_COMMON_OPTION";
		@Override
		protected String getOptionName() {
			return app_option_name;
		}

		final String app_backup_dir_key = "AppBackupDirPath";
		
		public Property<String> BackupDirPath;
		
		@Override
		void initialize() {
			super.initialize();

			// Stores the backup directory path exactly as given and reads it back under the same
			// rule as the Dropbox string properties.
			BackupDirPath = new Property<String>(app_backup_dir_key, null) {
				@Override
				public String getValue() {
					if (setting.containsKey(this.getKeyName())) {
						String defaultValue = (this.getDefaultValue() == null 
								? "" 
								: this.getDefaultValue());
						this.source = setting.getString(this.getKeyName(), defaultValue);
					}
					
					return super.getValue();
				}
				@Override
				public void setValue(String value) {
					setting.put(this.getKeyName(), value);
					super.setValue(value);
				}
			};
		}
	}	
}
