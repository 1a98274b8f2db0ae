/*
 * Wraps three SharedPreferences files as typed properties: getAppOption() builds the Option set
 * lazily, and LockOption and DiaryOption follow the same pattern. Each option class opens its file
 * in initialize() through the enclosing editor's Context. It then creates one Property per key,
 * with an anonymous getValue() that reads the file and falls back to the in-memory value.
 * Property.setValue commits to the file before updating that value, so initialize() must run
 * before any property field is used, since those fields stay null until then.
 */
package kr.co.mz.sevendays;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import kr.co.mz.sevendays.common.enums.NetworkModes;
import kr.co.mz.sevendays.util.StringUtility;

@Deprecated
public class PreferencesEditor extends ObjectModel {
    /**
     * Created on the first getAppOption() call and reused afterwards; LockOption and DiaryOption
     * instances are not kept here.
     */
    Option mAppOption;

    public PreferencesEditor(Context context) {
        super(context);
    }

    public Option getAppOption() {
        if (mAppOption == null) {
            mAppOption = new Option();
            mAppOption.initialize();
        }
        return mAppOption;
    }

    /**
     * Ties a cached value to one key of one preferences file; the file part only works when both
     * the key and the file are given.
     */
    public abstract class Property<T> extends PropertyBase<T> {
        SharedPreferences mSetting;
        String mKey;

        /**
         * With no key or file, setValue only changes the in-memory value.
         */
        public Property(T defaultValue) {
            super(defaultValue);
        }

        public Property(T defaultValue, String key, SharedPreferences setting) {
            super(defaultValue);
            mKey = key;
            mSetting = setting;
        }

        @Override
        public T getValue() {
            return super.getValue();
        }

        /**
         * Only Boolean, Integer, String and enum values (by constant name) are written to the
         * file. Any other type is kept in memory only and is lost with this object. commit() writes
         * synchronously before the cached value is updated.
         */
        @Override
        public void setValue(T newValue) {
            if (mKey != null && mSetting != null) {
                SharedPreferences.Editor edit = mSetting.edit();

                if (newValue instanceof Boolean) {
                    edit.putBoolean(mKey, (Boolean) newValue);
                } else if (newValue instanceof Integer) {
                    edit.putInt(mKey, (Integer) newValue);
                } else if (newValue instanceof String) {
                    edit.putString(mKey, (String) newValue);
                } else if (newValue instanceof Enum) {
                    edit.putString(mKey, ((Enum<?>) newValue).name());
                }
                edit.commit();
            }
            super.setValue(newValue);
        }
    }

    /**
     * Holds the in-memory value; subclasses read and overwrite source directly to cache what they
     * load from the file.
     */
    abstract class PropertyBase<T> {
        protected T source;

        public PropertyBase(T defaultValue) {
            source = defaultValue;
        }
        public T getValue(){
            return source;
        }

        public void setValue(T newValue) {
            source = newValue;
        }
    }

    abstract class OptionBase {
        SharedPreferences setting;

        /**
         * The file is opened only while setting is null. A null or empty option name throws
         * NullPointerException instead of opening a file.
         */
        void initialize() {
            if (setting == null) {
                if (StringUtility.IsNullOrEmpty(getOptionName())) {
                    throw new NullPointerException();
                } else {
                    // Mode 0 is Context.MODE_PRIVATE.
                    setting = getContext().getSharedPreferences(getOptionName(), 0);
                }
            }
        }

        protected abstract String getOptionName();
    }

    public class LockOption extends OptionBase {
        final String app_option_name = "APP_OPTION_LOCK_PART";

        public Property<String> PasswordHash;
        final String password_hash_key = "LOCK_PASSWORD_HASH";

        public Property<String> PasswordHint;
        final String password_hint_key = "LOCK_PASSWORD_HINT";

        public Property<Boolean> IsLockScreenEnable;
        final String lock_screen_enable_key = "LOCK_SCREEN_ENABLE";

        @Override
        protected String getOptionName() {
            return app_option_name;
        }

        @Override
        void initialize() {
            // Must run first so that setting is non-null when it is passed to each Property;
            // otherwise their setValue would never write to the file.
            super.initialize();

            PasswordHash = new Property<String>(null, password_hash_key, setting) {
                public String getValue() {
                    // Re-read on every call while the key exists, so the file rather than the
                    // cache decides the result; if the key was never written, the default null is
                    // returned.
                    if (setting.contains(password_hash_key)) {
                        source = setting.getString(password_hash_key, "");
                    }

                    return super.getValue();
                };

            };

            PasswordHint = new Property<String>(null, password_hint_key, setting) {
                public String getValue() {
                    if (setting.contains(password_hint_key)) {
                        source = setting.getString(password_hint_key, "");
                    }

                    return super.getValue();
                };
            };

            IsLockScreenEnable = new Property<Boolean>(false, lock_screen_enable_key, setting) {
                public Boolean getValue() {
                    if (setting.contains(lock_screen_enable_key)) {
                        source = setting.getBoolean(lock_screen_enable_key, false);
                    }

                    return super.getValue();
                };
            };
        }
    }

    public class DiaryOption extends OptionBase {
        public Property<Integer> StartDayOfWeek;

        final String app_option_name = "APP_OPTION_DIARY_PART";
        final String start_day_of_week_key = "START_DAY_OF_WEEK";

        @Override
        protected String getOptionName() {
            return app_option_name;
        }

        @Override
        void initialize() {
            super.initialize();

            StartDayOfWeek = new Property<Integer>(0, start_day_of_week_key, setting) {
                public Integer getValue() {
                    // Reads the file only while the cached value is 0. With START_DAY_OF_WEEK
                    // stored as 2, the first call loads and returns 2, and later calls return the
                    // cached 2 without reading again. A stored 0 is read again on each call.
                    if (source == 0 && setting.contains(start_day_of_week_key)) {
                        source = setting.getInt(start_day_of_week_key, 0);
                    } else {
                        return super.getValue();
                    }
                    return source;
                };
            };
        }

    }

    public class Option extends OptionBase {
        final String app_option_name = "APP_OPTION";

        public Property<Integer> AppVersionCode;
        final String app_version_code_key = "APP_VERSION_CODE";

        public Property<String> BackupDirPath;
        final String app_backup_dir_key = "APP_BACKUP_DIR_PATH";

        public Property<NetworkModes> DropboxSyncConnMode;
        final String sync_network_mode_key = "DROPBOX_SYNC_NETWORK_CONNECTION_MODE";

        @Override
        protected String getOptionName() {
            return app_option_name;
        }

        @Override
        void initialize() {
            super.initialize();

            AppVersionCode = new Property<Integer>(0, app_version_code_key, setting) {
                public Integer getValue() {
                    // Same cache rule as StartDayOfWeek: once a non-zero code is cached or set,
                    // the file is not consulted again.
                    if (source == 0 && setting.contains(app_version_code_key)) {
                        source = setting.getInt(app_version_code_key, 0);
                    } else {
                        return super.getValue();
                    }

                    return source;
                };
            };

            BackupDirPath = new Property<String>(null, app_backup_dir_key, setting) {
                public String getValue() {
                    // The "" default is never used, because the read only happens when the key
                    // exists.
                    if (setting.contains(app_backup_dir_key))
                        source = setting.getString(app_backup_dir_key, "");
                    return super.getValue();

                };
            };

            DropboxSyncConnMode = new Property<NetworkModes>(NetworkModes.WIFI, sync_network_mode_key, setting) {
                public NetworkModes getValue() {
                    if (setting.contains(sync_network_mode_key)) {
                        // The stored text is parsed with valueOf, matching the name() that
                        // setValue writes. A stored string that is not a constant name makes
                        // valueOf throw IllegalArgumentException.
                        NetworkModes mode = NetworkModes.valueOf(setting.getString(sync_network_mode_key, NetworkModes.WIFI.toString()));
                        source = mode;
                    }
                    return super.getValue();
                };
            };
        }

        /**
         * Reads the versionCode of this package from PackageManager rather than from the file; if
         * the lookup fails, the exception is logged and 0 is returned.
         */
        public int getNativeAppVersionCode() {
            int VERSION_CODE = 0;

            String name = getContext().getPackageName();
            try {
                PackageInfo pi = getContext().getPackageManager().getPackageInfo(name, 0);
                VERSION_CODE = pi.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                writeLog(e);
            }

            return VERSION_CODE;
        }
    }
}
