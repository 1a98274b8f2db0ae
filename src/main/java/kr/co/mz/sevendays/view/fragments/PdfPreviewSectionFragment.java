/*
 * Renders one page of a PDF preview from a PdfArticle passed in through a constructor: the date,
 * title and contents go into text views, and up to four images go into a grid layout chosen by how
 * many images there are. onCreateView wraps the inflated layout in a new RelativeLayout, stores
 * the wrapper as mRootView and fills it through updateUI, which the public updateUI can rerun
 * later. dispose clears the bitmaps placed in the image slots.
 */
package kr.co.mz.sevendays.view.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;

import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.common.FontInfo;
import kr.co.mz.sevendays.common.ImageManagerV2;
import kr.co.mz.sevendays.data.PdfArticle;
import kr.co.mz.sevendays.util.DateUtility;
import kr.co.mz.sevendays.util.ImageUtility;
import kr.co.mz.sevendays.util.Log;
import kr.co.mz.sevendays.viewbase.SevenDaysBaseFragment;
import kr.co.mz.sevendays.widgets.TextRenderView;

public class PdfPreviewSectionFragment extends SevenDaysBaseFragment {
	View mRootView;
	RelativeLayout mImageLayout;
	ImageManagerV2 imageMgr = null;
	/**
	 * Only this many images are shown per page; any extras are logged and dropped.
	 */
	final int IMAGE_MAX_COUNT_PER_PAGE = 4;
    PdfArticle pdfData;
	FontInfo mFontInfo;

	/**
	 * The no-argument constructor lets the framework recreate this fragment from saved state.
	 * A restored instance would have a null pdfData.
	 */
	public PdfPreviewSectionFragment() {
		super();
	}

	public PdfPreviewSectionFragment(PdfArticle data) {
		super();
		pdfData = data;
	}

	public PdfPreviewSectionFragment(PdfArticle data, FontInfo fInfo) {
		super();
		pdfData = data;
		mFontInfo = fInfo;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_pdf_preview_section_pageview, container, false);

		// The wrapper, not the inflated layout, is stored and returned; findViewById on it still
		// reaches the inflated children, so updateUI works from either.
		RelativeLayout mainViewLayout = new RelativeLayout(getActivity());
		mainViewLayout.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mRootView = mainViewLayout;
		updateUI(rootView);
        return mainViewLayout;
	}

	public void updateUI() {
        updateUI(mRootView);
    }
	/**
	 * Every part is optional: each section is skipped when its view or pdfData is missing, and a
	 * text view is hidden when its value is empty.
	 */
	private void updateUI(View rootView) {
		mImageLayout = (RelativeLayout) rootView.findViewById(R.id.pdfpreview_layout_img);
		TextView mDateTextView = (TextView) rootView.findViewById(R.id.pdfpreview_item_date);
		TextView mTitleTextView = (TextView) rootView.findViewById(R.id.pdfpreview_item_title);
		TextView mContentTextView = (TextView) rootView.findViewById(R.id.pdfpreview_item_content);
		if (mImageLayout != null && pdfData != null && pdfData.getImageList() != null && pdfData.getImageList().size() > 0) {
			applyImageLayoutBy(mImageLayout, pdfData.getImageList());
		}

		if (mDateTextView != null && pdfData != null) {
			boolean bHide = true;
			if (!TextUtils.isEmpty(pdfData.getDate())) {
				// A single space is treated as a blank date: the row stays visible but empty and
				// is not parsed. Any other value is parsed and shown in the system date format; if
				// parsing or formatting fails, the row is hidden and the error is logged.
				if(" ".equals(pdfData.getDate())){
					bHide = false;
					mDateTextView.setText(" ");
				}else{
					try {
						Date date = DateUtility.convertStringToDate(pdfData.getDate());
						String dateString = DateUtility.convertDateToSystemFormat(date, getActivity());
						mDateTextView.setText(dateString);
						bHide = false;
					}catch(Exception ex){
						bHide = true;
						Log.error(getClass(), "Date Convert Error : " + ex.getMessage());
					}
				}

			}

			if (bHide)
				mDateTextView.setVisibility(View.GONE);
			else
				mDateTextView.setVisibility(View.VISIBLE);
		}

		if (mTitleTextView != null && pdfData != null) {
			mTitleTextView.setText(pdfData.getTitle());
			if (TextUtils.isEmpty(pdfData.getTitle()))
				mTitleTextView.setVisibility(View.GONE);
			else
				mTitleTextView.setVisibility(View.VISIBLE);
		}

		if (mContentTextView != null && pdfData != null) {
			mContentTextView.setText(pdfData.getContents());
			if (TextUtils.isEmpty(pdfData.getContents()))
				mContentTextView.setVisibility(View.GONE);
			else
				mContentTextView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Overlays a TextRenderView that draws the contents inside the article's text rectangle; it
	 * does nothing without a rectangle and only logs failures.
	 */
	private void drawTestRect(RelativeLayout mainViewLayout) {
		try {
			if (pdfData != null && pdfData.getTextRect() != null) {
				TextRenderView renderView = new TextRenderView(getActivity());
				renderView.setText(pdfData.getContents());
				renderView.setDrawingRect(pdfData.getTextRect());
				mainViewLayout.addView(renderView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
		} catch (Exception e) {
			Log.debug("PDF error", e.getMessage());
		}
	}

	/**
	 * Null arguments throw IllegalArgumentException. Example: six images select the four-slot
	 * layout, log a debug message and fill only slots 1 to 4.
	 */
	private void applyImageLayoutBy(RelativeLayout root, ArrayList<String> imageList) {
		if (root == null || imageList == null) {
			throw new IllegalArgumentException();
		}

		LinearLayout imageItemlayout = getItemLayout(imageList.size());

		if (imageItemlayout != null) {
			if (imageList.size() > IMAGE_MAX_COUNT_PER_PAGE) {
				Log.debug(PdfPreviewSectionFragment.class, String.format("[Debug] 이미지 갯수가 %d개를 초과했다. 이미지 갯수 : %d", IMAGE_MAX_COUNT_PER_PAGE, imageList.size()));
			}

			for (int i = 0; i < imageList.size() && i < IMAGE_MAX_COUNT_PER_PAGE; i++) {
				// Slot ids are found by adding i to the first id, so the four slot ids must be
				// consecutive resource values; the loop stops at the first slot the layout lacks.
				int id = R.id.pdfpreview_item_img_1 + i;
				ImageView imgView = (ImageView) imageItemlayout.findViewById(id);
				if (imgView != null) {
					String imagePath = imageList.get(i);
					if (imageMgr == null)
						imageMgr = new ImageManagerV2(getActivity());
					try {
						// A missing file prints its stack trace and leaves that slot empty; a null
						// bitmap also leaves the slot unchanged.
						Bitmap bitmap = ImageUtility.getBitmap(imagePath, 1);

						if(bitmap != null) {
                            imgView.setImageBitmap(bitmap);
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				} else {
					break;
				}
			}
			
			mImageLayout.addView(imageItemlayout);
		} else {
			return;
		}
	}

	/**
	 * Picks the layout with exactly count slots for 1 to 3 images and the four-slot layout for 4
	 * or more; a count of zero or less gives null, so applyImageLayoutBy adds nothing.
	 */
	private LinearLayout getItemLayout(int count) {
		View itemLayout = null;
		Context context = getActivity();
		if (count == 1) {
			itemLayout = LayoutInflater.from(context).inflate(R.layout.layout_item_square_x1, null);
		} else if (count == 2) {
			itemLayout = LayoutInflater.from(context).inflate(R.layout.layout_item_square_x2, null);
		} else if (count == 3) {
			itemLayout = LayoutInflater.from(context).inflate(R.layout.layout_item_square_x3, null);
		} else if (count >= 4) {
			itemLayout = LayoutInflater.from(context).inflate(R.layout.layout_item_square_x4, null);
		}
		
		return (LinearLayout)itemLayout;
	}

	/**
	 * Clears image slots using the same consecutive ids and stops at the first missing view; any
	 * Throwable, including one from finalize, is printed and not rethrown.
	 */
	public void dispose() {
		try{
		    if(mImageLayout!=null) {
                for (int i = 0; i < mImageLayout.getChildCount(); i++) {
                    int id = R.id.pdfpreview_item_img_1 + i;
                    ImageView imgView = (ImageView) mImageLayout.findViewById(id);
                    if (imgView != null) {
                        imgView.setImageBitmap(null);
                    } else {
                        break;
                    }
                }
            }

			finalize();
		} catch(Throwable e) {
			e.printStackTrace();
		}
	}
}
