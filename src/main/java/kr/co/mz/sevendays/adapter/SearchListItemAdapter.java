/*
 * Binds article search results to list rows and recycles rows through ViewHolder tags. Every bind
 * sets the text fields, the formatted date and the star and recording icons, then hides and clears
 * the thumbnail. A thumbnail is built only when the parent activity is a SearchViewActivity whose
 * mBusy flag is false and the article has a default image. It is sized to the screen width and a
 * quarter of the screen height. One ImageManagerV2, made in the constructor, serves every row.
 */
package kr.co.mz.sevendays.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.common.ImageManagerV2;
import kr.co.mz.sevendays.common.Size;
import kr.co.mz.sevendays.data.ArticleModel;
import kr.co.mz.sevendays.data.media.MediaModel;
import kr.co.mz.sevendays.util.DateUtility;
import kr.co.mz.sevendays.util.GraphicUtility;
import kr.co.mz.sevendays.util.Log;
import kr.co.mz.sevendays.util.StringUtility;
import kr.co.mz.sevendays.view.activity.SearchViewActivity;

public class SearchListItemAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private ArrayList<ArticleModel> mSearchDataList = null;
    private Activity mParentActivity = null;
    private ImageManagerV2 mImageMgr = null;

    public SearchListItemAdapter(Activity activity, ArrayList<ArticleModel> searchData) {
        mParentActivity = activity;
        inflater = LayoutInflater.from(activity);
        mSearchDataList = searchData;
        // Created eagerly, so thumbnail code in getView needs no null check.
        mImageMgr = new ImageManagerV2(activity);
    }

    @Override
    public int getCount() {
        int count = 0;

        if(mSearchDataList != null)
            count = mSearchDataList.size();

        return count;
    }

    @Override
    public Object getItem(int position) {
        // Throws if the list is null or the position is out of range.
        return mSearchDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Runs only if and when the garbage collector finalizes the adapter; free then drops the
     * inflater and list references.
     */
    @Override
    protected void finalize() throws Throwable {
        free();
        super.finalize();
    }

    private void free() {
        inflater = null;
        mSearchDataList = null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // A row's child views are looked up once and cached in its tag for reuse when the row is
        // recycled.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.item_search_view, null);
            viewHolder = new ViewHolder();
            viewHolder.explanation = (TextView) convertView.findViewById(R.id.text_Content);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.img_Original);
            viewHolder.date = (TextView) convertView.findViewById(R.id.text_Date);
            viewHolder.IsStared = (ImageView) convertView.findViewById(R.id.img_Starred);
            viewHolder.hasRec = (ImageView) convertView.findViewById(R.id.img_Rec);
            viewHolder.title = (TextView) convertView.findViewById(R.id.text_Title);
            viewHolder.withPhotoTitle = (TextView) convertView.findViewById(R.id.text_withPhotoTitle);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ArticleModel data = mSearchDataList.get(position);

        viewHolder.explanation.setText(data.getSource().getExplanation());
        viewHolder.title.setText(data.getSource().getTitle());
        viewHolder.withPhotoTitle.setText(data.getSource().getTitle());

        // An empty or null date clears the text, so a recycled row shows no stale date.
        if(!StringUtility.IsNullOrEmpty(data.getSource().getDate())) {
            String dateString = data.getSource().getDate();
            String date = DateUtility.getDateDisplayName(dateString, DateUtility.DateFormatKinds.FULL, 1);

            viewHolder.date.setText(date);
        } else {
            viewHolder.date.setText(null);
        }

        viewHolder.IsStared.setVisibility(data.getSource().isStarDisplay() ? View.VISIBLE : View.GONE);
        viewHolder.hasRec.setVisibility(data.hasVoiceRecordMedia() ? View.VISIBLE : View.GONE);
        // Hiding and clearing before the busy check keeps a recycled row from showing the previous
        // result's image.
        viewHolder.image.setVisibility(View.GONE);
        viewHolder.image.setImageBitmap(null);

        try {
            // The cast throws if the activity is of another type; the catch below logs it, and the
            // row keeps no image.
            SearchViewActivity activity = ((SearchViewActivity)mParentActivity);

            if(activity != null && !activity.mBusy) {
                MediaModel media = data.getDefaultDisplayedImage();

                if (media != null) {
                    Size screenSize = GraphicUtility.getScreenSize(mParentActivity);
                    // Worked example: a 1080×1920 screen requests 1080×480, because 1920/4 = 480.
                    Size displaySize = new Size(screenSize.getWidth(), (screenSize.getHeight() / 4));
                    Bitmap sellCoverBitmap = mImageMgr.makeSmallThumbnail(media, displaySize);

                    // A null bitmap leaves the image hidden, and the row shows only text.
                    if (sellCoverBitmap != null) {
                        viewHolder.image.setImageBitmap(sellCoverBitmap);
                        viewHolder.image.setVisibility(View.VISIBLE);
                    }
                }

            }
        } catch(Exception e) {
            // Any failure while making the thumbnail is logged under this class, and the row is
            // still returned with its text.
            Log.error(getClass(), e.getMessage());
        }

        return convertView;
    }

    class ViewHolder {
        public TextView explanation = null;
        public TextView title = null;
        public TextView withPhotoTitle = null;
        public ImageView image = null;
        public TextView date = null;
        public ImageView IsStared = null;
        public ImageView hasRec = null;
    }
}
