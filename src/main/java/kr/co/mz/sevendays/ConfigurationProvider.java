/*
 * Keeps app settings in several Android SharedPreferences files, one file per option group. Each
 * OptionBase subclass names its file, and its initialize opens that file and builds Property
 * objects. Their getValue reloads a stored key when it exists, and their setValue commits to the
 * file before updating the in-memory copy. Five getters create and initialize their group on first
 * call and reuse it afterwards. saveConfigFile writes the whole provider as JSON through
 * ConfigurationJsonParser, and loadConfigFile hands a file to the same parser to apply back.
 */
package kr.co.mz.sevendays;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import kr.co.mz.sevendays.RuntimeEnv.RuntimeType;
import kr.co.mz.sevendays.common.ConfigurationJsonParser;
import kr.co.mz.sevendays.common.DataFileStorage.DirectoryKinds;
import kr.co.mz.sevendays.common.enums.NetworkModes;
import kr.co.mz.sevendays.data.configuration.Property;
import kr.co.mz.sevendays.data.migration.DataMigrationManager.MigrationWorkStatusKind;
import kr.co.mz.sevendays.util.Log;
import kr.co.mz.sevendays.util.StringUtility;

/**
 * <pre>
 * <b>Remarks.</b> 
 *         본 어플리케이션 중 다양한 환경을 위한 설정값을 옵션값으로 저장하고 관리한다.
 * 
 * </pre>
 */
public class ConfigurationProvider  extends ObjectModel {

	/**
	 * The Context goes to ObjectModel; getContext() later opens the preference files and the
	 * package manager.
	 */
	public ConfigurationProvider(Context context) {
		super(context);
	}
	/**
	 * Joined to the data root directory path by saveConfigFile through getConfigFileName.
	 */
	final String saveFileName =  "AppConfiguration.json"; 
	
	/**
	 * These holders start null and are filled by their getters on first use; nothing here resets
	 * them, so one provider keeps one holder per group.
	 */
	CommonOption mAppOption;
	MigrationOption mMigrationOption;
	DropboxSyncOption mDropboxOption;
	AppInfo mAppInfoOption;
	NoticeOptionInfo mNoticeOption;
	
	/**
	 * @return migrationOption 객체를 리턴한다. SharedPreference객체를 초기화 한 후 반환한다.
	 */
	public MigrationOption getMigrationOption(){
		// initialize must run before the holder is returned, because its Property fields and
		// preferences handle stay null until then.
		if(mMigrationOption == null){
			mMigrationOption = new MigrationOption();
			mMigrationOption.initialize();
		}
		return mMigrationOption;
	}
	
	/**
	 * @return AppInfo 객체를 리턴한다. SharedPreference객체를 초기화 한 후 반환한다.
	 */
	public AppInfo getAppInfoOption(){
		if(mAppInfoOption == null){
			mAppInfoOption = new AppInfo();
			mAppInfoOption.initialize();
		}
		return mAppInfoOption;
	}
	
	/**
	 * @return DropboxSyncOption 객체를 리턴한다. SharedPreference객체를 초기화 한 후 반환한다.
	 */
	public DropboxSyncOption getDropboxSyncOption(){
		if(mDropboxOption == null){
			mDropboxOption = new DropboxSyncOption();
			mDropboxOption.initialize();
		}
		return mDropboxOption;
	}
	
	
	/**
	 * @return CommonOption 객체를 리턴한다. SharedPreference객체를 초기화 한 후 반환한다.
	 */
	public CommonOption getOption(){
		// Same lazy pattern as the other getters: the first call builds and initializes, and later
		// calls return the cached CommonOption.
		if(mAppOption == null) {
			mAppOption = new CommonOption();
			mAppOption.initialize();
		}
		
		return mAppOption;
	}
	
	
	/**
	 * @return NoticeOption 객체를 리턴한다. SharedPreference객체를 초기화 한 후 반환한다.
	 */
	public NoticeOptionInfo getNoticeOption(){
		if(mNoticeOption == null) {
			mNoticeOption = new NoticeOptionInfo();
			mNoticeOption.initialize();
		}
		
		return mNoticeOption;
	}
	
	
	/**
	 * 
	 * <pre>
	 * <b>Remarks.</b> 
	 * 		옵션 클래스들의 공통 기반 클래스. SharedPreference를 관리한다.
	 *
	 * </pre>
	 */
	abstract class OptionBase {
        /**
         * Null until initialize runs; every Property getter and setter built by subclasses
         * dereferences it.
         */
        SharedPreferences setting;
        
        /**
         * 인스턴스를 초기화 시켜준다. SharedPreference를 생성하기 위한 명칭을 리턴하는 {@code getOptionName} 함수를 이용해 명칭을 이용하여 생성한다.
         * 
         * @throws NullPointerException 명칭이 올바르게 리턴되지 않는 경우 에러가 발생한다.
         */
        void initialize(){
        	// The null guard opens the file only once. Subclass overrides still build fresh
        	// Property objects on each call, after super.initialize returns.
        	if(setting == null) {
        		// A null or empty option name is rejected with NullPointerException before any
        		// preferences file is opened.
        		if(StringUtility.IsNullOrEmpty(getOptionName())) throw new NullPointerException();
        		// MODE_PRIVATE keeps the preference file readable only by this application.
        		setting = getContext().getSharedPreferences(getOptionName(), Context.MODE_PRIVATE);
        	}
        }

        /**
         * 
         * @return SharePreference리턴
         */
        public SharedPreferences getSharedPreferences() { return setting; }
        
        /**
         * SharedPreferecne이름을 상속한 클래스에서 리턴한다.
         * @return 상속받은 클래스에서 정의한 SharePreference의 이름을 리턴
         */
        protected abstract String getOptionName();
	}
	
	public class CommonOption extends OptionBase {
		public Property<String> BackupDirPath;
		final String app_option_name = "APP_COMMON_OPTION";
		final String app_backup_dir_key = "AppBackupDirPath";
		
		@Override
		protected String getOptionName() { return app_option_name; }
		
		@Override
		void initialize() {
			super.initialize();
			
			// The default is null. getValue reads storage only when the key exists; otherwise it
			// returns whatever is held in memory. The null default is turned into "" only to serve
			// as the getString fallback.
			BackupDirPath = new Property<String>(app_backup_dir_key, null){
				public String getValue() {
					if(setting.contains(getKeyName())){
						String defaultValue = getDefaultValue() == null ? "" : getDefaultValue().toString();
						source = setting.getString(getKeyName(), defaultValue);
					}
					return super.getValue();
				};
				// commit writes synchronously, so the stored value is on disk before the in-memory
				// copy changes.
				public void setValue(String newValue) {
					Editor edit = setting.edit();
					edit.putString(getKeyName(), newValue);
					edit.commit();
					super.setValue(newValue);
				};
			};
		}
	}
	
	/**
	 * <pre>
	 * <b>Remarks.</b> 
	 * 		업그레이드 안내 관련 옵션을 관리한다.
	 *
	 * </pre>
	 */
	public class NoticeOptionInfo extends OptionBase{
		final String app_option_name = "Notice_Option_PART";
		public Property<Boolean> IsDisplayUpgradeNoticeDialog;
		
		@Override
		protected String getOptionName() {
			return app_option_name;
		}
		
		@Override
		void initialize() {
			super.initialize();
			
			// Defaults to false. When the key is stored, getBoolean's fallback is the unboxed
			// default.
			IsDisplayUpgradeNoticeDialog = new Property<Boolean>("IsDisplayUpgradeNoticeDialog", false){
				public Boolean getValue() {
					if(setting.contains(getKeyName())){
						source = setting.getBoolean(getKeyName(), getDefaultValue());
					}
					return super.getValue();
				};
				public void setValue(Boolean newValue) {
					// Null is ignored because putBoolean takes a primitive, and unboxing null
					// would throw NullPointerException.
					if(newValue == null) return;
					Editor edit = setting.edit();
					edit.putBoolean(getKeyName(), newValue);
					edit.commit();
					super.setValue(newValue);
				};
			};
		}

	}
	
	/**
	 * <pre>
	 * <b>Remarks.</b> 
	 * 		어플리케이션 정보를 관리한다.
	 *
	 * </pre>
	 */
	public class AppInfo extends OptionBase{
		final String app_option_name = "APP_INFO_PART";
		final String app_runtime_mode_key = "RuntimeMode";
		final String app_version_code_key = "AppVersionCode";
		final String app_db_schema_version_code_key = "DBSchemaVersionCode";
		
		public Property<RuntimeType> AppRuntimeMode;
		public Property<Integer> AppVersionCode;
		public Property<Integer> DBSchemaVersionCode;
		
		@Override
		protected String getOptionName() {
			return app_option_name;
		}
		
		@Override
		void initialize() {
			super.initialize();
			
			// The mode is stored as the enum's string form and rebuilt with valueOf. A stored
			// string that names no RuntimeType constant makes getValue throw
			// IllegalArgumentException. Without a stored key, RELEASE is returned.
			AppRuntimeMode = new Property<RuntimeType>(app_runtime_mode_key, RuntimeType.RELEASE){
				public RuntimeType getValue() {
					if(setting.contains(getKeyName())){
						String defaultValue = getDefaultValue() == null ? "" : getDefaultValue().toString();
						String mode = setting.getString(getKeyName(), defaultValue);
						source = RuntimeType.valueOf(mode);
					}
					return super.getValue();
				};
				public void setValue(RuntimeType newValue) {
					// A null mode leaves both the stored and in-memory values unchanged.
					if(newValue == null) return;
					String value =  newValue == null ? "" : newValue.toString();
					Editor edit = setting.edit();
					edit.putString(getKeyName(), value);
					edit.commit();
					super.setValue(newValue);
				};
			};
			
			AppVersionCode = new Property<Integer>(app_version_code_key, 0){
				public Integer getValue() {
					// Storage is read only while the cached source is 0. Example: with 12 stored,
					// the first call sees source 0, reads 12, caches and returns it; the next call
					// sees 12 and skips preferences. A stored 0 is re-read on every call.
					if(source == 0 && setting.contains(getKeyName())){
						int defaultValue = getDefaultValue() == null ? 0 : (Integer)getDefaultValue();
						int appVersion = setting.getInt(getKeyName(), defaultValue); 
						source = appVersion;
						return appVersion;
					}
					return super.getValue();
				};
				
				// putInt takes a primitive, so a null newValue throws NullPointerException when
				// unboxed.
				public void setValue(Integer newValue) {
					Editor edit = setting.edit();
					edit.putInt(getKeyName(), newValue);
					edit.commit();
					super.setValue(newValue);
				};
			};
			
			// Same caching rule as AppVersionCode, kept under its own key in the same preferences
			// file.
			DBSchemaVersionCode = new Property<Integer>(app_db_schema_version_code_key, 0){
				public Integer getValue() {
					if(source == 0 && setting.contains(getKeyName())){
						int defaultValue = getDefaultValue() == null ? 0 : (Integer)getDefaultValue();
						int appVersion = setting.getInt(getKeyName(), defaultValue); 
						source = appVersion;
						return appVersion;
					}
					return super.getValue();
				};
				
				public void setValue(Integer newValue) {
					Editor edit = setting.edit();
					edit.putInt(getKeyName(), newValue);
					edit.commit();
					super.setValue(newValue);
				};
			};
		}
		
		/**
		 * @return current android package version code
		 */
		public int getNativeAppVersionCode(){
			// Asks PackageManager for the installed package's versionCode, separate from the
			// stored AppVersionCode, which holds whatever was last saved.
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
	
	
	
	/**
	 * <pre>
	 * <b>Remarks.</b> 
	 * 		Dropbox 동기화 관련 옵션을 관리한다.
	 *
	 * </pre>
	 */
	public class DropboxSyncOption extends OptionBase{
		final String app_option_name = "DROPBOX_SYNC_PART";
		final String sync_network_mode_key = "NetworkConnectionMode";
		final String lasted_sync_date_key = "LastedSyncDate";
		final String dropbox_account_key = "AccountKey"; 
		
		public Property<NetworkModes> DropboxSyncConnMode;
		public Property<String> DropboxSyncLastedDate;
		public Property<String> DropboxAccountKey;
		
		@Override
		protected String getOptionName() {
			return app_option_name;
		}
		
		@Override
		void initialize() {
			super.initialize();
			
			// Defaults to WIFI. Like RuntimeMode, it is stored as a string and rebuilt with
			// valueOf, so an unknown stored name throws IllegalArgumentException.
			DropboxSyncConnMode = new Property<NetworkModes>(sync_network_mode_key, NetworkModes.WIFI){
				public NetworkModes getValue() {
					if(setting.contains(getKeyName())){
						String defaultValue = getDefaultValue() == null ? "" : getDefaultValue().toString();
						String mode = setting.getString(getKeyName(), defaultValue);
						source = NetworkModes.valueOf(mode);
					}
					return super.getValue();
				};
				public void setValue(NetworkModes newValue) {
					Editor edit = setting.edit();
					// Unlike the RuntimeMode setter, there is no null check here, so a null mode
					// throws NullPointerException at toString.
					edit.putString(getKeyName(), newValue.toString());
					edit.commit();
					super.setValue(newValue);
				};
			};
			
			// The last sync date is kept as a plain string with a null default. It is not parsed
			// here, so any format set by callers is stored as given.
			DropboxSyncLastedDate = new Property<String>(lasted_sync_date_key, null) {
				@Override
				public String getValue() {
					if(setting.contains(getKeyName())){
						String defaultValue = getDefaultValue() == null ? "" : getDefaultValue().toString();
						source = setting.getString(getKeyName(), defaultValue);
					}
					
					return super.getValue();
				}

				@Override
				public void setValue(String newValue) {
					Editor edit = setting.edit();
					edit.putString(getKeyName(), newValue);
					edit.commit();
					super.setValue(newValue);
				}
			};
			
			// The account key follows the same read-if-present, commit-then-cache rule as the sync
			// date, under its own key.
			DropboxAccountKey = new Property<String>(dropbox_account_key, null) {
				@Override
				public String getValue() {
					if(setting.contains(getKeyName())){
						String defaultValue = getDefaultValue() == null ? "" : getDefaultValue().toString();
						source = setting.getString(getKeyName(), defaultValue);
					}
					
					return super.getValue();
				}

				@Override
				public void setValue(String newValue) {
					Editor edit = setting.edit();
					edit.putString(getKeyName(), newValue);
					edit.commit();
					super.setValue(newValue);
				}
			};
		}
	}
	
	
	/**
	 * <pre>
	 * <b>Remarks.</b> 
	 * 		일기 관련 옵션을 관리한다.
	 *
	 * </pre>
	 */
	public class DiaryOption extends OptionBase{
		final String app_option_name = "APP_OPTION_DIARY_PART";
		final String app_version_code_key = "APP_VERSION_CODE";
		
		/**
		 * 어플 버전 코드를 의미한다.
		 */
		public Property<Integer> AppVersionCode;
		
		@Override
		protected String getOptionName() {
			return app_option_name;
		}
		
		/**
		 * Only the preferences handle is opened here; no Property is built in this override.
		 */
		@Override
		void initialize() {
			super.initialize();
		}
	}
	
	/**
	 * <pre>
	 * <b>Remarks.</b> 
	 * 		데이터 백업 및 이전 시 사용된 옵션정보를 관리한다.
	 *
	 * </pre>
	 */
	public class MigrationOption extends OptionBase{
		final String app_option_name = "Migration_Option_PART";
		
		public Property<MigrationWorkStatusKind> MigrationWorkStatus;
		public Property<String> MigrationStep;
		public Property<String> MigrationBackFilePath;
		
		@Override
		protected String getOptionName() {
			return app_option_name;
		}
		
		@Override
		void initialize() {
			super.initialize();
			
			// The default is NONE and is never null, so its toString is used directly as the
			// getString fallback. Reading back uses valueOf on the stored name.
			MigrationWorkStatus = new Property<MigrationWorkStatusKind>("MigrationWorkStatus", MigrationWorkStatusKind.NONE){
				public MigrationWorkStatusKind getValue() {
					if(setting.contains(getKeyName())){
						String mode = setting.getString(getKeyName(), getDefaultValue().toString());
						source = MigrationWorkStatusKind.valueOf(mode);
					}
					return super.getValue();
				};
				public void setValue(MigrationWorkStatusKind newValue) {
					// A null status is ignored, leaving the stored status as it was.
					if(newValue == null) return;
					Editor edit = setting.edit();
					edit.putString(getKeyName(), newValue.toString());
					edit.commit();
					super.setValue(newValue);
				};
			};
			
			// Unlike the Dropbox string options, the migration strings default to "" rather than
			// null, so getValue returns "" when nothing was stored.
			MigrationStep = new Property<String>("MigrationStep", ""){
				public String getValue() {
					if(setting.contains(getKeyName())){
						String defaultValue = getDefaultValue() == null ? "" : getDefaultValue().toString();
						source = setting.getString(getKeyName(), defaultValue);
					}
					return super.getValue();
				};
				public void setValue(String newValue) {
					Editor edit = setting.edit();
					edit.putString(getKeyName(), newValue);
					edit.commit();
					super.setValue(newValue);
				};
			};
			
			MigrationBackFilePath = new Property<String>("MigrationBackFilePath", ""){
				public String getValue() {
					if(setting.contains(getKeyName())){
						String defaultValue = getDefaultValue() == null ? "" : getDefaultValue().toString();
						source = setting.getString(getKeyName(), defaultValue);
					}
					return super.getValue();
				};
				public void setValue(String newValue) {
					Editor edit = setting.edit();
					edit.putString(getKeyName(), newValue);
					edit.commit();
					super.setValue(newValue);
				};
			};
		}
	}
	
	
	/**
	 * <pre>
	 * <b>Remarks.</b> 
	 * 		어플리케이션 잠금화면 설정 정보를 관리한다.
	 *
	 * </pre>
	 */
	public class LockOption extends OptionBase{
		final String app_option_name = "APP_OPTION_LOCK_PART";
		final String password_hash_key = "LockPasswordHash";
		final String password_hint_key = "LockPasswordHint";
		final String lock_screen_enable_key = "LockScreenEnable";
		
		/**
		 * <pre>
		 * PasswordHash	비밀번호를 해시값으로 변환하여 저장한다.
		 * </pre>
		 */
		public Property<String> PasswordHash;
		
		/**
		 * 비밀번호 찾기 등에 이용하는 비밀번호 저장 힌트를 저장한다.
		 */
		public Property<String> PasswordHint;
		
		/**
		 * 어플리케이션 구동시 인증화면을 띄울건지에 대한 여부.
		 */
		public Property<Boolean> IsLockScreenEnable;
		
		
		@Override
		protected String getOptionName() {
			return app_option_name;
		}
		
		@Override
		void initialize() {
			super.initialize();
			
			// When the key exists, "" is passed as the getString fallback instead of the default.
			// Without the key, getValue returns the in-memory value, which starts as null.
			PasswordHash = new Property<String>(password_hash_key, null) {
				public String getValue() {
					if(setting.contains(getKeyName())){
						source = setting.getString(getKeyName(), "");
					}
					return super.getValue();
				};
				public void setValue(String newValue) {
					Editor edit = setting.edit();
					edit.putString(getKeyName(), newValue);
					edit.commit();
					super.setValue(newValue);
				};
			};
			
			PasswordHint = new Property<String>(password_hint_key, null) {
				public String getValue() {
					if(setting.contains(getKeyName())){
						source = setting.getString(getKeyName(), "");
					}
					return super.getValue();
				};
				public void setValue(String newValue) {
					Editor edit = setting.edit();
					edit.putString(getKeyName(), newValue);
					edit.commit();
					super.setValue(newValue);
				};
			};
		
			// Defaults to false. setValue unboxes into putBoolean with no null check, so null
			// throws NullPointerException.
			IsLockScreenEnable = new Property<Boolean>(lock_screen_enable_key, false){
				public Boolean getValue() {
					if(setting.contains(getKeyName())){
						source = setting.getBoolean(getKeyName(), false);
					}
					return super.getValue();
				};
				public void setValue(Boolean newValue) {
					Editor edit = setting.edit();
					edit.putBoolean(getKeyName(), newValue);
					edit.commit();
					super.setValue(newValue);
				};
			};
		}
	}

	/**
	 * @return 정상적으로 백업파일이 저장되었으면 true를 반환한다.
	 */
	public boolean saveConfigFile() {
		
		// The path is the storage's DataRootFiles directory and the config file name, joined with
		// "/".
		String saveFilePath = String.format("%s/%s", 
				getService().getStorage().getDataDirectoryPath(DirectoryKinds.DataRootFiles), getConfigFileName());
		BufferedWriter writer = null; File saveFile;
		boolean isSuccess = false;
		try{
			saveFile = new File(saveFilePath);
			ConfigurationJsonParser json = new ConfigurationJsonParser(getContext());
			// The false append flag truncates any existing file, so each save replaces the
			// previous content entirely.
			writer = new BufferedWriter(new FileWriter(saveFile, false));
			// The parser receives the provider itself and turns its option groups into one JSON
			// string, written in a single call.
			writer.write(json.makeJson(this));
			// close flushes the buffered text. isSuccess is set only after close returns, so an
			// IOException at any earlier step leaves the result false.
			writer.close();
			isSuccess = true;
 		} catch (IOException error) {
 			// The failure is logged and not rethrown; callers learn of it only through the false
 			// return value.
 			Log.error(getClass(), error);
		}
		return isSuccess;
	}


	public String getConfigFileName(){
		return saveFileName;
	}

	/**
	 * 
	 * @param configSavedFile Json파일을 읽어와서 설정파일에 적용시켜준다.
	 */
	public void loadConfigFile(File configSavedFile){
		// Parsing and applying the values onto this provider are both done by
		// ConfigurationJsonParser.parse.
		ConfigurationJsonParser json = new ConfigurationJsonParser(getContext());
		json.parse(this, configSavedFile);
	}
}
