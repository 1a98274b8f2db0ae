/*
 * Shows a list of media items as pages in a NoScrollViewPager, each page a blurred background
 * under a middle-size thumbnail. instantiateItem inflates the page, gives the pager to the
 * ViewTouchImage, builds both bitmaps through an ImageManagerV2 created on first use, and adds the
 * page to the container. destroyItem removes that same view. Each page object is the View itself,
 * which isViewFromObject compares by identity.
 */
package kr.co.mz.sevendays.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.common.ImageManagerV2;
import kr.co.mz.sevendays.common.NoScrollViewPager;
import kr.co.mz.sevendays.data.media.MediaModel;
import kr.co.mz.sevendays.util.Log;
import kr.co.mz.sevendays.util.StringUtility;
import kr.co.mz.sevendays.widgets.ViewTouchImage;

public class ImageViewerAdapter extends PagerAdapter {
    private LayoutInflater inflater = null;
    ArrayList<MediaModel> mImageList = null;
    /**
     * Holds only the holder of the most recently instantiated page; each page's own holder is kept
     * in its tag.
     */
    private ViewHolder viewHolder = null;
    NoScrollViewPager mPager = null;
    ImageManagerV2 mImageMgr = null;
    private Context mContext;

    public ImageViewerAdapter(Context context, NoScrollViewPager pager, ArrayList<MediaModel> imageList) {
        inflater = LayoutInflater.from(context);
        mContext  = context;
        mPager = pager;
        mImageList = imageList;
    }

    @Override
    public int getCount() {
        // The count is never below 1. With a null or empty list, instantiateItem's get throws for
        // position 0, the catch logs it, and the view is returned without being added.
        int iCount = 1;

        if(mImageList != null) {
            if(mImageList.size() > 0)
                iCount = mImageList.size();
        }

        return iCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;

        try{
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.layout_image_viewer, null);
            viewHolder.blurImageView = (ImageView)view.findViewById(R.id.img_Blurry);
            viewHolder.imageView = (ImageView) view.findViewById(R.id.img_Original);
            ((ViewTouchImage) viewHolder.imageView).setPager(mPager);
            view.setTag(viewHolder);
            MediaModel item = mImageList.get(position);
            String imagePath = item.getSource().getMiddleThumbnailPath();


            // An empty thumbnail path leaves both image views blank, and the page is still added.
            if(!StringUtility.IsNullOrEmpty(imagePath)) {
                if(mImageMgr == null)
                    mImageMgr = new ImageManagerV2(mContext);

                Bitmap b = mImageMgr.makeMiddleThumbnail(item.getSource());
                if(b != null) {
                    Bitmap blurBitmap = mImageMgr.getBackgroundBlurImage(item);
                    viewHolder.blurImageView.setImageBitmap(blurBitmap);
                    viewHolder.imageView.setImageBitmap(b);
                }
            }

            ((ViewPager) container).addView(view, ((ViewPager) container).getChildCount() <= position ? ((ViewPager) container).getChildCount() : position);
        }catch (Exception e){
            // Only the message is logged. The returned view may be partly bound or not yet added,
            // and it is null if inflation itself failed.
            Log.error("ImageviewerAdapter error", e.getMessage());
        }

        return view;
    }

    /*
    Note that a ViewPager assumes that items will not change position within its data set unless
    getItemPosition(java.lang.Object) is overridden to implement this functionality.
     */
    @Override
    public int getItemPosition(Object object) {
        // ViewPager passes the View returned by instantiateItem, so this finds an index only if
        // some MediaModel equals that view. Otherwise POSITION_NONE makes the pager drop and
        // re-create the page on notifyDataSetChanged.
        int index = mImageList.indexOf (object);

        if (index == -1)
            index = POSITION_NONE;

        return index;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    class ViewHolder {
        public ImageView blurImageView = null;
        public ImageView imageView = null;
    }
}
