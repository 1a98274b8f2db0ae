/*
 * Shows diary entries one week per page in a ViewPager of WeekSectionFragment pages, where a
 * page's index counts weeks relative to today's week. onCreateView first computes the page range
 * into shared Const fields through setViewPagerCount, because the adapter count and
 * toDayWeekPageIndex are read from those fields. It then opens the pager on the requested or
 * current week and wires up the toolbar header, buttons and date picker. Page changes refresh the
 * header title and mCalendar, and child screens report back through onActivityResult, which
 * reloads the visible fragment, opens a new diary or restarts. A receiver registered at creation
 * and released in onDestroy raises the shared lock-screen flag on home, recent-apps or power keys,
 * and onRestart acts on that flag.
 */
package kr.co.mz.sevendays.view.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import kr.co.mz.sevendays.ConfigurationProvider;
import kr.co.mz.sevendays.Const;
import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.RuntimeEnv;
import kr.co.mz.sevendays.SevenDaysApplication;
import kr.co.mz.sevendays.common.DataFileStorage;
import kr.co.mz.sevendays.common.DatePickerBuilder;
import kr.co.mz.sevendays.common.TrackerManager;
import kr.co.mz.sevendays.common.enums.NetworkModes;
import kr.co.mz.sevendays.receivers.CloseApplicationsBroadcastReceiver;
import kr.co.mz.sevendays.util.DateUtility;
import kr.co.mz.sevendays.util.FileUtility;
import kr.co.mz.sevendays.util.Log;
import kr.co.mz.sevendays.util.StringUtility;
import kr.co.mz.sevendays.util.Utility;
import kr.co.mz.sevendays.view.fragments.WeekSectionFragment;
import kr.co.mz.sevendays.viewbase.SensorSupportActivity;
import kr.co.mz.sevendays.widgets.MainDatePickerDialog;

/**
 * 주별보기 화면.
 */
@SuppressLint("SimpleDateFormat")
public class WeeksViewActivity extends SensorSupportActivity{

	/**
	 * Window in milliseconds within which a second back press leaves the screen, as checked in
	 * onBackPressed.
	 */
	private static final int PERIOD = 2000;
	
	SectionsPagerAdapter mSectionsPagerAdapter;

	ViewPager mViewPager;

    /**
     * Set from Const.WEEK_PREVIOUS_PAGE_COUNT in onCreateView before the adapter exists; every
     * position-to-date conversion subtracts it, so with a value of 1565 position 1563 means two
     * weeks before today's week.
     */
    int toDayWeekPageIndex = 0;	// 오늘 주간에 해당하는 ViewPager 의 Index
    
	static String mFilesDirPath = null;
	
	/**
	 * Mirrors the lock-screen setting and is reread from the data manager on each key event.
	 */
	boolean mIsLockCheck = false;
	
	CloseApplicationsBroadcastReceiver mReceiver = null;
	
	/**
	 * Custom toolbar content inflated in onCreateView; setWeekviewHeaderTitle finds its text views
	 * inside it, so it must be set before the header is first drawn.
	 */
	public static View mRootView;
	
	/**
	 * Taken from the OPEN_ALARM extra; when true, canWriteDiary opens a new diary for today once
	 * onCreateView has finished wiring the screen.
	 */
	private boolean mOpenAlarm = false;
	
	/**
	 * Created on the first page change and then reused; it holds the first day of the selected
	 * week, or today when today's page is selected.
	 */
	private Calendar mCalendar;
	
	/**
	 * Each callback rereads the lock setting and only ever raises MainActivity.mIsLockViewDisplay,
	 * never clears it; onRestart clears it when it shows the lock screen on return.
	 */
	CloseApplicationsBroadcastReceiver.HomeKeyListener mListener = new CloseApplicationsBroadcastReceiver.HomeKeyListener() {
        @Override
        public void onRecentApps() {
            mIsLockCheck = getDataManager().getUsingLockScreen();
            
            if (mIsLockCheck && !MainActivity.mIsLockViewDisplay)
            	MainActivity.mIsLockViewDisplay = true;
        }

        @Override
        public void onHomeKeyPressed() {
        	mIsLockCheck = getDataManager().getUsingLockScreen();
            
            if (mIsLockCheck && !MainActivity.mIsLockViewDisplay)
            	MainActivity.mIsLockViewDisplay = true;
        }

        @Override
        public void onPowerKeyPressed() {
        	mIsLockCheck = getDataManager().getUsingLockScreen();
            
            if (mIsLockCheck && !MainActivity.mIsLockViewDisplay)
            	MainActivity.mIsLockViewDisplay = true;
        }
    };
    
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			
			try {
				
				// Position minus today's index is the week offset; with today's index 1565,
				// position 1566 gives a date in next week.
				String dateString = DateUtility.getDateForWeekDiff(position - toDayWeekPageIndex);
			
				setWeekviewHeaderTitle(dateString, mRootView);
				
				// Element 0 of getWeekDates is the first day of the week under the configured
				// start day, so the calendar tracks week starts rather than the displayed date.
				String selectedMonday = DateUtility.getWeekDates(dateString, getDataManager().getStartDayOfWeek())[0];
	    		Date selectedTime = DateUtility.convertStringToDate(selectedMonday);
	    		
	    		if (mCalendar == null)
	    			mCalendar = Calendar.getInstance();
	    		
				// Today's page points the calendar at today itself instead of the start of the
				// week.
				if (position == toDayWeekPageIndex)
					selectedTime = DateUtility.getToday();
				
	    		mCalendar.setTime(selectedTime);
			}
			catch(Exception ex) {
				String msg = ex.getMessage();
				
				Log.error("WeeksViewActivity > onPageSelected()", msg);
			}
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {}
	};
	
	//region Header UI
	private TextView mTxtTitleDate1;
	/**
	 * Both title views are looked up by tag on the first setWeekviewHeaderTitle call and kept for
	 * later calls.
	 */
	private TextView mTxtTitleDate2;
	private Button mPickDateButton;
	private RelativeLayout mPickDateLayout;
	/**
	 * Built on the first tap of the date area and reused afterwards.
	 */
	private MainDatePickerDialog mDatePickerDialog;
	//endregion
	
	 /**
     * 드롭박스 동기화 동작 방식.
     */
    ConfigurationProvider.DropboxSyncOption option = null;
    
	@Override
	protected boolean isSensorEnabled() {
		// Sensor handling is enabled exactly when frame mode is in use.
		boolean isEnabled = this.isUsedFrameMode();
		
		return isEnabled;
	}
	
	@Override
	protected void run() {
		// Opens the horizontal view, forwarding this screen's OPEN_DATE extra only when it is
		// non-empty.
		Intent intent = new Intent(getApplicationContext(), HorizontalViewActivity.class);
		
		if (getIntent() != null) {
			String dateString = getIntent().getStringExtra("OPEN_DATE");
			
			if(!StringUtility.IsNullOrEmpty(dateString))
				intent.putExtra("OPEN_DATE", dateString);
		}
		
		// CLEAR_TOP with SINGLE_TOP reuses an existing horizontal view instance in the task
		// instead of stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivityForResult(intent, 0);
	}
	
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		
		setContentView(R.layout.activity_weeks_view);
		
		// 맥 어드레스 설정
		Const.MAC_ADDRESS = Utility.getDeviceId(this.getApplicationContext());
		
		// 잠금화면 초기화
		mIsLockCheck = getDataManager().getUsingLockScreen();
	    
	    // 잠금 화면 처리용 리시버
	    mReceiver = new CloseApplicationsBroadcastReceiver();          
	    
	    //잠금상태일 때 홈키로 잠금 해제하고 빠져나가는 경우 예외처리
	    IntentFilter filter = new IntentFilter();
	    // The receiver listens only for the close-system-dialogs broadcast and reports through
	    // mListener; the registration is paired with unregisterReceiver in onDestroy.
	    filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	    registerReceiver(mReceiver, filter);
	    mReceiver.setOnHomeKeyListener(mListener); 
	    
	    // ViewPager 데이타 설정
	    Intent intent2 = getIntent();
	    String dateString = intent2.getStringExtra("OPEN_DATE");	// 선택날짜 (다른 화면에서 넘어오는 경우만 해당)
	    this.mOpenAlarm = intent2.getBooleanExtra("OPEN_ALARM", false);	// 알람.
	    
	    // Without an OPEN_DATE extra, today's date in yyyy-MM-dd format is used, the same format
	    // the other date strings here use.
	    if (StringUtility.IsNullOrEmpty(dateString)) {
	    	
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			Calendar rightNow = Calendar.getInstance();
			String currentDate = formatter.format(rightNow.getTime());
	    	dateString = currentDate;
	    }
	    
	    // Must run before the next lines, because they read the Const page counts that it writes.
	    setViewPagerCount();
	    
	    // Create the adapter that will return a fragment for each week.
	    int maxPageCount = Const.WEEK_MAX_PAGE_COUNT;
	    // Today's week comes right after all the past weeks, so its index equals the number of
	    // previous pages.
	    toDayWeekPageIndex = Const.WEEK_PREVIOUS_PAGE_COUNT;
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mSectionsPagerAdapter.setCount(maxPageCount);
        
        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.pager_WeekView);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // The pager opens on the week of OPEN_DATE, or on today's week when none is passed.
        mViewPager.setCurrentItem(mSectionsPagerAdapter.getWeekIndex2(dateString), true);
        // The listener is attached after the initial setCurrentItem call, so the first header is
        // drawn by the explicit setWeekviewHeaderTitle call further down.
        mViewPager.setOnPageChangeListener(pageChangeListener);
	    
        
        //region Custom ActionBar
        String sSubDate = dateString;
        // Inflated without a parent and made the toolbar's only child after its existing children
        // are removed.
        mRootView = LayoutInflater.from(this).inflate(R.layout.abs_custom_viewmode, null);
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.layout_toolbar);		
		toolbar.removeAllViews();
		toolbar.addView(mRootView);
		
		// The toolbar must be set as the support action bar before getSupportActionBar is called
		// below.
		setSupportActionBar(toolbar);
		
		ActionBar ab = getSupportActionBar();
		ab.setDisplayShowHomeEnabled(false);
		ab.setDisplayHomeAsUpEnabled(false);
		ab.setDisplayShowCustomEnabled(true);
		ab.setDisplayShowTitleEnabled(false);
		
		// 날짜 선택을 위한 컨트롤 참조.
		mPickDateButton = (Button)this.findViewById(R.id.btn_DatePicker);
		mPickDateLayout = (RelativeLayout)this.findViewById(R.id.rl_date_root);
		
		// A header failure is logged so the rest of the screen still gets wired.
		try {
			// Header Dates
			setWeekviewHeaderTitle( sSubDate, mRootView);
		}
		catch(Exception ex) {
			Log.error(WeeksViewActivity.class, ex.getMessage());
		}
		
		Button btn_AddDiary = (Button) this.findViewById(R.id.btn_add_diary);
		ImageButton btn_ChangedViewmode = (ImageButton) this.findViewById(R.id.btn_GoMonthView);
		ImageButton btn_Search = (ImageButton)findViewById(R.id.btn_Search);
		
		btn_ChangedViewmode.setVisibility(View.VISIBLE);
		
	    // 일기 쓰기 버튼 클릭시 이벤트 처리.	    
	    btn_AddDiary.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new diary always opens on today, whatever week is shown, with the same request
				// code 3 used by canWriteDiary.
				String currentDate = DateUtility.getTodayString();
				Intent intent = new Intent(WeeksViewActivity.this, ArticlesViewActivity.class);
				intent.putExtra("OPEN_DATE", currentDate);
				
				WeeksViewActivity.this.startActivityForResult(intent, 3);
			}
		});

	    // 모드 전환(월별보기) 버튼 클릭시 이벤트 처리.	    
	    btn_ChangedViewmode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
				
					// Month view opens on a date inside the currently shown week, derived from the
					// page offset as in onPageSelected.
					int position = mViewPager.getCurrentItem();
					String dateString = DateUtility.getDateForWeekDiff(position - toDayWeekPageIndex);
					
					Intent intent = new Intent(getApplicationContext(), MonthViewActivity.class);
					intent.putExtra("OPEN_DATE", dateString);
					startActivityForResult(intent, 1);
					}
					catch(Exception ex) {
						Log.error("WeekViewActivity > ChangedViewmode", ex.getMessage());
					}
			}
		});
	    
	    // 게시글 검색 화면으로 이동.
	    btn_Search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The search screen uses request code 0, the same code used by run and the lock
				// screen.
				Intent intent = new Intent(getApplicationContext(), SearchViewActivity.class);
				WeeksViewActivity.this.startActivityForResult(intent, 0);
			}
		});	    
	    
	    mPickDateLayout.setOnClickListener(new View.OnClickListener() {
		
		@Override	
		public void onClick(View v) {
			
			// The listener moves the pager to the week of the chosen date through goWeek.
			if(mDatePickerDialog == null) {
			
				mDatePickerDialog = new DatePickerBuilder()
									.makeWeekDatePicker(WeeksViewActivity.this, new DatePickerBuilder.DateChangedListener() {
										
										@Override
										public void onChangedDate(String date) {
											mSectionsPagerAdapter.goWeek(date);
											
										}
									});
			}
			
			mDatePickerDialog.show();
			}
		});
	    //endregion

	    // 알림에서 호출된 경우 새 일기 작성 화면을 연다.
	    canWriteDiary();
	}
	
	/**
	 * '일기 쓰기' 호출시 처리.
	 * 알림에서 호출된 경우 새일기 작성 화면을 띄운다.
	 */
	private void canWriteDiary() {
		// Records a tracker action and opens the diary editor for today only when the screen was
		// launched with OPEN_ALARM.
		if(this.mOpenAlarm) {
			TrackerManager.getInstance().setAction(this.getClass().getName(), "to Alarm open");
			
			String currentDate = DateUtility.getTodayString();
			Intent intent = new Intent(this, ArticlesViewActivity.class);
			intent.putExtra("OPEN_DATE", currentDate);
			
			this.startActivityForResult(intent, 3);
		}
	}
	
	private void setViewPagerCount() {
		
		// The calendar moves 10 years ahead for the upper bound, then 40 years back, which lands
		// 30 years before today for the lower bound.
		Calendar calendar = Calendar.getInstance();
	    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
	    
	    calendar.add(Calendar.YEAR, 10);
	    String maxDateString = formatter.format(calendar.getTime());
	    
	    calendar.add(Calendar.YEAR, -40);
	    String minDateString = formatter.format(calendar.getTime());
	    
	    // Days are measured as fixed 24-hour spans; the week count is rounded, so a span crossing a
	    // daylight-saving change that loses an hour still counts its full weeks.
	    long oneDayTimeLength = 1000 * 60 * 60 * 24;
	    
	    int startDayofWeek =  getDataManager().getStartDayOfWeek();	// 주의 시작 요일 구하기
	    
	    // All three dates are snapped to the start of their week, so the differences below are
	    // whole weeks apart from hour shifts.
	    String currentMonday = DateUtility.getWeekDates(DateUtility.getTodayString(), startDayofWeek)[0];
	    String maxMonday = DateUtility.getWeekDates(maxDateString, startDayofWeek)[0];
	    String minMonday = DateUtility.getWeekDates(minDateString, startDayofWeek)[0];
	    
	    Date currentDate = DateUtility.convertStringToDate(currentMonday);
	    Date maxDate = DateUtility.convertStringToDate(maxMonday);
	    Date minDate = DateUtility.convertStringToDate(minMonday);
	    
	    // max
	    long maxDiffTimeLength = maxDate.getTime() - currentDate.getTime();
	    // About 10 years ahead gives roughly 3650 days divided by 7, which is about 522 weeks.
	    long maxDifWeekCout = Math.round((double)maxDiffTimeLength / oneDayTimeLength / 7);
	    
	    // min
	    long minDiffTimeLength = currentDate.getTime() - minDate.getTime();
	    // About 30 years back gives roughly 10957 days divided by 7, which is about 1565 weeks.
	    long minDifWeekCout = Math.round((double)minDiffTimeLength / oneDayTimeLength / 7);
	    
	    // The extra 1 is today's own page, so indexes below PREVIOUS are past weeks, PREVIOUS is
	    // today's week and the rest are future weeks.
	    Const.WEEK_NEXT_PAGE_COUNT = (int)maxDifWeekCout + 1;
	    Const.WEEK_PREVIOUS_PAGE_COUNT = (int)minDifWeekCout;
	    
	    // With the example figures this totals roughly 1565 plus 523, which is about 2088 pages.
	    Const.WEEK_MAX_PAGE_COUNT = Const.WEEK_PREVIOUS_PAGE_COUNT + Const.WEEK_NEXT_PAGE_COUNT;
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		
		try {
			// 일시 정지시 잠금 화면 보기 설정이 되어 있는 경우 잠금화면으로 이동 처리
			if (MainActivity.mIsLockViewDisplay) {
				
				MainActivity.mIsLockViewDisplay = false;
				Intent intent = new Intent(this, LockViewActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				this.startActivityForResult(intent, 0);
			}
		} catch (NullPointerException ex) {
			Log.error(getClass(), ex.getMessage());
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// While visible, this screen is registered as the application's current activity; onStop
		// clears the registration.
		if (this.getApplicationContext() instanceof SevenDaysApplication) {
			SevenDaysApplication app = (SevenDaysApplication)this.getApplicationContext();
			
			if(app != null)
				app.setCurrentActivity(this);
		}
	}
	
	@Override
	protected void onDestroy() {
		// 어플 종료
		TrackerManager.getInstance().setAction(this.getClass().getName(), "application finishing");
		
		// 잠금화면 리시버 해제
		unregisterReceiver(mReceiver);
		
		// Background drawables are dropped from the toolbar and pager views before teardown.
		mRootView.setBackgroundResource(0);
		mViewPager.setBackgroundResource(0);
		System.gc();
		
		super.onDestroy();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (this.getApplicationContext() instanceof SevenDaysApplication) {
			SevenDaysApplication app = (SevenDaysApplication)this.getApplicationContext();
			
			if(app != null)
				app.setCurrentActivity(null);
		}
	}
	
	@Override
    public void finish() {
        // 릴리즈 모드라면, 외부 공간의 임시 데이타를 모두 삭제한다.
        if (RuntimeEnv.getRuntimeMode() == RuntimeEnv.RuntimeType.RELEASE) {
            String dirPath = this.getStorage().getDataDirectoryPath(DataFileStorage.DirectoryKinds.External_Home);
            File dir = new File(dirPath);
            
            if (dir.exists() && dir.isDirectory()) {
                try {
                    // A missing path is printed and ignored, so finishing goes ahead anyway.
                    FileUtility.deleteAll(dir);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        
        super.finish();
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 하위 Activity 에서 변경된 경우에만, 해당 화면을 갱신함.
		try {
			// Dispatch depends on the result code only; the request code is ignored.
			switch(resultCode) {
			case 8:	
				// Result 8 finishes this screen first, then asks the activity manager to restart
				// this package.
				finish();
				ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
				am.restartPackage(getPackageName());
				
				break;
	        case 9:
	        	Intent horizontalNewDiaryIntent = this.getIntent();
	        	
	        	if(horizontalNewDiaryIntent != null) {
					// Reads the NewDiary flag from the returned data; any exception, including one
					// from a missing data intent, ends in the catch below.
					boolean isUpdate = data.getBooleanExtra("NewDiary", false);
					
					if(isUpdate) {
						String currentDate = DateUtility.getTodayString();
						Intent newDiaryIntent = new Intent(this, ArticlesViewActivity.class);
						newDiaryIntent.putExtra("OPEN_DATE", currentDate);
						// OPEN_HORIZONTAL is set so the editor knows the request came through the
						// horizontal path.
						newDiaryIntent.putExtra("OPEN_HORIZONTAL", true);
						
						this.startActivityForResult(newDiaryIntent, 3);
					}
				}
	        	
	        	break;
			case RESULT_OK:	//-1
				WeekSectionFragment currentFragment = (WeekSectionFragment) mSectionsPagerAdapter.getCurrentFragment(mViewPager, mSectionsPagerAdapter);
				
				if((currentFragment != null) && (data != null)) {
					// The visible week is reloaded only when the child reports UpdateCheck as
					// true.
					boolean isUpdate = data.getBooleanExtra("UpdateCheck", false);
					
					if(isUpdate)
						currentFragment.loadDataAsync();
				}
				
				break;
			case RESULT_CANCELED:	//0
				// The shared delete flag is cleared only when the current fragment was found, so a
				// later cancel can still trigger the reload.
				if (MainActivity.mIsArticleDelete) {
					currentFragment = (WeekSectionFragment) mSectionsPagerAdapter.getCurrentFragment(mViewPager, mSectionsPagerAdapter);
					if(currentFragment != null) {
						MainActivity.mIsArticleDelete = false;
						currentFragment.loadDataAsync();
					}
				}
				
	            break;
			default:
	            break;
	       }
		}
		catch(Exception ex) {
			Log.error(WeeksViewActivity.class, ex);
		}
		
		// The superclass is called after handling whatever the result code was.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/***
	 * 주간별 화면의 상단 날짜 표시.
	 * @param dateString ViewPager 에서 선택된 Date String
	 * @param rootView 현재 화면의 Root View
	 */
	private void setWeekviewHeaderTitle(String dateString, View rootView) {
		
		// Title text comes from year-and-month formatting; the second line shows the week-of-year
		// name.
		String headerTitle = DateUtility.getDateDisplayName(dateString, DateUtility.DateFormatKinds.Year_And_Month, 1);
		
		int iWeekNumber = DateUtility.getWeeksOfYear(dateString);	// 주차를 가져온다.
		String weekDisplayName = DateUtility.getWeekDisplayName(iWeekNumber, Locale.getDefault(), this.getResources());
		
		LinearLayout dateLayout_ko = (LinearLayout) mRootView.findViewById(R.id.layout_DateKo);
        TextView dateText_ko = (TextView) mRootView.findViewById(R.id.text_DateKo);
        TextView subDateText_ko = (TextView) mRootView.findViewById(R.id.text_SubDateKo);
        
        LinearLayout dateLayout_en = (LinearLayout) mRootView.findViewById(R.id.layout_DateEn);
        TextView dateText_en = (TextView) mRootView.findViewById(R.id.text_DateEn);
        TextView subDateText_en = (TextView) mRootView.findViewById(R.id.text_SubDateEn);

        boolean isKorea = false;

        Locale locale = Locale.getDefault();

        // The Korean header is used when the default locale is one of the Korean constants or its
        // country code is kr.
        if (locale == Locale.KOREA ||
            locale == Locale.KOREAN) {
                isKorea = true;
        }

        // 국가 코드가 kr 인 경우 한국어로 처리
        if (locale.getCountry().toLowerCase().equals("kr")) {
            isKorea = true;
        }
        
        // Only the chosen language's views carry the plain tags subDate and date, so the
        // findViewWithTag lookups below return that language's views.
        if(isKorea) {
			subDateText_ko.setTag("subDate");
			dateText_ko.setTag("date");
			
			subDateText_en.setTag("subDate_en");
			dateText_en.setTag("date_en");
        }
        else {
	        dateLayout_ko.setVisibility(View.GONE);
	        
	        subDateText_ko.setTag("subDate_ko");
			dateText_ko.setTag("date_ko");
			
			dateLayout_en.setVisibility(View.VISIBLE);
			subDateText_en.setTag("subDate");
			dateText_en.setTag("date");
        }

		// The button is looked up again here in case this runs before onCreateView has assigned
		// it.
		if(mPickDateButton == null)
			mPickDateButton = (Button)this.findViewById(R.id.btn_DatePicker);

		// An empty title leaves the button text unchanged.
		if (!StringUtility.IsNullOrEmpty(headerTitle)) {
			mPickDateButton.setText(headerTitle);
		}
		
		// Cached after the first lookup, so the locale decision from the first call decides which
		// views later calls update.
		if(mTxtTitleDate1 == null) {
			mTxtTitleDate1 = (TextView)mRootView.findViewWithTag("subDate");
		}

		if(mTxtTitleDate2 == null) {
			mTxtTitleDate2 = (TextView)mRootView.findViewWithTag("date");
		}

		if(mTxtTitleDate1 != null) {
			mTxtTitleDate1.setText(headerTitle);
		}

		if(mTxtTitleDate2 != null) {
			mTxtTitleDate2.setText(weekDisplayName);
		}
	}
	
	/***
	 * 주간 Fragment 를 제공하는 ViewPager 아답타.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {
		
		/**
		 * Zero until setCount runs, and the pager shows no pages until then.
		 */
		private int maxPageCount = 0;

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			Fragment fragment = new WeekSectionFragment();
			Bundle args = new Bundle();
			
			args.putInt("section_number", position);
			// Only the open date is filled in; the start and end dates are left empty.
			args.putString("section_week_start_date", "");
			args.putString("section_week_end_date", "");
			args.putInt("current_position", mViewPager.getCurrentItem());
			mViewPager.getCurrentItem();
			// The open date falls inside the page's week, using the same offset rule as
			// onPageSelected.
			String open_date = DateUtility.getDateForWeekDiff(position - toDayWeekPageIndex);
			if(open_date != null)
				args.putString("section_open_date", open_date);
			
			fragment.setArguments(args);
			return fragment;
		}

		/**
		 * Called in onCreateView with Const.WEEK_MAX_PAGE_COUNT before the adapter is attached to
		 * the pager.
		 */
		public void setCount(int count) {
			maxPageCount = count;
		}

		@Override
		public int getCount() {
			return maxPageCount;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String title = "";
			
			try {
				// The title is a date in the page's week, or an empty string if the conversion
				// fails.
				String dateString = DateUtility.getDateForWeekDiff(position - toDayWeekPageIndex);
				
				if(!StringUtility.IsNullOrEmpty(dateString))
					title = dateString;
			}
			catch(Exception ex) {
				Log.error(WeeksViewActivity.class, ex.getMessage());
			}
			
			return title;
		}
		
		@Override
		public void destroyItem(ViewGroup container,int position,Object object) {
			
			super.destroyItem(container,position,object);
		}
		
		/***
		 * Process for move the viewpage by selected date.
		 * 특정 날짜로 ViewPager Page 이동
		 * @param dateString 이동할 날짜
		 */
		public void goWeek(String dateString) {
			
			// The same index rule used when the screen opens, so a picked date lands on the page
			// that shows its week.
			int iMoveIndex = getWeekIndex2(dateString);
			
			mViewPager.setCurrentItem(iMoveIndex, true);
		}
		
		/**
		 * Example: a date whose week starts three weeks after today's week gives 21 days, which
		 * divided by 7 is 3, so the index is today's index plus 3. An empty string throws; the
		 * result is not clamped here, and ViewPager.setCurrentItem keeps it inside the page range.
		 */
		private int getWeekIndex2(String dateString) {	// 선택 날짜가 속한 주의 ViewPager Index.
			
			if(StringUtility.IsNullOrEmpty(dateString))
				throw new NullPointerException("dateString is null or empty.");
			
			long oneDayTimeLength = 1000 * 60 * 60 * 24 ;
			
			// 주의 시작 DAY 를 고려하여, difTimeLength 값을 계산한다.
			int startDayOfWeek = getDataManager().getStartDayOfWeek();	// 주의 시작 요일 구하기

			String monday1 = DateUtility.getWeekDates(DateUtility.getTodayString(), startDayOfWeek)[0];
			String monday2 = DateUtility.getWeekDates(dateString, startDayOfWeek)[0];
			
			Date monday1Date = DateUtility.convertStringToDate(monday1);
			Date monday2Date = DateUtility.convertStringToDate(monday2);
			
			long diffTimeLength = monday2Date.getTime() - monday1Date.getTime();
			// Rounding absorbs an hour gained or lost at a daylight-saving change, which would
			// otherwise truncate the week count.
			long difWeekCout = Math.round((double)diffTimeLength / oneDayTimeLength / 7);
			
			int iMoveIndex = toDayWeekPageIndex + (int)difWeekCout;
			
			return iMoveIndex;
		}
		
		/**
		 * Works from week-of-year numbers: the difference between today's week and the selected
		 * week moves away from today's index, and getGoWeekDiffOfYear's value is added or
		 * subtracted depending on the sign of that difference.
		 */
		@SuppressWarnings("unused")
		private int getWeekIndex1(String dateString) {	// 선택된 날자.
			
			Calendar rightNow = Calendar.getInstance();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			String currentDate = formatter.format(rightNow.getTime());
			int diffWeek = 0;
			
			Date selectedDate = DateUtility.convertStringToDate(dateString);
			Date todayDate = DateUtility.convertStringToDate(currentDate);
			
			int goWeekOfYear = DateUtility.getGoWeekDiffOfYear(selectedDate, todayDate);	// 해가 변하는 경우, 조합된 주차 가져옴.
			int selectedWeekOfYear = DateUtility.getWeeksOfYear(dateString);	// 이동할 화면의 날자의 주차.
			int todayWeekOfYear = DateUtility.getWeeksOfYear(currentDate);	// 당일.
			
			diffWeek = todayWeekOfYear - selectedWeekOfYear;
			int iMoveIndex = 0;
			
			if(diffWeek < 0) {
				iMoveIndex = toDayWeekPageIndex - -diffWeek - goWeekOfYear;
			}
			else if(diffWeek > 0) {
				iMoveIndex = toDayWeekPageIndex - diffWeek + goWeekOfYear;
			}
			else {	// 주가 같아도 해가 다를 경우.
				iMoveIndex = toDayWeekPageIndex + diffWeek + goWeekOfYear;
			}
			
			return iMoveIndex;
		}
		
		/**
		 * 현재 보여지는 Fragment 를 반환함.
		 * @param pager 대상 ViewPager
		 * @param adapter 대상 ViewPager 의 아답타
		 * @return 현재 위치의 Fragment 를 반환한다.
		 */
	    public Fragment getCurrentFragment(ViewPager pager, FragmentPagerAdapter adapter){
	        Fragment fragment = null;
	        try{
	                // Rebuilds the tag FragmentPagerAdapter gives its fragments by calling its
	                // private static makeFragmentName with the pager id and the item id; the
	                // default item id equals the position, since getItemId is not overridden.
	                Method m = adapter.getClass().getSuperclass().getDeclaredMethod("makeFragmentName", new Class[] { int.class, long.class });           
	                // getSuperclass resolves to FragmentPagerAdapter because SectionsPagerAdapter
	                // extends it directly; its private fragment manager field is read by
	                // reflection.
	                Field f = adapter.getClass().getSuperclass().getDeclaredField("mFragmentManager");
	                f.setAccessible(true);
	                FragmentManager fm = (FragmentManager)f.get(adapter);
	                m.setAccessible(true);
	                // The first argument is null because makeFragmentName is static.
	                String tag = (String)m.invoke(null, pager.getId(), (long)pager.getCurrentItem());
	                // Null when the fragment for the current page has not been added yet; any
	                // reflection failure also returns null after logging.
	                fragment = fm.findFragmentByTag(tag);
	        }catch(NoSuchMethodException e){
	                Log.printStackTrace(e);
	        }catch(IllegalArgumentException e){
	                Log.printStackTrace(e);
	        }catch(IllegalAccessException e){
	                Log.printStackTrace(e);
	        }catch(InvocationTargetException e){
	                Log.printStackTrace(e);
	        }catch(NoSuchFieldException e){
	                Log.printStackTrace(e);
	        }
	        return fragment;
	    }
	
	}

	@Deprecated
    @Override
    protected Dialog onCreateDialog(int id) {
    	switch(id) {
    		case 1:
    			// Id 1 builds and shows an exit confirmation where OK finishes the screen and
    			// Cancel does nothing.
    			new AlertDialog.Builder(this)
				.setIcon(R.drawable.ic_launcher)
				.setTitle(getResources().getString(R.string.exit_app_dialog_title))
				.setMessage(getResources().getString(R.string.exit_app_dialog_msg))
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						WeeksViewActivity.this.finish();
					}
				}).show();
    			break;
    		default :
    			break;
    	}
    	
    	// Returns null in every case; the alert is shown by its own show call rather than managed
    	// by the activity.
    	return null;
    }
    
    @Override
    public void onBackPressed() {
    	
    	// lastPressedTime starts at zero, so the first press always shows the toast; for example
    	// presses 1500 ms apart exit, while 2500 ms apart show the toast again.
    	if(System.currentTimeMillis() - lastPressedTime < PERIOD) {
    		// The task is sent to the background before finish runs, including the release-mode
    		// cleanup there.
    		moveTaskToBack(true);
    		finish();
    	}
    	else {
    		Toast.makeText(this.getApplicationContext(), getResources().getString(R.string.msg_back_key), Toast.LENGTH_SHORT).show();
    		lastPressedTime = System.currentTimeMillis();
    	}
    }
    
    /**
	 * 마지막으로 백버튼을 눌렀던 시간
	 */
	private long lastPressedTime;
	
	/**
	 * 네트워크 사용이 가능한지에 대해서 유무를 반환한다.
	 */
	public boolean isConnectedNetwork() {
		// The sync option is read once and cached, so later settings changes are not seen by this
		// instance.
		if (option == null) {
			ConfigurationProvider provider = new ConfigurationProvider(this);
			option = provider.getDropboxSyncOption();
		}
		
		// WIFI mode needs Wi-Fi, MOBILE mode accepts either Wi-Fi or mobile data, and any other
		// mode reports no network.
		NetworkModes mode = option.DropboxSyncConnMode.getValue();

		if (mode == NetworkModes.WIFI) {
			return Utility.isConnectedWIFI(this);
		} else if (mode == NetworkModes.MOBILE) {
			// 모바일이 활성되어 있거나, WIFI 가 활성화 되어 있거나
			return Utility.isConnectedWIFI(this) | Utility.isConnectedMobile(this);
		}
		
		return false;
	}
	
	/**
     * 현재 뷰페이지에서, 보여지는 Current Fragment
     */
    public WeekSectionFragment getCurrentWeekSectionView() {
    	// May return null when the current page's fragment has not been created yet or the
    	// reflective lookup fails.
    	WeekSectionFragment currentFragment = (WeekSectionFragment) mSectionsPagerAdapter.getCurrentFragment(mViewPager, mSectionsPagerAdapter);
    	
    	return currentFragment;
    }
    
}
