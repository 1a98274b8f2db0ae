/*
 * Deprecated grid adapter that displays bitmaps already held by a list of ImageViews, one
 * fixed-size CENTER_CROP cell per entry. The cell height is itemHeight truncated to int, and the
 * width is 1.25 times that height. Recycled cells get the same layout parameters again, so every
 * cell has one size.
 */
package kr.co.mz.sevendays.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import kr.co.mz.sevendays.common.Size;

@Deprecated
public class PhotoListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<ImageView> mImageList = null;
    private int mWidth = 0;
    private int mHeight = 0;

    public PhotoListAdapter(Context c, ArrayList<ImageView> imageList, float itemHeight, ArrayList<Size> imageSizeList) {
        mContext = c;
        mImageList = imageList;
        mHeight = (int)itemHeight;
        // Worked example: itemHeight 100.7 becomes height 100, and the width is (int)125.0 = 125.
        mWidth = (int)(mHeight * 1.25);
    }

    @Override
    public int getCount() {
        // toArray copies the list only to read its length, which equals size.
        return (mImageList == null ? 0 : mImageList.toArray().length);
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the image view.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // create a new ImageView for each item referenced by the Adapter
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;

        if (convertView == null) {
            // if it's not recycled, initialize some attributes
            imageView = new ImageView(mContext);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(mWidth, mHeight));
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            imageView = (ImageView) convertView;
            imageView.setLayoutParams(new ViewGroup.LayoutParams(mWidth, mHeight));
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        // Each source ImageView must hold a BitmapDrawable; a null or other drawable throws here.
        BitmapDrawable drawable = (BitmapDrawable)mImageList.get(position).getDrawable();
        Bitmap bmp = drawable.getBitmap();

        // A null bitmap leaves a recycled cell showing its previous image.
        if(bmp != null)
            imageView.setImageBitmap(bmp);

        return imageView;
    }

    // Fits the size to the given height while keeping the original aspect ratio.
    private Size getScaleImageSize(Size size, int height) {
        int w = size.getWidth();
        int h = size.getHeight();

        // scaling same ratio.
        w = (w <= 0 || h <= 0 ? height : (w * height) / h);
        Size imageSize = new Size(w, height);

        return imageSize;
    }
}
