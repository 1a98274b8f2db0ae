package kr.co.mz.sevendays.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.FileNotFoundException;

import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.common.ImageManagerV2;
import kr.co.mz.sevendays.common.Size;
import kr.co.mz.sevendays.data.media.MediaModel;
import kr.co.mz.sevendays.util.Log;

/**
 * 주별보기 템플릿(view_mon_weeks ... view_sun_weeks)의 하루 칸.<br />
 * It inflates its own cell content (view_week_cell), shows the title, text, diary count, star and
 * record marks of the day's diary, and loads the day's picture in the background.
 */
public class WeekCellRelativeLayout extends RelativeLayout {

	private MediaModel mImage = null;
	private String mDate = null;
	private boolean mIsToday = false;

	private ImageLoadAsyncTask mTask = null;

	public WeekCellRelativeLayout(Context context) {
		super(context);
		initialize(context);
	}

	public WeekCellRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public WeekCellRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	private void initialize(Context context) {
		// With attachToRoot true, the cell views become children of this layout, so findViewById
		// in setItem finds them.
		LayoutInflater.from(context).inflate(R.layout.view_week_cell, this, true);
	}

	/**
	 * 칸에 표시할 하루 데이터를 지정한다.
	 */
	public void setItem(MediaModel image, String title, String explanation, String date, boolean isToday, int articleCount, boolean isStared, boolean hasRec) {
		mImage = image;
		mDate = date;
		mIsToday = isToday;

		TextView titleText = (TextView) findViewById(R.id.text_Title);
		TextView contentText = (TextView) findViewById(R.id.text_Content);
		TextView countText = (TextView) findViewById(R.id.text_DiaryCount);

		titleText.setText(title);
		contentText.setText(explanation);

		// 같은 날 일기가 여러 개일 때만 개수를 보여준다.
		countText.setText(String.valueOf(articleCount));
		countText.setVisibility(articleCount > 1 ? View.VISIBLE : View.GONE);

		findViewById(R.id.img_Starred).setVisibility(isStared ? View.VISIBLE : View.GONE);
		findViewById(R.id.img_Rec).setVisibility(hasRec ? View.VISIBLE : View.GONE);

		ImageView imageView = (ImageView) findViewById(R.id.img_Original);
		// The previous day's picture is cleared; a new one appears only through loadImageAsync.
		imageView.setImageBitmap(null);
	}

	/**
	 * setItem 으로 받은 날짜("yyyy-MM-dd")를 반환한다.
	 */
	public String getDate() {
		return mDate;
	}

	public boolean isToday() {
		return mIsToday;
	}

	/**
	 * 이미지를 백그라운드에서 읽어 칸에 표시한다. 이미지가 없으면 아무 일도 하지 않는다.
	 */
	public void loadImageAsync() {
		// An earlier task is left running here, but its result is dropped in onPostExecute because
		// its media is no longer mImage.
		if (mImage == null)
			return;

		// A cancelled AsyncTask never reaches onPostExecute, so an older load cannot overwrite a
		// newer one.
		if (mTask != null && mTask.getStatus() != AsyncTask.Status.FINISHED)
			mTask.cancel(true);

		// The cell's size at call time is the target size for a thumbnail that has to be made.
		mTask = new ImageLoadAsyncTask(mImage, new Size(getWidth(), getHeight()));
		mTask.execute();
	}

	/**
	 * Inner class: it reads the outer cell's context, views and current mImage.
	 */
	class ImageLoadAsyncTask extends AsyncTask<Void, Void, Bitmap> {
		private final MediaModel media;
		private final Size displaySize;

		ImageLoadAsyncTask(MediaModel media, Size displaySize) {
			this.media = media;
			this.displaySize = displaySize;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			// A stored thumbnail is used first; one is made only when it is missing. If the file
			// is missing, the error is logged, null is returned and the cell stays empty.
			Bitmap bitmap = media.getThumbnailBitmap();

			if (bitmap == null) {
				try {
					bitmap = new ImageManagerV2(getContext()).makeSmallThumbnail(media, displaySize);
				} catch (FileNotFoundException e) {
					Log.error(WeekCellRelativeLayout.class, e.getMessage());
				}
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// 다른 날짜로 바뀐 칸에는 이전 이미지를 넣지 않는다.
			if (bitmap != null && media == mImage) {
				ImageView imageView = (ImageView) findViewById(R.id.img_Original);
				imageView.setImageBitmap(bitmap);
			}
		}
	}
}
