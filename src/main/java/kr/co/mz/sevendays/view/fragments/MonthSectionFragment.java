/*
 * Shows one month's articles for a paged section. onCreateView returns a centered progress spinner
 * and starts loading; MonthDataLoadAsyncTask reads that month's rows from the local database
 * through getDataManager() and wraps them as ArticleModel objects; onPostExecute then replaces the
 * spinner with either the list layout or an empty layout. Arguments supply the month string and
 * whether this section is the current one, and a section that is not current also schedules a load
 * through a Timer. Tapping a row opens ArticlesViewActivity for that article. Fling state is
 * published in the static mBusy flag.
 */
package kr.co.mz.sevendays.view.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.adapter.MonthListItemAdapter;
import kr.co.mz.sevendays.data.ArticleModel;
import kr.co.mz.sevendays.db.model.SqliteArticleV6;
import kr.co.mz.sevendays.interfaces.IDataLoader;
import kr.co.mz.sevendays.util.DateUtility;
import kr.co.mz.sevendays.util.Log;
import kr.co.mz.sevendays.util.StringUtility;
import kr.co.mz.sevendays.view.activity.ArticlesViewActivity;
import kr.co.mz.sevendays.viewbase.SevenDaysBaseFragment;

/**
 * 7days
 * 개    요 : MonthSectionFragment 입니다.
 */
public class MonthSectionFragment extends SevenDaysBaseFragment  implements IDataLoader{
    /**
     * Fragment Arguments
     */

	public static final String ARG_SECTION_NUMBER = "section_number";
	/**
	 * Keys read in loadDataAsync: the month string handed to the task, and the current position
	 * compared with ARG_SECTION_NUMBER to decide whether this section is current.
	 */
	public static final String ARG_OPEN_DATE = "section_open_date";
	public static final String ARG_CURRENT_POSITION = "current_position";	

	/**
	 * ----------------------------------------------<br>
	 * 스크롤m이벤트 및 로딩 이미지 설정을 위한 동작판단<br>
	 */
	public static boolean mBusy = false;
	
    /**
     * doInBackground calls through Self, so it has to be set before any task starts.
     */
    MonthSectionFragment Self = null;
    MonthDataLoadAsyncTask mTask = null;
    String mDateString = null;
    
    /**
     * The timer and its task exist only for sections that are not current; onDestroyView cancels
     * and clears both.
     */
    TimerTask timerTask = null;
    Timer timer  = null;
	
    @Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{ 
		// This must come before loadDataAsync below, because the task's doInBackground uses Self.
		Self = this;
		
		// Requires a non-null container, whose context builds the placeholder views.
		Context context = container.getContext();

		// This RelativeLayout becomes the fragment's root view; UpdateUI later clears it and
		// inflates the loaded layout into it.
		RelativeLayout mainView = new RelativeLayout(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		ProgressBar loadingProgressBar = new ProgressBar(context);

		loadingProgressBar.setIndeterminate(true);
		loadingProgressBar.setLayoutParams(params);

		mainView.addView(loadingProgressBar);

		View monthView = mainView;

		// 비동기 처리 시작
		loadDataAsync();

		return monthView;
	}
    
   	@Override
	public void onDestroyView() {
   		// Only a task that is RUNNING and not already cancelled gets cancel(true), which also
   		// interrupts its thread; a PENDING or FINISHED task is left as it is.
   		if( mTask != null ){
	   		boolean isCancel = mTask.isCancelled();
			
			AsyncTask.Status status = mTask.getStatus();
			
			if(isCancel != true && status == AsyncTask.Status.RUNNING){
				mTask.cancel(true);
			}
   		}
		
		// Both timer and timer task are cancelled and set to null, so a later loadDataAsync
		// creates them again.
		if( timer != null )
			timer.cancel();
		
		if( timerTask != null )
			timerTask.cancel();

		timer     = null;
		timerTask = null;
		super.onDestroyView();
	}

	@Override
	public void loadDataAsync() {
		// getArguments() must hold these keys; a missing int key reads as 0 in a Bundle, so if
		// both position keys are missing, the section counts as current.
		mDateString = this.getArguments().getString(ARG_OPEN_DATE);
		int position = this.getArguments().getInt(ARG_SECTION_NUMBER);
		int Current_position = this.getArguments().getInt(ARG_CURRENT_POSITION);

		// The current section loads at once.
		if(Current_position == position){

			mTask = new MonthDataLoadAsyncTask();
			mTask.execute(new String[] { mDateString });
		}
		// 현재 위치가 아닌 섹션은 타이머로도 로딩을 예약
		else{
			// On the first call, timerTask is created and, since timer is also null, the timer
			// schedules it 800 ms later while a task also starts right away. On a later call with
			// timerTask kept, a task starts directly, and the timer block is skipped while timer
			// is non-null.
			if( timerTask == null ) {
		    	timerTask = new TimerTask() {
					@Override
					public void run() {
						
						// This runs on the Timer's thread; mTask is replaced by the task started
						// there.
						mTask = new MonthDataLoadAsyncTask();
						mTask.execute(new String[] { mDateString });
					}
				};
			}else{
				mTask = new MonthDataLoadAsyncTask();
				mTask.execute(new String[] { mDateString });
			}
			
	    	if( timer == null ) {
	    		timer = new Timer();
	    		timer.schedule(timerTask, 800);
				mTask = new MonthDataLoadAsyncTask();
				mTask.execute(new String[] { mDateString });
	    	}
		}
	}

	@Override
	public void stopLoaddataAsync() {
		 // Uses the same cancel rule as onDestroyView but leaves the timer untouched.
		 if(mTask != null){
	   		boolean isCancel = mTask.isCancelled();
			
			AsyncTask.Status status = mTask.getStatus();
			
			if(isCancel != true && status == AsyncTask.Status.RUNNING){
				mTask.cancel(true);
			}
	   	}
	}
	
	 /**
     * ----------------------------------------------<br>
	 * 개         요 : UI 바인딩<br>
	 * @return
	 */
	private View UpdateUI(ArrayList<ArticleModel> list){
		// getView() is null before onCreateView returns or after the view is destroyed; in that
		// case nothing is bound and null is returned.
		View monthView = null;
		
		// 메인 부
		if(this.getView() != null){
			ViewGroup container = (ViewGroup)this.getView();
			monthView = UpdateUI(container, list);
		}

		return monthView;
	}
   
	 /**
     * ----------------------------------------------<br>
	 * 개         요 : UI 바인딩<br>
	 * @return
	 */
	private View UpdateUI(ViewGroup container, ArrayList<ArticleModel> list){
	
		View monthView = null;
		
		Context context = null;
		
		// 메인 부
		if(container != null){
			
			context = container.getContext();
			
			// 한달 섹션 플레이스 홀더 초기화
			if(container.getChildCount() > 0){
				// Removes the progress spinner before the loaded layout is added.
				container.removeAllViews();
			}
		}
		
		// list is null both when the month has no rows and when the date string is empty, because
		// getOneMonthArticleItemsData never returns an empty list; both cases show the empty
		// layout.
		if(list != null){
			
			// Inflating with a non-null container attaches the layout to it and returns the
			// container, so findViewById in setListViewPartUI searches the whole section.
			monthView = View.inflate(context, R.layout.fragment_month_view, container);
			
			// 리스트뷰 섹션 초기화
			setListViewPartUI(monthView, list);
		}
		else{
			// 데이터가 없는 화면 초기화
			monthView = View.inflate(context, R.layout.item_month_view_empty, container);
		}

		return monthView;
	}
	  /**
     * ----------------------------------------------<br>
	 * 개    요 : 리스트뷰 초기화	<br>
	 */
	private void setListViewPartUI(View monthView,  final ArrayList<ArticleModel> articleItems){
		Context context = monthView.getContext();
		
		ListView listview = (ListView)monthView.findViewById(R.id.lv_MonthViewSection);
		// The adapter receives this fragment as its third argument.
		final MonthListItemAdapter monthListItemAdapter  = new MonthListItemAdapter(context,articleItems, this);
		listview.setAdapter(monthListItemAdapter);
		
		// 리스트뷰 아이템클릭 이벤트 처리----------------------------------- Start ----------------------------------
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long itemId) {
				
				// index is the row position and indexes articleItems directly, so the list must
				// have no header rows.
				if(index >= 0){
					try {
						
						ArticleModel selectArticle = articleItems.get(index);
						
						String date = selectArticle.getSource().getDate();
						String id = selectArticle.getSource().getId();
						
						// Request code 3 is passed both as the REQUEST_CODE extra and to
						// startActivityForResult; the article is identified by its date and id.
						Intent intent = new Intent(view.getContext(), ArticlesViewActivity.class);
						intent.putExtra("REQUEST_CODE", 3);
						intent.putExtra("OPEN_DATE", date);
						intent.putExtra("OPEN_ID", id);
						
						startActivityForResult(intent, 3);
					} catch (Exception e) {
						// Any failure while reading the article or starting the activity is only
						// logged.
						Log.error("MonthViewActivity : onItemClick", e.getMessage());
					}
				}
			}
		});
		// 리스트뷰 아이템클릭 이벤트 처리----------------------------------- End ----------------------------------	
		
		
		// 리스트뷰 스크롤 이벤트 처리----------------------------------- Start ----------------------------------	
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState)   
				{    
				        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:    
				        	// mBusy is true only during a fling; because it is static, every
				        	// instance and any other class sees the last value set by any list.
				        	// Idle also calls notifyDataSetChanged so the visible rows are bound
				        	// again.
				        	mBusy = false;
				            // 유휴 상태. 스크롤이 없을때
				            // 그래서 전부 데이터를 가져와서 화면에 그려줌
				        	monthListItemAdapter.notifyDataSetChanged();     
				            break;    
				        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:    
				        	mBusy = false;
				            // 터치되서 스크롤 되는 상태    
				            break;    
				        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:    
				        	mBusy = true;
				            // 손 떼고 스크롤 되는 상태
				            break;    
				        default:    
				            break;    
				      } 
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		// 리스트뷰 스크롤 이벤트 처리----------------------------------- End ----------------------------------	
	}
	
	
	 /**
     * ----------------------------------------------<br>
	 * 개         요 : 현재 한달에 대한 모든 아이템 데이터를 가져 옵니다.(인터넷을 직접 접속하지 않습니다.)<br>
	 * @param dateString - 검색할 년월 문자열<br>
	 * @return
	 */
	private ArrayList<ArticleModel> getOneMonthArticleItemsData(String dateString){
		ArrayList<ArticleModel> articleItems = null;
        
        // Year and month are parsed from the string; a null or empty string, or a month with no
        // rows, gives null rather than an empty list.
        if(StringUtility.IsNullOrEmpty(dateString) != true){
			int iYear = DateUtility.getYear(dateString);
			int iMonth = DateUtility.getMonth(dateString);
			
			// 메인 데이터 처리
			ArrayList<SqliteArticleV6> dbItems = getDataManager().getMonthDataByArticleItemsFromDB(iYear, iMonth);
			ArticleModel articleModel = null;
			
			if(dbItems != null && dbItems.size() > 0){
				articleItems = new ArrayList<ArticleModel>();
				
				for(SqliteArticleV6 dbData : dbItems){
					// Each database row is wrapped with the activity context, and getActivity() is
					// read here on the background thread.
					articleModel = new ArticleModel(getActivity(), dbData);
					articleItems.add(articleModel);
				}
			}
		}
		
		return articleItems;
	}
	
	
	/**
     * ----------------------------------------------<br>
	 * 개    요 : 비동기 처리를 담당하는 클래스입니다.
	 */
	public class MonthDataLoadAsyncTask extends AsyncTask<String, String, ArrayList<ArticleModel>> 
	{
		@Override
		protected ArrayList<ArticleModel> doInBackground(String... params) {
			ArrayList<ArticleModel> articleItems = null;
			
			if(params != null && params.length > 0){
				String dateString = params[0];
				
		        articleItems = Self.getOneMonthArticleItemsData(dateString);
			}
			
			return articleItems;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ArrayList<ArticleModel> result) {
			// Runs on the UI thread; a null result leads to the empty layout.
			UpdateUI(result);
		}
		

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
	    }
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
	}
}
