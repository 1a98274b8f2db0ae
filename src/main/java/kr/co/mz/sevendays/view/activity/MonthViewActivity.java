/*
 * Shows diary months one page at a time in a ViewPager, with a toolbar header naming the shown
 * year and month and a tappable date area that opens a month picker. Page 360 is the anchor page:
 * initMonthIndex and goMonth turn a date into a page index by adding its signed month distance
 * from today to an anchor. mCalendar follows the shown page and seeds the picker. On finish the
 * activity hands WeeksViewActivity an update flag and a date to open, or result code 8 when a
 * child returned 8. Home and recent-app key callbacks set a static lock flag, and onRestart reads
 * that flag to open the lock view.
 */
package kr.co.mz.sevendays.view.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.SevenDaysApplication;
import kr.co.mz.sevendays.common.DatePickerBuilder;
import kr.co.mz.sevendays.common.DatePickerBuilder.DateChangedListener;
import kr.co.mz.sevendays.receivers.CloseApplicationsBroadcastReceiver;
import kr.co.mz.sevendays.receivers.CloseApplicationsBroadcastReceiver.HomeKeyListener;
import kr.co.mz.sevendays.util.DateUtility;
import kr.co.mz.sevendays.util.Log;
import kr.co.mz.sevendays.util.StringUtility;
import kr.co.mz.sevendays.view.fragments.MonthSectionFragment;
import kr.co.mz.sevendays.viewbase.SensorSupportActivity;
import kr.co.mz.sevendays.widgets.MainDatePickerDialog;

public class MonthViewActivity extends SensorSupportActivity {

	/**
	 * Created on the first tap of the date area and reused afterwards, so its listener stays bound
	 * to goMonth.
	 */
	private MainDatePickerDialog mDatePickerDialog;
	SectionsPagerAdapter mSectionsPagerAdapter;
	ViewPager mViewPager;
	/**
	 * Anchor page index, set to 120 * 3 = 360 in onCreateView and also passed to
	 * DateUtility.getArgMonthsDate when the page dates are built.
	 */
	private int mCurrentWeekPageIndex;
	/**
	 * Page index of today's month, computed by differenceMonthIndex; goMonth counts its month
	 * offsets from here.
	 */
	private int mOriginalPageIndex;

	/**
	 * Diary Record List Update Flag
	 */
	private boolean mIsModifiedAtMonthArticle = false;

	/**
	 * Horizontal ViewMode Activity On Flag
	 */
	private boolean mToHorizontalView = false;

	/**
	 * Lock Screen 사용여부 관련 변수(홈키 감지용)
	 */
	private boolean mIsLockCheck = false;

	/**
	 * Month View 타이틀(날짜) 변경 버튼
	 */
	private Button mPickDate;
	
	/**
	 * 클릭시 Date Picker Dialog 를 띄우는 날짜 영역 layout
	 */
	private RelativeLayout mPickDateLayout;
	
	
	private TextView mTxtTitleDate1;
	private TextView mTxtTitleDate2;
	/**
	 * Month currently shown, kept in step by onPageSelected and handed to the picker dialog when
	 * it opens.
	 */
	private Calendar mCalendar;

	/**
	 * Calendar Date Picker Dialog Cancel Button Click
	 */
	private boolean mIsCancelClick = false;
	/**
	 * Set only by mOnDateSetListener; when present, finish reports this date instead of the shown
	 * page's date.
	 */
	private String mSetDate = null;

	@Override
	protected void onDestroy() {
		// 배경 리소스 해제
		this.mViewPager.setBackgroundResource(0);
		// Clearing the background first drops the pager's drawable reference; System.gc only
		// requests a collection.
		System.gc();
		super.onDestroy();
	}
	/**
	 * isSensorEnabled Override Method<br>
	 * =============================<br>
	 * FrameMode 설정시 return TRUE
	 */
	@Override
	protected boolean isSensorEnabled() {
		
		boolean isEnabled = isUsedFrameMode();
		
		return isEnabled;
	}
	
	/**
	 * Opens HorizontalViewActivity with request code 0 and passes on this activity's OPEN_DATE if
	 * one was given; a result code of 8 from it makes onActivityResult finish this activity as
	 * well.
	 */
	@Override
	protected void run() {
		// Movement View ViewMode Activity
		Intent intent = new Intent(this.getApplicationContext(), HorizontalViewActivity.class);

		if (getIntent() != null) {
			String d = getIntent().getStringExtra("OPEN_DATE");
			if (!StringUtility.IsNullOrEmpty(d)) {
				intent.putExtra("OPEN_DATE", d);
			}
		}

		// CLEAR_TOP with SINGLE_TOP reuses an existing HorizontalViewActivity in the task instead
		// of stacking a second one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		this.startActivityForResult(intent, 0);
	}
	
	@Override
	public void finish() {
		// Every exit returns an intent carrying UpdateCheck, so the caller knows whether diary
		// data changed here.
		Intent intent = new Intent(this, WeeksViewActivity.class);
		Bundle b = new Bundle();
		b.putBoolean("UpdateCheck", this.mIsModifiedAtMonthArticle);
		intent.putExtras(b);
		
		if (!mToHorizontalView) {
			// Setting Date 값이 있을시에 넘겨줌
			if (!StringUtility.IsNullOrEmpty(mSetDate)) {
				intent.putExtra("OPEN_DATE", mSetDate);
			} else {
				// Falls back to the page on screen so the caller opens the same month; this needs
				// mDates, which onCreateView sets.
				String selectPagerDate = mSectionsPagerAdapter.mDates[mViewPager.getCurrentItem()];
				intent.putExtra("OPEN_DATE", selectPagerDate);
			}
			setResult(Activity.RESULT_OK, intent);
		} else {
			// Code 8 passes upward the request to leave for the horizontal view.
			setResult(8, intent);
		}

		super.finish();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		
		if (MainActivity.mIsLockViewDisplay) {
			// The flag is cleared before LockViewActivity starts, so one home-key press opens the
			// lock view only once.
			MainActivity.mIsLockViewDisplay = false;

			Intent openLockView = new Intent(this, LockViewActivity.class);
			openLockView.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(openLockView);
		}
	}

	/**
	 * ==============================<br>
	 * Life Cycle <br>
	 * ==============================<br>
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (getApplicationContext() instanceof SevenDaysApplication) {
			SevenDaysApplication app = (SevenDaysApplication) getApplicationContext();
			if (app != null) {
				// Registers as the application's current activity while resumed; onStop clears the
				// registration.
				app.setCurrentActivity(this);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (getApplicationContext() instanceof SevenDaysApplication) {
			SevenDaysApplication app = (SevenDaysApplication) getApplicationContext();
			if (app != null) {
				app.setCurrentActivity(null);
			}
		}
	}
	
	@Override
	protected void onCreateView(Bundle savedInstanceState) {

		setContentView(R.layout.activity_month_view);

		// 잠금화면 사용여부
		this.mIsLockCheck = this.getDataManager().getUsingLockScreen();
 
		// A missing or empty OPEN_DATE falls back to today.
		String d = getIntent().getStringExtra("OPEN_DATE");
		if (StringUtility.IsNullOrEmpty(d)) {
			d = DateUtility.getTodayString();
		}
		
		this.mCurrentWeekPageIndex = 120 * 3;
		
		// Page dates are built once, always around today and never around d; d only picks the
		// first page shown.
		if (this.mSectionsPagerAdapter == null) {
			this.mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
			String[] dates = DateUtility.getArgMonthsDate(DateUtility.getTodayString(), 120 * 3, 120);
			this.mSectionsPagerAdapter.setDates(dates);
		}
				
		this.mViewPager = (ViewPager) findViewById(R.id.pager_MonthView);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		// Example: d is in January of next year and today is in November, so the month difference
		// is 0 - 10 + 12 * 1 = 2 and the page is 362.
		int initIndex = initMonthIndex(d);
		this.mViewPager.setCurrentItem(initIndex);
		this.mViewPager.setOnPageChangeListener(mPageChangeListener);
		// The listener is attached after the first page is set, so the calendar of the month shown
		// first is set here.
		this.mCalendar = Calendar.getInstance();
		this.mCalendar.setTime(DateUtility.convertStringToDate(d));

		LayoutInflater li = getLayoutInflater();
		View v = li.inflate(R.layout.abs_custom_viewmode,null);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.layout_toolbar);
		// Clears what the layout placed in the toolbar so only the inflated custom header remains
		// before it becomes the action bar.
		toolbar.removeAllViews();
		toolbar.addView(v);
		this.setSupportActionBar(toolbar);
		
		final ActionBar ab = getSupportActionBar();
		// Home, up and title are hidden so that the custom view is the only content in the bar.
		ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayHomeAsUpEnabled(false);
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayShowTitleEnabled(false);		
		
		this.mPickDate = (Button) findViewById(R.id.btn_DatePicker);
		mPickDateLayout = (RelativeLayout) findViewById(R.id.rl_date_root);
 
		// Month View Title Button Text Setting
		this.setMonthviewHeaderTitle(d);
 
		Button btn_AddDiary = (Button) findViewById(R.id.btn_add_diary);
		ImageButton btn_ChangedViewmode = (ImageButton) findViewById(R.id.btn_GoWeekView);
		ImageButton btn_Search = (ImageButton) findViewById(R.id.btn_Search);
		btn_ChangedViewmode.setVisibility(View.VISIBLE);

		// A new diary entry always opens on today with request code 3; a RESULT_OK with
		// UpdateCheck reloads the shown month.
		btn_AddDiary.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MonthViewActivity.this, ArticlesViewActivity.class);
				intent.putExtra("OPEN_DATE", DateUtility.getTodayString());
				MonthViewActivity.this.startActivityForResult(intent, 3);
			}
		});

		btn_ChangedViewmode.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Switching view mode is just finish, which returns the shown month to
				// WeeksViewActivity.
				MonthViewActivity.this.finish();
			}
		});

		btn_Search.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), SearchViewActivity.class));
			}
		});

		this.mPickDateLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The dialog is created lazily with mCalendar, the month shown. The same dialog
				// instance is reused on later taps, set again to the month shown.
				if (mDatePickerDialog == null) {
					mDatePickerDialog = new DatePickerBuilder().makeMonthDatePicker(MonthViewActivity.this, mCalendar, new DateChangedListener() {

						@Override
						public void onChangedDate(String date) {
							// Moving the pager fires onPageSelected, which updates the header and
							// mCalendar.
							mSectionsPagerAdapter.goMonth(date);
						}
					});
				} else {
					mDatePickerDialog.setDatePicker(mCalendar.getTime());
				}
				mDatePickerDialog.show();
			}
		});

		// Has to run after setDates, because it reads mDates[360].
		this.differenceMonthIndex();
	}
	
	/**
	 * Date 값 parameter 형식 String<br>
	 * 날짜변환, 외 APIs <br>
	 * 해당 날짜 Month Index 연산 함수
	 * @param date
	 * @return
	 */
	private int initMonthIndex(String date) {

		Date currentDate = new Date();
		Date startDate = DateUtility.convertStringToDate(date);

		// getYear and getMonth are deprecated, but both sides use the same zero-based scheme, so
		// only the differences matter.
		int diffYear = startDate.getYear() - currentDate.getYear();
		int diffMonth = startDate.getMonth() - currentDate.getMonth();

		if (diffYear != 0) {
			// Total month distance equals the month difference plus 12 for each year of
			// difference, and the day of the month is ignored.
			diffMonth = diffMonth + (12 * diffYear);
		}

		return this.mCurrentWeekPageIndex + diffMonth;
	}
	
	/**
	 * 오늘 날짜에서 위치한 인덱스 기준 증감되는 Month Index 값 구함
	 */
	private void differenceMonthIndex() {
		Date currentDate = new Date();
		String startPagerDate = this.mSectionsPagerAdapter.mDates[this.mCurrentWeekPageIndex];
		Date startDate = DateUtility.convertStringToDate(startPagerDate);

		// Same month arithmetic as initMonthIndex, here between the date on page 360 and today.
		int diffYear = startDate.getYear() - currentDate.getYear();
		int diffMonth = startDate.getMonth() - currentDate.getMonth();

		if (diffYear != 0) {
			diffMonth = diffMonth + (12 * diffYear);
		}
		// Both branches give 360 - diffMonth; for example, if page 360 holds a month two months
		// before today, diffMonth is -2 and today's page is 362.
		if (diffMonth > 0) {
			mOriginalPageIndex = mCurrentWeekPageIndex - diffMonth;
		} else {
			mOriginalPageIndex = mCurrentWeekPageIndex + (diffMonth * -1);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// Branches on resultCode only, so requestCode has no effect on what happens.
		switch (resultCode) {

		case Activity.RESULT_OK: {
			// Can be null if reflection fails or the fragment is not in the FragmentManager; in
			// that case the update is ignored.
			MonthSectionFragment monthSection = (MonthSectionFragment) mSectionsPagerAdapter.getCurrentFragment(mViewPager, mSectionsPagerAdapter);
			if (monthSection != null) {

				if (intent != null) {
					boolean isUpdate = intent.getBooleanExtra("UpdateCheck", false);
					if (isUpdate) {
						monthSection.loadDataAsync();
						// Recorded so that finish passes UpdateCheck true on to the caller.
						this.mIsModifiedAtMonthArticle = true;
					}
				}
			}
		}
			break;

		// A switch matches by value, not by position, so default sitting ahead of case 8 changes
		// nothing.
		default:
			break;
		case 8:
			// Set before finish so that finish takes the setResult(8) branch.
			this.mToHorizontalView = true;
			finish();
			break;
		}

		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * MonthView Header Date Button Text Setting
	 * @param date
	 */
	private void setMonthviewHeaderTitle(String date) {
		String title = DateUtility.getMonthViewHeaderDispayName(date);

		Locale locale = Locale.getDefault();
		boolean isKorea = false;
		// isKorea is true when the default locale is the same object as Locale.KOREA or
		// Locale.KOREAN, or when its country code is "kr" in any letter case.
		if (locale == Locale.KOREA || locale.KOREAN == locale) {
			isKorea = true;
		}
		if (locale.getCountry().toLowerCase().equals("kr")) {
			isKorea = true;
		}

		String[] dates = DateUtility.getDateStringArray(date);
		String subDate2 = DateUtility.getMonthDisplayName(date);
		String subDate1;
		if (isKorea) {
			// The first element of getDateStringArray is shown with the Korean year suffix, and
			// with a plain space otherwise.
			subDate1 = String.format("%s년 ", dates[0]);
		} else {
			subDate1 = String.format("%s ", dates[0]);
		}

		// The views are looked up when needed, so this method also works before onCreateView has
		// cached them.
		if (this.mPickDate == null) {
			this.mPickDate = (Button) this.findViewById(R.id.btn_DatePicker);
		}

		// An empty title leaves the button's previous text in place.
		if (!StringUtility.IsNullOrEmpty(title)) {
			this.mPickDate.setText(title);
		}

		if (this.mTxtTitleDate1 == null) {
			this.mTxtTitleDate1 = (TextView) this.findViewById(R.id.text_SubDateKo);
		}

		if (this.mTxtTitleDate2 == null) {
			this.mTxtTitleDate2 = (TextView) this.findViewById(R.id.text_DateKo);
		}
		
		if (this.mTxtTitleDate1 != null) {
			this.mTxtTitleDate1.setText(subDate1);
		}
		if (this.mTxtTitleDate2 != null) {
			this.mTxtTitleDate2.setText(subDate2);
		}
	}

	/*
	 * Date Dialog 변경선택시
	 */
	private OnDateSetListener mOnDateSetListener = new OnDateSetListener() {
		// Attached only to the DatePickerDialog that onCreateDialog builds for id 2.
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

			if (mIsCancelClick) {
				mIsCancelClick = false;
			} else {
				// DatePicker months count from 0, so 1 is added; monthOfYear 0 becomes "01" in the
				// yyyy-MM-dd string that goMonth expects.
				int month = monthOfYear + 1;
				String selectedDate = String.format("%d-%02d-%02d", year, month, dayOfMonth);
				
				mSetDate = selectedDate;
				mSectionsPagerAdapter.goMonth(selectedDate);
				Date openDate = DateUtility.convertStringToDate(selectedDate);
				Calendar calendar = Calendar.getInstance();
			    calendar.setTime(openDate);
			}
		}
	};

	/*
	 * ViewPager Index 변경시
	 */
	private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageSelected(int position) {

			try {
                // Date 값
				String date = mSectionsPagerAdapter.getDates()[position];
				setMonthviewHeaderTitle(date);
                
                Date d = DateUtility.convertStringToDate(date);
                if (mCalendar == null) {
                	mCalendar = Calendar.getInstance();
				}
                // Keeps the picker opening on the month the user swiped to.
                mCalendar.setTime(d);
                
			} catch (Exception e) {
				// Any failure is only logged, so a bad date cannot crash the swipe.
				Log.error("MonthViewActivity > onPageSelected()", e.getMessage());
			}
		}
	};

	/**
	 * MonthView Fragment Instance
	 * @see kr.co.mz.sevendays.view.fragments.MonthSectionFragment
	 *
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {
		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Stays 0 until setDates receives a non-null array, and a count of 0 gives no pages.
		 */
		private int maxPageCount = 0;
		public String[] mDates;

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only for positions without a fragment under its tag,
			// so the arguments are fixed when the page is first built.
			Fragment fragment = new MonthSectionFragment();
			Bundle args = new Bundle();
			args.putInt("section_number", position);
			args.putInt("current_position", mViewPager.getCurrentItem());
			if (this.mDates != null) {
				if (this.mDates.length > position) {
					args.putString("section_open_date", this.mDates[position]);
				}
			}
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {
			return this.maxPageCount;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			Locale l = Locale.getDefault();

			String todayDate = this.mDates[position];
			int iyear = DateUtility.getYear(todayDate);
			int iMonth = DateUtility.getMonth(todayDate);

			// Formats the page date as its year followed by a two-digit month.
			String title = String.format(l, "%d-%02d", iyear, iMonth);
			return title;
		}

		public void setDates(String[] dates) {
			this.mDates = dates;
			if (dates != null) {
				this.maxPageCount = dates.length;
			}
		}

		public String[] getDates() {
			return this.mDates;
		}

		private void goMonth(String date) {
			// The first seven characters, the yyyy-MM part, are kept and the day is set to 01; a
			// string shorter than seven characters throws.
			Date selectedDate = DateUtility.convertStringToDate(date.substring(0, 7) + "-01");
			Date currentDate = new Date();

			int diffYear = selectedDate.getYear() - currentDate.getYear();
			int diffMonth = selectedDate.getMonth() - currentDate.getMonth();

			if (diffYear != 0) {
				diffMonth = diffMonth + (12 * diffYear);
			}

			// Example: a date five months before today gives mOriginalPageIndex - 5. ViewPager
			// clamps an out-of-range index to the first or last page.
			int index = MonthViewActivity.this.mOriginalPageIndex + diffMonth;

			if (mViewPager != null) {
				mViewPager.setCurrentItem(index);
			}
		}

		/**
		 * ViewPager 에 현재 표시중인 Fragment 를 FragmentManager 의 tag 로 찾아 반환
		 * @param viewPager
		 * @param fragmentPagerAdapter
		 * @return
		 */
		public Fragment getCurrentFragment(ViewPager viewPager, FragmentPagerAdapter fragmentPagerAdapter) {
			Fragment fragment = null;

			try {
				// Looks up FragmentPagerAdapter's static makeFragmentName on the superclass of the
				// passed adapter, which matches here because SectionsPagerAdapter extends it
				// directly.
				Method method = fragmentPagerAdapter.getClass().getSuperclass().getDeclaredMethod("makeFragmentName", int.class, long.class);
				// reflection이 강력한 반면 혹시 메서드의 시그너처가 바뀌면
				// NoSuchMethodException을 던지므로 위와 같이 처리해주어야 한다.
				Field f = fragmentPagerAdapter.getClass().getSuperclass().getDeclaredField("mFragmentManager");
				// reflection이 강력한 반면 혹시 메서드의 시그너처가 바뀌면
				// NoSuchFieldException을 던지므로 위와 같이 처리해주어야 한다.
				f.setAccessible(true);
				FragmentManager fm = (FragmentManager) f.get(fragmentPagerAdapter);
				method.setAccessible(true);
				// The receiver is null because the method is static; the current item serves as
				// the item id, matching the default getItemId, which returns the position.
				String tag = (String) method.invoke(null, viewPager.getId(), (long) viewPager.getCurrentItem());
				// FragmentPagerAdapter adds each fragment under this tag, so the lookup finds the
				// page on screen if it has been added.
				fragment = fm.findFragmentByTag(tag);
			} catch (NoSuchMethodException e) {
				Log.printStackTrace(e);
			} catch (IllegalArgumentException e) {
				Log.printStackTrace(e);
			} catch (IllegalAccessException e) {
				Log.printStackTrace(e);
			} catch (InvocationTargetException e) {
				Log.printStackTrace(e);
			} catch (NoSuchFieldException e) {
				Log.printStackTrace(e);
			}

			// Returns null after any of the caught reflection failures.
			return fragment;
		}
	}
	
	//Deprecated Method
	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;
		// Id 2 gives a date picker set to today and reporting to mOnDateSetListener; any other id
		// returns null.
		switch (id) {

		case 2:
			Calendar cal = Calendar.getInstance();
			int iYear = cal.get(Calendar.YEAR);
			int iMonth = cal.get(Calendar.MONTH);
			int iDate = cal.get(Calendar.DATE);
			dialog = new DatePickerDialog(this, mOnDateSetListener, iYear, iMonth, iDate);
			break;

		default:

			break;
		}

		return dialog;
	}

	/**
	 * HomeKey Listent Instance </br>
	 * Global Listener BroadCastReceiver Method Call
	 */
	CloseApplicationsBroadcastReceiver.HomeKeyListener mListener = new HomeKeyListener() {

		@Override
		public void onRecentApps() {
			// 기기 HomeKey (Recent Key Press Lock Screen View 활성화)
			mIsLockCheck = getDataManager().getUsingLockScreen();
			// Raised only when the lock screen is enabled and no lock view is already pending.
			if (mIsLockCheck && !MainActivity.mIsLockViewDisplay) {
				MainActivity.mIsLockViewDisplay = true;
			}
		}

		@Override
		public void onPowerKeyPressed() {

		}

		@Override
		public void onHomeKeyPressed() {
			// 기기 HomeKey 감지 (Lock Screen View 활성화)
			mIsLockCheck = getDataManager().getUsingLockScreen();
			if (mIsLockCheck && !MainActivity.mIsLockViewDisplay) {
				MainActivity.mIsLockViewDisplay = true;
			}
		}

	};
	
	public MonthSectionFragment getCurrentMonthSectionView() {
		
		// Same lookup as onActivityResult, so it returns null on the same failures.
		MonthSectionFragment monthSection = (MonthSectionFragment) mSectionsPagerAdapter.getCurrentFragment(mViewPager, mSectionsPagerAdapter);
		
		return monthSection;
		
	}
}
