/*
 * Shows one article as a page for ArticlesViewActivity: it binds the title, body, star toggle,
 * creation date, media thumbnail strip and background image, and handles edits to them. Tapping
 * the date opens a date picker and then a time picker, and the shared mIsCancelClick flag tells
 * their listeners when to skip work. Voice recordings play through the shared MediaPlayerManager
 * singleton, and a handler polls it to reset the thumbnail state when playback ends. Each edit is
 * written through getDataManager(), marks the host activity as modified, and is usually uploaded
 * with DropboxSender.
 */
package kr.co.mz.sevendays.view.fragments;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import java.io.FileNotFoundException;
import java.util.Calendar;
import java.util.Date;

import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.adapter.ThumbnailListAdapter;
import kr.co.mz.sevendays.common.ImageManagerV2;
import kr.co.mz.sevendays.common.MediaPlayerManager;
import kr.co.mz.sevendays.data.ArticleModel;
import kr.co.mz.sevendays.data.media.MediaBaseVO;
import kr.co.mz.sevendays.data.media.MediaModel;
import kr.co.mz.sevendays.data.media.VoiceRecordVO;
import kr.co.mz.sevendays.db.model.SqliteArticleV6;
import kr.co.mz.sevendays.dropbox.DropboxSender;
import kr.co.mz.sevendays.util.DateUtility;
import kr.co.mz.sevendays.util.Log;
import kr.co.mz.sevendays.util.StringUtility;
import kr.co.mz.sevendays.view.activity.ArticlesViewActivity;
import kr.co.mz.sevendays.view.activity.ImageViewerActivity;
import kr.co.mz.sevendays.viewbase.SevenDaysBaseFragment;
import kr.co.mz.sevendays.widgets.CustomDatePickerDialog;
import kr.co.mz.sevendays.widgets.HorizontalListView;

public class ArticleReadSectionFragment extends SevenDaysBaseFragment {
	/**
	 * Argument key for this page's index; updateNavigateButton compares it with the last index to
	 * choose which arrows to show.
	 */
	public static final String ARG_SECTION_NUMBER = "section_number";
	/**
	 * Argument key for the index of the final page in the set.
	 */
	public static final String ARG_SECTION_LAST_NUMBER = "section_last_number";
	/**
	 * Bundle key under which the article's source record is saved so it can be rebuilt after
	 * recreation.
	 */
	String key_save_data = "key_save_data";
	/**
	 * Supplied through setArticleData before the view is built, or restored from saved state; if
	 * it is still null, UpdateUI finishes the activity.
	 */
	ArticleModel mArticleData = null;
	ThumbnailListAdapter mThumbnailListAdapter = null;

	HorizontalListView mGallery = null;
	ImageView mBgIamge = null;
	TextView mTextViewTitle = null;
	TextView mTextViewContent = null;
	LinearLayout mActualViewArea;
	LinearLayout mContentArea;
	ToggleButton mbtnStar;
	TextView mWritingDate;
	Calendar mCalendar;
	/**
	 * Set by the cancel buttons of the date and time dialogs; the next listener callback that sees
	 * it clears it and does nothing else.
	 */
	private boolean mIsCancelClick = false;
	/**
	 * Stays true while the first binding runs, so the setChecked call in UpdateUI does not count
	 * as a user star change.
	 */
	private boolean mIsFirstOpen = true;
	MediaPlayerManager mPlayerManager;
	private ArticlesViewActivity mArticleActivity = null;
	CustomDatePickerDialog mDatePickerDialog;
	TimePickerDialog mTimePickerDialog;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A restored record replaces any article set before recreation.
		if(savedInstanceState != null){
			SqliteArticleV6 saveData = (SqliteArticleV6)savedInstanceState.getSerializable(key_save_data);
			if(saveData!=null){
				this.mArticleData = new ArticleModel(getActivity(),saveData);
			}
		}
		// The host must be an ArticlesViewActivity or this cast throws.
		mArticleActivity = (ArticlesViewActivity) getActivity();
		Bundle arg = getArguments();
		// Missing argument keys read as 0, which hides both arrows in updateNavigateButton.
		int position = arg.getInt(ARG_SECTION_NUMBER);
		int lastPosition = arg.getInt(ARG_SECTION_LAST_NUMBER);

		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
	
		RelativeLayout rootView = new RelativeLayout(getActivity());
		rootView.setLayoutParams(layoutParam);
		
		// Inflated without a parent, so the match-parent params are applied by hand before it is
		// added to the wrapper.
		View view = inflater.inflate(R.layout.fragment_articles_read_view, null);
		view.setLayoutParams(layoutParam);
		rootView.addView(view);
		UpdateUI(mArticleData, view, position, lastPosition);
		// Cleared only after UpdateUI, so star toggles count as edits from here on.
		this.mIsFirstOpen = false;
		// The shared player is loaded only once; later pages reuse the same instance.
		if(!MediaPlayerManager.getInstance().isInitialize())
			MediaPlayerManager.getInstance().loadMediaPlayer();
		mPlayerManager = MediaPlayerManager.getInstance();
		return rootView;

	}

	
	@Override
	public void onResume() {
	
		super.onResume();
	}


	@Override
	public void onPause() {

		super.onPause();
		// mPlayerManager is set in onCreateView, so this relies on the view having been created.
		if(mPlayerManager.isPlaying()){
			stopRec();
		}
	}


	
	
	@Override
	public void onDestroyView() {

		super.onDestroyView();
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mPlayerManager.isPlaying()){
			stopRec();
		}
	}


	

	@Override
	public void onStop() {
		
		super.onStop();
		if(mPlayerManager.isPlaying()){
			stopRec();
		}
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		 
		SqliteArticleV6 saveData = this.mArticleData.updateSource();
		 outState.putSerializable(key_save_data, saveData);
		super.onSaveInstanceState(outState);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// the image viewer reports its changes with result code 5
		if (data != null && resultCode == 5) {
			boolean isImageDeleteCheck = data.getBooleanExtra("isImageDeleteCheck", false);
			boolean isBackgrounImageModify = data.getBooleanExtra("isBackgrounImageModify",false);
			boolean isChangedStarredImage = data.getBooleanExtra("isChangedStarredImage", false);
			// OPEN_ID is the article id that the gallery click put into the viewer intent, so the
			// article is reloaded from the database.
			String id = data.getStringExtra("OPEN_ID");
			if(!StringUtility.IsNullOrEmpty(id)){
				SqliteArticleV6 dbData = this.getDataManager().getArticleItem(id);
				ArticleModel newArticle = new ArticleModel(getActivity(), dbData);
				this.setArticleData(newArticle);
				updateGallary(super.getView(), newArticle);
				boolean isModified = false;
				if(newArticle.isEmpty()){
					this.mArticleActivity.deleteCurrentArticle();
				}
				if(isImageDeleteCheck || isChangedStarredImage){
					this.mArticleActivity.setIsArticleModified(true);
					isModified = true;
				}
				if(isBackgrounImageModify){
					updateBackgroundView(newArticle);
					isModified = true;
				}
				// Uploads only when something the viewer reported actually changed and the article
				// still has content.
				if(isModified&&!newArticle.isEmpty()){
					DropboxSender sender = new DropboxSender(getActivity());
					sender.send(newArticle,false);
				}
			}
		}
	}
	

	
	public void setArticleData(ArticleModel article){
		this.mArticleData = article;
	}
	/**
	 * Views are looked up only while their cached fields are null, so listeners and one-time
	 * styling are attached once. The text, star, date, arrows, gallery and background are rebound
	 * on every call.
	 */
	private void UpdateUI(final ArticleModel article, View container,
			int position, int lastPosition) {
		if (article == null) {
			getActivity().finish();
		}else{
			if (container == null)
				throw new NullPointerException("container view is null.");
			if (mGallery == null) {
				this.mGallery = (HorizontalListView) container
						.findViewById(R.id.lv_Gallery);
				// Adds 20 px of padding above and below the thumbnails.
				this.mGallery.setPadding(0, 20, 0, 20);
			}

			if (mBgIamge == null) {
				this.mBgIamge = (ImageView) container
						.findViewById(R.id.img_ContentBackground);
			}
			if (this.mTextViewTitle == null){
				this.mTextViewTitle = (TextView) container
						.findViewById(R.id.text_Title);
				this.mTextViewTitle.setSelected(true);
			}
			if (this.mTextViewContent == null)
				this.mTextViewContent = (TextView) container
						.findViewById(R.id.text_Content);
			if (this.mActualViewArea == null)
				this.mActualViewArea = (LinearLayout) container
						.findViewById(R.id.layout_ActualView);
			if (this.mContentArea == null) {
				this.mContentArea = (LinearLayout) container
						.findViewById(R.id.layout_ContentArea);
				this.mContentArea.setBackgroundColor(Color.parseColor("#FFFFFF"));
			}
			if (this.mbtnStar == null) {
				this.mbtnStar = (ToggleButton) container
						.findViewById(R.id.tgb_Starred);
				this.mbtnStar
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								// Ignores the setChecked call made during the first binding.
								if(!mIsFirstOpen){
									checkStarred(isChecked);
								}
							}

						});
			}
			if (this.mWritingDate == null) {
				this.mWritingDate = (TextView) container
						.findViewById(R.id.text_Date);
			}
			// The listener is replaced on each call and captures the article passed in now.
			this.mWritingDate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (mCalendar == null) {
						mCalendar = Calendar.getInstance();
					}
					// A cancel whose callbacks never fired leaves the flag set; a new pick starts clear.
					mIsCancelClick = false;
					// Seeds the picker from the stored creation time in yyyy-MM-dd HH:mm:ss form;
					// without one, the calendar keeps its earlier or current value.
					if (!StringUtility.IsNullOrEmpty(article.getSource().getCreationTime())) {
						Date writeTime = DateUtility.convertStringToDate(article.getSource().getCreationTime(), 
								"yyyy-MM-dd HH:mm:ss");
						mCalendar.setTime(writeTime);
					}
					int year = mCalendar.get(Calendar.YEAR);
					int month = mCalendar.get(Calendar.MONTH);
					int day = mCalendar.get(Calendar.DAY_OF_MONTH);

					 mDatePickerDialog = new CustomDatePickerDialog(
							getActivity(), mOnDateSetListener, year, month,day) {

						@Override
						public void onDateChanged(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {

							if (mIsCancelClick) {
								mIsCancelClick = false;
							} else {
								// monthOfYear is zero-based, so month 0 and day 7 format as
								// "-01-07" before the display title is built.
								String dateString = String.format("%d-%02d-%02d", year,monthOfYear + 1, dayOfMonth);
								String title = DateUtility.getDateDisplayName(dateString, DateUtility.DateFormatKinds.FULL, 2);
								mDatePickerDialog.setTitle(title);
							}
						}
					};
					// The year is hidden, but the calendar's year still goes to the picker and
					// comes back in onDateSet.
					mDatePickerDialog.setUnVisibleField(CustomDatePickerDialog.FieldType.YEAR);
					// The cancel button raises the flag before cancelling, so the date callback
					// fired afterwards is skipped.
					mDatePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
							getResources().getString(R.string.mnu_cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									mIsCancelClick = true;
									mDatePickerDialog.cancel();
								}
							});
					mDatePickerDialog.show();
				}
			});
			this.mTextViewTitle.setText(StringUtility.checkEmptyString(article
					.getSource().getTitle()));
			this.mTextViewContent.setText(StringUtility.checkEmptyString(article.getSource()
					.getExplanation()));
			this.mbtnStar.setChecked(article.getSource().isStarDisplay());
			this.mWritingDate.setText(article.getSource().getCreationTime());
			updateNavigateButton(container, position, lastPosition);
			updateGallary(container, article);
			updateBackgroundView(article);
		}
	}
	
	/**
	 * Starring an article first unstars the week it falls in: the first and last dates from
	 * getWeekDates, using the user's start day, are passed with false, and then this article is
	 * starred. The model is updated and uploaded only if the database update succeeds. Any
	 * exception is logged and swallowed.
	 */
	private void checkStarred(boolean isChecked) {
		try{
		mArticleActivity.setIsArticleModified(true);
		if (isChecked) {
			String[] period = DateUtility.getWeekDates(mArticleData.getSource().getDate(), getDataManager().getStartDayOfWeek());
			getDataManager().updateIsStaredProperty(period[0],period[period.length-1], false);
		}
		boolean result = getDataManager().updateStarDisplayOfActicle(mArticleData.getSource(), isChecked);
		if (!result) {
			Log.error(ArticlesReaderFragment.class, String.format("IsStared 업데이트 실패,  ID : %s", mArticleData.getSource().getId()));
		} else {
			mArticleData.getSource().setStarDisplay(isChecked);
			DropboxSender sender = new DropboxSender(getActivity());
			sender.send(mArticleData,false);
		}
		}catch(Exception e){
			Log.error("onCheckedChanged",e.getMessage());
		}
	}
	
	private TimePickerDialog.OnTimeSetListener mOnTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// When cancel fires this listener, it consumes the cancel flag and stores nothing.
			if (mIsCancelClick) {
				mIsCancelClick = false;
				return;
			}
		
			mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
			mCalendar.set(Calendar.MINUTE, minute);
			// Seconds are zeroed, so a pick of 14:05 is stored as 14:05:00.
			mCalendar.set(Calendar.SECOND, 0);
			// The label shows month, day and time without the year, while the stored value keeps
			// the full yyyy-MM-dd form.
			mWritingDate.setText(DateUtility.convertDateToString(mCalendar.getTime(), "MM-dd HH:mm:ss"));
			mArticleData.getSource().setCreationTime(DateUtility.convertDateToString(mCalendar.getTime(), "yyyy-MM-dd HH:mm:ss"));
			// Written to the database at once, unlike the star, which is also uploaded.
			getDataManager().updateIsWriteTimeProperty(mArticleData.getSource());
			mArticleActivity.setIsArticleModified(true);
		}
	};
	private DatePickerDialog.OnDateSetListener mOnDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
			
			// A cancelled date pick clears the flag and skips the time picker.
			if (mIsCancelClick) {
				mIsCancelClick = false;
			} else {
			
				mCalendar.set(Calendar.YEAR, year);
				mCalendar.set(Calendar.MONTH, monthOfYear);
				mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				// The time picker opens on the calendar's existing hour and minute and follows the
				// device's 24-hour setting.
				int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
				int minute = mCalendar.get(Calendar.MINUTE);
				
				 mTimePickerDialog = new TimePickerDialog(getActivity(),mOnTimeSetListener, hour, minute,DateFormat.is24HourFormat(getActivity())){

					@Override
					public void onTimeChanged(TimePicker view, int hourOfDay,
							int minuteOfHour) {
						
					}};
					
				// Same cancel pattern as the date dialog, so onTimeSet returns early.
				mTimePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
						getResources().getString(R.string.mnu_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								mIsCancelClick = true;
								mTimePickerDialog.cancel();
							}
						});
				mTimePickerDialog.show();
			}
		}
	};
	
	
	/**
	 * For example, with lastPosition 3, page 0 shows only the next arrow, page 3 only the previous
	 * arrow, and pages 1 and 2 both. With lastPosition 0, a single page, both are hidden.
	 */
	private void updateNavigateButton(View container, int position,
			int lastPosition) {
		ImageView ivNext = (ImageView) container
				.findViewById(R.id.img_NextArrow);
		ImageView ivPrevious = (ImageView) container
				.findViewById(R.id.img_PrevArrow);

		if (lastPosition > 0) {
			if (position == 0) {
				ivPrevious.setVisibility(View.GONE);
				ivNext.setVisibility(View.VISIBLE);
			} else if (position == lastPosition) {
				ivPrevious.setVisibility(View.VISIBLE);
				ivNext.setVisibility(View.GONE);
			} else {
				ivPrevious.setVisibility(View.VISIBLE);
				ivNext.setVisibility(View.VISIBLE);
			}
		} else {
			ivPrevious.setVisibility(View.GONE);
			ivNext.setVisibility(View.GONE);
		}
	}

	/**
	 * With no media, the strip is hidden and the content area gets weight 1 to fill the freed
	 * space. Otherwise one adapter is created and later refreshed with the new list.
	 */
	private void updateGallary(View container, final ArticleModel article) {
		boolean hasMedia = false;
		if (article.getMediaList() != null
				&& article.getMediaList().size() > 0) {
			hasMedia = true;
		}
		if (!hasMedia) {
			this.mGallery.setVisibility(View.GONE);
			LinearLayout container1 = (LinearLayout) container
					.findViewById(R.id.layout_ContentArea);

			LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			lp.weight = 1;
			container1.setLayoutParams(lp);
		} else {
			if (mThumbnailListAdapter == null) {
				this.mThumbnailListAdapter = new ThumbnailListAdapter(
						getActivity(), article.getMediaList().list());
			} else {
				mThumbnailListAdapter.notifyDataSetChanged(article
						.getMediaList().list());
			}
			if (mGallery.getAdapter() == null) {
				mGallery.setAdapter(mThumbnailListAdapter);
			}
			if (mGallery.getCount() >= 0) {
				mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						MediaModel clickItem = (MediaModel) mThumbnailListAdapter
								.getItem(position);
						// Images open the viewer with request code 5, which onActivityResult
						// checks as the result code.
						if (clickItem.getMediaType() == MediaBaseVO.MediaKinds.Image) {
							Intent intent = new Intent(view.getContext(),
									ImageViewerActivity.class);
							intent.putExtra("OPEN_ID",
									mArticleData.getSource().getId());
							intent.putExtra("POSITION_INDEX", position);
							startActivityForResult(intent, 5);
						}else if(clickItem.getMediaType() == MediaBaseVO.MediaKinds.VoiceRecord){
							VoiceRecordVO voiceMediaData = (VoiceRecordVO)clickItem.getSource();
							if(voiceMediaData.getStatus()== VoiceRecordVO.PlayStatus.Ready){
								voiceMediaData.setStatus(VoiceRecordVO.PlayStatus.Play);
								// Plays the article's recording path and passes the handler that
								// watches for the end of playback.
								playRec(mArticleData.getRecordFilePath());
							}else if(voiceMediaData.getStatus()== VoiceRecordVO.PlayStatus.Play){
								if(mPlayerManager.isPlaying()){
									mPlayerManager.setLooping(true);
									voiceMediaData.setStatus(VoiceRecordVO.PlayStatus.Repeat);
								}
							}else if(voiceMediaData.getStatus()== VoiceRecordVO.PlayStatus.Repeat){
								voiceMediaData.setStatus(VoiceRecordVO.PlayStatus.Stop);
								stopRec();
								voiceMediaData.setStatus(VoiceRecordVO.PlayStatus.Ready);
							}else if(voiceMediaData.getStatus()== VoiceRecordVO.PlayStatus.Stop){
								voiceMediaData.setStatus(VoiceRecordVO.PlayStatus.Ready);
								stopRec();
							}else{
								voiceMediaData.setStatus(VoiceRecordVO.PlayStatus.Ready);
								stopRec();
							}
							mThumbnailListAdapter.notifyDataSetChanged();
						}
					}

				});
			}
		}

	}

	
	
	private void playRec(String path){
	
		mPlayerManager.playRec(path,mMediaPlayerHandler);
	}
	/**
	 * While the player is playing, the handler posts itself again every 100 ms. Once playback
	 * stops, it releases the player and marks the first voice record as Stop so its thumbnail
	 * resets. Errors are logged, not rethrown.
	 */
	@SuppressLint("HandlerLeak")
	Handler mMediaPlayerHandler = new Handler(){


		@Override
		public void handleMessage(Message msg) {
		
			try{
			if(mPlayerManager.isPlaying()){
				mMediaPlayerHandler.sendEmptyMessageDelayed(0, 100);
			}else{
				mPlayerManager.playerRelease();
				if(mArticleData!=null){
					for(MediaModel media : mArticleData.getMediaList()){
						if(media.getMediaType()== MediaBaseVO.MediaKinds.VoiceRecord){
							VoiceRecordVO vo = (VoiceRecordVO)media.getSource();
							vo.setStatus(VoiceRecordVO.PlayStatus.Stop);
							break;
						}
					}
					mThumbnailListAdapter.notifyDataSetChanged();
				}
			}
		}catch(IllegalStateException e){
			Log.error(this.getClass(),e.getMessage());
		}catch(Exception e){
			Log.error(this.getClass(), e.getMessage());
		}
			
		}
		
	};
	
	
	/**
	 * Does nothing unless the player is playing. Otherwise it stops playback and marks the first
	 * voice record as Stop, which the next tap in the gallery turns back into Ready.
	 */
	public void stopRec(){
		if(mPlayerManager.isPlaying()){
			mPlayerManager.stopPlay();
			if(mArticleData!=null){
				for(MediaModel media : mArticleData.getMediaList()){
					if(media.getMediaType()== MediaBaseVO.MediaKinds.VoiceRecord){
						VoiceRecordVO vo = (VoiceRecordVO)media.getSource();
						vo.setStatus(VoiceRecordVO.PlayStatus.Stop);
						break;
					}
				}
				mThumbnailListAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * A missing background file is printed and treated as no image. The content area is white when
	 * there is no bitmap and transparent when there is one, so the picture shows through; a null
	 * bitmap also clears the image view.
	 */
	private void updateBackgroundView(ArticleModel data) {
		ImageManagerV2 imgMgr = new ImageManagerV2(this.getActivity());
		Bitmap bitmap = null;
		try {
			bitmap = imgMgr.getBackgroundImage(data);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (mBgIamge != null) {
			if (bitmap == null)
				mContentArea.setBackgroundColor(Color.parseColor("#FFFFFF"));
			else
				mContentArea.setBackgroundColor(Color.TRANSPARENT);
			mBgIamge.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mBgIamge.setImageBitmap(bitmap);
		}
	}

}
