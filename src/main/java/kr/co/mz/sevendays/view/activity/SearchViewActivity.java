/*
 * Lets the user type a keyword into a custom toolbar, runs the database search on a background
 * thread and shows matching articles in a nested fragment. The keyboard search action and the
 * search button both call settingSerachResultDiaryData, which starts
 * SearchResultDataLoadAsyncTask. The task's result either shows a no-result message or goes
 * through UpdateUI to SearchSectionFragment, which rebuilds the list adapter. When the activity
 * restarts with a keyword it searches again and sets mIsUpdate, so finish reports an UpdateCheck
 * result to the caller.
 */
package kr.co.mz.sevendays.view.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.adapter.SearchListItemAdapter;
import kr.co.mz.sevendays.data.ArticleModel;
import kr.co.mz.sevendays.db.model.SqliteArticleV6;
import kr.co.mz.sevendays.util.Log;
import kr.co.mz.sevendays.util.StringUtility;
import kr.co.mz.sevendays.viewbase.SevenDaysBaseFragment;
import kr.co.mz.sevendays.viewbase.SevenDaysBaseFragmentActivity;

public class SearchViewActivity extends SevenDaysBaseFragmentActivity {

	/**
	 * Root view of the fragment, set in the fragment's onCreateView; it is null until then, so
	 * onPostExecute checks it before changing its visibility.
	 */
	private View mSearchResultView;
	private EditText mEditText;
	/**
	 * Set by the fragment to the container it was inflated into, and passed back when the list is
	 * refreshed.
	 */
	public ViewGroup mViewGroupContainer;
	/**
	 * Created and attached in onCreate; search results reach it through UpdateUI.
	 */
	SearchSectionFragment mFragment = null;
	/**
	 * Becomes true when onRestart runs a search again; finish reads it and clears it to decide
	 * whether to return a result.
	 */
	private boolean mIsUpdate = false;
	/**
	 * True only while the result list is flinging, as set by the fragment's scroll listener.
	 */
	public boolean mBusy = false;
	/**
	 * Keyword of the last search started from the toolbar; ShowGuidMessage shows it in the result
	 * header.
	 */
	private String mUsingFragmentSearchKeyword;
	private TextView notExistSearchResultTextView;

	@Override
	protected void onRestart() {
		// When MainActivity has flagged a lock screen, the flag is cleared and LockViewActivity is
		// started with NEW_TASK and SINGLE_TOP, so it is shown once per flag.
		if(MainActivity.mIsLockViewDisplay) {
			MainActivity.mIsLockViewDisplay = false;
			Intent lockViewIntent = new Intent(this, LockViewActivity.class);
			lockViewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(lockViewIntent);
		}

		// Runs on every restart, so results are reloaded after returning from another screen; an
		// empty box skips the search.
		String keyWord = mEditText.getText().toString();
		if(!StringUtility.IsNullOrEmpty(keyWord)) {
			//검색 함수 호출
			settingSerachResultDiaryData(keyWord);
			mIsUpdate = true;
		}
		super.onRestart();
	}
	
	@Override
	public void finish() {
		// Example: after a restart with a non-empty keyword, mIsUpdate is true, so the caller gets
		// RESULT_OK with UpdateCheck=true; without that search setResult is never called here.
		if(mIsUpdate) {
			mIsUpdate = false;
			Intent intent = new Intent(this, WeeksViewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("UpdateCheck", true);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
		}
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_view);

		
		//메뉴구성
		View customView = getLayoutInflater().inflate(R.layout.abs_custom_search, null);
		Toolbar mToolBar = (Toolbar)findViewById(R.id.layout_toolbar);
		// Existing toolbar children are removed so only the custom search view remains.
		mToolBar.removeAllViews();
	    mToolBar.addView(customView);
        setSupportActionBar(mToolBar);
        // Looked up inside the custom view because it lives in the inflated toolbar layout.
        mEditText = (EditText)customView.findViewById(R.id.edit_Search);
        
		// The action bar shows no home icon and no title, only the custom view.
		final ActionBar ab = this.getSupportActionBar();
		ab.setDisplayShowHomeEnabled(false);
		ab.setDisplayHomeAsUpEnabled(false);
		ab.setDisplayShowCustomEnabled(true);
		ab.setDisplayShowTitleEnabled(false);
        
		final ImageButton mAbs_HomeButton = (ImageButton)customView.findViewById(R.id.btn_Back);
		final ImageButton searchButton = (ImageButton)customView.findViewById(R.id.btn_Search);

		notExistSearchResultTextView = (TextView) findViewById(R.id.text_NoneSearchResult);
		
		// mFragment is an instance field that starts null, so each onCreate places a new fragment
		// in the result container.
		if(mFragment == null) {
			mFragment = new SearchSectionFragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.layout_SearchResultFragment, mFragment).commit();
		}
		
		mAbs_HomeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		if(mEditText != null) {
			// Makes the keyboard show a search action, which the listener below handles.
			mEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
			mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					boolean handled = false;
					if(actionId == EditorInfo.IME_ACTION_SEARCH) {

						String searchKeyword = mEditText.getText().toString();

						// Stored before the search so the fragment's guide message can show the
						// keyword when results arrive.
						mUsingFragmentSearchKeyword = searchKeyword;
						settingSerachResultDiaryData(searchKeyword);
						HideKeyboard(v, mEditText);
						// Returning true consumes the search action; any other action returns
						// false and gets default handling.
						handled = true;
					}
					return handled;
				}
			});

			mEditText.setOnTouchListener(new View.OnTouchListener() {
				@Override
				@SuppressLint("NewApi")
				public boolean onTouch(View v, MotionEvent event) {
					// Brings back the cursor that HideKeyboard hid once the user touches the field
					// again; returning false lets the touch still reach the field.
					if (!mEditText.isCursorVisible()) {
						mEditText.setCursorVisible(true);
					}
					return false;
				}
			});
			
			if(searchButton != null) {
				searchButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String searchKeyword = mEditText.getText().toString();
						
						mUsingFragmentSearchKeyword = searchKeyword;
						settingSerachResultDiaryData(searchKeyword);
						
						HideKeyboard(v, mEditText);
					}
				});
			}
		}
	}

	/**
	 * description	: 검색시 키보드 숨기는 함수
	 * @param v		: view
	 * @param edit	: edittext
	 */
	private void HideKeyboard(View v, EditText edit) {
		// The window token comes from the view that started the search, which shares its window
		// with the edit text.
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		edit.setCursorVisible(false);
	}

	@SuppressLint("CommitTransaction")
	private void settingSerachResultDiaryData(String searchKeyword) {
		// A null or empty keyword starts no task and leaves the current results on screen.
		if(!StringUtility.IsNullOrEmpty(searchKeyword)) {
			// A new task is created for each search because an AsyncTask instance can be executed
			// only once.
			SearchResultDataLoadAsyncTask serachResultDataLoadAsyncTask = new SearchResultDataLoadAsyncTask();	
			serachResultDataLoadAsyncTask.execute(searchKeyword);
		} 
		else {
			Log.debug(SearchViewActivity.class, "searchKeyword is null or empty");
		}
	}
	
	private class SearchResultDataLoadAsyncTask extends AsyncTask<String, String, ArrayList<ArticleModel>> {

		@Override
		protected ArrayList<ArticleModel> doInBackground(String... params) {
			// Stays null when there are no params, when the query returns null or when it returns
			// no rows; onPostExecute treats null as no results.
			ArrayList<ArticleModel> articleItems = null;
			if(params != null && params.length > 0) {
				String searchKeyword = params[0];
				// Runs on a background thread; each SqliteArticleV6 row is wrapped into an
				// ArticleModel with the application context.
				ArrayList<SqliteArticleV6> dbResults = getDataManager().searchArticlesBy(searchKeyword);
				
				if(dbResults != null && dbResults.size() > 0) {
					articleItems = new ArrayList<ArticleModel>();
					for (SqliteArticleV6 dbItem : dbResults) {
						articleItems.add(new ArticleModel(getApplicationContext(), dbItem));
					}
				}
			}

			return articleItems;
		}

		@Override
		protected void onPostExecute(ArrayList<ArticleModel> result) {
			// Runs on the main thread, so views can be changed directly here.
			if(result == null) {
				String strResource = SearchViewActivity.this.getResources().getString(R.string.msg_no_search_result);
				notExistSearchResultTextView.setText(strResource); 
				notExistSearchResultTextView.setVisibility(View.VISIBLE);

				if (SearchViewActivity.this.mSearchResultView != null) {
					SearchViewActivity.this.mSearchResultView.setVisibility(View.GONE);
				}
			}
			else {
				notExistSearchResultTextView.setVisibility(View.GONE);

				if (SearchViewActivity.this.mSearchResultView != null) {
					SearchViewActivity.this.mSearchResultView.setVisibility(View.VISIBLE);
				}
				UpdateUI(result);
			}
		}
	}
	
	private void UpdateUI(ArrayList<ArticleModel> resultItems) {
		// A null or empty list changes nothing; doInBackground only returns a list when it holds
		// at least one item.
		if(resultItems == null || resultItems.size() <= 0) {
			
		}
		else {
			// The list must be set before the refresh because RefreshResultListView builds its
			// adapter from it.
			mFragment.setSearchResultList(resultItems);
			mFragment.RefreshResultListView(this.mViewGroupContainer);
		} 
	}
	
	/**
	 * Static nested fragment: it reads and writes fields of the hosting activity, such as
	 * mViewGroupContainer, mSearchResultView and mBusy.
	 */
	public static class SearchSectionFragment extends SevenDaysBaseFragment {
        
		public SearchSectionFragment() { }

        public View mRootView; 
        private ArrayList<ArticleModel> searchResultList = null;
       
		public ArrayList<ArticleModel> getSearchResultList() { return searchResultList; }
		public void setSearchResultList(ArrayList<ArticleModel> searchResultList) { this.searchResultList = searchResultList; }
       
		@Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// mRootView is assigned before RefreshResultListView, which looks up the list view
			// inside it.
			mRootView = inflater.inflate(R.layout.fragment_search_result_view, container, false);
			SearchViewActivity host = (SearchViewActivity) getActivity();
			host.mViewGroupContainer = container;
			// On first creation the list is still null, so this binds an empty adapter.
			RefreshResultListView(host.mViewGroupContainer);
			
			host.mSearchResultView = mRootView;
			
            return mRootView;
        }
		
		
		
		public ListView RefreshResultListView(ViewGroup container) {
			ListView listview = (ListView)mRootView.findViewById(R.id.lv_SearchResult);
			// The guide header is filled in only when there are results.
			if(searchResultList != null 
					&& searchResultList.size() > 0) {
				ShowGuidMessage();
			}
			
			// A null list is replaced by an empty one so the adapter always gets a list.
			if(searchResultList == null)
				searchResultList = new ArrayList<ArticleModel>();
			
			// A new adapter is built on each refresh; the click and scroll listeners capture this
			// adapter and the current list.
			final SearchListItemAdapter searchListItemAdapter = new SearchListItemAdapter(getActivity(), searchResultList);
			listview.setAdapter(searchListItemAdapter);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					
					// 검색 결과 리스트 상세화면 조회
					if(position >= 0) {
						try {
							// position indexes straight into searchResultList, which matches the
							// adapter's items; an exception such as an out-of-range index is
							// logged instead of crashing.
							ArticleModel selectArticle = searchResultList.get(position);
							
							Intent intent = new Intent(view.getContext(), ArticlesViewActivity.class);
							intent.putExtra("OPEN_DATE", selectArticle.getSource().getDate());
					        intent.putExtra("OPEN_ID", selectArticle.getSource().getId());
							startActivity(intent);
						} 
						catch (Exception e) {
							Log.error("SaerchViewActivity : onItemClick", e.getMessage());
						}
					}
				}
			});
			
			listview.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					switch (scrollState) {
						// Example: a fling sets mBusy true; when scrolling stops, the idle state
						// clears it and notifyDataSetChanged redraws the rows.
						case SCROLL_STATE_IDLE: {
							((SearchViewActivity) getActivity()).mBusy = false;
							searchListItemAdapter.notifyDataSetChanged();
							break;
						}
						case SCROLL_STATE_TOUCH_SCROLL: {
							((SearchViewActivity) getActivity()).mBusy = false;
							break;
						}
						case SCROLL_STATE_FLING: {
							((SearchViewActivity) getActivity()).mBusy = true;
							break;
						}
					}
				}
	
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					
				} 
			});
			return listview;
		}
		
		public void ShowGuidMessage() {
			// Only the language code is compared, so "en" with any region picks the English layout
			// and every other language gets the Korean one.
			Locale locale = getActivity().getApplicationContext().getResources().getConfiguration().locale;
			String lancode = locale.getLanguage();
			
			LinearLayout resultLayout_ko = (LinearLayout)mRootView.findViewById(R.id.layout_SearchResultKo);
			LinearLayout resultLayout_en = (LinearLayout)mRootView.findViewById(R.id.layout_SearchResultEn);
			TextView resultText_ko = (TextView)mRootView.findViewById(R.id.text_SearchResultMsgKo);
			TextView resultText_en = (TextView)mRootView.findViewById(R.id.text_SearchResultMsgEn);
			
			if(lancode.equals("en")) {
				resultLayout_ko.setVisibility(LinearLayout.GONE);
				resultLayout_en.setVisibility(LinearLayout.VISIBLE);

				// Exactly one text view carries the tag "searchResult", so findViewWithTag below
				// finds the one in the visible layout.
				resultText_en.setTag("searchResult");
				resultText_ko.setTag("searchResult_ko");
			}
			else {
				resultLayout_ko.setVisibility(LinearLayout.VISIBLE);
				resultLayout_en.setVisibility(LinearLayout.GONE);

				resultText_ko.setTag("searchResult");
				resultText_en.setTag("searchResult_en");
			}
			
			TextView searchResultTextView = (TextView) mRootView.findViewWithTag("searchResult");
			String keyword = ((SearchViewActivity) getActivity()).mUsingFragmentSearchKeyword;
			// An empty keyword hides the header text instead of showing it blank.
			if(!StringUtility.IsNullOrEmpty(keyword)) {
				searchResultTextView.setText(keyword);
			}
			else {
				searchResultTextView.setVisibility(View.GONE);
			}
		}
    }
}
