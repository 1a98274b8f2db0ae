/*
 * Renders a month's diary articles as list rows and recycles rows through ViewHolder tags. Each
 * getView fills the text fields, then resets every optional part of the row: visibility, bitmap,
 * and the date colours captured when the row was first inflated. Only when a fragment is attached
 * and MonthSectionFragment.mBusy is false does it apply today's highlight and choose between a
 * photo row and a text row. The photo comes from the media's cached thumbnail or, failing that,
 * from a small thumbnail made by an ImageManagerV2 created on first use. isToday compares the
 * article's date string with today's date as formatted by DateUtility.
 */
package kr.co.mz.sevendays.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;

import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.common.ImageManagerV2;
import kr.co.mz.sevendays.common.Size;
import kr.co.mz.sevendays.data.ArticleModel;
import kr.co.mz.sevendays.data.media.MediaModel;
import kr.co.mz.sevendays.util.DateUtility;
import kr.co.mz.sevendays.util.StringUtility;
import kr.co.mz.sevendays.util.Utility;
import kr.co.mz.sevendays.view.fragments.MonthSectionFragment;

public class MonthListItemAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    /**
     * getCount tolerates null, but getItem and getView call get on it directly.
     */
    private ArrayList<ArticleModel> monthDataList = null;

    MonthSectionFragment mFragment = null;
    ImageManagerV2 mImageMgr = null;
    Context mContext;

    public MonthListItemAdapter(Context context, ArrayList<ArticleModel> monthData, MonthSectionFragment fragment) {
        inflater = LayoutInflater.from(context);
        monthDataList = monthData;
        mContext = context;
        mFragment = fragment;
    }

    @Override
    public int getCount() {
        int count = 0;

        if(monthDataList != null)
            count = monthDataList.size();

        return count;
    }

    @Override
    public Object getItem(int position) {
        return monthDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // Child views are looked up once per inflated row; recycled rows take the same holder back
        // from the tag.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.item_month_view, null);
            viewHolder = new ViewHolder();
            viewHolder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rl_root);
            viewHolder.explanation = (TextView) convertView.findViewById(R.id.text_Content);
            viewHolder.contenttitle = (TextView) convertView.findViewById(R.id.text_Title);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.img_Original);
            viewHolder.imageDate = (RelativeLayout) convertView.findViewById(R.id.layout_DateTriangleBg);
            viewHolder.imageDate_Not_Today = (RelativeLayout) convertView.findViewById(R.id.layout_DateTriangleBg_not_today);
            viewHolder.date = (TextView) convertView.findViewById(R.id.text_Day);
            viewHolder.day = (TextView) convertView.findViewById(R.id.text_DayOfWeek);
            viewHolder.article = (RelativeLayout) convertView.findViewById(R.id.layout_ContentArea);
            viewHolder.diaryCountContainer = (RelativeLayout) convertView.findViewById(R.id.layout_DiaryCount);
            viewHolder.diaryCount = (TextView) convertView.findViewById(R.id.text_DiaryCount);
            viewHolder.title = (TextView) convertView.findViewById(R.id.text_WithPhotoTitle);
            viewHolder.imgTitle = (ImageView) convertView.findViewById(R.id.img_WithPhotoTitle);
            viewHolder.IsStared = (ImageView) convertView.findViewById(R.id.img_Starred);
            viewHolder.hasRec = (ImageView) convertView.findViewById(R.id.img_Rec);
            viewHolder.writeTime = (TextView) convertView.findViewById(R.id.text_WriteTime);
            // Captured from the freshly inflated layout so that later binds can undo the today
            // colours on recycled rows.
            viewHolder.defaultDateColors = viewHolder.date.getTextColors();
            viewHolder.defaultDayColors = viewHolder.day.getTextColors();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ArticleModel displayArticle = monthDataList.get(position);

        // The count container is always hidden here, and diaryCount, rootLayout and imgTitle are
        // never bound.
        viewHolder.diaryCountContainer.setVisibility(View.GONE);
        viewHolder.explanation.setText(displayArticle.getSource().getExplanation());
        viewHolder.contenttitle.setText(displayArticle.getSource().getTitle());
        viewHolder.title.setText(displayArticle.getSource().getTitle());
        viewHolder.date.setText(Integer.toString(DateUtility.getDate(displayArticle.getSource().getDate())));
        viewHolder.writeTime.setText(displayArticle.getSource().getCreationTime());

        if(!StringUtility.IsNullOrEmpty(displayArticle.getSource().getDate()))
            viewHolder.day.setText(DateUtility.getDayOfWeek(displayArticle.getSource().getDate()));
        else
            viewHolder.day.setText(null);

        viewHolder.IsStared.setVisibility(displayArticle.getSource().isStarDisplay() ? View.VISIBLE : View.GONE);
        viewHolder.hasRec.setVisibility(displayArticle.hasVoiceRecordMedia() ? View.VISIBLE : View.GONE);
        // Every view the branch below may show is hidden, and the colours are restored, so a
        // recycled row never keeps a previous article's photo, triangle or highlight. While busy,
        // rows stay in this state with the content area hidden too.
        viewHolder.imageView.setVisibility(View.GONE);
        viewHolder.article.setVisibility(View.GONE);
        viewHolder.imageDate.setVisibility(View.GONE);
        viewHolder.imageDate_Not_Today.setVisibility(View.GONE);
        viewHolder.title.setVisibility(View.GONE);
        viewHolder.imageView.setImageBitmap(null);
        viewHolder.date.setTextColor(viewHolder.defaultDateColors);
        viewHolder.day.setTextColor(viewHolder.defaultDayColors);

        // mBusy is a static flag on the fragment class; while it is set, no bitmap is fetched or
        // made during binding.
        if(mFragment != null && !MonthSectionFragment.mBusy) {
            // Today's date text gets the highlight colour; other days keep the default colours
            // restored above.
            if (isToday(displayArticle)) {
                viewHolder.date.setTextColor(Utility.getColor(mContext, R.color.FloatingActionBarMenuColor));
                viewHolder.day.setTextColor(Utility.getColor(mContext, R.color.FloatingActionBarMenuColor));
            }

            // getWidth and getHeight return 0 until the image view has been laid out, and those
            // numbers are passed on as the requested size.
            Size displaySize = new Size(viewHolder.imageView.getWidth(), viewHolder.imageView.getHeight());
            Bitmap titleBitmap = getArticleBitmap(displayArticle, displaySize);

            if (titleBitmap != null) {
                viewHolder.title.setVisibility(View.VISIBLE);
                viewHolder.imageView.setVisibility(View.VISIBLE);
                viewHolder.imageView.setImageBitmap(titleBitmap);

                // For today's photo row, the date texts switch to the background colour, replacing
                // the highlight set above. Other days show the not-today triangle and keep the
                // default colours.
                if(isToday(displayArticle)) {
                    viewHolder.imageDate.setVisibility(View.VISIBLE);
                    viewHolder.imageDate_Not_Today.setVisibility(View.GONE);
                    viewHolder.date.setTextColor(Utility.getColor(mContext, R.color.DefaultLayoutBackground));
                    viewHolder.day.setTextColor(Utility.getColor(mContext, R.color.DefaultLayoutBackground));
                } else { // isn't today's article.
                    viewHolder.imageDate.setVisibility(View.GONE);
                    viewHolder.imageDate_Not_Today.setVisibility(View.VISIBLE);
                }
            } else {
                // With no bitmap the text content area is shown instead, and the image view stays
                // hidden and empty.
                viewHolder.article.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    /**
     * Returns null when the article has no media or no default image. It prefers the media's
     * cached thumbnail, otherwise makes a small one; a FileNotFoundException is printed and yields
     * null.
     */
    private Bitmap getArticleBitmap(ArticleModel displayArticle, Size displaySize) {
        Bitmap bitmap = null;

        if(displayArticle.getMediaList() == null || displayArticle.getMediaList().size() == 0)
            return bitmap;

        MediaModel findMedia = displayArticle.getDefaultDisplayedImage();

        if(findMedia == null)
            return bitmap;

        bitmap = findMedia.getThumbnailBitmap();

        if(bitmap == null) {
            if (mImageMgr == null)
                mImageMgr = new ImageManagerV2(mContext);

            try {
                bitmap = mImageMgr.makeSmallThumbnail(findMedia, displaySize);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    public boolean isToday(ArticleModel articleModel) {
        // Compares strings, so the result is false when the article's date is null or stored in a
        // format other than convertDateToString's.
        Date today = DateUtility.getToday();
        String todayString = DateUtility.convertDateToString(today);
        boolean ismatch = todayString.equals(articleModel.getSource().getDate());

        return ismatch;
    }

    class ViewHolder {
        public RelativeLayout rootLayout = null;
        public TextView explanation = null;
        public ImageView imageView = null;
        public TextView date = null;
        public TextView day = null;
        public RelativeLayout imageDate = null;
        public RelativeLayout imageDate_Not_Today = null;
        public RelativeLayout article = null;
        public ImageView imgTitle = null;
        public TextView title = null;
        public TextView contenttitle = null;
        public ImageView IsStared = null;
        public RelativeLayout diaryCountContainer = null;
        public TextView diaryCount = null;
        public TextView writeTime = null;
        public ImageView hasRec = null;
        public ColorStateList defaultDateColors = null;
        public ColorStateList defaultDayColors = null;


        /**
         * Releases the drawing caches of three image views and skips any that are null; the other
         * views are left untouched.
         */
        public void destoredImageView() {
            if(imageView != null)
                this.imageView.destroyDrawingCache();

            if(imgTitle != null)
                this.imgTitle.destroyDrawingCache();

            if(IsStared != null)
                this.IsStared.destroyDrawingCache();
        }
    }
}
