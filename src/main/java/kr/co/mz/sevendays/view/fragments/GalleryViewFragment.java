/*
 * Shows the device's image thumbnails in a grid and lets the user check images up to a limit. A
 * custom toolbar shows the selected count over the limit, plus back and save buttons.
 * GalleryViewControl supplies the title key, the limit, the starting count, the thumbnail list and
 * the button listeners, and it receives each add and remove; onCreate must run before onCreateView
 * because updateUI reads those values. A cell whose item has no cached thumbnail loads one on its
 * own worker thread and gets the result back through a Handler, which stores it in the shared item
 * list. The scroll state is tracked so that results arriving during a fling are dropped, and
 * returning to idle rebinds the grid so those cells request their thumbnails again.
 */
package kr.co.mz.sevendays.view.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.common.ThumbnailImageInfo;
import kr.co.mz.sevendays.util.GraphicUtility;
import kr.co.mz.sevendays.util.ImageUtility;
import kr.co.mz.sevendays.util.Log;
import kr.co.mz.sevendays.util.Utility;
import kr.co.mz.sevendays.view.activity.GalleryViewActivity;
import kr.co.mz.sevendays.viewbase.SevenDaysBaseFragment;
import kr.co.mz.sevendays.viewbase.SevenDaysBaseFragmentActivity;
import kr.co.mz.sevendays.viewcontrol.GalleryViewControl;

/**
 * 7days*
 * 개 요 : 전체사진들을 보여주는 GridView 화면입니다.<br>
 */
public class GalleryViewFragment extends SevenDaysBaseFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	/**
	 * ----------------------------------------------<br>
	 * 갤러리뷰 로딩시 최대선택제한 이미지 수
	 */	
	private int SELECTED_IMAGE_MAX_COUNT = 10;
		
	/**
	 * ----------------------------------------------<br>
	 * 갤러리뷰 로딩시 선택한 이미지리스트 키값<br>
	 */
	String mSelectedKey = "";
	
	/**
	 * ----------------------------------------------<br>
	 * 갤러리뷰 로딩시 선택한 이미지리스트 개수<br>
	 */
	int mSelectedCount = 0;
	
	/**
	 * ----------------------------------------------<br>
	 * 그리드뷰 최제 스크롤 상태값<br>
	 */
	ScrollStates mCurrentScrollStates = ScrollStates.IDLE;
	
	/**
	 * ----------------------------------------------<br>
	 * 그리드뷰 스크롤 상태 종류<br>
	 */
	private enum ScrollStates{ IDLE,
        TOUCH_SCROLL,
        FLING
	}

	/**
	 * ----------------------------------------------<br>
	 * 그리드뷰<br>
	 */
	GridView mImageGridView;
	
	/**
	 * ----------------------------------------------<br>
	 * 그리드뷰 어댑터<br>
	 */
	GalleryAdapter mListAdapter;
	
	/**
	 * ----------------------------------------------<br>
	 * 애플리케이션바 영역<br>
	 */
	TextView mTitle;
	TextView mSelectedCountText;
	ImageButton mBackBtn;
	ImageButton mSaveBtn;
	ImageView mCheckedImageView;
	
	/**
	 * 갤러리뷰 컨트롤<br>
	 */
	GalleryViewControl viewControl;
	

	/** <OnCreate>
	  * 선택 정보 초기화
	  */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The control is built from the host activity, so the fragment must be attached to a
		// SevenDaysBaseFragmentActivity; the key, limit and starting count are copied here so
		// updateUI can read them during onCreateView.
		super.onCreate(savedInstanceState);
		viewControl = new GalleryViewControl((SevenDaysBaseFragmentActivity)getActivity());
		mSelectedKey = viewControl.getSelectedKey();
		SELECTED_IMAGE_MAX_COUNT = viewControl.getSelectedMaxCount();
		mSelectedCount = viewControl.getSelectedCount();
	}
	
	
	
	/**
     * ----------------------------------------------<br>
	 * 화면 생성
	 * @param LayoutInflater
	 * @param ViewGroup
	 * @param Bundle
	 * @return View
	 */
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.fragment_gallery_view, container, false);
		
		mImageGridView = (GridView) mainView.findViewById(R.id.gridView_Imagelist);
		mImageGridView.setOnItemClickListener(this);
		mImageGridView.setOnScrollListener(this);
		
		// Tablets get four columns and phones three; on tablets, getView sizes each cell from this
		// column count through setCustomDisplayNumColumns, so the count must be set before
		// updateUI attaches the adapter.
		if( Utility.isTablet(getActivity()) )
			mImageGridView.setNumColumns(4);
		else
			mImageGridView.setNumColumns(3);

		// updateUI also creates and attaches the adapter, so the grid has no data until this call
		// returns.
		updateUI();

		return mainView;
	}

	
	
	/**
     * ----------------------------------------------<br>
	 * <UpdateUI>
	 * 애플리케이션 바 커스텀 타입으로 변경<br>
	 * @param
	 * @return
	 */
	private void updateUI() {
		// The toolbar is looked up in the activity's layout, so the activity view must already
		// exist; all its children are removed and replaced by the gallery bar.
		SevenDaysBaseFragmentActivity activity = (SevenDaysBaseFragmentActivity)getActivity();
		
    	View toolbarView = LayoutInflater.from(activity)
    			.inflate(R.layout.abs_custom_gallery, null);
    	
    	Toolbar toolbar = (Toolbar)activity.findViewById(R.id.layout_toolbar);
    	toolbar.removeAllViews();
    	toolbar.addView(toolbarView);

    	// The custom view is added before setSupportActionBar, so with home, up and title turned
    	// off and custom display on, only the gallery bar shows.
    	activity.setSupportActionBar(toolbar);
    	ActionBar ab = activity.getSupportActionBar();
    	ab.setDisplayShowHomeEnabled(false);
    	ab.setDisplayHomeAsUpEnabled(false);
    	ab.setDisplayShowCustomEnabled(true);
    	ab.setDisplayShowTitleEnabled(false);
    	
    	mTitle = (TextView) toolbarView.findViewById(R.id.text_Title);
    	mTitle.setText(mSelectedKey);
    	
    	mSelectedCountText = (TextView) toolbarView.findViewById(R.id.text_selectedCount);
    	mBackBtn = (ImageButton) toolbarView.findViewById(R.id.btn_Back);
    	mSaveBtn = (ImageButton) toolbarView.findViewById(R.id.btn_Select);
    	// Save starts disabled; onItemClick sets it from viewControl.isSavable() after each
    	// change.
    	mSaveBtn.setEnabled(false);
    	
		// Shows selected over limit; for example, 2 already chosen with a limit of 10 gives
		// "2/10".
		String strSelectedCount = String.format("%d/%d",	mSelectedCount, SELECTED_IMAGE_MAX_COUNT);
		mSelectedCountText.setText(strSelectedCount);
		mBackBtn.setOnClickListener(viewControl.getBackButtonClickListener());
    	mSaveBtn.setOnClickListener(viewControl.getSaveButtonClickListener());

		
		// The adapter keeps the list reference it is given, and both onItemClick and the loader
		// Handler write check states and thumbnails into those ThumbnailImageInfo items.
		mListAdapter = new GalleryAdapter(activity, viewControl.getThumbnailList());
		mImageGridView.setAdapter(mListAdapter);
		
	}
	

	/**
     * ----------------------------------------------<br>
	 * <onItemClick>
	 * 아이템 클릭시 체크버튼 및 선택한 이미지 처리<br>
	 * @param AdapterView(GridView)
	 * @param View
	 * @param int(position(selectedItemPosition))
	 * @param long(id)
	 * @return
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Toggles the tapped cell: the state is flipped first, then put back below if the limit is
		// already reached.
		GalleryAdapter adapter = (GalleryAdapter)parent.getAdapter();

		ThumbnailImageInfo rowData = (ThumbnailImageInfo)adapter.getItem(position);

		final boolean curCheckState = rowData.isCheckedState();
		rowData.setCheckedState(!curCheckState);

		final boolean isChecked = !curCheckState;
        if( isChecked )
        {
        	// At the limit, a new check is undone and the control is not told; for example, with a
        	// limit of 10 and 10 chosen, tapping an unchecked cell leaves the count at 10 and the
        	// label at "10/10".
        	if(mSelectedCount == SELECTED_IMAGE_MAX_COUNT){
        		rowData.setCheckedState(curCheckState);
        	}else{
        		mSelectedCount ++;
        		viewControl.addImage(rowData.getData());
        	}
        }else{
        	// Unchecking decrements the count and removes the item's data value from the control.
        	mSelectedCount --;
        	viewControl.removeImage(rowData.getData());
        }
        
		String strSelectedCount = String.format("%d/%d",	mSelectedCount, SELECTED_IMAGE_MAX_COUNT);
		mSelectedCountText.setText(strSelectedCount);
		
		mSaveBtn.setEnabled(viewControl.isSavable());

        // The row object is stored back at its position and the grid is rebound, so the cell's
        // check box and overlay follow the new state through getView.
        if( adapter.getThumbnailSource() != null )
        {
        	final ArrayList<ThumbnailImageInfo> thumbnailSourceList = adapter.getThumbnailSource();

        	thumbnailSourceList.set(position, rowData);

        	adapter.notifyDataSetChanged();
        }
	}


	
	/**
     * ----------------------------------------------<br>
	 * <onScroll>
	 * @param AbsListView
	 * @param firstVisibleItem
	 * @param visibleItemCount(보이는 아이템의 갯수)
	 * @param totalItemCount(전체 아이템의 갯수)
	 * @return
	 */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
	

	/**
     * ----------------------------------------------<br>
	 * <onScrollStateChanged>
	 * 그리드뷰 스크롤 상태값 처리<br>
	 * @param AbsListView(현재 스크롤한 리스트)
	 * @param int(스크롤 상태값)
	 * @return
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState){
		// Only the state is recorded here; the loader Handler reads it to drop bitmaps that arrive
		// during a fling.
		switch( scrollState ){
	        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
	            mCurrentScrollStates = ScrollStates.IDLE;
	            
	            // Rebinding on idle runs getView again for the visible cells; any cell whose
	            // thumbnail was dropped during a fling still has none, so it starts a new fetch.
	            mListAdapter.notifyDataSetChanged();

	            break;
	        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
	            mCurrentScrollStates = ScrollStates.TOUCH_SCROLL;
	            
	            
	            break;
	        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
	            mCurrentScrollStates = ScrollStates.FLING;
	            break;
		}
	}

	
	
	/**
     * ----------------------------------------------<br>
	 * <GalleryViewHolder>
	 * 뷰 홀더 역할의 어댑터 클래스 입니다.
	 * @param boolean(check/unCheck)
	 */
	private class GalleryViewHolder {
		/**
		 * Cached child views of one grid cell, stored as the cell's tag so that recycled cells
		 * skip findViewById.
		 */
		ImageView imageView;
		CheckBox checkBox;
		RelativeLayout checkedImageView;

		/**
		 * The null checks allow a cell layout that lacks the check box or the overlay; the overlay
		 * is VISIBLE only while checked and GONE otherwise.
		 */
		public void setChecked( boolean isChecked )
		{
			if( this.checkBox != null )
				this.checkBox.setChecked(isChecked);

			if( this.checkedImageView != null )
				this.checkedImageView.setVisibility(isChecked != false ? View.VISIBLE : View.GONE);
		}
	}

	
	
	/**
     * ----------------------------------------------<br>
	 * <GalleryAdapter>
	 * 그리드뷰 어댑터 클래스 입니다.
	 * @param ArrayList(thumbImageInfoList)
	 */
	private class GalleryAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;
		private ArrayList<ThumbnailImageInfo> mThumbImageInfoList;

		/**
		 * Counts and items are always read live from this list, so changes made to it elsewhere
		 * show on the next bind.
		 */
		public GalleryAdapter(Context context, ArrayList<ThumbnailImageInfo> thumbImageInfoList) {
			this.mContext = context;

			this.mThumbImageInfoList = thumbImageInfoList;

			this.mInflater = (LayoutInflater) this.mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return this.mThumbImageInfoList.size();
		}

		public Object getItem(int position) {
			return this.mThumbImageInfoList.get(position);
		}

		/**
		 * The position also serves as the item id.
		 */
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			GalleryViewHolder viewHolder = null;

			// A cell is inflated only when no recycled view is offered; otherwise its holder is
			// taken from the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_gallery_list,	null);

				viewHolder = new GalleryViewHolder();

				viewHolder.imageView = (ImageView) convertView	.findViewById(R.id.img_Image);
				viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.chk_Image);
				viewHolder.checkedImageView = (RelativeLayout) convertView.findViewById(R.id.img_Check_Image);
				
				// On tablets the cell is made square with side setCustomDisplayNumColumns(); for
				// example, 4 columns on a screen 1200 wide give (1200 - 20) / 4 = 295.
				if( Utility.isTablet(mContext) ){
					int galeryViewSize = setCustomDisplayNumColumns();
					RelativeLayout layout = (RelativeLayout)convertView.findViewById(R.id.layout_gallery);
					layout.setLayoutParams(new LinearLayout.LayoutParams(galeryViewSize, galeryViewSize));
				}

				convertView.setTag(viewHolder);
			}
			else {
				viewHolder = (GalleryViewHolder) convertView.getTag();
			}

			boolean checkState = this.mThumbImageInfoList.get(position).isCheckedState();
			viewHolder.setChecked(checkState);
			// The loader Handler compares this position tag to decide whether the cell still shows
			// the item it fetched for.
			viewHolder.imageView.setTag(position);
			
			Bitmap bmp = this.mThumbImageInfoList.get(position).getThumbnail();

			// With no cached thumbnail, the cell is blanked first so a recycled view does not show
			// the previous item's image; then a load starts with the EXIF rotation of the item's
			// data.
			if (bmp == null) {
				viewHolder.imageView.setImageBitmap(null);
				int degree = ImageUtility.getDegreesFromEXIF(this.mThumbImageInfoList.get(position).getData());
				int thumbID = this.mThumbImageInfoList.get(position).getThumbId();

				fetchBitmapOnThread(thumbID, viewHolder.imageView, position,degree);
			}
			else {
				viewHolder.imageView.setImageBitmap(bmp);
				viewHolder.imageView.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		public ArrayList<ThumbnailImageInfo> getThumbnailSource() {
			return this.mThumbImageInfoList;
		}

		/**
		 * Each call starts its own thread. The Handler is created on the calling thread, which is
		 * the UI thread when called from getView, so handleMessage runs there and may touch views.
		 */
		private void fetchBitmapOnThread(int thumbId, ImageView imageView, int index, int degree) {
			final ImageView iv = imageView;
			final int imgIndex = index;
			final int angle = degree;
			final int mThumbID = thumbId;

			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// During a fling the bitmap is discarded and not cached, so a later getView
					// fetches it again.
					if (GalleryViewFragment.this.mCurrentScrollStates != ScrollStates.FLING) {
						Bitmap bitmap = (Bitmap) msg.obj;
						// iv may already be recycled for another position by the time this runs,
						// so the bitmap is only shown if iv is still bound to imgIndex.
						if (Integer.valueOf(imgIndex).equals(iv.getTag())) {
							iv.setImageBitmap(bitmap);
							iv.setVisibility(ImageView.VISIBLE);
						}

						// The thumbnail is cached in the item even when the view has been
						// recycled, so the next bind of that position uses it without loading.
						mThumbImageInfoList.get(imgIndex).setThumbnail(bitmap);
					}
				}
			};

			Thread thread = new Thread() {
				@Override
				public void run() {
					// The MediaStore query and the rotation run on the worker thread; the result,
					// possibly null, is sent as the message object with what = 1.
					Bitmap bitmap = fetchBitmap(mThumbID, angle);
					Message message = handler.obtainMessage(1, bitmap);
					handler.sendMessage(message);
				}
			};

			thread.start();
		}

		private Bitmap fetchBitmap( int thumbnailID, int rotateAngle) {
			Bitmap thumbnailBitmap = null;

			try
			{
				// Requests the MediaStore micro thumbnail for the id; the fragment must still be
				// attached, because getActivity() supplies the content resolver.
				thumbnailBitmap = MediaStore.Images.Thumbnails.getThumbnail( GalleryViewFragment.this.getActivity().getContentResolver(),
																			 thumbnailID,
																			 MediaStore.Images.Thumbnails.MICRO_KIND,
																			 null );

				// Rotation applies only to positive angles; for example, 90 from EXIF turns the
				// thumbnail, while 0 leaves it as it is.
				if ( thumbnailBitmap != null && thumbnailBitmap != null && rotateAngle > 0b0 )
					thumbnailBitmap = ImageUtility.rotate(thumbnailBitmap, rotateAngle);

			}
			catch( Exception $e)
			{
				// Any failure is logged and yields null, which leaves the item uncached so it is
				// fetched again on a later bind.
				Log.error(GalleryViewActivity.class, $e.getMessage());

				thumbnailBitmap = null;
			}

			return thumbnailBitmap;
		}
	}
	
	
	
	/**
     * ----------------------------------------------<br>
	 * <GalleryDisplayNumColumns>
	 * 화면 넓이와 GridView Column 수로 아이템 크기를 계산<br>
	 * @param
	 * @return
	 */
	private int setCustomDisplayNumColumns(){
		// Item side = (screen width - 20) / column count, using integer division; only getView
		// calls this, on tablets, after onCreateView has set the column count.
		final int leftAndRightMarginLength = 20;
		final int screenWidth = GraphicUtility.getScreenWidth(getActivity()) - leftAndRightMarginLength;
		final int itemSize = screenWidth / mImageGridView.getNumColumns();
		
		return itemSize;
	}
	
}
