/*
 * Shows the diary one week per page in a ViewPager, where each page is a WeekSectionFragment whose
 * date comes from its distance to the page holding the current week. onCreate first sizes the page
 * range, from a window of ten years ahead to thirty years back, and stores the counts in Const. It
 * then sets the today index to the number of earlier weeks and builds the adapter with the total
 * count. onCreateView attaches the adapter and opens today's page; each page selection turns the
 * page offset back into a date, updates the header views in the hosting activity and keeps that
 * week's start in mCalendar. The date picker and refresh both act through the adapter, which maps
 * a date to a page by whole-week difference.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import kr.co.mz.sevendays.Const;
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

/**
 * 7일치 일기를 볼 수 있는 Fragment 입니다.
 */
public class WeekViewFragment extends SevenDaysBaseFragment implements IDiaryListView {

    /**
     * 메인액티비티의 RootView를 지정한다. (헤더 타이틀 컨트롤 검색에 사용됨)
     */
    public static View mRootView = null;

    //region Member Variables

    /**
     * 현재의 날짜를 가지고 있다.
     */
    private Calendar mCalendar;

    //endregion

    //region Member View Variables

    private ViewPager mViewPager;

    private Button mPickDateButton;

    private TextView mTxtTitleDate1;
    private TextView mTxtTitleDate2;

    private SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * Position of the page that holds the current week; every page's date is derived from its
     * offset to this index, so it has to be set before the adapter builds any page.
     */
    int mTodayWeekPageIndex = 0;

    //endregion

    //region Member Class, Enum Variables

    /**
     * 어떤 뷰타입인지 가져온다. (ViewType)
     */
    private final ViewKinds mViewType = ViewKinds.WeekView;

    //endregion

    //region Etc...

    public WeekViewFragment() {
        System.out.println(String.format("Create %s!!!", getClass().getName()));
    }

    //endregion

    //region Method Overiding

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Has to run first, because it is what assigns the Const page counts that the next lines
        // read.
        setViewPagerCount();

        int maxPageCount = Const.WEEK_MAX_PAGE_COUNT;

        // Equal to the number of earlier weeks, so pages 0 to this value minus 1 are past weeks
        // and this page is the current one. For example, with 1565 earlier weeks, today is page
        // 1565.
        mTodayWeekPageIndex = Const.WEEK_PREVIOUS_PAGE_COUNT; //오늘날짜를 가지고 있는 Position
        // Built on the activity's support FragmentManager, and given the total of past, current
        // and future weeks as its count.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getActivity().getSupportFragmentManager());
        mSectionsPagerAdapter.setCount(maxPageCount);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View mainView = inflater.inflate(R.layout.fragment_pager, container, false);

        mViewPager = (ViewPager) mainView.findViewById(R.id.fragment_view_viewpager);

        if (mViewPager != null) {
            mViewPager.setAdapter(mSectionsPagerAdapter);
            // Opens on the current week, so the user starts in the middle of the range and can
            // swipe both ways.
            mViewPager.setCurrentItem(mTodayWeekPageIndex, true);
            mViewPager.setOnPageChangeListener(pageChangeListener);
        }

        return mainView;
    }

    @Override
    public void onStart() {
        super.onStart();

        this.mSectionsPagerAdapter.notifyDataSetChanged();
    }

    /**
     * 화면이 전환될시 리소스를 놔줌.
     */
    @Override
    public void onDestroy() {

        if (mViewPager != null) {
            mViewPager.setBackgroundResource(0);
        }

        super.onDestroy();
    }

    /**
     * finalize() called
     *
     * @throws Throwable
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        if (mViewPager != null) {
            mViewPager = null;
        }
    }

    //endregion

    //region Method

    private void setViewPagerCount() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        // The calendar is shifted in place: +10 years here for the upper bound, then -40 from that
        // point, which lands 30 years before today.
        c.add(Calendar.YEAR, 10);
        String maxDateString = formatter.format(c.getTime());

        c.add(Calendar.YEAR, -40);
        String minDateString = formatter.format(c.getTime());

        // 86,400,000 ms, which still fits in an int before being widened to long.
        long oneDayTimeLength = 1000 * 60 * 60 * 24;

        int startDayofWeek = getDataManager().getStartDayOfWeek();
        String currentMonday = DateUtility.getWeekDates(DateUtility.getTodayString(), startDayofWeek)[0];
        String maxMonday = DateUtility.getWeekDates(maxDateString, startDayofWeek)[0];
        String minMonday = DateUtility.getWeekDates(minDateString, startDayofWeek)[0];

        Date currentDate = DateUtility.convertStringToDate(currentMonday);
        Date maxDate = DateUtility.convertStringToDate(maxMonday);
        Date minDate = DateUtility.convertStringToDate(minMonday);

        long maxDiffTimeLength = maxDate.getTime() - currentDate.getTime();
        long maxDifWeekCout = Math.round((double) maxDiffTimeLength / oneDayTimeLength) / 7;

        long minDiffTimeLength = currentDate.getTime() - minDate.getTime();
        long minDifWeekCout = Math.round((double) minDiffTimeLength / oneDayTimeLength) / 7;

        // The +1 counts the current week's own page on the "next" side, so the total covers past
        // weeks, this week and future weeks. With 1565 earlier and 521 later weeks, the total is
        // 1565 + 522 = 2087.
        Const.WEEK_NEXT_PAGE_COUNT = (int) maxDifWeekCout + 1;
        Const.WEEK_PREVIOUS_PAGE_COUNT = (int) minDifWeekCout;
        Const.WEEK_MAX_PAGE_COUNT = Const.WEEK_PREVIOUS_PAGE_COUNT + Const.WEEK_NEXT_PAGE_COUNT;
    }

    /**
     * 헤더의 날짜를 설정한다.
     *
     * @param dateString 현재 페이지의 날짜Value Ex)2015년4월5일 or 2015-04-05
     */
    private void setWeekviewHeaderTitle(String dateString) {
        // 1. 현재 페이지의 년과, 월 정보를 구해서 타이틀1로 지정한다.
        // 2. 현재 페이지의 "year of week"을 뽑아온다.
        String headerTitle = DateUtility.getDateDisplayName(dateString, DateUtility.DateFormatKinds.Year_And_Month, 1);
        // Week-of-year number for the page's date, turned into localized display text on the next
        // line.
        int iWeekNumber = DateUtility.getWeeksOfYear(dateString);
        String weekDisplayName = DateUtility.getWeekDisplayName(iWeekNumber, Locale.getDefault(), getResources());

        // These views belong to the activity's layout, not this fragment's, so this only works
        // while the fragment is attached.
        LinearLayout dateLayout_ko = (LinearLayout) getActivity().findViewById(R.id.layout_DateKo);
        TextView dateText_ko = (TextView) getActivity().findViewById(R.id.text_DateKo);
        TextView subDateText_ko = (TextView) getActivity().findViewById(R.id.text_SubDateKo);

        LinearLayout dateLayout_en = (LinearLayout) getActivity().findViewById(R.id.layout_DateEn);
        TextView dateText_en = (TextView) getActivity().findViewById(R.id.text_DateEn);
        TextView subDateText_en = (TextView) getActivity().findViewById(R.id.text_SubDateEn);

        // 1. 한국/영어 분기..
        Locale locale = Locale.getDefault();
        // Korean is chosen when the default locale is one of the two Korean constants, or when its
        // country code is "kr" in any case.
        boolean isKorea = (locale == Locale.KOREA || locale == Locale.KOREAN);     //한국어/한국 인식...
        if (locale.getCountry().toLowerCase().equals("kr")) {                  //한국어/한국 인식
            isKorea = true;
        }

        // Tags are swapped so that the "subDate" and "date" tags always sit on the visible
        // language's views. The tag lookups below rely on this to find the right pair.
        if (isKorea) {
            subDateText_ko.setTag("subDate");
            dateText_ko.setTag("date");
            subDateText_en.setTag("subDate_en");
            dateText_en.setTag("date_en");
        } else {
            dateLayout_ko.setVisibility(View.GONE);                 // 한국어
            subDateText_ko.setTag("subDate_ko");
            dateText_ko.setTag("date_ko");

            dateLayout_en.setVisibility(View.VISIBLE);              // English Layout Activate...
            subDateText_en.setTag("subDate");
            dateText_en.setTag("date");
        }

        // 2. 타이틀 컨트롤 정의
        if (mPickDateButton == null) {
            // Looked up once and then cached for later page changes.
            mPickDateButton = (Button) getActivity().findViewById(R.id.btn_DatePicker);
        }

        // 3. 타이틀 설정
        if (!StringUtility.IsNullOrEmpty(headerTitle)) {
            // An empty title leaves the button's previous text in place.
            mPickDateButton.setText(headerTitle);
        }


        //1. 타이틀 컨트롤 find...
        if (mTxtTitleDate1 == null) {
            // Found by tag inside the static mRootView, which must be assigned before the first
            // page is selected. Once found, the view is reused on later calls.
            mTxtTitleDate1 = (TextView) mRootView.findViewWithTag("subDate");
        }

        if (mTxtTitleDate2 == null) {
            mTxtTitleDate2 = (TextView) mRootView.findViewWithTag("date");
        }

        //2. 타이틀 설정...
        if (mTxtTitleDate1 != null) {
            mTxtTitleDate1.setText(headerTitle);
        }

        if (mTxtTitleDate2 != null) {
            mTxtTitleDate2.setText(weekDisplayName);
        }
    }

    /**
     * 현재 페이지의 Index를 가져온다.
     *
     * @return
     */
    @Override
    public int getCurrentPageIndex() {
        // Returns 0 before onCreateView has created the pager.
        int position = 0;

        if (mViewPager != null) {
            position = mViewPager.getCurrentItem();
        }

        return position;
    }


    /**
     * 오늘날자를 가져오고 있는 Page의 위치를 가져온다
     *
     * @return
     */
    @Override
    public int getTodayPageIndex() {
        return mTodayWeekPageIndex;
    }

    /**
     * View Type이 뭐시라는 것을 가져오는 것이지~ (WeekView, MonthView)
     *
     * @return
     */
    @Override
    public ViewKinds getViewType() {
        return mViewType;
    }

    /**
     * 오늘날짜를 가져오는 페이지로 이동을 한다.
     */
    @Override
    public void goToday() {
        String today = DateUtility.getTodayString();

        this.movePage(today);
    }

    @Override
    public void movePage(String dateString) {

    }

    @Override
    public void refresh() {
        // Only the week page currently on screen reloads its data; other created pages keep what
        // they loaded.
        WeekSectionFragment fragment = (WeekSectionFragment) mSectionsPagerAdapter.getCurrentFragment(mViewPager);
        if (fragment != null) {
            //프래그먼트 리로드
            fragment.loadDataAsync();
        }
    }

    @Override
    public void showDateDialog() {
        MainDatePickerDialog mDatePickerDialog = new DatePickerBuilder().makeWeekDatePicker(
            getActivity(), new DatePickerBuilder.DateChangedListener() {
                @Override
                public void onChangedDate(String date) {
                    // The picked date string goes to the adapter, which converts it to a page
                    // index and scrolls there.
                    mSectionsPagerAdapter.movePage(date);
                }
            }
        );
        mDatePickerDialog.show();
    }

    //endregion

    //region Event Methods & Inner Class

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            try {
                // The signed page offset from today's page is the week difference. For example,
                // with today at 1565, page 1563 passes -2, meaning two weeks back.
                String dateString = DateUtility.getDateForWeekDiff(position - mTodayWeekPageIndex);//상대적인 위치값으로 계산한다

                setWeekviewHeaderTitle(dateString);

                // 선택된 주의 첫날(오늘 페이지면 오늘)로 달력을 맞춘다.
                String selectedMonday = DateUtility.getWeekDates(dateString, getDataManager().getStartDayOfWeek())[0];
                Date selectedTime = DateUtility.convertStringToDate(selectedMonday);

                if (mCalendar == null) {
                    mCalendar = Calendar.getInstance();
                }

                // On today's own page the calendar keeps today's exact date instead of the first
                // day of the week.
                if (position == mTodayWeekPageIndex)
                    selectedTime = DateUtility.getToday();

                mCalendar.setTime(selectedTime);

            } catch (Exception e) {
                String msg = e.getMessage();
                Log.error("WeeksViewActivity > onPageSelected()", msg);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    private class SectionsPagerAdapter extends DiaryListPagerAdapter {

        /**
         * Stays 0, meaning no pages, until setCount is called from onCreate.
         */
        private int maxPageCount = 0;

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * 프래그먼트 설정....
         *
         * @param position
         * @return
         */
        @Override
        public Fragment getItem(int position) {
            // A new fragment is built for every position the pager asks for. Its arguments carry
            // the position, the pager's current item at that moment and the page's date.
            Fragment fragment = new WeekSectionFragment();
            Bundle args = new Bundle();

            args.putInt("section_number", position);
            args.putString("section_week_start_date", "");
            args.putString("section_week_end_date", "");
            // During prefetch of neighbouring pages this value differs from position, since it is
            // the page on screen rather than the one being built.
            args.putInt("current_position", mViewPager.getCurrentItem());

            mViewPager.getCurrentItem();

            // The same offset-to-date rule as onPageSelected, so a page's content and the header
            // shown for it refer to the same week.
            String open_date = DateUtility.getDateForWeekDiff(position - mTodayWeekPageIndex);

            // The open date is added only when a date was produced; otherwise the key is absent
            // from the arguments.
            if (open_date != null)
                args.putString("section_open_date", open_date);

            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public int getCount() {
            return maxPageCount;
        }

        public void setCount(int count) {
            this.maxPageCount = count;
        }

        /**
         * 해당날짜로 이동을 한다.
         */
        @Override
        public void movePage(String dateString) {
            // Scrolls with animation to the page computed for the date.
            int iMoveIndex = getWeekIndex2(dateString);

            mViewPager.setCurrentItem(iMoveIndex, true);
        }

        /**
         * Inverse of the page-to-date mapping. Both today and the target are snapped to their
         * week's first day, so the difference is always a whole number of weeks. For a date 3
         * weeks ahead, 21 days / 7 = 3, giving today's index + 3. Earlier dates give negative
         * offsets.
         */
        private int getWeekIndex2(String dateString) {
            // A null or empty date is rejected before any date parsing.
            if (StringUtility.IsNullOrEmpty(dateString))
                throw new NullPointerException("dateString is null or empty.");

            long oneDayTimeLength = 1000 * 60 * 60 * 24;

            int startDayOfWeek = getDataManager().getStartDayOfWeek();
            String monday1 = DateUtility.getWeekDates(DateUtility.getTodayString(), startDayOfWeek)[0];
            String monday2 = DateUtility.getWeekDates(dateString, startDayOfWeek)[0];

            Date monday1Date = DateUtility.convertStringToDate(monday1);
            Date monday2Date = DateUtility.convertStringToDate(monday2);

            long diffTimeLength = monday2Date.getTime() - monday1Date.getTime();
            // Rounding the day count first keeps a daylight-saving hour from dropping a week. For
            // example, 20.96 days rounds to 21, which gives 3 weeks.
            long difWeekCout = Math.round((double) diffTimeLength / oneDayTimeLength) / 7;

            return mTodayWeekPageIndex + (int) difWeekCout;
        }
    }

    //endregion
}
