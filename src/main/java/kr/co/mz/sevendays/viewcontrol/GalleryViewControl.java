/*
 * Backs a gallery picker screen. The constructor reads the launching intent's extras to learn the
 * open folder and the article's current image paths. getThumbnailList queries the device's
 * MediaStore for images in that folder and pre-checks those the article already has. addImage and
 * removeImage record each selection as a difference from the article's original set. The save
 * listener returns those two difference lists as a result intent and finishes the activity, while
 * the back listener finishes without setting a result. initialize runs inside the constructor, so
 * mSelectedKey and mArticleImgs are set before any other method reads them.
 */
package kr.co.mz.sevendays.viewcontrol;

import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;

import kr.co.mz.sevendays.Const;
import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.common.ThumbnailImageInfo;
import kr.co.mz.sevendays.util.Log;
import kr.co.mz.sevendays.util.StringUtility;
import kr.co.mz.sevendays.view.activity.GalleryAlbumListActivity;
import kr.co.mz.sevendays.view.activity.GalleryViewActivity;
import kr.co.mz.sevendays.viewbase.SevenDaysBaseFragmentActivity;

public class GalleryViewControl {
	/** 등록 가능한 최대 이미지 수 */
	private int SELECTED_IMAGE_MAX_COUNT = 10;

	/** 사용자가 선택한, 게시물이 가지고 있는 이미지 수 */
	private int mSelectedCount = 0;
	
	private SevenDaysBaseFragmentActivity mActivity;
	
	/**
	 * Last list built by getThumbnailList; null until that method runs.
	 */
	ArrayList<ThumbnailImageInfo> mThumbImageList = null;
	/**
	 * Folder name chosen by the caller, or the localized see-all label meaning every folder;
	 * compared with the names getFolderName extracts.
	 */
	String mSelectedKey = "";
	/**
	 * Paths the article already has, split from the intent extra on "|||"; stays null when that
	 * extra is missing or empty, and then every addImage appends while removeImage never records
	 * anything.
	 */
	ArrayList<String> mArticleImgs;
	
	/**
	 * Selected paths the article lacks; together with mRemoveImages this is the net change sent
	 * back on save.
	 */
	ArrayList<String> mAddImages = new ArrayList<String>();
	/**
	 * Paths the article had that the user unchecked.
	 */
	ArrayList<String> mRemoveImages = new ArrayList<String>();

	public GalleryViewControl(SevenDaysBaseFragmentActivity activity) {
		this.mActivity = activity;

		Bundle bundle = null;
		Intent intent = activity.getIntent();
		  
		if(intent != null)
			bundle = intent.getExtras();
		
		initialize(bundle);
	}

	/**
	 * With a null bundle every field keeps its default: empty key, zero count and no article
	 * images.
	 */
	private void initialize(Bundle bundle)
	{
		if(bundle != null)
		{
			String seeAll = mActivity.getResources().getString(R.string.gallery_see_all);
			mSelectedKey = bundle.getString("KEY_OPEN_FOLDER_NAME");
			// The folder's image count is not a limit; SELECTED_IMAGE_MAX_COUNT stays 10.
			int imageTotalCount = bundle.getInt("KEY_OPEN_FOLDER_IMAGE_COUNT");

			String orgImageInfos = bundle.getString("KEY_OPEN_ARTICLE_ORGINAL_IMAGES_PATH");

			if(!StringUtility.IsNullOrEmpty(orgImageInfos))
			{
				// 현재 전체 선택된 이미지정보를 세팅한다.
				mArticleImgs = StringUtility.splitToList(orgImageInfos, "|||");
				
				if(mArticleImgs != null)
				{
					// Starts from the full number of article paths; see-all mode adjusts it, and
					// folder mode replaces it below.
					mSelectedCount = mArticleImgs.size();

					boolean isVideo = false;

					// 전체 모드일때, 동영상 항목이 있으면 카운트에서 하나 뺀다.
					if(seeAll != null && seeAll.equals(mSelectedKey))
					{
						// Only the first ".mpeg" path matters: the count drops by one however many
						// video paths there are, so five paths with two videos give 4.
						for(String path : mArticleImgs)
						{
							if(path.contains(".mpeg"))
							{
								isVideo = true;
								break;
							}
						}
						
						if(isVideo)
							mSelectedCount -= 1;
					}
					else
					{
						// Counts paths containing the folder name anywhere in their text, e.g. key
						// Camera with /DCIM/Camera/a.jpg, /DCIM/Camera/b.jpg and /Pictures/c.jpg
						// gives 2.
						int count = 0;
						for(String path : mArticleImgs)
						{
							if(path.contains(mSelectedKey))
								count++;
						}

						mSelectedCount = count;
					}
				}
			}
		}
	}

	public String getSelectedKey()
	{
		return mSelectedKey;
	}
	
	/** 선택 가능한 최대 카운트 */
	public int getSelectedMaxCount()
	{
		return this.SELECTED_IMAGE_MAX_COUNT;
	}

	/** 사용자가 선택한, 게시물이 가지고 있는 이미지 수 */
	public int getSelectedCount()
	{
		return this.mSelectedCount;
	}

	/**
	 * Queues item as an addition only if the article lacked it, and cancels any pending removal of
	 * it, so unchecking and then rechecking an original image leaves both lists as they were;
	 * List.remove drops just the first equal entry.
	 */
	public void addImage(String item)
	{
		boolean isAppend = true;

		if(mArticleImgs != null)
			isAppend = (mArticleImgs.contains(item) == false);

		if(isAppend)
			mAddImages.add(item);

		mRemoveImages.remove(item);
	}

	/**
	 * Mirror of addImage: queues a removal only for images the article already had and drops a
	 * pending addition, so checking and then unchecking a new image leaves no trace.
	 */
	public void removeImage(String item)
	{
		boolean isAppend = false;

		if(mArticleImgs != null)
			isAppend = mArticleImgs.contains(item);

		if(isAppend)
			mRemoveImages.add(item);

		mAddImages.remove(item);
	}

	/**
	 * True when at least one addition or removal is pending.
	 */
	public boolean isSavable()
	{
		boolean result = false;

		if(mAddImages != null && mAddImages.size() > 0)
			result = true;

		if(!result)
		{
			if(mRemoveImages != null && mRemoveImages.size() > 0)
				result = true;
		}

		return result;
	}

	public View.OnClickListener getBackButtonClickListener()
	{
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mActivity != null)
					mActivity.finish();
			}
		};
	}
	
		public View.OnClickListener getSaveButtonClickListener()
	{
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mActivity != null)
				{
					// Zero-length arrays let toArray allocate correctly sized String arrays, and
					// they are sent as they are if a list is null.
					String[] addImages = new String[0];
					String[] removeImages = new String[0];

					if(mAddImages != null)
						addImages = mAddImages.toArray(addImages);

					if(mRemoveImages != null)
						removeImages = mRemoveImages.toArray(removeImages);
					
					Intent data = new Intent(mActivity, GalleryAlbumListActivity.class);
					Bundle bundle = new Bundle();
					
					bundle.putStringArray("KEY_OPEN_ARTICLE_ADD_IMAGES_PATH", addImages);
					bundle.putStringArray("KEY_OPEN_ARTICLE_REMOVE_IMAGES_PATH", removeImages);
					
					data.putExtras(bundle);

					// The result must be set before finish for the caller to receive both arrays
					// under these keys with code GALLERY_SELECTED_IMAGES.
					mActivity.setResult(Const.ResponseCode.GALLERY_SELECTED_IMAGES, data);
					mActivity.finish();
				}
			}
		};
	}

	
	/**
	 * 로컬 안드로이드 시스템내 이미지 구분(Logic)
	 * 선택된 폴더(전체 보기일 경우 모든 폴더)의 이미지를 로드한다.
	 * @return 이미지 썸네일 정보 목록
	 */
	public ArrayList<ThumbnailImageInfo> getThumbnailList() {
		ArrayList<ThumbnailImageInfo> list = new ArrayList<ThumbnailImageInfo>();
		
		String seeallKey = mActivity.getResources().getString(R.string.gallery_see_all);   

		// 이미지 uri 주소
		Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

		// 로컬 이미지 커서
		Cursor mImageCursor = null;

		// 필요한 컬럼 목록
		String[] ColumnId = { MediaStore.MediaColumns._ID,
				MediaStore.MediaColumns.DATA,
				MediaStore.MediaColumns.DATA,
				MediaStore.MediaColumns.DATA };

		// 안드로이드 시스템에 이미지 목록을 쿼리한다.
		CursorLoader cursorLoader = new CursorLoader(mActivity,
				 mImageUri,
				 ColumnId,
				 "",
				 null,
				 MediaStore.MediaColumns._ID + " desc ");


		// loadInBackground runs the query on the calling thread and returns the cursor directly;
		// with no selection filter every external image is read, newest ID first, and filtered in
		// the loop.
		mImageCursor = cursorLoader.loadInBackground();

		if (mImageCursor != null && mImageCursor.getCount() > 0) {
			int imageID;

			int imageIDCol = mImageCursor
					.getColumnIndex(ColumnId[0]);

			int imageDataCol = mImageCursor
					.getColumnIndex(MediaStore.MediaColumns.DATA);

			while (mImageCursor.moveToNext()) {
				// A row's folder is its parent directory name alone, so same-named folders under
				// different paths match the same key.
				String key = getFolderName(mImageCursor.getString(imageDataCol));

				// 선택 폴더 키와 같은 이미지를 반환한다.
				if(mSelectedKey.equals(key) || mSelectedKey.equals(seeallKey))
				{
 
					// In see-all mode every row passes the test above.
					imageID = mImageCursor.getInt(imageIDCol);
					
					ThumbnailImageInfo thumbInfo = new ThumbnailImageInfo();
					
					thumbInfo.setId(mImageCursor.getString(imageIDCol));
					thumbInfo.setData(mImageCursor.getString(imageDataCol));
					thumbInfo.setCheckedState(false);
					thumbInfo.setThumbId(imageID); 
					
					// Pre-checks images whose full path is already in the article, so the grid
					// opens showing the article's current selection.
					if(mArticleImgs != null && thumbInfo.getData() != null && mArticleImgs.contains(thumbInfo.getData()))
						thumbInfo.setCheckedState(true);

					list.add(thumbInfo);
				}
			}
		}

		if (mImageCursor != null)
			mImageCursor.close();
		// Kept on the instance as well as returned.
		mThumbImageList = list;

		return list;
	}

	/**
	 * Takes the second-to-last "/" segment; "/storage/DCIM/Camera/a.jpg" splits into "", storage,
	 * DCIM, Camera, a.jpg and yields Camera, while "/a.jpg" has only two parts and yields an empty
	 * string; inputFolder must not be null.
	 */
	private String getFolderName(String inputFolder) {
		String outputFolder = "";
		String[] strArrTemp = inputFolder.split("/");
		if (strArrTemp != null && strArrTemp.length > 2) {
			outputFolder = strArrTemp[strArrTemp.length - 2];
		}
		// An empty result is only logged; the caller compares it like any other folder name.
		if (outputFolder == null || outputFolder.equals("")) {
			Log.debug(GalleryViewActivity.class, "폴더 splite 오류 : " + inputFolder);
		}
		return outputFolder;
	}

	private String[] getSelectedImageUriToStringArray() {

		ArrayList<String> arrayList = new ArrayList<String>();
		
		Collections.reverse(mThumbImageList);
		
		for (ThumbnailImageInfo info : mThumbImageList) {
			if (info.isCheckedState()) {
				arrayList.add(info.getData());
			}
		}

		String[] resultArray = new String[arrayList.size()];
		resultArray = arrayList.toArray(resultArray);

		return resultArray;
	}
	
}
