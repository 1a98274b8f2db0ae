/*
 * Saves and restores app settings as a JSON file, with one overload pair for ConfigurationProvider
 * and one for Configuration. makeJson copies each settings group's stored entries into a named
 * JSON section. parse reads a file back, looks up each field by the key name the settings object
 * reports, and writes the value into that object. The ConfigurationProvider pair also handles a
 * migration section; the Configuration pair does not. readJson is the shared file reader behind
 * both parse methods.
 */
package kr.co.mz.sevendays.common;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Map;

import kr.co.mz.sevendays.ConfigurationProvider;
import kr.co.mz.sevendays.ObjectModel;
import kr.co.mz.sevendays.common.enums.NetworkModes;
import kr.co.mz.sevendays.data.configuration.Configuration;
import kr.co.mz.sevendays.data.migration.DataMigrationManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 설정 Json파서.
 */
public class ConfigurationJsonParser extends ObjectModel {
    /**
     * These constants are the top-level member names in the file, shared by parse and makeJson.
     * Renaming one changes the file format, and files written under the old name then fail to
     * parse.
     */
    final String appOptoinKey = "ApplicationInfomation";
    final String commonOptionKey = "CommonOption";
    final String dropboxOptionKey = "DropboxSyncOption";
    final String migrationOptionKey = "MigratoinOption";
    final String deviceTypeKey = "DeviceOS";

    public ConfigurationJsonParser(Context context) {
        super(context);
    }

    /**
     * Reads every section first and only then sets fields one by one. A failure partway leaves the
     * fields set so far updated and the rest unchanged.
     */
    public void parse(ConfigurationProvider configuration, File file) {
        // A null, missing or non-regular file returns silently and leaves the configuration
        // untouched.
        final boolean isValid = file != null && file.exists() && file.isFile();
        if (isValid) {
            final String json = readJson(file);
            try {
                // If readJson hit an IOException on its first read, it returns an empty string,
                // and this constructor throws JSONException.
                JSONObject parser = new JSONObject(json);
                JSONObject appInfoJson = parser.getJSONObject(appOptoinKey);
                JSONObject commonOptionJson = parser.getJSONObject(commonOptionKey);
                JSONObject dropboxSyncOptionJson = parser.getJSONObject(dropboxOptionKey);
                // All four sections must exist. If any is missing, getJSONObject throws before any
                // field is set, so nothing changes.
                JSONObject migrationOptionJson = parser.getJSONObject(migrationOptionKey);

                {
                    // The member name comes from the option itself, so it matches the preference
                    // key that makeJson wrote. getInt throws if the member is absent or not
                    // numeric.
                    final String key = configuration.getAppInfoOption().AppVersionCode.getKeyName();
                    int value = appInfoJson.getInt(key);
                    configuration.getAppInfoOption().AppVersionCode.setValue(value);
                }
                {
                    final String key = configuration.getAppInfoOption().DBSchemaVersionCode.getKeyName();
                    int value = appInfoJson.getInt(key);
                    configuration.getAppInfoOption().DBSchemaVersionCode.setValue(value);
                }

                {
                    final String key = configuration.getOption().BackupDirPath.getKeyName();
                    String value = commonOptionJson.getString(key);
                    configuration.getOption().BackupDirPath.setValue(value);
                }
                {
                    final String key = configuration.getDropboxSyncOption().DropboxAccountKey.getKeyName();
                    String value = dropboxSyncOptionJson.getString(key);
                    configuration.getDropboxSyncOption().DropboxAccountKey.setValue(value);
                }
                {
                    final String key = configuration.getDropboxSyncOption().DropboxSyncConnMode.getKeyName();
                    String value = dropboxSyncOptionJson.getString(key);
                    // valueOf throws IllegalArgumentException for a name that matches no constant.
                    // That exception is not a JSONException, so it reaches the caller with the
                    // earlier fields already set.
                    configuration.getDropboxSyncOption().DropboxSyncConnMode.setValue(
                            NetworkModes.valueOf(value));
                }
                {
                    final String key = configuration.getDropboxSyncOption().DropboxSyncLastedDate.getKeyName();
                    String value = dropboxSyncOptionJson.getString(key);
                    configuration.getDropboxSyncOption().DropboxSyncLastedDate.setValue(value);
                }

                {
                    final String key = configuration.getMigrationOption().MigrationBackFilePath.getKeyName();
                    String value = migrationOptionJson.getString(key);
                    configuration.getMigrationOption().MigrationBackFilePath.setValue(value);
                }
                {
                    final String key = configuration.getMigrationOption().MigrationStep.getKeyName();
                    String value = migrationOptionJson.getString(key);
                    configuration.getMigrationOption().MigrationStep.setValue(value);
                }
                {
                    final String key = configuration.getMigrationOption().MigrationWorkStatus.getKeyName();
                    String value = migrationOptionJson.getString(key);
                    // As with the network mode, an unknown status name throws
                    // IllegalArgumentException past the catch below.
                    configuration.getMigrationOption().MigrationWorkStatus.setValue(
                            DataMigrationManager.MigrationWorkStatusKind.valueOf(value));
                }
            } catch (JSONException e) {
                // A missing member or wrong type stops the updates here. The caller is not told,
                // and parse still returns normally.
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the file line by line into one string. Only the text matters to the caller, not the
     * original line endings.
     */
    private String readJson(File file) {
        StringBuffer string = new StringBuffer();

        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            while (true) {
                String line = br.readLine();
                if (line == null)
                    break;
                // Each line gets a newline and a space after it, so "{" and "}" become "{\n }\n ".
                // JSON ignores whitespace between tokens, so parsing is unaffected.
                string.append(line + "\n ");
            }
            br.close();
        } catch (IOException e) {
            // On an IOException, whatever was read so far is returned. An empty or truncated
            // result makes the later JSONObject construction throw.
            e.printStackTrace();
        }

        return string.toString();
    }

    /**
     * Returns null for a null configuration or when building the JSON fails. Otherwise it returns
     * one compact JSON string.
     */
    public String makeJson(ConfigurationProvider configuration) {
        String json = null;
        if (configuration == null) {
            return null;
        }

        // getAll returns every stored entry in the group, so the output can hold more keys than
        // parse reads back.
        Map<String, ?> appInfo = configuration.getAppInfoOption().getSharedPreferences().getAll();
        Map<String, ?> commonOpt = configuration.getOption().getSharedPreferences().getAll();
        Map<String, ?> dropboxOpt = configuration.getDropboxSyncOption().getSharedPreferences().getAll();
        Map<String, ?> migrationOpt = configuration.getMigrationOption().getSharedPreferences().getAll();

        try {
            JSONObject generator = new JSONObject();
            // DeviceOS is written for the reader of the file; neither parse overload reads it.
            generator.put(deviceTypeKey, "Android");
            generator.put(appOptoinKey, new JSONObject(appInfo));
            generator.put(commonOptionKey, new JSONObject(commonOpt));
            generator.put(dropboxOptionKey, new JSONObject(dropboxOpt));
            generator.put(migrationOptionKey, new JSONObject(migrationOpt));
            json = generator.toString();
        } catch (JSONException e) {

            // On failure json is still null, so the caller sees the same result as for a null
            // configuration.
            e.printStackTrace();
        }


        return json;
    }

    /**
     * Same flow as the ConfigurationProvider overload but with three sections. A migration section
     * in the file is neither required nor read.
     */
    public void parse(Configuration configuration, File file) {
        final boolean isValid = file != null && file.exists() && file.isFile();
        if (isValid) {
            final String json = readJson(file);
            try {
                // An empty string from readJson throws here and is caught below, leaving the
                // configuration unchanged.
                JSONObject parser = new JSONObject(json);
                JSONObject appInfoJson = parser.getJSONObject(appOptoinKey);
                JSONObject commonOptionJson = parser.getJSONObject(commonOptionKey);
                JSONObject dropboxSyncOptionJson = parser.getJSONObject(dropboxOptionKey);

                {
                    final String key = configuration.getAppInfoOption().AppVersionCode.getKeyName();
                    int value = appInfoJson.getInt(key);
                    configuration.getAppInfoOption().AppVersionCode.setValue(value);
                }
                {
                    final String key = configuration.getAppInfoOption().DBSchemaVersionCode.getKeyName();
                    int value = appInfoJson.getInt(key);
                    configuration.getAppInfoOption().DBSchemaVersionCode.setValue(value);
                }

                {
                    final String key = configuration.getOption().BackupDirPath.getKeyName();
                    String value = commonOptionJson.getString(key);
                    configuration.getOption().BackupDirPath.setValue(value);
                }
                {
                    final String key = configuration.getDropboxSyncOption().DropboxAccountKey.getKeyName();
                    String value = dropboxSyncOptionJson.getString(key);
                    configuration.getDropboxSyncOption().DropboxAccountKey.setValue(value);
                }
                {
                    final String key = configuration.getDropboxSyncOption().DropboxSyncConnMode.getKeyName();
                    String value = dropboxSyncOptionJson.getString(key);
                    // An unknown mode name throws IllegalArgumentException, which is not caught
                    // here. The two app-info fields, the backup path and the account key are
                    // already set by then.
                    configuration.getDropboxSyncOption().DropboxSyncConnMode.setValue(
                            NetworkModes.valueOf(value));
                }
                {
                    final String key = configuration.getDropboxSyncOption().DropboxSyncLastedDate.getKeyName();
                    String value = dropboxSyncOptionJson.getString(key);
                    configuration.getDropboxSyncOption().DropboxSyncLastedDate.setValue(value);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes no migration section. A file produced here therefore fails
     * parse(ConfigurationProvider, File) at the getJSONObject lookup for that section, and nothing
     * is set.
     */
    public String makeJson(Configuration configuration) {
        String json = null;
        if (configuration == null) {
            return null;
        }

        // Here the option objects expose getAll directly, instead of through getSharedPreferences
        // as in the ConfigurationProvider overload.
        Map<String, ?> appInfo = configuration.getAppInfoOption().getAll();
        Map<String, ?> commonOpt = configuration.getOption().getAll();
        Map<String, ?> dropboxOpt = configuration.getDropboxSyncOption().getAll();

        try {
            JSONObject generator = new JSONObject();
            generator.put(deviceTypeKey, "Android");
            generator.put(appOptoinKey, new JSONObject(appInfo));
            generator.put(commonOptionKey, new JSONObject(commonOpt));
            generator.put(dropboxOptionKey, new JSONObject(dropboxOpt));
            // The three sections match what parse(Configuration, File) requires, so the output
            // reads back through that overload. This holds only if each group has stored every key
            // that parse looks up.
            json = generator.toString();
        } catch (JSONException e) {

            e.printStackTrace();
        }

        return json;
    }

}
