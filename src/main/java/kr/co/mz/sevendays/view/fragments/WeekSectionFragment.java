/*
 * Shows one week as a page: a centred spinner first, then a seven-cell week template filled from
 * the database. onCreateView puts up the spinner and calls loadDataAsync. That call starts a
 * WeekDataLoadAsyncTask at once, or after an 800 ms Handler delay when the page is not the current
 * position. The task reads the week on a worker thread through getOneWeekData, which retries on
 * failure. Its onPostExecute calls UpdateUI, which picks a template layout from the starred or
 * filled days, replaces the spinner and fills each cell. Tapping a cell opens
 * ArticlesViewActivity, and mIsOpening blocks further opens until a result comes back.
 */
package kr.co.mz.sevendays.view.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.data.ArticleModel;
import kr.co.mz.sevendays.data.OneDayModel;
import kr.co.mz.sevendays.data.media.MediaModel;
import kr.co.mz.sevendays.interfaces.IDataLoader;
import kr.co.mz.sevendays.util.DateUtility;
import kr.co.mz.sevendays.util.Log;
import kr.co.mz.sevendays.util.StringUtility;
import kr.co.mz.sevendays.util.Utility;
import kr.co.mz.sevendays.view.activity.ArticlesViewActivity;
import kr.co.mz.sevendays.view.activity.WeeksViewActivity;
import kr.co.mz.sevendays.viewbase.SevenDaysBaseFragment;
import kr.co.mz.sevendays.widgets.WeekCellRelativeLayout;

public class WeekSectionFragment extends SevenDaysBaseFragment implements IDataLoader {
	/**
	 * ARG_OPEN_DATE is the date handed to the loader and to the template choice;
	 * ARG_SECTION_NUMBER and ARG_CURRENT_POSITION decide whether loading starts at once or after a
	 * delay.
	 */
	public static final String ARG_SECTION_NUMBER 		= "section_number";
	public static final String ARG_OPEN_DATE 			= "section_open_date";
	public static final String ARG_WEEK_START_DATE 		= "section_week_start_date";
	public static final String ARG_WEEK_END_DATE 		= "section_week_end_date";
	public static final String ARG_CURRENT_POSITION 	= "current_position";

	
	/**
	 * Template layout chosen by the latest UpdateUI; 0 until the first load finishes.
	 */
	private int 	layoutResourceId = 0;
	/**
	 * Set in callArticelView before launching the article screen and cleared in onActivityResult,
	 * so repeated taps open only one screen.
	 */
	private boolean mIsOpening 		= false;

	/**
	 * Latest load task; onDestroyView and stopLoaddataAsync cancel it only while it is running and
	 * not yet cancelled.
	 */
	WeekDataLoadAsyncTask mTask = null;
	/**
	 * Points to this instance (set in the constructor); the inner task reaches getOneWeekData and
	 * UpdateUI through it.
	 */
	WeekSectionFragment Self 	= null;
	
	/**
	 * Open date read from the arguments, shared by the immediate start and the delayed Runnable.
	 */
	String 		mDateString 	= null;
	/**
	 * Delayed start for non-current pages; both are nulled in onDestroyView so the next view
	 * creation builds them again.
	 */
	Runnable 	timerTask 		= null;
	Handler 	timer 			= null;
	/**
	 * Shared by the recursive calls of getOneWeekData; it runs on the task's worker thread and is
	 * reset to 0 once a call succeeds or gives up.
	 */
	int 		iRetryCount 	= 0;
	

	
	public WeekSectionFragment(){
		Self = this;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The root built here is what getView() later returns, so UpdateUI clears this spinner and
		// inflates the week into the same RelativeLayout.
		Context context = container.getContext();
		RelativeLayout mainView = new RelativeLayout(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// -1 is RelativeLayout.TRUE, turning the centring rule on.
		params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		
		ProgressBar loadingProgressBar = new ProgressBar(context);
		loadingProgressBar.setIndeterminate(true);
		loadingProgressBar.setLayoutParams(params);
		mainView.addView(loadingProgressBar);
		
		View weekView =  mainView;
		
		// Every view creation starts a new load, including after the view is destroyed and
		// rebuilt.
		loadDataAsync();
		return weekView;
	}

	@Override
	public void onResume() {
		
		super.onResume();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so UpdateUI is not
		// called after the view is gone.
		if(mTask != null){
			boolean isCancel = mTask.isCancelled();
			AsyncTask.Status status    = mTask.getStatus();
			if(isCancel == false && status == AsyncTask.Status.RUNNING){
				mTask.cancel(true);
			}
		}
		
		// Drops a delayed start that has not run yet.
		if(timer != null) timer.removeCallbacks(timerTask);
			
		timer 		= null;
		timerTask 	= null;
		super.onDestroyView();
	}
	
	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent data){
		// Any request code or result clears the guard, so the next tap can open an article again.
		mIsOpening = false;
	}
	
	@Override
	public void loadDataAsync() {
		// Arguments must be set, with ARG_OPEN_DATE; Bundle.getInt gives 0 for missing keys, so
		// when neither position is given the two match and loading starts at once.
		Bundle arg = getArguments();
		mDateString = arg.getString(ARG_OPEN_DATE);
		int position = arg.getInt(ARG_SECTION_NUMBER);
		int currentPosition = arg.getInt(ARG_CURRENT_POSITION);
		
		// The current page queries at once; other pages wait 800 ms, so the current page's query
		// is started ahead of theirs.
		if(currentPosition == position ){	
			mTask = new WeekDataLoadAsyncTask();
			// The task reads only params[0]; the second copy is ignored.
			mTask.execute(mDateString, mDateString);
			
		} else {
			// The first call only builds the Runnable; a later call made while it exists starts a
			// load right away.
			if(timerTask == null){
				timerTask = new Runnable(){
					@Override
					public void run() {
						// This runs on the UI thread, so onDestroyView either removes it before it
						// runs or finds the task it started running and cancels that.
						mTask = new WeekDataLoadAsyncTask();
						mTask.execute(mDateString, mDateString);
					}
				};
				
			}else{
				mTask = new WeekDataLoadAsyncTask();
				mTask.execute(mDateString);
			}
			
			// Posted only when no Handler exists yet; the Handler binds to the calling thread's
			// looper, so the Runnable runs on that thread.
			if(timer == null){
				timer = new Handler();
				timer.postDelayed(timerTask, 800);
			}
			
		}
	}
	
	@Override
	public void stopLoaddataAsync() {
		// Same cancel rule as onDestroyView, but any pending delayed start stays posted.
		if(mTask != null){
			boolean isCancel = mTask.isCancelled();
			AsyncTask.Status status    = mTask.getStatus();
			if(isCancel == false && status == AsyncTask.Status.RUNNING){
				mTask.cancel(true);
			}
		}
	}
	
	/**
	 * Load and Update the UI
	 * 
	 * @param articleItems
	 * @return
	 */
	private View UpdateUI(ArrayList<OneDayModel> articleItems){
		// getView() is null once the view is destroyed, which makes the other overload throw.
		ViewGroup container = (ViewGroup)this.getView();
		View view = UpdateUI(container, articleItems);
		return view;
		
	}
	
	/**
	 * Load and Update the UI
	 * 
	 * @param container
	 * @param articleItems
	 * @return
	 */
	private View UpdateUI(ViewGroup container, ArrayList<OneDayModel> articleItems) throws NullPointerException{
		
		// Neither exception is caught by onPostExecute, the caller.
		if(container == null) throw new NullPointerException("container is null.");
		if(articleItems == null) {
			Log.error(getClass(), "UpdateUI() > articleItems is null.");
			throw new NullPointerException("articleItems is null.");
		}
		
		Context context = container.getContext();
		String section_open_date = getArguments().getString(ARG_OPEN_DATE);
		// The template fixes which cell is featured.
		int findResourceId = getWeektemplateLayoutID(section_open_date, articleItems);
		
		if(layoutResourceId !=  findResourceId){
			layoutResourceId = findResourceId;
		}
		
		// 0 for the mon template up to 6 for sun, i.e. the template's position counted from the
		// week's start day, minus one.
		int layoutKindIndex = findLayoutKindIndex(layoutResourceId);
		
		// Clear previously added views
		if(container.getChildCount() > 0){
			// Removes the spinner or the previous week before inflating.
			container.removeAllViews();
		}
		
		// Create UI with Layout
		View weekView = View.inflate(context, layoutResourceId, container);

		// With a non-null root, View.inflate attaches the layout and returns the root, so weekView
		// is the container itself.
		if(weekView == null)  throw new NullPointerException("weekView is null. Weekview create fail.");
		
		try{
			WeekCellRelativeLayout monCell = (WeekCellRelativeLayout)weekView.findViewWithTag("mon");
			WeekCellRelativeLayout tueCell = (WeekCellRelativeLayout)weekView.findViewWithTag("tue");
			WeekCellRelativeLayout wedCell = (WeekCellRelativeLayout)weekView.findViewWithTag("wed");
			WeekCellRelativeLayout thuCell = (WeekCellRelativeLayout)weekView.findViewWithTag("thu");
			WeekCellRelativeLayout friCell = (WeekCellRelativeLayout)weekView.findViewWithTag("fri");
			WeekCellRelativeLayout satCell = (WeekCellRelativeLayout)weekView.findViewWithTag("sat");
			WeekCellRelativeLayout sunCell = (WeekCellRelativeLayout)weekView.findViewWithTag("sun");
			
			// Cell i gets articleItems.get(i); a template lacking a tag yields a null cell, and
			// the failure is caught below.
			WeekCellRelativeLayout[] arrCell = { monCell, tueCell, wedCell, thuCell, friCell, satCell, sunCell };
			int iWeekdaysCount = 7;
			
			// Needs at least seven items; fewer throw at get(), are logged at the catch, and leave
			// the later cells unfilled.
			for(int index = 0; index < iWeekdaysCount; index++){
				OneDayModel item = articleItems.get(index);
				WeekCellRelativeLayout cell = arrCell[index];
				// True only for the cell matching the chosen template.
				applyDataToCell(cell, item, (layoutKindIndex == index));
			}
			
		}catch(Exception e){
			Log.error("WeekSectionFragment > UpdateUI()", e.getMessage());
		}
		
		return weekView;
	}
	
	/**
	 * Get the cell index (0 = mon ... 6 = sun) of the week layout resource
	 * 
	 * @param resourceLayoutId
	 * @return
	 */
	private int findLayoutKindIndex(int resourceLayoutId){
		
		// Any other id falls through to 0.
		int index = 0;
		
		if(resourceLayoutId == R.layout.view_mon_weeks) {
			index = 0;
		}else if(resourceLayoutId == R.layout.view_tue_weeks) {
			index = 1;
		}else if(resourceLayoutId == R.layout.view_wed_weeks) {
			index = 2;
		}else if(resourceLayoutId == R.layout.view_thu_weeks) {
			index = 3;
		}else if(resourceLayoutId == R.layout.view_fri_weeks) {
			index = 4;
		}else if(resourceLayoutId == R.layout.view_sat_weeks) {
			index = 5;
		}else if(resourceLayoutId == R.layout.view_sun_weeks) {
			index = 6;
		}
		
		return index;
	}
	
	
	/**
	 * Get one week article data
	 * 
	 * @param inputDate
	 * @return
	 */
	private ArrayList<OneDayModel> getOneWeekData(String inputDate){
		ArrayList<OneDayModel> articleItems = null;
		boolean hasError = true;
		try{
			// An exception here leaves articleItems null and hasError true.
			articleItems = getDataManager().getWeekDataFromDB(inputDate);

			hasError = false;
			
		}catch(Exception e){
			Log.error(getClass(), e);
		}
		
		// Three attempts at most. Trace with every call failing: count 0→1 and recurse, 1→2 and
		// recurse, then 2<2 fails, count resets to 0 and null comes back up the chain.
		if(hasError && iRetryCount < 2 ){
			iRetryCount++;
			articleItems = getOneWeekData(inputDate);
		}else{
			iRetryCount = 0;
		}
		
		
		return articleItems;
	}
	
	
	/**
	 * Get the template (week-day) layout resource id: the first day with a starred item,
	 * else the last day with items, else the start day of the week
	 * 
	 * @param selectDate
	 * @param weekData
	 * @return
	 */
	private int getWeektemplateLayoutID(String selectDate, ArrayList<OneDayModel> weekData){
		// -1 means no day chosen yet; UpdateUI never passes null weekData, so a choice is always
		// attempted.
		int iselectTemplateIndex = -1;
		int startDayOfWeek = getDataManager().getStartDayOfWeek();
		if(weekData != null){
			
			try{
			
				// The first starred day in list order wins.
				for(OneDayModel oneDayModel : weekData){
					if(oneDayModel.hasStarredItem()){
						iselectTemplateIndex = oneDayModel.getDay();
						break;
					}
				}
				
			}catch(Exception ex){
				Log.error(WeeksViewActivity.class, ex.getMessage());
			}
			
			boolean hasItems = false;
			
			// Summary: Set to the day that has the last item
			if(iselectTemplateIndex < 0){
				try{
					
					// Scans indices 6 down to 0, so the latest filled day wins; a list shorter
					// than seven throws here and leaves the index at -1.
					for(int i = 6; i >-1; i--){
						OneDayModel oneDayModel = weekData.get(i);
						if(oneDayModel.hasItems()){
							hasItems = true;
							iselectTemplateIndex = oneDayModel.getDay();
							break;
						}
					}
					
					if(hasItems == false) iselectTemplateIndex = startDayOfWeek;
					
				}catch(Exception ex){
					Log.error(WeekSectionFragment.class, ex.getMessage());
				}
			}
		
		}// end if
		
		// Turns the day value into its 1-based place counted from the start day. With
		// startDayOfWeek 2: day 5 → 5-2+1 = 4; day 2 → difference 0 → default → 1; day 1 →
		// difference 1 → 7.
		if(iselectTemplateIndex > startDayOfWeek){
			iselectTemplateIndex = iselectTemplateIndex - startDayOfWeek + 1;  
		}else{
			switch(startDayOfWeek - iselectTemplateIndex)
			{
			case 1:iselectTemplateIndex = 7; break;
			case 2:iselectTemplateIndex = 6; break;
			case 3:iselectTemplateIndex = 5; break;
			case 4:iselectTemplateIndex = 4; break;
			case 5:iselectTemplateIndex = 3; break;
			case 6:iselectTemplateIndex = 2; break;
			default:iselectTemplateIndex = 1; break;
			}
		}
		
		
		// Place 7 wraps to 0, which selects the sun template below.
		if(iselectTemplateIndex >= 7) iselectTemplateIndex = iselectTemplateIndex % 7;
		
		int iResouceId = 0;
		// Place 1 is the mon template and place 0 the sun template, matching findLayoutKindIndex.
		switch (iselectTemplateIndex) {
		case 0: iResouceId = R.layout.view_sun_weeks; break;
		case 1: iResouceId = R.layout.view_mon_weeks; break;
		case 2: iResouceId = R.layout.view_tue_weeks; break;
		case 3: iResouceId = R.layout.view_wed_weeks; break;
		case 4: iResouceId = R.layout.view_thu_weeks; break;
		case 5: iResouceId = R.layout.view_fri_weeks; break;
		case 6: iResouceId = R.layout.view_sat_weeks; break;
		default: iResouceId = R.layout.view_mon_weeks; break;
		}
		
		return iResouceId;
	}
	
	
	/** 
	 * Apply article data to cell
	 * 
	 * @param cellView
	 * @param data
	 * @param isHighQuality
	 */
	@SuppressWarnings("deprecation")
	private void applyDataToCell(WeekCellRelativeLayout cellView, OneDayModel data, boolean isHighQuality){
		
		MediaModel imageMedia = null;
		String title 		  = null;
		String explanation 	  = null;
		String date 		  = data.getDateString();
		int articleCount 	  = 0;
		boolean isStared 	  = false;
		boolean hasRec 		  = false;
		
		boolean isToday 	  = data.isToday();
		
		// Empty days show the empty block; others show the text block and use the day's display
		// item.
		if(!data.hasItems()){ 
			View weekdayEmptyView = cellView.findViewById(R.id.layout_Empty);
			weekdayEmptyView.setVisibility(View.VISIBLE);
		}else{
			View weekdayTextOnlyView = cellView.findViewById(R.id.layout_TextOnly);
			weekdayTextOnlyView.setVisibility(View.VISIBLE);
			
			ArticleModel article  = data.getDisplayItem();
			imageMedia 			  = article.getDefaultDisplayedImage();
			title 				  = article.getSource().getTitle();
			explanation 		  = article.getSource().getExplanation();
			articleCount 		  = data.getItemCount();
			isStared 			  = data.hasStarredItem();
			hasRec 				  = article.hasVoiceRecordMedia();
			
			// Only filled days replace the template tag with their article, which callArticelView
			// checks.
			cellView.setTag(article);
		}
		
		// An empty day passes null media, title and text, a count of 0 and false flags.
		cellView.setItem(imageMedia, title, explanation, date, isToday, articleCount, isStared, hasRec);
		cellView.loadImageAsync();
	
		if(data != null) try{
			String dayOfWeek 				  = DateUtility.getDayOfWeek(data.getDateString()); 
			TextView txtDate 				  = (TextView) cellView.findViewById(R.id.text_Date);
			txtDate.setText(String.valueOf(data.getDateOfDate()));
			TextView txtDayOfWeek 			  = (TextView) cellView.findViewById(R.id.text_DayOfWeek);
			txtDayOfWeek.setText(dayOfWeek);
			
			cellView.findViewById(R.id.line_HorizontalPlus);
			
			cellView.findViewById(R.id.line_VerticalPlus);
			
			// Today's date uses the background colour, switched to the menu colour when there is
			// no image behind it.
			if(data.isToday()){
				txtDate.setTextColor(Utility.getColor(getContext(), R.color.DefaultLayoutBackground));
				txtDayOfWeek.setTextColor(Utility.getColor(getContext(), R.color.DefaultLayoutBackground));
				
				if(imageMedia == null){
					txtDate.setTextColor(Utility.getColor(getContext(), R.color.FloatingActionBarMenuColor));
					txtDayOfWeek.setTextColor(Utility.getColor(getContext(), R.color.FloatingActionBarMenuColor));
				}
			}
			
			ImageView imgShadow = (ImageView)cellView.findViewById(R.id.img_TitleShadow);
			View withImageView = cellView.findViewById(R.id.layout_WithImage);
			if(imageMedia != null) {
				
				withImageView.setVisibility(View.VISIBLE);
				
				// The title shadow appears only over an image with a non-empty title.
				if(!StringUtility.IsNullOrEmpty(data.getDisplayItem().getSource().getTitle())) imgShadow.setVisibility(View.VISIBLE);
				 
				if(isToday){
					
					((RelativeLayout)cellView.findViewById(R.id.layout_DateTriangleBg)).setVisibility(View.VISIBLE);
					((RelativeLayout)cellView.findViewById(R.id.layout_DateTriangleBg_not_today)).setVisibility(View.INVISIBLE);
					
				}else{
					
					((RelativeLayout)cellView.findViewById(R.id.layout_DateTriangleBg)).setVisibility(View.INVISIBLE);
					((RelativeLayout)cellView.findViewById(R.id.layout_DateTriangleBg_not_today)).setVisibility(View.VISIBLE);
				}
				
			} else {
				((RelativeLayout)cellView.findViewById(R.id.layout_DateTriangleBg)).setVisibility(View.INVISIBLE);
				((RelativeLayout)cellView.findViewById(R.id.layout_DateTriangleBg_not_today)).setVisibility(View.INVISIBLE);
			}
			
		}catch(Exception e){
			Log.error(WeekSectionFragment.class, e.getMessage());
		}
		// Failures in opening an article are logged, not thrown out of the click.
		cellView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					callArticelView(v);
					
				}catch(Exception e){
					Log.error("WeekSectionFragment : setOnClickListener", e.getMessage());
				}
			}
		});
	}
	
	
	
	/**
	 * Open ArticleViewer Activity
	 * @param view
	 */
	public void callArticelView(View view){
		
		// The listener is set only in applyDataToCell on WeekCellRelativeLayout cells, so this
		// cast holds for those clicks.
		WeekCellRelativeLayout cellView = (WeekCellRelativeLayout)view;
		String openDate 	= cellView.getDate();
		String openId 	= null;
		
		// Only a cell whose day has items holds its article as the tag; an empty day keeps its
		// template tag ("mon" ... "sun"), so openId stays null and the article view opens in
		// insert mode for that date.
		if(cellView.getTag() instanceof ArticleModel){
			ArticleModel article = (ArticleModel)cellView.getTag();
			if(article != null) openId = article.getSource().getId();
		}
		
		// An empty date or an open already in progress leaves the tap without effect.
		if(!StringUtility.IsNullOrEmpty(openDate) && mIsOpening == false){
			mIsOpening = true;
			goArticleView(openDate, openId);
			
		}
	}
	
	/** 
	 * open article view screen
	 * 
	 * @param openDate
	 */
	private void goArticleView(String openDate, String openId)
	{
		Intent intent = new Intent(getActivity(), ArticlesViewActivity.class);
		intent.putExtra("OPEN_DATE", openDate);
		
		// Read-only when an article id is given; otherwise new-insert mode for that date.
		ArticlesViewActivity.ViewMode viewMode = ArticlesViewActivity.ViewMode.OnlyReadViewMode;
		if(!StringUtility.IsNullOrEmpty(openId)){ // When must open an article
			viewMode = ArticlesViewActivity.ViewMode.OnlyReadViewMode;
			intent.putExtra("OPEN_ID", openId);
		}else{
			viewMode = ArticlesViewActivity.ViewMode.NewInsertMode;
		}
		
		// The enum goes through the Serializable overload of putExtra.
		intent.putExtra("OPEN_ARTICLE_VIEW_MODE", viewMode);
		
		// Request code 3; onActivityResult does not check it.
		startActivityForResult(intent, 3);
	}
	
	
	
	
	
	/**
	 * Load data for week screen 
	 * 
	 *
	 */
	class WeekDataLoadAsyncTask extends AsyncTask<String, String, ArrayList<OneDayModel>> {
		
		/**
		 * Runs on a worker thread, so the database read in getOneWeekData stays off the UI thread.
		 */
		@Override
		protected ArrayList<OneDayModel> doInBackground(String... params) {

			ArrayList<OneDayModel> articleItems = null;
			// With no parameters the result is null, and onPostExecute then does nothing.
			if(params != null &&  params.length > 0)
			try{
				String startDate = params[0];
				articleItems 	 =  Self.getOneWeekData(startDate);
				
			}catch(Exception e){
				Log.error(this.getClass(),e);
			}
			
			return articleItems;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(ArrayList<OneDayModel> result) {
			// A null result (all retries failed) leaves the spinner showing.
			if(result == null) return;
			Self.UpdateUI(result);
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
