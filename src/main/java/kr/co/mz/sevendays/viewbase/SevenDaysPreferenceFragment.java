/*
 * Builds and drives the app's settings screen on the framework preference API: it loads
 * preferences from XML, attaches a listener to each entry, and keeps each entry's checked state
 * and summary in step with DataManager, the Dropbox sync options and system settings.
 * onActivityCreated loads the Dropbox sync option, wires all entries through
 * setupSimplePreferencesScreen, then fills in the summaries. onResume rebuilds the helper controls
 * and refreshes the Dropbox and data entries each time the screen returns. Results from the lock
 * screens and the Dropbox sign-in come back through onActivityResult. The auto-rotate setting is
 * watched between onStart and onStop so the frame-mode checkbox follows changes made outside the
 * app.
 */
package kr.co.mz.sevendays.viewbase;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.RingtonePreference;
import android.provider.Settings;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;
import android.widget.Toast;

import com.dropbox.sync.android.DbxAccountInfo;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import kr.co.mz.sevendays.ConfigurationProvider;
import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.SevenDaysApplication;
import kr.co.mz.sevendays.common.AlarmRegister;
import kr.co.mz.sevendays.common.DataFileStorage;
import kr.co.mz.sevendays.common.DataManager;
import kr.co.mz.sevendays.common.TrackerManager;
import kr.co.mz.sevendays.common.enums.DropboxSyncActionKinds;
import kr.co.mz.sevendays.common.enums.NetworkModes;
import kr.co.mz.sevendays.data.PeriodV;
import kr.co.mz.sevendays.db.model.SqliteArticleV6;
import kr.co.mz.sevendays.db.model.SqliteDropboxSyncV1;
import kr.co.mz.sevendays.dropbox.DropboxAccount;
import kr.co.mz.sevendays.dropbox.DropboxServiceStarter;
import kr.co.mz.sevendays.interfaces.ISevenDaysServiceProvider;
import kr.co.mz.sevendays.interfaces.listener.IWorkStatusChangedListener;
import kr.co.mz.sevendays.services.DropboxSyncService;
import kr.co.mz.sevendays.util.DateUtility;
import kr.co.mz.sevendays.util.FileUtility;
import kr.co.mz.sevendays.util.Log;
import kr.co.mz.sevendays.util.Logger;
import kr.co.mz.sevendays.util.StringUtility;
import kr.co.mz.sevendays.util.Utility;
import kr.co.mz.sevendays.view.activity.ApplicationSettingsActivity;
import kr.co.mz.sevendays.view.activity.FirstLaunchViewActivity;
import kr.co.mz.sevendays.view.activity.InformationActivity;
import kr.co.mz.sevendays.view.activity.LockSettingViewActivity;
import kr.co.mz.sevendays.view.activity.LockViewActivity;
import kr.co.mz.sevendays.view.activity.MainActivity;
import kr.co.mz.sevendays.view.activity.SplashActivity;
import kr.co.mz.sevendays.view.activity.TutorialViewActivity;
import kr.co.mz.sevendays.viewcontrol.setting.DataBackupSettingsControl;
import kr.co.mz.sevendays.viewcontrol.setting.ExportPDFSettingControl;

/**
 * Also serves as the ISevenDaysServiceProvider for its host, handing out the application's logger,
 * storage and data manager.
 */
public class SevenDaysPreferenceFragment extends PreferenceFragment implements ISevenDaysServiceProvider {
	private static final boolean ALWAYS_SIMPLE_PREFS = false;
	/**
	 * Loaded lazily in onActivityCreated or onResume and then reused. It must be set before
	 * setupSimplePreferencesScreen runs, because the sync-setting block reads it directly. The
	 * sync-now, sync-setting and delete handlers read or write it later.
	 */
	ConfigurationProvider.DropboxSyncOption option = null;

	/**
	 * Application context, first set in onActivityCreated. onStart registers the content observer
	 * through it and the start-day restart intent is built from it, so both depend on
	 * onActivityCreated having run first.
	 */
	Context mcontext;
	/**
	 * Returns null when the application is not a SevenDaysApplication. getActivity() is
	 * dereferenced, so call it only while the fragment is attached. getStorage and getDataManager
	 * follow the same pattern.
	 */
	@Override
	public Logger getLogger() {
		SevenDaysApplication app = null;
		if (this.getActivity().getApplication() instanceof SevenDaysApplication)
			app = (SevenDaysApplication)this.getActivity().getApplication();
		return  app != null ? app.getLogger() : null;
	}
	ListPreference mStartDayofWeekListPreference;
	CheckBoxPreference mLockCheckboxPref;
	CheckBoxPreference mAlarmCheckboxPref;
	CheckBoxPreference mFrameModeCheckboxPref;
	PreferenceCategory mDropBoxDataManagementPref;
	Preference mDropBoxAccountPref;
	Preference mDropBoxSyncNowPref;
	ListPreference mSyncSettingListPreference;
	DataBackupSettingsControl mBackupControl;
	private AppCompatDelegate mDelegate;
	Preference mDataExportPref;
	Preference mExportPdfPref;
	Preference mDataDeletePref;
	ExportPDFSettingControl mPdfControl;

	ProgressDialog mPd;
	TimePickerDialog mTimePicker = null;
	DatePickerDialog mDatePickerDialog;
	AlertDialog mAlertDialog = null;
	@Override
	public DataFileStorage getStorage() {
		SevenDaysApplication app = null;
		if (this.getActivity().getApplication() instanceof SevenDaysApplication)
			app = (SevenDaysApplication)this.getActivity().getApplication();
		return app != null ? app.getStorage() : null;
	}

	@Override
	public DataManager getDataManager() {
		SevenDaysApplication app = null;
		if (this.getActivity().getApplication() instanceof SevenDaysApplication)
			app = (SevenDaysApplication)this.getActivity().getApplication();
		return app != null ? app.getDataManager() : null;
	}

	/**
	 * Returns the application context rather than the activity, so the value stays valid after the
	 * activity is gone.
	 */
	@Override
	public Context getAppContext() {
		return this.getActivity().getApplicationContext();
	}

	/**
	 * Runs before onActivityCreated, so on first creation mLockCheckboxPref is still null and only
	 * the lock-screen redirect can happen here. The checkbox refresh takes effect only when the
	 * view is built again later.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The flag is cleared before the lock screen is launched, so it is shown once per raised
		// flag rather than on every view recreation.
		if(MainActivity.mIsLockViewDisplay){
			MainActivity.mIsLockViewDisplay = false;
			Intent intent = null;
			intent = new Intent(this.getActivity(), LockViewActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
		{
			if(mLockCheckboxPref != null) {
				mLockCheckboxPref.setChecked(getDataManager().getUsingLockScreen());
			}
		}
		return super.onCreateView(inflater, container, savedInstanceState);

	}

	/**
	 * registerContentObserver uses mcontext, which onActivityCreated sets before the framework
	 * calls onStart.
	 */
	@Override
	public void onStart() {
		super.onStart();
		// The auto-rotate observer is registered while the screen is started, paired with onStop.
		registerContentObserver();
	}

	@Override
	public void onStop() {
		super.onStop();
		unregisterContentObserver();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Order matters: the option must be loaded before setupSimplePreferencesScreen, which reads
	 * option.DropboxSyncConnMode. The alarm and frame-mode summaries need the entries that setup
	 * looks up.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);

		//Activity 라이프사이클 공통화
		ActivityInitializer init = new ActivityInitializer();
		init.initialize(getActivity());

		if(option == null) {
			ConfigurationProvider provider = new ConfigurationProvider(getActivity().getApplication());
			option = provider.getDropboxSyncOption();
		}

		// Inflates pref_settings and stores the preference fields that every later refresh method
		// dereferences.
		setupSimplePreferencesScreen();
		mcontext = this.getActivity().getApplicationContext();

		// Shows the stored alarm time when the write alert is on, and the default summary when it
		// is off.
		if(getDataManager().getIsUsedWriteAlert()) {
			setAlarmDescript(true);
		} else {
			setAlarmDescript(false);
		}

		setFrameModeValue();

		// Both controls are created here and again on every onResume, so the click handlers
		// usually find them non-null.
		mBackupControl = new DataBackupSettingsControl(this.getActivity());
		mPdfControl = new ExportPDFSettingControl(this.getActivity());

		// If the user denies storage access, readWritePermissionListener closes the host activity.
		checkReadWritePermission();
	}
	/**
	 * 설정화면 전시
	 */
	@SuppressWarnings("deprecation")
	private void setupSimplePreferencesScreen() {
		// Add 'general' preferences.
		addPreferencesFromResource(R.xml.pref_settings);

		/******************************************************************************************************
		 * Info Menu
		 ******************************************************************************************************/
		Preference pref_info = getPreferenceManager().findPreference("pref_Info");
		// Every entry below is looked up by its key in pref_settings. An entry missing from the
		// XML is left without a listener, except where the code uses the result without a null
		// check.
		if(pref_info != null) {
			pref_info.setOnPreferenceClickListener(new OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference preference) {
					try {
						// Any failure to start the screen is logged and swallowed. The click still
						// returns true, so it counts as handled.
						startActivity(new Intent(getActivity().getApplicationContext(), InformationActivity.class));
					} catch (Exception e) {
						Log.error(ApplicationSettingsActivity.class, e.getMessage());
					}

					return true;
				}
			});
		}

		/******************************************************************************************************
		 * Frame Mode Menu
		 ******************************************************************************************************/
		mFrameModeCheckboxPref = (CheckBoxPreference) getPreferenceManager().findPreference("pref_FrameMode");

		// The checkbox mirrors the system auto-rotate setting: toggling it writes Settings.System
		// through setAccelerometerRotation, and conterntObserver reflects outside changes back
		// into it.
		if(mFrameModeCheckboxPref != null) {
			mFrameModeCheckboxPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					TrackerManager.getInstance().setAction("Setting", "Frame mode check");

					try {
						// newValue is a Boolean for a CheckBoxPreference, so equals(true) compares
						// against the boxed TRUE.
						if (newValue.equals(true)) {
							setAccelerometerRotation(true);
						} else {
							setAccelerometerRotation(false);
						}
					} catch (Exception e) {
						// Writing Settings.System needs the WRITE_SETTINGS permission. A
						// SecurityException from putInt lands here and is only logged, while
						// returning true still lets the checkbox change.
						Log.error("Settings UsedFrameMode", e.getMessage());
					}

					return true;
				}
			});
		}

		/******************************************************************************************************
		 * Alarm Menu
		 ******************************************************************************************************/
		mAlarmCheckboxPref = (CheckBoxPreference) getPreferenceManager().findPreference("pref_Alarm");

		// Turning the alarm on only opens the time picker. The flag, alert time and system alarm
		// are saved in timeListener once a time is chosen. Turning it off clears the flag and
		// cancels the alarm at once.
		if(mAlarmCheckboxPref != null) {
			mAlarmCheckboxPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					TrackerManager.getInstance().setAction("Setting", "Alarm mode check");

					try {
						if (newValue.equals(true)) {
							showTimerDialog();
						} else {
							getDataManager().updateIsUsedWriteAlert(false);
							AlarmRegister ar = new AlarmRegister(getActivity().getApplicationContext());
							ar.cancelAlarm();
							mAlarmCheckboxPref.setSummary(String.format(getResources().getString(R.string.alarm_summary_default)));
						}
					} catch (Exception e) {
						Log.error(ApplicationSettingsActivity.class, e.getMessage());
					}

					// Returning true lets the checkbox turn on before a time is chosen. The
					// picker's cancel button and back key turn it off again.
					return true;
				}
			});
		}

		/******************************************************************************************************
		 * Lock Setting Menu
		 ******************************************************************************************************/
		mLockCheckboxPref = (CheckBoxPreference) getPreferenceManager().findPreference("pref_AppLock");

		// Both directions open a lock screen with request code 2 and isLockSetting=true. The final
		// checked state is decided by onActivityResult from the extras that screen returns, not by
		// this listener.
		if(mLockCheckboxPref != null) {
			mLockCheckboxPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					final int PICK_CONTACT_SUBACTIVITY = 2;
					TrackerManager.getInstance().setAction("Setting", "Lock mode check");

					Intent intent = null;
					if (newValue.equals(true)) {
						intent = new Intent(getActivity().getApplicationContext(), LockSettingViewActivity.class);
					} else {
						intent = new Intent(getActivity().getApplicationContext(), LockViewActivity.class);
					}
					intent.putExtra("isLockSetting", true);

					startActivityForResult(intent, PICK_CONTACT_SUBACTIVITY);

					// The checkbox flips right away. onActivityResult then overwrites it for
					// request code 2.
					return true;
				}
			});
		}
		mLockCheckboxPref.setChecked(getDataManager().getUsingLockScreen());
		/******************************************************************************************************
		 * Start day of week list menu
		 ******************************************************************************************************/
		{

			mStartDayofWeekListPreference = (ListPreference)getPreferenceManager().findPreference("pref_StartDayOfWeek");
			String strSummary = String.format(getResources().getString(R.string.msg_dayofweek), mStartDayofWeekListPreference.getEntry());
			mStartDayofWeekListPreference.setSummary(strSummary);
			if(mStartDayofWeekListPreference != null) {
				mStartDayofWeekListPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						TrackerManager.getInstance().setAction("Setting", "Set Start Day of Weeks");
						// Nothing happens when the same day is chosen again. A real change
						// persists the value and restarts the app.
						if(!mStartDayofWeekListPreference.getValue().equals(newValue.toString())) {
							mStartDayofWeekListPreference.setValue(newValue.toString());
							String strSummary = String.format(getResources().getString(R.string.msg_dayofweek), mStartDayofWeekListPreference.getEntry().toString());
							preference.setSummary(strSummary);
							// The list values are numeric strings. The parsed int is what
							// DataManager stores as the start day of the week.
							int startDayOfWeek = Integer.parseInt(mStartDayofWeekListPreference.getValue());
							getDataManager().updateStartDayOfWeek(startDayOfWeek);

							// NEW_TASK with CLEAR_TASK clears the existing task, and finishing
							// this activity makes SplashActivity the only screen left, so every
							// view reloads with the new start day.
							Intent intent = new Intent(mcontext, SplashActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);

							startActivity(intent);
							SevenDaysPreferenceFragment.this.getActivity().finish();
						}
						return true;
					}
				});
			}
		}
		/******************************************************************************************************
		 * Data Export Menu
		 ******************************************************************************************************/
		mDataExportPref = getPreferenceManager().findPreference("pref_DataExport");
		if(mDataExportPref != null) {
			mDataExportPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference arg0) {
					TrackerManager.getInstance().setAction("Setting", "Data Export check");
					// When no control exists, a fresh one exports at once. Otherwise a click made
					// while the control is busy does nothing. Returning false leaves the click to
					// default preference handling.
					if (mBackupControl == null) {
						mBackupControl = new DataBackupSettingsControl(SevenDaysPreferenceFragment.this.getActivity());
						mBackupControl.onExportButtonClick();
					} else if(!mBackupControl.isBusy()) {
						mBackupControl.onExportButtonClick();
					}

					return false;
				}
			});
		}


		/******************************************************************************************************
		 * Data Import Menu
		 ******************************************************************************************************/
		Preference dataImportPref = getPreferenceManager().findPreference("pref_DataImport");
		if(dataImportPref != null) {
			dataImportPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference arg0) {
					TrackerManager.getInstance().setAction("Setting", "Data Import check");
					// Only the non-busy, existing-control path passes a listener. Its
					// onWorkChanged re-enables the data menus once the import leaves PROCESS,
					// whether it succeeds or fails.
					if (mBackupControl == null) {
						mBackupControl = new DataBackupSettingsControl(SevenDaysPreferenceFragment.this.getActivity());
						mBackupControl.onImportButtonClick();
					} else {
						if(!mBackupControl.isBusy()){

							mBackupControl.onImportButtonClick(new IWorkStatusChangedListener() {
								@Override
								public void progress(int percentage) {

								}
								@Override
								public void onWorkChanged(WorkStatus status) {
									// progress is ignored. Every status other than PROCESS, such
									// as a finished or failed run, triggers enableDatasMenu so the
									// delete and export entries follow whether articles now exist.
									if (status != WorkStatus.PROCESS) {
										enableDatasMenu();
									}
								}
							});
						}
					}
					return false;
				}
			});
		}

		/******************************************************************************************************
		 * PDF Export Menu
		 ******************************************************************************************************/
		mExportPdfPref = getPreferenceManager().findPreference("pref_ExportPDF");
		if(mExportPdfPref != null) {
			mExportPdfPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					// A click that finds no control only creates one. The export dialog opens on a
					// later click.
					if(mPdfControl==null){
						mPdfControl = new ExportPDFSettingControl(SevenDaysPreferenceFragment.this.getActivity());
					}
					else{
						// A busy control ignores the click. With no articles the user gets a toast
						// instead of the dialog.
						if(!mPdfControl.isBusy()){
							if(!mPdfControl.hasActicle()){
								//Alert
								Toast.makeText(SevenDaysPreferenceFragment.this.getActivity().getApplicationContext(), SevenDaysPreferenceFragment.this.getActivity().getApplicationContext().getResources().getString(R.string.msg_pdf_no_data), Toast.LENGTH_SHORT).show();
							}
							else{
								mPdfControl.showExportPDFDialog();
							}
						}
					}

					return false;
				}
			});
		}
		// Below KitKat the PDF export entry is removed from the data-management category
		// altogether.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			PreferenceCategory preferenceScreen = (PreferenceCategory) findPreference("pref_datamanage");
			preferenceScreen.removePreference(mExportPdfPref);
		}
		/******************************************************************************************************
		 * First Launch Menu
		 ******************************************************************************************************/
		Preference firstLunchPref = getPreferenceManager().findPreference("pref_FirstLunch");
		// IS_OPEN_SETTINGS tells the target screen it was opened from settings.
		if(firstLunchPref != null) {
			firstLunchPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference preference) {
					try {
						Intent intent = new Intent(getActivity().getApplicationContext(), FirstLaunchViewActivity.class);
						intent.putExtra("IS_OPEN_SETTINGS", true);
						startActivity(intent);
					} catch (Exception e) {
						Log.error(ApplicationSettingsActivity.class, e.getMessage());
					}

					return true;
				}
			});
		}

		/******************************************************************************************************
		 * Tutorial Menu
		 ******************************************************************************************************/
		Preference tutorialPref = getPreferenceManager().findPreference("pref_Tutorial");
		if(tutorialPref != null) {
			tutorialPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference preference) {
					// Request code 3333 has no case in onActivityResult, so its result only
					// reaches the base class.
					final int PICK_CONTACT_SUBACTIVITY = 3333;
					try {
						Intent intent = new Intent(getActivity().getApplicationContext(), TutorialViewActivity.class);
						intent.putExtra("IS_OPEN_SETTINGS", true);
						startActivityForResult(intent, PICK_CONTACT_SUBACTIVITY);
					} catch (Exception e) {
						Log.error(ApplicationSettingsActivity.class, e.getMessage());
					}

					return true;
				}
			});
		}

		/******************************************************************************************************
		 * Dropbox SyncNow
		 ******************************************************************************************************/
		mDropBoxSyncNowPref = getPreferenceManager().findPreference("pref_syncNow");
		if(mDropBoxSyncNowPref != null) {
			mDropBoxSyncNowPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference preference) {
					// The stored connection mode decides which networks count. In WIFI mode, for
					// example, being on mobile data alone shows the network-error toast and starts
					// no sync.
					NetworkModes mode = option.DropboxSyncConnMode.getValue();
					boolean isConnected = isConnectedNetwork(mode);
					if(isConnected) {
						Intent intent = new Intent(getActivity(),DropboxSyncService.class );
						intent.setAction("DROPBOX_NOW_SYNC");
						getActivity().getApplication().startService(intent);
						// The last-sync time is recorded when the sync service is started, not
						// when the sync finishes. The summary shows this start time.
						option.DropboxSyncLastedDate.setValue(DateUtility.getCurrentDateTime());
						setNowSyncPrefSummary(option.DropboxSyncLastedDate.getValue());
					} else {
						Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.msg_network_error), Toast.LENGTH_LONG).show();
					}

					return true;
				}
			});
		}

		/******************************************************************************************************
		 * Dropbox Account
		 ******************************************************************************************************/
		mDropBoxDataManagementPref = (PreferenceCategory) getPreferenceManager().findPreference("pref_datamanage");

		// Starts with the default summary. setDropBoxMenu replaces it with the account name on
		// resume when signed in.
		mDropBoxAccountPref = getPreferenceManager().findPreference("pref_dropbox");
		mDropBoxAccountPref.setSummary(R.string.dropbox_summary_default);
		if(mDropBoxAccountPref != null) {
			mDropBoxAccountPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference preference) {
					// When signed in, a click offers logout. Otherwise it starts the Dropbox
					// account connection, whose result returns as request code 8.
					boolean isLogin = DropboxAccount.getInstance().isLogin(getActivity().getApplicationContext());
					if(isLogin) {
						showDropBoxDialog();
					} else {
						DropboxAccount.getInstance().connectAccount(SevenDaysPreferenceFragment.this.getActivity());
					}

					return true;
				}
			});
		}


		/******************************************************************************************************
		 * Sync Setting
		 ******************************************************************************************************/
		mSyncSettingListPreference = (ListPreference)getPreferenceManager().findPreference("pref_sync_setting");
		{
			// Maps the stored mode to a list index: WIFI gives 0 and any other mode gives 1.
			NetworkModes mode = NetworkModes.WIFI;
			mode = option.DropboxSyncConnMode.getValue();
			int value = 0;
			if(mode != NetworkModes.WIFI) {
				value = 1;
			}

			// Indices line up with the values "0" and "1" that the change listener compares
			// against.
			mSyncSettingListPreference.setValueIndex(value);
			mSyncSettingListPreference.setSummary(mSyncSettingListPreference.getEntry().toString());
			if(mSyncSettingListPreference != null) {
				mSyncSettingListPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						// Choosing "1" (mobile) only opens a confirmation dialog, and the stored
						// mode changes only if it is confirmed. Because this listener returns
						// true, the ListPreference also stores "1" itself, and the dialog's cancel
						// button resets it to "0".
						if(newValue.toString().equals("1")) {
							showCloseAlertDialog();
						} else {
							// Any other value is applied at once: the list value, the summary and
							// the sync connection mode stored in option.
							mSyncSettingListPreference.setValue(newValue.toString());
							preference.setSummary(mSyncSettingListPreference.getEntry());
							NetworkModes mode = NetworkModes.WIFI;
							if (mSyncSettingListPreference.getValue().equals("0")) {
								mode = NetworkModes.WIFI;
							} else {
								mode = NetworkModes.MOBILE;
							}
							option.DropboxSyncConnMode.setValue(mode);
						}

						return true;
					}
				});
			}
		}

		/******************************************************************************************************
		 * Delete All Data
		 ******************************************************************************************************/
		mDataDeletePref = getPreferenceManager().findPreference("pref_deleteData");
		if(mDataDeletePref != null) {
			mDataDeletePref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference preference) {
					// false selects the message and adds the export button, so the user can back
					// up before deleting.
					showDeleteAllDataDialog(false);
					return true;
				}
			});
		}
	}

	/**
	 * A null period means DataManager returned no written-article period. In that case delete and
	 * backup export are disabled. The PDF entry is enabled in both branches.
	 */
	private  void enableDatasMenu() {
		PeriodV periodV = getDataManager().getWrittenTotalActiclesPeriods();
		if(periodV == null){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				mExportPdfPref.setEnabled(true);
			}
			mDataDeletePref.setEnabled(false);
			mDataExportPref.setEnabled(false);
		}else{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				mExportPdfPref.setEnabled(true);
			}
			mExportPdfPref.setEnabled(true);
			mDataDeletePref.setEnabled(true);
			mDataExportPref.setEnabled(true);
		}
	}

	/**
	 * Sync-now and the connection-mode list are usable only while signed in. The account entry
	 * shows the account name when Dropbox returns account info, and a generic success message when
	 * it does not.
	 */
	private void setDropBoxMenu(boolean isLogin) {
		mDropBoxSyncNowPref.setEnabled(isLogin);
		mSyncSettingListPreference.setEnabled(isLogin);

		if(isLogin) {
			// 연동된 계정 이름 표시.
			DbxAccountInfo dbxAccInfo = DropboxAccount.getInstance().getAccountInfo();
			if(dbxAccInfo != null) {
				mDropBoxAccountPref.setSummary(dbxAccInfo.displayName);
			} else {
				mDropBoxAccountPref.setSummary(R.string.msg_dropbox_loging_success);
			}
			// The last-sync summary is refreshed only when signed in. After logout the sync-now
			// entry keeps its previous text.
			setNowSyncPrefSummary(option.DropboxSyncLastedDate.getValue());
		} else {
			mDropBoxAccountPref.setSummary(R.string.dropbox_summary_default);
		}
	}

	/**
	 * A null or empty date shows the no-sync message. Otherwise the date string is appended after
	 * a space, as stored by the sync-now handler.
	 */
	private void setNowSyncPrefSummary(String lastedSyncDate) {
		if(!StringUtility.IsNullOrEmpty(lastedSyncDate)) {
			mDropBoxSyncNowPref.setSummary(getResources().getString(R.string.sync_lasted_date_summary) + " " + lastedSyncDate);
		} else {
			mDropBoxSyncNowPref.setSummary(getResources().getString(R.string.sync_no_lasted_date_summary));
		}
	}

	/**
	 * Repeats the setup work from onActivityCreated except the XML loading and the permission
	 * check, so values changed on other screens, such as the alarm or Dropbox sign-in, show up on
	 * return.
	 */
	@Override
	public void onResume() {
		super.onResume();

		//Activity 라이프사이클 공통화
		ActivityInitializer init = new ActivityInitializer();
		init.initialize(getActivity());

		if(option == null) {
			ConfigurationProvider provider = new ConfigurationProvider(getActivity().getApplication());
			option = provider.getDropboxSyncOption();
		}

		mcontext = this.getActivity().getApplicationContext();

		if(getDataManager().getIsUsedWriteAlert()) {
			setAlarmDescript(true);
		} else {
			setAlarmDescript(false);
		}

		setFrameModeValue();

		// The controls are replaced on every resume, so the busy checks in the click handlers see
		// only the newest instances.
		mBackupControl = new DataBackupSettingsControl(this.getActivity());
		mPdfControl = new ExportPDFSettingControl(this.getActivity());

		// Dropbox login state and article existence can change while another screen is open, so
		// both menus are recomputed here.
		boolean isDropboxLogin = DropboxAccount.getInstance().isLogin(getActivity().getApplicationContext());
		setDropBoxMenu(isDropboxLogin);
		enableDatasMenu();
	}


	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Invoked when a time is confirmed in the alarm picker. It stores the choice in iAlertHour and
	 * iAlertMin before the work that can fail.
	 */
	private TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			iAlertHour = hourOfDay;
			iAlertMin = minute;
			try {
				// The time is stored without zero padding: 7:05 is saved as "7:5".
				// setAlarmDescript splits on ":" and parses each part, so this round-trips.
				String alertTime = String.format("%d:%d", hourOfDay, minute);
				getDataManager().updateIsUsedWriteAlert(true);
				getDataManager().updateAlertTime(alertTime);

				// The alarm is registered only after the flag and time are saved. Any exception
				// along the way is logged, and in that case the summary is left as it was.
				AlarmRegister ar = new AlarmRegister(getActivity().getApplicationContext());
				ar.registerAlarm(hourOfDay, minute);
				setAlarmDescript(true);
			} catch (Exception e) {
				Log.error(ApplicationSettingsActivity.class, e.getMessage());
			}
		}
	};

	/**
	 * Request 8 is the Dropbox account connection. On RESULT_OK the sync service is started, and a
	 * toast appears if DropboxServiceStarter refuses to start it.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {

				// Dropbox 계정 연결 요청 결과
				case 8:
				{
					DropboxServiceStarter serviceStarter = new DropboxServiceStarter(this.getActivity());
					if(!serviceStarter.tryStartService()) {
						Toast.makeText(getActivity(),getResources().getString(R.string.msg_different_account), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
		}

		// The lock checkbox is set from the extras returned by the lock screens (request 2). A
		// result with "UpdateCheck" or "isBackKeyEvent" true checks it, and any other result,
		// including one with no data, unchecks it. Other requests (8, 3333) leave it as it is.
		if(requestCode != 2) {
			return;
		}
		if(data != null) {
			boolean param = false;
			boolean isBackKeyEvent = false;
			param = data.getBooleanExtra("UpdateCheck", false);
			isBackKeyEvent = data.getBooleanExtra("isBackKeyEvent", false);
			if(param || isBackKeyEvent) {
				mLockCheckboxPref.setChecked(true);
			} else {
				mLockCheckboxPref.setChecked(false);
			}
		} else {
			mLockCheckboxPref.setChecked(false);
		}
	}




	/**
	 * Written by timeListener with the last confirmed hour and minute. The time-picker builders
	 * use local variables with the same names.
	 */
	int iAlertHour = 0;
	int iAlertMin = 0;

	/**
	 * isSaved picks between two delete messages. Only when it is false does the dialog add an
	 * export button, which runs a backup with a new DataBackupSettingsControl instead of deleting.
	 */
	private void showDeleteAllDataDialog(boolean isSaved) {

		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getResources().getString(R.string.dropbox_data_all_delete_title));
		if(!isSaved) {
			builder.setMessage(getResources().getString(R.string.msg_delete_datas));
		} else {
			builder.setMessage(getResources().getString(R.string.msg_delete_datas_saved));
		}
		builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				// 삭제할 일기를 모두 처리하자!!
				ArrayList<SqliteArticleV6> arrayList = getDataManager().getAllArticleItems();
				// If DataManager returns null for the article list, nothing is deleted and no
				// toast or config save happens.
				if (arrayList != null) {
					boolean isDropboxLogin = DropboxAccount.getInstance().isLogin(getActivity().getApplicationContext());
					NetworkModes mode = SevenDaysPreferenceFragment.this.option.DropboxSyncConnMode.getValue();
					boolean isConnected = isConnectedNetwork(mode);

					ArrayList<String> deleteIdList = new ArrayList<String>();
					ArrayList<SqliteDropboxSyncV1> deleteDropboxDatas = new ArrayList<SqliteDropboxSyncV1>();

					// Null articles and articles with an empty id are skipped. Each remaining
					// article gets a Deleted sync record before its row is removed, so the id and
					// date are read while the article still exists.
					for (SqliteArticleV6 article : arrayList) {
						if (article != null && !StringUtility.IsNullOrEmpty(article.getId())) {
							deleteIdList.add(article.getId());
							SqliteDropboxSyncV1 sqliteDropboxData = makeUpdateFileInfo(article);
							if (sqliteDropboxData != null) {
								deleteDropboxDatas.add(sqliteDropboxData);
							}
							getDataManager().deleteActicle(article.getId());
						}
					}

					// Both static DataManager flags are set after the rows are gone, ahead of the
					// sync-record and file steps below.
					DataManager.setHasImportWeekViewData(true);
					DataManager.setHasImportMonthViewData(true);

					// The Deleted records are written through updateDropBoxSyncItem. They are
					// marked unsynced, so they stay queued even when no sync starts below.
					for (SqliteDropboxSyncV1 sqliteDropboxSyncV1 : deleteDropboxDatas) {
						getDataManager().updateDropBoxSyncItem(sqliteDropboxSyncV1);
					}

					// A sync starts only when signed in, the stored network mode is satisfied and
					// at least one record was made. If any of these fails, the records wait for a
					// later sync.
					if(isDropboxLogin && isConnected) {
						if (deleteDropboxDatas.size() > 0) {
							Intent intent = new Intent(getActivity().getApplicationContext(), DropboxSyncService.class);
							intent.setAction("DROPBOX_NOW_SYNC");
							getActivity().getApplicationContext().startService(intent);
						}
					}

					// Only the children of the internal data root and the external home directory
					// are deleted. The two directories themselves stay.
					String innerDataRootPath = getStorage().getDataDirectoryPath(DataFileStorage.DirectoryKinds.DataRootFiles);
					String externalDataRootPath = getStorage().getDataDirectoryPath(DataFileStorage.DirectoryKinds.External_Home);
					File innerFileDir = new File(innerDataRootPath);
					File externalFileDir = new File(externalDataRootPath);

					// listFiles() returns null for an unreadable directory, so the size check
					// guards the loop. A FileNotFoundException for one child is printed and the
					// loop moves to the next child.
					if (innerFileDir.exists() && innerFileDir.isDirectory() && innerFileDir.listFiles() != null && innerFileDir.listFiles().length > 0) {
						for (File child : innerFileDir.listFiles()) {
							try {
								FileUtility.deleteAll(child);
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
						}
					}

					if (externalFileDir.exists() && externalFileDir.isDirectory() && externalFileDir.listFiles() != null && externalFileDir.listFiles().length > 0) {
						for (File child : externalFileDir.listFiles()) {
							try {
								FileUtility.deleteAll(child);
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
						}
					}

					// Recomputed after deletion, so with no articles left the delete and export
					// entries become disabled.
					enableDatasMenu();

					Toast.makeText(getActivity().getApplicationContext(), R.string.msg_delete_all_data, Toast.LENGTH_SHORT).show();

					// Writes the current configuration back to its file after the data is cleared.
					ConfigurationProvider config = new ConfigurationProvider(getActivity().getApplicationContext());
					config.saveConfigFile();
				}
			}
		});

		if(!isSaved) {
			builder.setNeutralButton(getResources().getString(R.string.mnu_export), new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					DataBackupSettingsControl control = new DataBackupSettingsControl(SevenDaysPreferenceFragment.this.getActivity());
					control.onExportButtonClick();
				}
			});
		}

		builder.setNegativeButton(getResources().getString(R.string.mnu_no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		android.app.AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Always returns a new record and never null. The article is marked Deleted and unsynced, with
	 * the current time as its modification time.
	 */
	private SqliteDropboxSyncV1 makeUpdateFileInfo(SqliteArticleV6 article) {
		SqliteDropboxSyncV1	dropboxData = new SqliteDropboxSyncV1();
		dropboxData.setArticleId(article.getId());
		dropboxData.setArticleDate(article.getDate());
		dropboxData.setActionType(DropboxSyncActionKinds.Deleted);
		dropboxData.setModifiedTime(DateUtility.getNow());
		dropboxData.setSync(false);
		return dropboxData;
	}
	/**
	 * Parses the stored "H:M" alert time for display. A missing value or one that does not split
	 * into exactly two parts shows 0:00. A non-numeric part throws NumberFormatException, which
	 * this method does not catch.
	 */
	@SuppressLint("SimpleDateFormat")
	private void setAlarmDescript(boolean setmode) {
		if(setmode) {
			String alertTime = getDataManager().getAlertTime();
			String[] arr = null;
			if(!StringUtility.IsNullOrEmpty(alertTime)) {
				arr = alertTime.split(":");
			}
			int hour = 0;
			int min = 0;
			if(arr != null && arr.length == 2) {
				hour = Integer.valueOf(arr[0]);
				min = Integer.valueOf(arr[1]);
			}
			// The pattern gives a 12-hour time after the AM/PM marker. For example, a stored
			// "21:5" becomes hour 21 and minute 5 and prints as "PM 09:05" in an English locale.
			SimpleDateFormat datetimeString = new SimpleDateFormat("a hh:mm");
			// The deprecated Date constructor needs a full date, and only its hour and minute
			// reach the formatted text.
			String timeString = datetimeString.format(new Date(1, 2, 7, hour, min));
			mAlarmCheckboxPref.setSummary(String.format(getResources().getString(R.string.alarm_summary_set), timeString));
		} else {
			mAlarmCheckboxPref.setSummary(String.format(getResources().getString(R.string.alarm_summary_default)));
		}
	}

	/**
	 * The Handler is created with the fragment on the constructing thread, and onChange is posted
	 * to it. Each auto-rotate change re-reads the system value into the checkbox and DataManager.
	 */
	private ContentObserver conterntObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			if(mFrameModeCheckboxPref != null) {
				setFrameModeValue();
			}
		}
	};

	/**
	 * Watches the ACCELEROMETER_ROTATION URI, with descendants included. Registered in onStart and
	 * removed in onStop, so changes made while the screen is stopped are picked up by the
	 * refreshes in onActivityCreated and onResume.
	 */
	private final void registerContentObserver() {
		mcontext.getContentResolver().registerContentObserver(
				Settings.System.getUriFor(
						Settings.System.ACCELEROMETER_ROTATION), true, conterntObserver);
	}

	private final void unregisterContentObserver() {
		mcontext.getContentResolver().unregisterContentObserver(conterntObserver);
	}

	/**
	 * Copies the system auto-rotate flag into both DataManager and the checkbox. It does nothing
	 * until setup has found the checkbox.
	 */
	private void setFrameModeValue() {
		if(mFrameModeCheckboxPref != null) {
			if(getAccelerometerRotation()) {
				getDataManager().updateIsUsedFrameMode(true);
				mFrameModeCheckboxPref.setChecked(true);
			} else {
				getDataManager().updateIsUsedFrameMode(false);
				mFrameModeCheckboxPref.setChecked(false);
			}
		}
	}

	/**
	 * Saves the choice to DataManager before writing the system value. Only the write to
	 * Settings.System can throw, and it then leaves DataManager already updated.
	 */
	private void setAccelerometerRotation(boolean isChecked) {
		if(mFrameModeCheckboxPref != null) {
			if(isChecked) {
				getDataManager().updateIsUsedFrameMode(true);
				Settings.System.putInt(getActivity().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
			} else {
				getDataManager().updateIsUsedFrameMode(false);
				Settings.System.putInt(getActivity().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
			}
		}
	}
	/**
	 * A missing setting counts as 0, which means off.
	 */
	private boolean getAccelerometerRotation() {
		return (Settings.System.getInt(getActivity().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) !=0);
	}

	/**
	 * WIFI mode accepts only a Wi-Fi connection. MOBILE mode accepts Wi-Fi or mobile data, and the
	 * non-short-circuit | runs both checks. Any other mode, including null, returns false.
	 */
	public boolean isConnectedNetwork(NetworkModes mode) {
		boolean result = false;

		if(mode == NetworkModes.WIFI) {
			result = Utility.isConnectedWIFI(getActivity());
		} else if(mode == NetworkModes.MOBILE) {
			result = (Utility.isConnectedWIFI(getActivity()) | Utility.isConnectedMobile(getActivity()));
		}

		return result;
	}

	private static Preference.OnPreferenceChangeListener sBindPreferenceSummaryToValueListener = new Preference.OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference preference, Object value) {
			String stringValue = value.toString();

			if (preference instanceof ListPreference) {
				ListPreference listPreference = (ListPreference)preference;
				int index = listPreference.findIndexOfValue(stringValue);

				preference.setSummary(index >= 0 ? listPreference.getEntries()[index] : null);

			} else if (preference instanceof RingtonePreference) {

				if (!TextUtils.isEmpty(stringValue)) {
					Ringtone ringtone = RingtoneManager.getRingtone(
							preference.getContext(), Uri.parse(stringValue));
					if (ringtone == null) {
						preference.setSummary(null);
					} else {
						String name = ringtone.getTitle(preference.getContext());
						preference.setSummary(name);
					}
				}

			} else {
				preference.setSummary(stringValue);
			}
			return true;
		}
	};

	private static void bindPreferenceSummaryToValue(Preference preference) {
		preference.setOnPreferenceChangeListener(sBindPreferenceSummaryToValueListener);

		sBindPreferenceSummaryToValueListener.onPreferenceChange(preference,
				PreferenceManager.getDefaultSharedPreferences(preference.getContext())
						.getString(preference.getKey(), ""));
	}

	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case 1:
			{
				final String alertString = this.getResources().getString(R.string.msg_sync_setting);
				AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
				builder.setMessage(alertString)
						.setCancelable(false)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, final int which) {
								mSyncSettingListPreference.setValue("1");
								mSyncSettingListPreference.setSummary(mSyncSettingListPreference.getEntry());
								NetworkModes modes = (mSyncSettingListPreference.getValue()) == "0" ? NetworkModes.WIFI : NetworkModes.MOBILE;
								option.DropboxSyncConnMode.setValue(modes);
							}
						})

						.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, final int which) {
								mSyncSettingListPreference.setValue("0");
								mSyncSettingListPreference.setSummary(mSyncSettingListPreference.getEntry());
							}
						});
				mAlertDialog = builder.create();
				dialog = mAlertDialog;
			}
			break;
			case 3:
			{
				if (mTimePicker == null) {
					int iAlertHour = 0;
					int iAlertMin = 0;
					String alertTime = getDataManager().getAlertTime();
					String[] arr = null;
					if(!StringUtility.IsNullOrEmpty(alertTime)) {
						arr = alertTime.split(":");
					}

					if(arr != null && arr.length == 2) {
						iAlertHour = Integer.valueOf(arr[0]);
						iAlertMin = Integer.valueOf(arr[1]);
					} else {
						Calendar c = Calendar.getInstance();
						c.setTimeInMillis(System.currentTimeMillis());
						iAlertHour = c.get(Calendar.HOUR_OF_DAY);
						iAlertMin = c.get(Calendar.MINUTE);
					}

					mTimePicker = new TimePickerDialog(SevenDaysPreferenceFragment.this.getActivity(), timeListener, iAlertHour, iAlertMin, true);
					mTimePicker.setTitle(getResources().getString(R.string.alarm_dialog_title));
					mTimePicker.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.mnu_cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							mAlarmCheckboxPref.setChecked(false);
							setAlarmDescript(false);

						}
					});
					mTimePicker.setOnKeyListener(new android.content.DialogInterface.OnKeyListener(){
						@Override
						public boolean onKey(DialogInterface dialog,
											 int keyCode, KeyEvent event) {
							if(keyCode == KeyEvent.KEYCODE_BACK){
								mAlarmCheckboxPref.setChecked(false);
								setAlarmDescript(false);
								mTimePicker.cancel();
							}
							return true;
						}
					});
					mTimePicker.setCanceledOnTouchOutside(false);
				}

				dialog = mTimePicker;
			}
			break;
			case 5:
			{
				final String alertString = this.getResources().getString(R.string.msg_dropbox_logout_alert);

				AlertDialog.Builder builder = new AlertDialog.Builder(SevenDaysPreferenceFragment.this.getActivity());
				builder.setMessage(alertString)
						.setCancelable(false)
						.setTitle("DropBox Logout?")
						.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, final int which) {
								Log.info("ALERT_DIALOG", "CANCLE");
							}
						})
						.setOnKeyListener(new android.content.DialogInterface.OnKeyListener(){
							@Override
							public boolean onKey(DialogInterface dialog,
												 int keyCode, KeyEvent event) {
								if(keyCode == KeyEvent.KEYCODE_BACK){
									mAlertDialog.cancel();
								}
								return true;
							}
						})
						.setPositiveButton(getResources().getString(R.string.mnu_Logout), new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, final int which) {
								Intent intent = new Intent(getActivity(), DropboxSyncService.class);
								getActivity().getApplication().stopService(intent);

								DropboxAccount.getInstance().disconnectAccount();
								setDropBoxMenu(false);
								Log.info("ALERT_DIALOG", "DROPBOX LOGOUT");
							}
						}).setCancelable(false);

				mAlertDialog = builder.create();
				dialog = mAlertDialog;
			}
			break;
		}

		return dialog;
	}
	/**
	 * The picker is built once and cached in mTimePicker. Its starting time comes from the stored
	 * alert time, or the current time if none parses, only on the first call, and later calls
	 * re-show the same dialog.
	 */
	private void showTimerDialog() {
		if (mTimePicker == null) {
			int iAlertHour = 0;
			int iAlertMin = 0;
			String alertTime = getDataManager().getAlertTime();
			String[] arr = null;
			if(!StringUtility.IsNullOrEmpty(alertTime)) {
				arr = alertTime.split(":");
			}

			// A stored "7:5" starts the picker at 07:05. An empty or malformed value starts it at
			// the current hour and minute instead.
			if(arr != null && arr.length == 2) {
				iAlertHour = Integer.valueOf(arr[0]);
				iAlertMin = Integer.valueOf(arr[1]);
			} else {
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(System.currentTimeMillis());
				iAlertHour = c.get(Calendar.HOUR_OF_DAY);
				iAlertMin = c.get(Calendar.MINUTE);
			}

			// The final true argument selects 24-hour mode, matching the H:M form timeListener
			// stores.
			mTimePicker = new TimePickerDialog(SevenDaysPreferenceFragment.this.getActivity(), timeListener, iAlertHour, iAlertMin, true);
			mTimePicker.setTitle(getResources().getString(R.string.alarm_dialog_title));
			// Cancelling undoes the checkbox change the alarm listener already allowed, so the
			// alarm shows as off with the default summary.
			mTimePicker.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.mnu_cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mAlarmCheckboxPref.setChecked(false);
					setAlarmDescript(false);

				}
			});
			// Back gets the same undo as the cancel button. The listener returns true for every
			// key, which consumes all key events sent to the dialog.
			mTimePicker.setOnKeyListener(new android.content.DialogInterface.OnKeyListener(){
				@Override
				public boolean onKey(DialogInterface dialog,
									 int keyCode, KeyEvent event) {
					if(keyCode == KeyEvent.KEYCODE_BACK){
						mAlarmCheckboxPref.setChecked(false);
						setAlarmDescript(false);
						mTimePicker.cancel();
					}
					return true;
				}
			});
			// With outside touches ignored, the only exits are confirm, the cancel button or the
			// back key, and each one leaves the checkbox in a consistent state.
			mTimePicker.setCanceledOnTouchOutside(false);
		}

		mTimePicker.show();
	}
	/**
	 * Confirms the switch to mobile-data sync. setCancelable(false) forces a choice between OK and
	 * cancel.
	 */
	private void showCloseAlertDialog() {
		final String alertString = getResources().getString(R.string.msg_sync_setting);
		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this.getActivity());
		builder.setMessage(alertString)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					// OK stores "1" and the matching summary and then saves the mode. Because the
					// value was just set to "1", the comparison picks MOBILE.
					public void onClick(final DialogInterface dialog, final int which) {
						mSyncSettingListPreference.setValue("1");
						mSyncSettingListPreference.setSummary(mSyncSettingListPreference.getEntry());
						NetworkModes modes = (mSyncSettingListPreference.getValue()) == "0" ? NetworkModes.WIFI : NetworkModes.MOBILE;
						option.DropboxSyncConnMode.setValue(modes);
					}
				})

				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					// Cancel resets the list to "0" (Wi-Fi) but does not write option, so the
					// stored mode keeps whatever it held before.
					public void onClick(final DialogInterface dialog, final int which) {
						mSyncSettingListPreference.setValue("0");
						mSyncSettingListPreference.setSummary(mSyncSettingListPreference.getEntry());
					}
				});
		android.support.v7.app.AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	/**
	 * Confirms Dropbox logout. Cancel only logs.
	 */
	private void showDropBoxDialog() {
		final String dropBoxAlertString = getResources().getString(R.string.msg_dropbox_logout_alert);
		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
		builder.setMessage(dropBoxAlertString)
				.setCancelable(false)
				.setTitle("DropBox Logout?")
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int which) {
						Log.info("ALERT_DIALOG", "CANCLE");
					}
				})
				.setPositiveButton(getResources().getString(R.string.mnu_Logout), new DialogInterface.OnClickListener() {

					// Stops the sync service before disconnecting the account, then resets the
					// Dropbox entries to their signed-out state.
					public void onClick(final DialogInterface dialog, final int which) {
						Intent intent = new Intent(getActivity(), DropboxSyncService.class);
						getActivity().getApplication().stopService(intent);

						DropboxAccount.getInstance().disconnectAccount();
						setDropBoxMenu(false);
						Log.info("ALERT_DIALOG", "DROPBOX LOGOUT");
					}
				}).setCancelable(false);

		android.support.v7.app.AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	/**
	 * A grant needs no action. A denial closes the host activity, so settings cannot stay open
	 * without storage access.
	 */
	PermissionListener readWritePermissionListener = new PermissionListener() {
		@Override
		public void onPermissionGranted() {
		}

		@Override
		public void onPermissionDenied(ArrayList<String> deniedPermissions) {
			SevenDaysPreferenceFragment.this.getActivity().finish();
		}

	};
	/**
	 * Asks for read and write external storage through TedPermission. The denied message is shown
	 * before readWritePermissionListener reports the denial.
	 */
	private void checkReadWritePermission() {
		TedPermission tedPermission = new TedPermission(getAppContext()).setPermissionListener(readWritePermissionListener)
				.setDeniedMessage(getResources().getString(R.string.msg_permission_alert))
				.setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		tedPermission.check();
	}
}
