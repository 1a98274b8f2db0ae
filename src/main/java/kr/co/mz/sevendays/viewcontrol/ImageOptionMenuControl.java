/*
 * Builds the option menus for an article's media items and applies the chosen action to the
 * article passed to the constructor. The actions set an image as the device wallpaper, as the
 * article's blurred background shown in mBackgroundView, or as its main (starred) image.
 * Background and main state live on each image's ImageVO. The background and star methods clear
 * that flag on every image before setting it on the chosen one, then mark the article modified and
 * call updateSource. Positions are indexes into the article's media list.
 */
package kr.co.mz.sevendays.viewcontrol;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;

import kr.co.mz.sevendays.ObjectModel;
import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.common.ImageManagerV2;
import kr.co.mz.sevendays.data.ArticleModel;
import kr.co.mz.sevendays.data.media.ImageVO;
import kr.co.mz.sevendays.data.media.MediaBaseVO;
import kr.co.mz.sevendays.data.media.MediaModel;
import kr.co.mz.sevendays.util.Log;

public class ImageOptionMenuControl extends ObjectModel
{
	
	ArticleModel mArticle;
	ImageView mBackgroundView;
	
	public ImageOptionMenuControl(Context context,ArticleModel article, ImageView backgroundView)
	{
		super(context);
		
		mArticle = article;
		mBackgroundView = backgroundView;
	}
	
	
	/**
	 * Two entries, gallery first and camera second.
	 */
	public String[] getImageAddButtonMenu()
	{
		String GALLERY_LIBRARY = getContext().getResources().getString(R.string.img_option_dialog_msg_photo);
		String CAMERA = getContext().getResources().getString(R.string.img_option_dialog_msg_camera);

		// string array for adding image dialog event.
		String[] mAddImageItems = {
				GALLERY_LIBRARY,
				CAMERA
		};
		
		return mAddImageItems;
	}
	
	
	/**
	 * Returns null when the media's source is not an ImageVO. Otherwise the order is fixed:
	 * background apply (or cancel when it already is the background), device wallpaper, delete,
	 * and the main-image option last only when the image is not main yet, giving four entries or
	 * three.
	 */
	public String[] getImageOptionMenu(MediaModel media)
	{
		
		String[] items = null;
		
		if(media.getSource() instanceof ImageVO)
		{
		
			ImageVO vo = (ImageVO)media.getSource();
			
			boolean isBackground = vo.isUsedBackground();
			boolean isStaredImg = vo.isMain();
		
		String IMAGE_OPTION_SET_BACKGROUND = getContext().getResources().getString(R.string.articles_background_dialog_msg_apply); 
		String cancel = getContext().getResources().getString(R.string.articles_background_dialog_msg_cancel);
		
		String IMAGE_OPTION_SET_DEVICE_BACKGROUND = getContext().getResources().getString(R.string.device_wallpaper_dialog_msg_apply); 
		
		String IMAGE_OPTION_DELETE_IMAGE = getContext().getResources().getString(R.string.delete_photo_dialog_title); 
		
		String IMAGE_OPTION_SET_STARED_IMAGE = getContext().getResources().getString(R.string.representative_photo_dialog_msg_apply);
		
		 ArrayList<String> list = new ArrayList<String>();
		 
		 list.add(!isBackground ? IMAGE_OPTION_SET_BACKGROUND : cancel);
		 list.add(IMAGE_OPTION_SET_DEVICE_BACKGROUND);
		 list.add(IMAGE_OPTION_DELETE_IMAGE);
		 
		 if(!isStaredImg) list.add(IMAGE_OPTION_SET_STARED_IMAGE);
		 
		 items = new String[list.size()];
		 list.toArray(items);
			 
			 
		}
		
		return items;
	}
	
	
	
	/**
	 * The wallpaper is set from ImageManagerV2's background bitmap and skipped when that is null;
	 * the success toast shows whenever neither call throws, and any exception goes to writeLog
	 * instead.
	 */
	public void applyDeviceWallpaper(int position)
	{
		MediaModel findItem = mArticle.getMediaList().get(position);
		
		ImageManagerV2 imageMgr = new ImageManagerV2(getContext());
		
		if(findItem != null)
		{
			try {
				
				Bitmap bitmap = imageMgr.getBackgroundImage(findItem);
				
				if(bitmap != null)
				{
					WallpaperManager wm = WallpaperManager.getInstance(getContext());
					
					wm.setBitmap(bitmap);
				}
				
				String message = getContext().getResources().getString(R.string.msg_success_apply);
				Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				writeLog(e);
			}
			
		}
	}
	
	
	/**
	 * Clears the view, resets usedBackground on every image and then sets it to isApply on the
	 * chosen item, so at most one image is the background; the item at position must have an
	 * ImageVO source for the cast to succeed.
	 */
	public void applayArticleBackground(int position, boolean isApply, boolean isUsedToast)
	{
		if(mBackgroundView != null)
		{
			mBackgroundView.setImageBitmap(null);
			
			MediaModel findItem = mArticle.getMediaList().get(position);
			ImageVO selectedItem = (ImageVO) findItem.getSource();
			
			for(MediaModel item : mArticle.getMediaList().list())
			{
				if(item.getMediaType() == MediaBaseVO.MediaKinds.Image)
				{
					((ImageVO)item.getSource()).setUsedBackground(false);
				}
			}
			
			selectedItem.setUsedBackground(isApply);
			
			if(isApply)
			{
				Bitmap bitmap = null;
				
				// A failed blur load is only logged, and the view stays empty.
				try
				{
					
					ImageManagerV2 mgr = new ImageManagerV2(getContext());
					bitmap = mgr.getBackgroundBlurImage(findItem);
				}
				catch(Exception e)
				{
					Log.printStackTrace(e);
				}
				
				
				if(bitmap != null && mBackgroundView != null)
				{
					mBackgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					mBackgroundView.setImageBitmap(bitmap);
				}
			}
			else
			{
				if(mBackgroundView != null)
					mBackgroundView.setImageBitmap(null);
			}
			
			if(isUsedToast)
			{
				String s = !isApply ? getContext().getString(R.string.msg_success_apply_cancel) : getContext().getString(R.string.msg_success_apply);
				Toast.makeText(getContext(), s, Toast.LENGTH_SHORT).show(); 
			}
			
			// A cancel also marks the article modified before updateSource.
			mArticle.IsModify = true;
			mArticle.updateSource();
		}
	}
	
	
	/**
	 * Finds the first image flagged as background in the given model and reapplies it through the
	 * three-argument overload at that index without a toast; nothing happens when no image is
	 * flagged.
	 */
	public void applayArticleBackground(ArticleModel aritcleModel)
	{
		int index = -1;
		
		if(aritcleModel.getMediaList() != null && aritcleModel.getMediaList().size() > 0)
		{
			for(int i = 0; i < aritcleModel.getMediaList().size(); i++)
			{
				if(aritcleModel.getMediaList().get(i).getMediaType() == MediaBaseVO.MediaKinds.Image)
				{
					ImageVO iv = (ImageVO) aritcleModel.getMediaList().get(i).getSource();
					
					if(iv.isUsedBackground())
					{
						index = i;
						break;
					}
					
				}
				
			}
		}
		
				
				if(index > -1)
					applayArticleBackground(index, true, false);
	}
	
	
	
	
	/**
	 * If position is not an image, every image ends with main unset; either way the article is
	 * marked modified and saved through updateSource.
	 */
	public void applyStarDisplay(int position)
	{
		
		
		for(MediaModel media : mArticle.getMediaList().list())
		{
			if(media.getMediaType() == MediaBaseVO.MediaKinds.Image)
			{
				ImageVO vo = (ImageVO)media.getSource();
				vo.setMain(false);
			}
		}
		
		
		MediaModel selectedmedia = mArticle.getMediaList().get(position);
		
		if(selectedmedia.getMediaType() == MediaBaseVO.MediaKinds.Image)
		{
			ImageVO target = (ImageVO)selectedmedia.getSource();
			target.setMain(true);
		}
		
		mArticle.IsModify = true;
		mArticle.updateSource();
		
		String msg = getContext().getResources().getString(R.string.msg_success_apply);
		Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
		
	}
	
}
