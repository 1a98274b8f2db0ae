/*
 * Shows diary entries one month per page in a ViewPager whose pages come from the inner
 * SectionsPagerAdapter, which is built on a list of date strings centred on page 360. onCreate
 * reads the OPEN_DATE argument, or today if it is absent, and turns it into a page index by
 * counting months from the current month. It also fills the adapter. onCreateView attaches the
 * adapter, jumps to that page and works out which page holds today's month. Page swipes, goToday,
 * movePage and the date picker all map a date to a page by the same month offset from that today
 * page, and each page selection rewrites the header and the calendar later handed to the date
 * picker.
 */
package kr.co.mz.sevendays.view.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.adapter.DiaryListPagerAdapter;
import kr.co.mz.sevendays.common.DatePickerBuilder;
import kr.co.mz.sevendays.common.enums.ViewKinds;
import kr.co.mz.sevendays.interfaces.IDiaryListView;
import kr.co.mz.sevendays.util.DateUtility;
import kr.co.mz.sevendays.util.Log;
import kr.co.mz.sevendays.util.StringUtility;
import kr.co.mz.sevendays.viewbase.SevenDaysBaseFragment;
import kr.co.mz.sevendays.widgets.MainDatePickerDialog;

public class MonthViewFragment extends SevenDaysBaseFragment implements IDiaryListView {
	private final ViewKinds mViewType = ViewKinds.MonthView;
	/**
	 * First page shown, computed in onCreate from the opening date and read once when the pager is
	 * attached.
	 */
	private int mCurrentPageIndex;
    /**
     * Page of the current month, set by differenceMonthIndex; every date-to-page move adds a month
     * offset to it, and getTodayPageIndex reports it.
     */
    private int mOriginalPageIndex;
	/**
	 * Fixed anchor page 360. Despite the name it counts months: it is the middle entry of the date
	 * list and the base for initMonthIndex.
	 */
	private int mCurrentWeekPageIndex;
	/**
	 * Holds the date of the last selected page; it stays null until onPageSelected first runs and
	 * is passed as-is to the date picker.
	 */
	private Calendar mCalendar;
	private String mDateArg;
	Button mPickDate;
	TextView mTxtTitleDate1;
	TextView mTxtTitleDate2;
	private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;

	private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() { // ViewPager
		@SuppressWarnings("deprecation")
        @Override
		public void onPageSelected(int position) {
            try {

                // Assumes the date list covers every page position; an out-of-range index or a
                // parse failure is caught below and only logged, leaving mCalendar unchanged.
                String dateString = mSectionsPagerAdapter.getDates()[position];

                setMonthviewHeaderTitle(dateString);

                Date selectedTime = DateUtility.convertStringToDate(dateString);

                // mCalendar is only ever assigned here, so the first selection creates it.
                if (mCalendar == null) {
                    mCalendar = Calendar.getInstance();
                }

                mCalendar.setTime(selectedTime);

            } catch (Exception ex) {
                Log.error("MonthViewActivity > onPageSelected()", ex.getMessage());
            }
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

    public MonthViewFragment() {
    	System.out.println(String.format("Create %s!!!", (getClass().getName())));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // OPEN_DATE is optional; a missing bundle, or a null or empty string, falls back to
        // today's date.
        String dateArg = "";
        Bundle arg = getArguments();
		if (arg != null)
			dateArg = arg.getString("OPEN_DATE");
        if (StringUtility.IsNullOrEmpty(dateArg))
            dateArg = DateUtility.getTodayString();

        mDateArg = dateArg;
        // The anchor must be set before initMonthIndex runs, because that method adds the month
        // offset to it.
        mCurrentWeekPageIndex = 360;
        // Example: an opening date two months after the current month gives page 362; one three
        // months before gives page 357.
        mCurrentPageIndex = initMonthIndex(dateArg);

        // The adapter survives view re-creation, so the date list is built once per fragment
        // instance, always from today's date rather than the opening date.
        if (mSectionsPagerAdapter == null) {
            mSectionsPagerAdapter = new SectionsPagerAdapter(getActivity().getSupportFragmentManager());
			String[] dateList = DateUtility.getArgMonthsDate(DateUtility.getTodayString(), 360, 120);
			mSectionsPagerAdapter.setDates(dateList);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.fragment_pager, container, false);

		// ViewPager 설정
		mViewPager = (ViewPager) mainView.findViewById(R.id.fragment_view_viewpager);
        if (mViewPager != null) {
            // The listener is attached after setCurrentItem, so the jump to the opening page does
            // not go through onPageSelected; that is why the header is set directly from mDateArg
            // below.
            mViewPager.setAdapter(mSectionsPagerAdapter);
            mViewPager.setCurrentItem(mCurrentPageIndex);
            mViewPager.setOnPageChangeListener(mPageChangeListener);
        }

		// The date button belongs to the host activity's layout, not to this fragment's view.
		mPickDate = (Button) getActivity().findViewById(R.id.btn_DatePicker);
		if (mPickDate != null)
			setMonthviewHeaderTitle(mDateArg);
        // Needs the date list from onCreate to have at least 361 entries, since it reads entry
        // 360.
        differenceMonthIndex();

        return mainView;
    }

	@Override
	public void onStart() {
		super.onStart();
        // Tells the adapter its data may have changed each time the fragment starts.
        mSectionsPagerAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
        if (mViewPager != null)
			mViewPager.setBackgroundResource(0);
		super.onDestroy();
	}

	protected void finalize() throws Throwable {
		super.finalize();
		if (mViewPager != null)
			mViewPager = null;
	}

    /**
     * Returns the anchor plus the signed number of months from the current month to initDate.
     * Date.getYear counts from 1900, but only differences are used, so that base cancels out.
     * Example: current month November (month 10) and initDate next February (month 1) give a year
     * difference of 1 and a month difference of 1 - 10 = -9; adding 12 gives 3, so page 363.
     */
    private int initMonthIndex(String initDate) {
        Date today = new Date();
        Date calDate = DateUtility.convertStringToDate(initDate);

        int toDifferenceYear = calDate.getYear() - today.getYear();
        int toDifferenceMonth = calDate.getMonth() - today.getMonth();
        if (toDifferenceYear != 0) {
            toDifferenceMonth += 12 * toDifferenceYear;
        }

        return (mCurrentWeekPageIndex) + (toDifferenceMonth);
    }

    /**
     * Finds the page for the current month by measuring how many months the date at the anchor
     * lies from today and moving back by that amount. Both branches compute 360 minus that offset;
     * if entry 360 is today's month, the result stays 360.
     */
    private void differenceMonthIndex() {
        Date today = new Date();
        String currentDateString = mSectionsPagerAdapter.mDates[mCurrentWeekPageIndex];
        Date calDate = DateUtility.convertStringToDate(currentDateString);

        int toDifferenceYear = calDate.getYear() - today.getYear();
        int toDifferenceMonth = calDate.getMonth() - today.getMonth();
        if (toDifferenceYear != 0) {
            toDifferenceMonth += 12 * toDifferenceYear;
        }

        if (toDifferenceMonth > 0)
            mOriginalPageIndex = mCurrentWeekPageIndex - toDifferenceMonth;
        else {
            mOriginalPageIndex = mCurrentWeekPageIndex + (toDifferenceMonth * (-1));
        }
    }

	/**
	 * Fills the header: the date button gets the day display name when it is non-empty, one
	 * activity TextView gets the year and the other gets the month name. These views are looked up
	 * in the host activity on first use and cached in the fields.
	 */
	private void setMonthviewHeaderTitle(String dateString) {
        String day = DateUtility.getMonthViewHeaderDispayName(dateString);
		Locale loc = Locale.getDefault();
		boolean isKo = false;
		// Korean is detected either by identity with the Korean locale constants or by a country
		// code of kr in any case; in Korean the year gets the 년 suffix, otherwise a trailing
		// space.
		if (loc == Locale.KOREA || loc == Locale.KOREAN) {
			isKo = true;
		}

		if (loc.getCountry().toLowerCase().equals("kr")) {
			isKo = true;
		}

		String[] originalDate = DateUtility.getDateStringArray(dateString);
        String monthDisplayName = DateUtility.getMonthDisplayName(dateString);
		String date = monthDisplayName;
		String subDate = "";
		if (isKo) {
			subDate = originalDate[0] + "년 ";
		} else {
			subDate = originalDate[0] + " ";
		}

		if (mPickDate == null)
			mPickDate = (Button) getActivity().findViewById(R.id.btn_DatePicker);

		if (!StringUtility.IsNullOrEmpty(day)) {
			mPickDate.setText(day);
		}

		if (mTxtTitleDate1 == null)
			mTxtTitleDate1 = (TextView) getActivity().findViewById(R.id.text_SubDateKo);
		if (mTxtTitleDate2 == null)
			mTxtTitleDate2 = (TextView) getActivity().findViewById(R.id.text_DateKo);

		if (mTxtTitleDate1 != null)
			mTxtTitleDate1.setText(subDate);
		if (mTxtTitleDate2 != null)
			mTxtTitleDate2.setText(date);
	}
    /**
     * Returns 0 until the pager exists.
     */
    public int getCurrentPageIndex() {
		int index = 0;
		if (mViewPager != null)
			index = mViewPager.getCurrentItem();
		return index;
    }

    @Override
    public int getTodayPageIndex() {
        return mOriginalPageIndex;
    }

	public ViewKinds getViewType() {
		return mViewType;
	}

    @Override
	public void goToday() {
		String today = DateUtility.getTodayString();
		movePage(today);
	}

	@Override
	public void movePage(String diary_date) {
        // Keeps the first seven characters and pins the day to the first, so every day of a month
        // maps to the same page; a string shorter than seven characters throws. The target page is
        // not checked against the page count here.
        String movePageIndex = diary_date.substring(0, 7) + "-01";
        Date calDate = DateUtility.convertStringToDate(movePageIndex);

        Date today = new Date();
        int toDifferenceYear = calDate.getYear() - today.getYear();
        int toDifferenceMonth = calDate.getMonth() - today.getMonth();
        if (toDifferenceYear != 0) {
            toDifferenceMonth += 12 * toDifferenceYear;
        }

        // Uses the same month offset as initMonthIndex, but measured from the today page rather
        // than the anchor.
        int moveNewPageIndex = mOriginalPageIndex + toDifferenceMonth;
        if (mViewPager != null)
        	mViewPager.setCurrentItem(moveNewPageIndex);
	}

	public void refresh() {
		// The cast relies on getItem creating only MonthSectionFragment pages; when no current
		// page is returned, nothing is reloaded.
		MonthSectionFragment currentView = (MonthSectionFragment) mSectionsPagerAdapter.getCurrentFragment(mViewPager);
		if (currentView != null)
			currentView.loadDataAsync();
	}

	@Override
	public void showDateDialog() {
		// A date chosen in the dialog goes through the adapter's movePage, which lands on the same
		// page as this fragment's movePage would.
		MainDatePickerDialog mDatePickerDialog = new DatePickerBuilder().makeMonthDatePicker(getActivity(), mCalendar, new DatePickerBuilder.DateChangedListener() {
			@Override
			public void onChangedDate(String date) {
				mSectionsPagerAdapter.movePage(date);
			}
		});
		mDatePickerDialog.show();
	}

	/**
	 * Page i shows the month of mDates[i], and the page count comes only from setDates.
	 */
	public class SectionsPagerAdapter extends DiaryListPagerAdapter {
		public String[] mDates;
        private int mMaxPageCount = 0;

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = new MonthSectionFragment();
			Bundle args = new Bundle();
			args.putInt("section_number", position);
			// Passes the pager's current page at the moment this page is built; it can differ from
			// position because neighbouring pages are created ahead of time.
			args.putInt("current_position", mViewPager.getCurrentItem());
            // Positions past the end of the list get no open date.
            if (mDates != null && mDates.length > position)
                args.putString("section_open_date", mDates[position]);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {
			// Zero until setDates receives a non-null list.
			return this.mMaxPageCount;
		}

		@Override
		public void movePage(String diary_date) {
            String movePageIndex = diary_date.substring(0, 7) + "-01";
            Date calDate = DateUtility.convertStringToDate(movePageIndex);

            Date today = new Date();
            int toDifferenceYear = calDate.getYear() - today.getYear();
            int toDifferenceMonth = calDate.getMonth() - today.getMonth();
            // Adds the year term unconditionally; it is zero within the same year, so the result
            // matches the outer movePage.
            toDifferenceMonth += 12 * toDifferenceYear;

            int moveNewPageIndex = mOriginalPageIndex + toDifferenceMonth;
            if (mViewPager != null)
                mViewPager.setCurrentItem(moveNewPageIndex);
		}

		public String[] getDates() {
			return mDates;
		}

		public void setDates(String[] dateList) {
			this.mDates = dateList;
			// A null list clears mDates but keeps the previous page count.
			if (dateList != null)
				this.mMaxPageCount = dateList.length;
		}
	}
}
