/*
 * Lists the device's image folders as albums. findThumbnailList queries the external MediaStore
 * for all images, newest id first, and groups them by parent folder name. It also stores the first
 * image alone under the see-all key. initGallery turns each group into a row with a count and an
 * EXIF-rotated micro thumbnail, and sorts the folder rows by locale collation. It then puts the
 * see-all row first, labelled with the total count, and binds the adapter. Tapping a row opens
 * GalleryViewActivity for that folder, forwarding the original-images extra when the host intent
 * carries one.
 */
package kr.co.mz.sevendays.view.fragments;

import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.common.ThumbnailImageInfo;
import kr.co.mz.sevendays.util.ImageUtility;
import kr.co.mz.sevendays.util.Log;
import kr.co.mz.sevendays.util.StringUtility;
import kr.co.mz.sevendays.view.activity.GalleryViewActivity;
import kr.co.mz.sevendays.viewbase.SevenDaysBaseFragment;

public class GalleryAlbumListFragment extends SevenDaysBaseFragment implements
	AdapterView.OnItemClickListener
{
	/**
	 * Rows in display order; index 0 is the see-all row whenever any image exists.
	 */
	ArrayList<GalleryListItemInfo> mHeaderInfoList;
	ListView mGalleryList;
	GalleryListAdapter mGalleryListAdapter;
	Cursor mImageCursor;
	/**
	 * Maps folder name to that folder's images; the see-all key holds only the newest image.
	 */
	HashMap<String, ArrayList<ThumbnailImageInfo>>	mThumbListMap	= null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View mainView = inflater.inflate(R.layout.fragment_gallery_list_view,
				container, false);
		
		initGallery(mainView);
		
		return mainView;
	}

	private void initGallery(View mainView)
	{
		getLayoutControls(mainView);
		
		findThumbnailList();
			
		mHeaderInfoList = new ArrayList<GalleryListItemInfo>();
		
		GalleryListItemInfo seeallInfo = new GalleryListItemInfo();
		// Starts at -1 because the first image is also stored under the see-all key
		long totalCnt = -1;
		if (mThumbListMap.size() > 0)
		{
			Set<String> keys = mThumbListMap.keySet();
			Iterator<String> iter = keys.iterator();
			
			while (iter.hasNext())
			{
			    String key = iter.next();
				ArrayList<ThumbnailImageInfo> value = mThumbListMap.get(key);
				
				GalleryListItemInfo info = new GalleryListItemInfo();
				info.setHeaderName(key);
				info.setSize(String.valueOf(value.size()));
				// The row thumbnail comes from the group's first image, which has the highest id
				// because of the query order.
				if (value.size() > 0)
				{
					// MINI_KIND: 512 x 384, MICRO_KIND: 96 x 96
					Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(getActivity().getContentResolver(), value.get(0).getThumbId(), MediaStore.Images.Thumbnails.MICRO_KIND , null);
					
					int degree = ImageUtility.getDegreesFromEXIF(value.get(0).getData());
					// The bitmap is rotated only when decoding succeeded and EXIF reports a
					// positive angle.
					if(bitmap!=null && degree>0)
						bitmap = ImageUtility.rotate(bitmap, degree);
					
					info.setThumbnail(bitmap);
				}
				
				// The see-all entry is recognised by its localized label and kept out of the
				// sorted folder rows.
				if (key.equals(this.getResources().getString(R.string.gallery_see_all)))
					seeallInfo = info;
				else
					mHeaderInfoList.add(info);
				
				// Example: 3 images in folders A (2) and B (1) give -1 + 1 (see-all) + 2 + 1 = 3.
				totalCnt += value.size();
			}
		}
		
		// Sorting happens before the see-all row is inserted, so that row stays at index 0.
		setSortArrayList();
		
		// With no images the map is empty and totalCnt stays -1, so no see-all row is added.
		if(totalCnt > 0)
		{
			seeallInfo.setSize(String.valueOf(totalCnt));
			mHeaderInfoList.add(0, seeallInfo);
		}
		updateUI();
	}
	
	private void setSortArrayList()
	{
		Comparator<GalleryListItemInfo> comparator = new Comparator<GalleryListItemInfo>() {
			@Override
			public int compare(GalleryListItemInfo lhs, GalleryListItemInfo rhs) {
				// Collator.getInstance() orders names by the default locale's rules rather than by
				// raw char values.
				return Collator.getInstance().compare(lhs.getHeaderName(), rhs.getHeaderName());
			}
		};
		
		Collections.sort(mHeaderInfoList, comparator);
	}
	
	private void getLayoutControls(View mainView)
	{
		mGalleryList = (ListView) mainView.findViewById(R.id.list_gallery);
		
		mGalleryList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// The click handler reuses the adapter's rows directly.
		if (position >= 0)
		{
			try
			{
				GalleryListAdapter ptr = (GalleryListAdapter) parent.getAdapter();
				GalleryListItemInfo rowData = (GalleryListItemInfo) ptr.getItem(position);

				String key = rowData.getHeaderName();
				
				int imageCount = 0;
				// The size string is parsed back to an int; for the see-all row it is the total
				// count.
				if (rowData.getSize()!= null)
					imageCount = Integer.parseInt(rowData.getSize());

				String orgImageInfos = null ;
				// A missing extras bundle gives null here, and any exception here is caught
				// and logged below.
				if (getActivity().getIntent() != null)
					orgImageInfos = getActivity().getIntent().getStringExtra("KEY_OPEN_ARTICLE_ORGINAL_IMAGES_PATH") ;
				
				Intent it = new Intent(parent.getContext(), GalleryViewActivity.class);
				it.putExtra("KEY_OPEN_FOLDER_NAME", key) ;
				it.putExtra("KEY_OPEN_FOLDER_IMAGE_COUNT", imageCount) ;
				if (!StringUtility.IsNullOrEmpty(orgImageInfos))
					it.putExtra("KEY_OPEN_ARTICLE_ORGINAL_IMAGES_PATH", orgImageInfos) ;
				startActivityForResult(it, 0x11);
			}
			catch(Exception ex)
			{
				Log.error("GalleryListActivity : onItemClick", ex.getMessage());
			}
		}
	}
	
	private void findThumbnailList()
	{
		// The map is rebuilt from scratch on each call.
		mThumbListMap = new HashMap<String, ArrayList<ThumbnailImageInfo>>();
		String[] projection =
		{ MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATA };

		CursorLoader cursorLoader = new CursorLoader(getActivity(),
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
				"",
				null, // Selection arguments (none)
				MediaStore.Images.Media._ID + " desc ");
		
		// Calling loadInBackground directly runs the query synchronously on the calling thread.
		mImageCursor = cursorLoader.loadInBackground();
		
		if (mImageCursor != null)
		{	
			if (mImageCursor.getCount() > 0)
			{
				int imageIDCol = mImageCursor.getColumnIndex(MediaStore.Images.Media._ID);
				int imageDataCol = mImageCursor.getColumnIndex(MediaStore.Images.Media.DATA);
				
				// Only the first row, which has the highest id under the descending sort, goes
				// into the see-all group.
				boolean flagSeeAll = true;
				while(mImageCursor.moveToNext())
				{
					// The id is read as an int for the thumbnail lookup and as a string for the
					// stored id.
					int intChildImgid = mImageCursor.getInt(imageIDCol);
					
					ThumbnailImageInfo thumbInfo = new ThumbnailImageInfo();
					thumbInfo.setId(mImageCursor.getString(imageIDCol));
					thumbInfo.setData(mImageCursor.getString(imageDataCol));
					thumbInfo.setCheckedState(false);
					thumbInfo.setThumbId(intChildImgid);
					
					if(flagSeeAll)
					{
						flagSeeAll = false;
						ArrayList<ThumbnailImageInfo> newThumbInfo = new ArrayList<ThumbnailImageInfo>();
						newThumbInfo.add(thumbInfo);
						mThumbListMap.put(getResources().getString(R.string.gallery_see_all),  newThumbInfo);
					}
					
					// Every image, including the first one, also goes into its folder's group.
					String key = getFolderName(mImageCursor.getString(imageDataCol));
					if (mThumbListMap.containsKey(key))
					{
						ArrayList<ThumbnailImageInfo> GetThumbInfo  = mThumbListMap.get(key);
						GetThumbInfo.add(thumbInfo);
					}
					else
					{
						ArrayList<ThumbnailImageInfo> newThumbInfo = new ArrayList<ThumbnailImageInfo>();
						newThumbInfo.add(thumbInfo);
						mThumbListMap.put(key, newThumbInfo);
					}
				}
			}
			mImageCursor.close();
		}
	}
	
	/**
	 * Returns the second-to-last path segment, e.g. "/storage/emulated/0/DCIM/Camera/a.jpg" gives
	 * "Camera". A path that splits into fewer than 3 parts, such as "/a.jpg" (split to "" and
	 * "a.jpg"), gives "" and a debug log.
	 */
	private String getFolderName(String inputFolder)
	{
		String outputFolder = "";
		String[] strArrTemp = inputFolder.split("/") ; 
		
		if(strArrTemp !=null && strArrTemp.length>2)
			outputFolder = strArrTemp[strArrTemp.length-2] ;

		if(outputFolder == null || outputFolder.equals("")){
			Log.debug(GalleryViewActivity.class, "폴더 splite 오류 : " + inputFolder);
		}
				
		return outputFolder ;
	}
	
	/**
	 * A new adapter is built over the current row list on each refresh.
	 */
	private void updateUI()
	{
		mGalleryListAdapter = new GalleryListAdapter(getActivity(),	mHeaderInfoList);
		mGalleryList.setAdapter(mGalleryListAdapter);
	}
	
	/**
	 * Caches the row's child views in the row's tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	private class GalleryListItemViewHolder
	{
		ImageView headerImageView;
		TextView  headerNameTextView;
		TextView headerCountTextView;
	}
	
	private class GalleryListAdapter extends BaseAdapter
	{
		private ArrayList<GalleryListItemInfo> mGalleryListItemInfo;
		private LayoutInflater				mInflater;
		private Context						mContext;
		
		public GalleryListAdapter(Context context, 
			ArrayList<GalleryListItemInfo> galleryListInfo)
		{
			mContext = context;
			mGalleryListItemInfo = galleryListInfo;
			mInflater  = (LayoutInflater) mContext.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public int getCount()
		{
			return mGalleryListItemInfo.size();
		}
		
		@Override
		public Object getItem(int index)
		{
			return mGalleryListItemInfo.get(index);
		}
		
		/**
		 * Every row reports id 0; clicks are resolved by position instead.
		 */
		@Override
		public long getItemId(int index)
		{
			return 0;
		}
		
		@Override
		public View getView(int postion, View convertView, ViewGroup parent)
		{
			GalleryListItemViewHolder viewHolder;

			if (convertView == null)
			{
				// A row is inflated only when there is no recycled view; a recycled view gets its
				// holder back from the tag.
				convertView = mInflater.inflate(R.layout.item_gallery_parent, null);

				viewHolder = new GalleryListItemViewHolder();
				
				viewHolder.headerImageView = (ImageView) convertView.findViewById(R.id.img_gallery_header);
				viewHolder.headerNameTextView = (TextView) convertView.findViewById(R.id.text_folder_name);
				viewHolder.headerCountTextView = (TextView) convertView.findViewById(R.id.text_header_cnt);

				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (GalleryListItemViewHolder) convertView.getTag();
			}
			
			try
			{
				// A failed bind is logged and the row view is still returned.
				Bitmap bmp = mGalleryListItemInfo.get(postion).getThumbnail();
				
				viewHolder.headerImageView.setImageBitmap(bmp);
				viewHolder.headerNameTextView.setText(mGalleryListItemInfo
						.get(postion).getHeaderName());
				
				viewHolder.headerCountTextView.setText(mGalleryListItemInfo
						.get(postion).getSize());
			}
			catch (Exception ex)
			{
				Log.error(GalleryListAdapter.class, ex);
			}

			return convertView;
		}
	}
	
	private class GalleryListItemInfo
	{
		private Bitmap thumbnail;
		private String headerName;
		/**
		 * The count is kept as text: it is shown as is and parsed back to an int on click.
		 */
		private String size;
		
		public Bitmap getThumbnail()
		{
			return thumbnail;
		}
		
		public void setThumbnail(Bitmap thumbnail)
		{
			this.thumbnail = thumbnail;
		}
		
		public String getHeaderName()
		{
			return headerName;
		}
		
		public void setHeaderName(String headerName)
		{
			this.headerName = headerName;
		}
		
		public String getSize()
		{
			return size;
		}
		
		public void setSize(String size)
		{
			this.size = size;
		}
	}
}
