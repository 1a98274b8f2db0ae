/*
 * Runs the diary app's main screen. On creation it caches the lock-screen setting and registers a
 * receiver that reports home, recent-apps and power key presses. It then starts the week view, and
 * when launched by an alarm it also opens today's articles. The key callbacks raise the static
 * lock flag, and onRestart reads that flag to show the lock screen. Header buttons switch the
 * hosted fragment between week and month views or open search and the date dialog. Results from
 * child activities either refresh the current fragment, restart the package or open a new diary.
 */
package kr.co.mz.sevendays.view.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import kr.co.mz.sevendays.Const;
import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.common.TrackerManager;
import kr.co.mz.sevendays.common.enums.ViewKinds;
import kr.co.mz.sevendays.interfaces.IDiaryListView;
import kr.co.mz.sevendays.receivers.CloseApplicationsBroadcastReceiver;
import kr.co.mz.sevendays.util.DateUtility;
import kr.co.mz.sevendays.util.Log;
import kr.co.mz.sevendays.util.StringUtility;
import kr.co.mz.sevendays.util.Utility;
import kr.co.mz.sevendays.view.fragments.FragmentSelector;
import kr.co.mz.sevendays.viewbase.SensorSupportActivity;

/**
 * The mode flags below are public static, so any class can read and set them without holding this
 * instance.
 */
public class MainActivity extends SensorSupportActivity {

	View mRootView;

	// 좌,우 모드 변경에 대한 상태값
	public static boolean mOnHorizontalView = false;
	public static boolean mToHorizontalView = false;

	// Lock 화면 출력에 대한 상태값
	public static boolean mIsLockViewDisplay = false;

	public static boolean mIsWriteMode = false;
	public static boolean mIsHorizontalClick = false;
	/**
	 * Set elsewhere when an article is deleted; onActivityResult clears it on RESULT_CANCELED and
	 * refreshes the list.
	 */
	public static boolean mIsArticleDelete = false;

	public static boolean mIsCameraOpen = false;

	private Fragment mCurrentViewFragment;

	FragmentSelector mViewSelector;
	/**
	 * Event time of the last back press that showed the toast; onKeyUp measures the next press
	 * against it.
	 */
	private long lastPressedTime;
	/**
	 * Window in milliseconds within which a second back press closes the activity.
	 */
	private static final int PERIOD = 2000;

	/**
	 * Cached copy of the lock-screen setting, read again in onCreateView and in each key callback.
	 */
	private boolean mIsLockCheck = false;

	@Override
	protected boolean isSensorEnabled() {
		// Sensor handling is active only while frame mode is in use.
		boolean isEnabled = isUsedFrameMode();

		return isEnabled;
	}

	/**
	 * Opens the horizontal view and forwards OPEN_DATE only when it is non-empty. CLEAR_TOP with
	 * SINGLE_TOP reuses an instance already on the stack instead of adding another one.
	 */
	@Override
	protected void run() {
		Intent intent;
		intent = new Intent(getApplicationContext(),
				HorizontalViewActivity.class);

		if (getIntent() != null) {
			String dateString = getIntent().getStringExtra("OPEN_DATE");

			if (!StringUtility.IsNullOrEmpty(dateString)) {
				intent.putExtra("OPEN_DATE", dateString);
			}
		}

		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		startActivityForResult(intent, 0);
	}

	/**
	 * Registered in onCreateView and unregistered in onDestroy; these two calls must stay paired.
	 */
	private CloseApplicationsBroadcastReceiver mReceiver = null;

	@Override
	protected void onCreateView(Bundle savedInstanceState) {

		setContentView(R.layout.activity_main);

		Const.MAC_ADDRESS = Utility.getDeviceId(this.getApplicationContext());

		mIsLockCheck = getDataManager().getUsingLockScreen();

		mReceiver = new CloseApplicationsBroadcastReceiver();

		IntentFilter filter = new IntentFilter();
		// The system sends this action when home or recent apps is pressed; the receiver decides
		// which one and calls the listener.
		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

		registerReceiver(mReceiver, filter);

		mReceiver.setOnHomeKeyListener(mListener);

		Intent intent = getIntent();
		String dateString = intent.getStringExtra("OPEN_DATE");
		boolean isRunByAlarm = intent.getBooleanExtra("OPEN_ALARM", false);

		// With no date passed in, the current date is formatted with the yyyy-MM-dd pattern.
		if (StringUtility.IsNullOrEmpty(dateString)) {

			SimpleDateFormat formatter;

			formatter = new SimpleDateFormat("yyyy-MM-dd");

			Calendar now = Calendar.getInstance();

			String dateTime = formatter.format(now.getTime());

		}

		 // The week view is always started, with NEW_TASK, whatever the launch extras are.
		 Intent weekView = new Intent(this,WeeksViewActivity.class);
		 weekView.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 startActivity(weekView);

		// An alarm launch opens today's articles with request code 3, after the week view has been
		// started.
		if (isRunByAlarm) {

			TrackerManager.getInstance().setAction(getClass().getName(),
					"to Alarm open");

			String toDate = DateUtility.getTodayString();

			Intent mView = new Intent(MainActivity.this,
					ArticlesViewActivity.class);
			mView.putExtra("OPEN_DATE", toDate);

			startActivityForResult(mView, 3);
		}

	}

	/**
	 * Wires every header control to one shared listener and selects the week view. findViewById
	 * searches the activity_main content, not mRootView. A missing view throws inside the try
	 * block and is only logged.
	 */
	private void initializeView() {

		mRootView = LayoutInflater.from(this).inflate(
				R.layout.abs_custom_viewmode, null);

		ImageButton btn_ChangedMonthsView = (ImageButton) findViewById(R.id.btn_GoMonthView);
		ImageButton btn_ChangedWeeksView = (ImageButton) findViewById(R.id.btn_GoWeekView);

		ImageButton btn_Search = (ImageButton) findViewById(R.id.btn_Search);
		Button btn_PickDate = (Button) findViewById(R.id.btn_DatePicker);
		RelativeLayout datePickerLayout = (RelativeLayout) findViewById(R.id.rl_date_root);

		btn_ChangedMonthsView.setVisibility(View.VISIBLE);

		try {
			btn_ChangedMonthsView.setOnClickListener(headerMenuClicklistener);
			btn_ChangedWeeksView.setOnClickListener(headerMenuClicklistener);

			btn_Search.setOnClickListener(headerMenuClicklistener);
			btn_PickDate.setOnClickListener(headerMenuClicklistener);
			datePickerLayout.setOnClickListener(headerMenuClicklistener);

			if (mViewSelector == null) {
				mViewSelector = new FragmentSelector(this);
			}

			mCurrentViewFragment = mViewSelector.selectView(
					ViewKinds.WeekView,
					new FragmentSelector.IFragmentActionListener() {

						@Override
						public void Loaded(Fragment fragment) {
						}
					});
		} catch (Exception e) {
			Log.error(this.getClass(), e.getMessage());
		}
	}

	/**
	 * Dispatches on the clicked view's id. The month and week buttons hide themselves and show the
	 * other one, so only the button for the other mode is visible. The date button and the date
	 * layout both ask the current fragment, cast to IDiaryListView, to show its date dialog.
	 */
	View.OnClickListener headerMenuClicklistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_GoMonthView) {

				mCurrentViewFragment = mViewSelector
						.selectView(ViewKinds.MonthView);

				ImageButton btn_ChangedMonth = (ImageButton) findViewById(R.id.btn_GoMonthView);
				ImageButton btn_ChangedWeek = (ImageButton) findViewById(R.id.btn_GoWeekView);
				btn_ChangedMonth.setVisibility(View.GONE);
				btn_ChangedWeek.setVisibility(View.VISIBLE);

			} else if (v.getId() == R.id.btn_GoWeekView) {

				mCurrentViewFragment = mViewSelector
						.selectView(ViewKinds.WeekView);

				ImageButton btn_ChangedMonth = (ImageButton) findViewById(R.id.btn_GoMonthView);
				ImageButton btn_ChangedWeek = (ImageButton) findViewById(R.id.btn_GoWeekView);

				btn_ChangedMonth.setVisibility(View.VISIBLE);
				btn_ChangedWeek.setVisibility(View.GONE);

			} else if (v.getId() == R.id.btn_Search) {

				Intent intent = new Intent(getApplicationContext(),
						SearchViewActivity.class);

				MainActivity.this.startActivityForResult(intent, 0);

			} else if (v.getId() == R.id.btn_DatePicker) {

				IDiaryListView view = (IDiaryListView) mCurrentViewFragment;

				if (view != null) {
					view.showDateDialog();
				}

			} else if (v.getId() == R.id.rl_date_root) {

				IDiaryListView view = (IDiaryListView) mCurrentViewFragment;

				if (view != null) {
					view.showDateDialog();
				}
			}
		}
	};

	@Override
	protected void onDestroy() {

		TrackerManager.getInstance().setAction(this.getClass().getName(),
				"application finishing");

		// Unregisters before super.onDestroy so the receiver does not outlive the activity.
		unregisterReceiver(mReceiver);

		System.gc();

		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		try {
			// The flag is cleared before the lock screen is launched, so a later restart does not
			// show it again until a key callback raises the flag.
			if (mIsLockViewDisplay) {

				mIsLockViewDisplay = false;

				Intent intent = new Intent(MainActivity.this,
						LockViewActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				MainActivity.this.startActivityForResult(intent, 0);
			}
		} catch (NullPointerException e) {
			Log.error(getClass(), e.getMessage());
		}
	}

	/**
	 * Branches on resultCode, not requestCode. Code 8 finishes and restarts the package. Code 9
	 * opens today's articles in horizontal mode when NewDiary is true. RESULT_OK refreshes the
	 * list when UpdateCheck is set. RESULT_CANCELED refreshes only after a flagged delete. Any
	 * exception is logged, and super is still called.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		try {
			switch (resultCode) {
			case 8:
				finish();
				ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
				am.restartPackage(getPackageName());

				break;

			case 9:
				Intent horizontalNewDiaryIntent = getIntent();

				if (horizontalNewDiaryIntent != null) {
					boolean isUpdate = data.getBooleanExtra("NewDiary", false);

					if (isUpdate) {
						String currentDate = DateUtility.getTodayString();

						Intent newDiaryIntent = new Intent(MainActivity.this,
								ArticlesViewActivity.class);
						newDiaryIntent.putExtra("OPEN_DATE", currentDate);
						newDiaryIntent.putExtra("OPEN_HORIZONTAL", true);

						MainActivity.this.startActivityForResult(newDiaryIntent, 3);
					}
				}

				break;
			case RESULT_OK:
				if (data != null) {
					boolean isUpdate = data.getBooleanExtra("UpdateCheck",
							false);

					if (isUpdate) {
						IDiaryListView view = (IDiaryListView) mCurrentViewFragment;

						if (view != null) {
							view.refresh();
						}
					}
				}

				break;
			case RESULT_CANCELED:
				if (mIsArticleDelete) {
					IDiaryListView view = (IDiaryListView) mCurrentViewFragment;

					if (view != null) {
						mIsArticleDelete = false;
						view.refresh();
					}
				}

				break;
			}
		} catch (Exception e) {
			Log.error(MainActivity.class, e);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Deprecated
	@Override
	protected Dialog onCreateDialog(int id) {

		switch (id) {
		case 1:

			new AlertDialog.Builder(this)
					.setIcon(R.drawable.ic_launcher)
					.setTitle(
							getResources().getString(
									R.string.exit_app_dialog_title))
					.setMessage(
							getResources().getString(
									R.string.exit_app_dialog_msg))
					.setNegativeButton(android.R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							})
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

									finish();
								}
							}).show();

			break;
		default:
			break;
		}

		return null;
	}

	@Override
	public void onBackPressed() {
		// The back key routes to the exit confirmation dialog, id 1.
		showDialog(1);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// A second back key within PERIOD ms closes the activity
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			switch (event.getAction()) {
			case KeyEvent.ACTION_UP:

				// For example, if the toast press was at 10000 ms, a press going down at 11500 ms
				// gives 1500 < 2000 and finishes the activity. A press at 12500 ms shows the toast
				// again and resets the time.
				if (event.getDownTime() - lastPressedTime < PERIOD) {
					finish();
				} else {
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(R.string.msg_back_key),
							Toast.LENGTH_SHORT).show();

					lastPressedTime = event.getEventTime();
				}

				// The back key up event is consumed here, and all other keys fall through with
				// false.
				return true;
			}
		}

		return false;
	}

	/**
	 * All three callbacks re-read the lock setting and, when it is on, set mIsLockViewDisplay,
	 * which onRestart consumes to launch LockViewActivity.
	 */
	CloseApplicationsBroadcastReceiver.HomeKeyListener mListener = new CloseApplicationsBroadcastReceiver.HomeKeyListener() {

		@Override
		public void onRecentApps() {
			mIsLockCheck = getDataManager().getUsingLockScreen();

			if (mIsLockCheck) {

				if (!MainActivity.mIsLockViewDisplay) {
					MainActivity.mIsLockViewDisplay = true;
				}
			}
		}

		@Override
		public void onHomeKeyPressed() {
			mIsLockCheck = getDataManager().getUsingLockScreen();

			if (mIsLockCheck) {

				if (!MainActivity.mIsLockViewDisplay) {
					MainActivity.mIsLockViewDisplay = true;
				}
			}
		}

		@Override
		public void onPowerKeyPressed() {
			mIsLockCheck = getDataManager().getUsingLockScreen();

			if (mIsLockCheck) {

				if (!MainActivity.mIsLockViewDisplay) {
					MainActivity.mIsLockViewDisplay = true;
				}
			}
		}
	};
}
