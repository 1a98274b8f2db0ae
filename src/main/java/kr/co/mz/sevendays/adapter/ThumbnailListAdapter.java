package kr.co.mz.sevendays.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.FileNotFoundException;
import java.util.ArrayList;

import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.common.ImageManagerV2;
import kr.co.mz.sevendays.common.Size;
import kr.co.mz.sevendays.data.media.ImageVO;
import kr.co.mz.sevendays.data.media.MediaBaseVO;
import kr.co.mz.sevendays.data.media.MediaModel;
import kr.co.mz.sevendays.data.media.VoiceRecordVO;
import kr.co.mz.sevendays.util.GraphicUtility;
import kr.co.mz.sevendays.util.StringUtility;
import kr.co.mz.sevendays.view.activity.ArticlesViewActivity;

/**
 * Grid adapter that shows one image view per media item. The file path of the item's source is
 * stored as the view tag, so a recycled view is kept only when its tag still matches the item at
 * that position.
 */
public class ThumbnailListAdapter extends BaseAdapter {

	ArrayList<MediaModel> mMediaItems = null;
	Size mImageViewSize = null;
	boolean isEditMode = false;
	ImageManagerV2 mImageMgr = null;

	/**
	 * Thumbnail List Adapter Constructor.
	 *
	 * @param context
	 *            current context.
	 * @param imagePaths
	 *            Image Path List.
	 */
	public ThumbnailListAdapter(Context context, ArrayList<MediaModel> imagePaths) {
		// This constructor leaves the size null and edit mode off. getView then fills the size
		// from the screen height, and updateImageViewLayout applies it.
		mMediaItems = imagePaths;
		mImageViewSize = null;
		if (mImageMgr == null) {
			mImageMgr = new ImageManagerV2(context);
		}
	}

	/**
	 * Thumbnail List Adapter Constructor.
	 *
	 * @param context
	 *            current context.
	 * @param imagePaths
	 *            Image Path List.
	 * @param imageViewSize
	 *            Size of ImageView in GridView.
	 */
	public ThumbnailListAdapter(Context context, ArrayList<MediaModel> imagePaths, Size imageViewSize) {
		mMediaItems = imagePaths;
		mImageViewSize = imageViewSize;
		// In edit mode the given size is kept but never applied as layout params, so the view
		// keeps whatever layout it already has.
		isEditMode = true;
		if (mImageMgr == null) {
			mImageMgr = new ImageManagerV2(context);
		}
	}

	public Size getImageViewSize() {
		return this.mImageViewSize;
	}

	@Override
	public int getCount() {
		int iCount = 0;
		// A null or empty list both give zero, so getItem is never called on a null list.
		if (mMediaItems != null && mMediaItems.size() > 0) {
			iCount = mMediaItems.size();
		}
		return iCount;
	}

	@Override
	public Object getItem(int position) {
		return mMediaItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (mImageViewSize == null) {
			// The size is computed once, on the first getView, and then reused for every later
			// row.
			mImageViewSize = getDefaultImageViewControlSize(parent);
		}

		ImageView imageView = (ImageView) convertView;
		imageView = loadImageView(position, imageView, parent.getContext());

		return imageView;
	}

	/**
	 * 데이터 변경직후 어답터의 데이터를 업데이트 한다.
	 *
	 * @param imagePaths
	 */
	public void notifyDataSetChanged(ArrayList<MediaModel> imagePaths) {
		mMediaItems = imagePaths;
		notifyDataSetChanged();
	}

	/**
	 * loading the image view object and prepare the image content source.
	 *
	 * @param position
	 *            ImageView Index
	 * @param recyclingView
	 *            Recycled image view, or null.
	 * @return Image View object.
	 */
	private ImageView loadImageView(int position, ImageView recyclingView, Context context) {
		ImageView imageView = null;

		if (recyclingView != null) {
			imageView = recyclingView;
			// When the position is past the end of the list, the recycled view is returned
			// unchanged.
			if (mMediaItems != null && mMediaItems.size() > position) {
				String mediaTag = getTag(mMediaItems.get(position));
				String recyclingViewTag = (String) recyclingView.getTag();

				// A recycled view with no tag, or a tag for another file, is dropped and a new
				// view is built. The old bitmap is cleared first so the discarded view releases
				// its image.
				if (StringUtility.IsNullOrEmpty(recyclingViewTag) || recyclingViewTag.equals(mediaTag) == false) {
					recyclingView.setImageBitmap(null);
					recyclingView.setTag(null);
					imageView = createImageView(context, position);
				}
			}
		}
		else {
			imageView = createImageView(context, position);
		}

		return imageView;
	}

	/**
	 * 객체의 Tag 값으로 사용할 문자열을 가저온다.
	 *
	 * @param media
	 * @return
	 */
	private String getTag(MediaModel media) {
		// Throws if the item or its source is null. Two items with the same file path share a tag,
		// so a view can be reused between them.
		return media.getSource().getFilePath();
	}

	/***
	 * 이미지 리스트를 보여주기 위한 이미지뷰 객체를 생성및 컨트롤 해준다.
	 *
	 * @param position
	 * @return ImageView object.
	 */
	@SuppressLint("InlinedApi")
	private ImageView createImageView(Context context, int position) {
		// 이미지 뷰 및 파일 패스 설정.
		ImageView imageView = new ImageView(context);
		MediaModel mediaItem = null;

		if (mMediaItems != null && mMediaItems.size() > position) {
			mediaItem = mMediaItems.get(position);
		}

		if (mediaItem != null) {
			String tag = getTag(mediaItem);
			Bitmap tmpBitmap = mediaItem.getThumbnailBitmap();

			imageView.setImageBitmap(tmpBitmap);
			imageView.setTag(tag);

			// When the item already holds a thumbnail, no decoding happens and the view keeps the
			// file-path tag.
			if (tmpBitmap == null) {
				if (mediaItem.getMediaType() == MediaBaseVO.MediaKinds.Image) {
					// 이미지 그래픽 리소스 설정.
					try {
						int width;
						int height;


						// A view that has just been created has not been measured, so its width
						// and height are 0. The fallback is the full screen width and half the
						// screen height, for example 1080 x 960 on a 1080 x 1920 screen.
						if (imageView.getWidth() == 0) {
							width = GraphicUtility.getScreenWidth(context);
						} else {
							width = imageView.getWidth();
						}
						if (imageView.getHeight() == 0) {
							height = (GraphicUtility.getScreenHeight(context) / 2);
						} else {
							height = imageView.getHeight();
						}

						Size displaySize = new Size(width, height);

						// From Jelly Bean on, the middle thumbnail file is decoded and rotated by
						// its EXIF data. Older versions use makeSmallThumbnail instead.
						if (Build.VERSION_CODES.JELLY_BEAN <= Build.VERSION.SDK_INT) {
							String imagePath = mImageMgr.getMiddleThumbnailFilePath(mediaItem.getSource());
							tmpBitmap = mImageMgr.makeBitmap(imagePath, displaySize);
							tmpBitmap = mImageMgr.checkExifRtate((ImageVO) mediaItem.getSource(), tmpBitmap);
						}
						else {
							tmpBitmap = mImageMgr.makeSmallThumbnail(mediaItem, displaySize);
						}

							imageView.setImageBitmap(tmpBitmap);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if (mediaItem.getMediaType() == MediaBaseVO.MediaKinds.VoiceRecord) {
					// 이미지 리소스를 변경한다.
					ArticlesViewActivity articlesViewActivity =(ArticlesViewActivity)context;
					ArticlesViewActivity.ViewMode viewMode = ArticlesViewActivity.ViewMode.OnlyReadViewMode;
					if(articlesViewActivity != null ){
						viewMode = articlesViewActivity.mCurrentViewMode;
					}
					String path = getSoundImage(context,mediaItem,imageView,viewMode);
					// The tag becomes the resource name of the play-state icon. A later status
					// change therefore no longer matches the file-path tag, and the view is
					// rebuilt.
					imageView.setTag(path);

				}
				else{
					// Other media kinds get no tag, so their views are always rebuilt when
					// recycled.
					imageView.setTag(null);
				}
			}

			/* Image View Layout을 설정합니다. */
			updateImageViewLayout(imageView);
		}
		return imageView;
	}

	private String getSoundImage(Context context ,MediaModel media ,ImageView imageView , ArticlesViewActivity.ViewMode viewMode){
		/* 미디어 음성 이미지 변경 */
		Bitmap bitmap = null ;
		VoiceRecordVO vo =null;
		int resouce_id;
		if(media.getMediaType() == MediaBaseVO.MediaKinds.VoiceRecord){
			vo = (VoiceRecordVO)media.getSource();
		}
		// vo stays null unless the type is VoiceRecord, so this method must only be called for
		// voice records. The icon shown is the action that comes next: Ready shows play, Play
		// shows repeat, Repeat shows stop, and Stop or anything else shows play.
		if(vo.getStatus() == VoiceRecordVO.PlayStatus.Ready){
			if(viewMode == ArticlesViewActivity.ViewMode.OnlyReadViewMode){
				resouce_id = R.drawable.img_item_soungmemo_play;
			}
			else{
				resouce_id = R.drawable.img_item_soungmemo_play_s;
			}

		}
		else if (vo.getStatus() == VoiceRecordVO.PlayStatus.Play) {
			resouce_id = R.drawable.img_item_soungmemo_repeat;
		}
		else if(vo.getStatus() == VoiceRecordVO.PlayStatus.Repeat){
			resouce_id = R.drawable.img_item_soungmemo_stop;
		}
		else if(vo.getStatus() == VoiceRecordVO.PlayStatus.Stop){
			resouce_id = R.drawable.img_item_soungmemo_play;
		}
		else{
			resouce_id = R.drawable.img_item_soungmemo_play;
		}

		bitmap= BitmapFactory.decodeResource(context.getResources(),resouce_id);
		imageView.setImageBitmap(bitmap);

		String path = String.format("android.resource://%s",context.getResources().getResourceName(resouce_id));
		return path;
	}
	/**
	 * Image View Layout을 설정합니다.
	 *
	 * @param imageView
	 *            Layout 설정할 이미지뷰 개체.
	 * @exception NullPointerException
	 *                imageView is null.
	 */
	private void updateImageViewLayout(ImageView imageView) {
		if (imageView == null) {
			throw new NullPointerException("imageView is null.");
		}
		// Fixed layout params are set only outside edit mode and only once a size is known.
		if (mImageViewSize != null) {
			if (false == isEditMode) {
				imageView.setLayoutParams(new ViewGroup.LayoutParams(mImageViewSize.getWidth(), mImageViewSize.getHeight()));
			}
		}
		/* Adjust height to display constrained propotions */
		imageView.setAdjustViewBounds(true);
		/* Keep aspect ratio */
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}

	/**
	 * 디바이스 화면 크기별로 사용될 기본 이미지 컨트롤 사이즈를 가져옵니다.
	 *
	 * @param parent
	 *            Device Display Size를 가져오기 위한 ViewGroup 객체(ListView, GridView 등).
	 * @return Image Control Size.
	 */
	private Size getDefaultImageViewControlSize(ViewGroup parent) {
		// The height is 47% of the screen height and the width is 1.25 times that. On a 1920 px
		// tall screen this gives 902 x 1128, with the height truncated to 902 and the width to
		// 1128.
		float rate = (float)0.47;
		float wHeight = (GraphicUtility.getScreenHeight(parent.getContext())) * rate;
		Size imageviewConSize = new Size((int)(wHeight * 1.25),(int)wHeight);
		return imageviewConSize;
	}
}
