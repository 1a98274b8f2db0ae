/*
 * Shows one preview page of a PDF article. It inflates the page layout and wraps it in a
 * RelativeLayout. For the date, title and explanation, it shows each text view only when the
 * PdfArticleV2 has that value. On top, it stacks a full-size TextRenderViewV2 for each of date,
 * title, explanation and image list that has both content and a draw info with a display rect. A
 * helper fits up to four images into a 1–4 square grid through ImageManagerV2. dispose clears
 * those image bitmaps.
 */
package kr.co.mz.sevendays.viewcontrol.pdf.view;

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

import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.common.ImageManagerV2;
import kr.co.mz.sevendays.data.media.MediaModel;
import kr.co.mz.sevendays.util.Log;
import kr.co.mz.sevendays.util.StringUtility;
import kr.co.mz.sevendays.viewbase.SevenDaysBaseFragment;
import kr.co.mz.sevendays.viewcontrol.pdf.data.PdfArticleV2;
import kr.co.mz.sevendays.viewcontrol.pdf.data.TextDrawInfo;
import kr.co.mz.sevendays.widgets.TextRenderViewV2;

public class PdfPreviewSectionFragment extends SevenDaysBaseFragment {
	ImageManagerV2 imageMgr = null;
	/**
	 * Largest number of image views filled per page; the grid layouts cover 1 to 4 images.
	 */
	final int IMAGE_MAX_COUNT_PER_PAGE = 4;
	PdfArticleV2 pdfData;
	RelativeLayout mImageLayout;
	View mRootView;
	
	public PdfPreviewSectionFragment() {
		super();
	}
	
	/**
	 * The no-argument constructor leaves pdfData null, so every pdfData-guarded step in updateUI
	 * and drawTestRect is skipped.
	 */
	public PdfPreviewSectionFragment(PdfArticleV2 data) {
		super();
		this.pdfData = data;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//뷰 생성
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_pdf_preview_section_pageview, container, false);
		
		// The wrapper lets the render views sit over the inflated page at full size, in the order
		// they are added.
		RelativeLayout mainViewLayout = new RelativeLayout(getActivity());
		mainViewLayout.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		// Must be set before updateUI runs, because its overlay step draws into mRootView, not
		// into the inflated view passed to it.
		this.mRootView = mainViewLayout;
		
		updateUI(rootView);
		
		return mainViewLayout;
	}
	
	public void updateUI()
	{
		// findViewById searches the wrapper's descendants, so this finds the same text views as
		// the first call. Each call adds a new set of render views on top of the ones already
		// there.
		updateUI(this.mRootView);
	}
	
	private void updateUI(View rootView)
	{
		mImageLayout = (RelativeLayout) rootView.findViewById(R.id.pdfpreview_layout_img);
		
		TextView mDateTextView = (TextView) rootView.findViewById(R.id.pdfpreview_item_date);
		TextView mTitleTextView = (TextView) rootView.findViewById(R.id.pdfpreview_item_title);
		TextView mContentTextView = (TextView) rootView.findViewById(R.id.pdfpreview_item_content);
		
		if(mImageLayout != null && pdfData != null && pdfData.getImageList() != null && pdfData.getImageList().size() > 0)
		{
		}
		
		if(mDateTextView != null && pdfData != null)
		{
			// Hidden first; it is made visible again below whenever the date is non-empty.
			mDateTextView.setVisibility(View.GONE);
			boolean isHidden = true;
			
			if(TextUtils.isEmpty(pdfData.getDate()) == false)
			{
				if(pdfData.getDate() == " ")
				{
					isHidden = false;
					mDateTextView.setText(" ");
				}
				else
				{
					isHidden = false;
				}
			}
			
			if(isHidden)
			{
				mDateTextView.setVisibility(View.GONE);
			}
			else
			{
				mDateTextView.setVisibility(View.VISIBLE);
			}
		}
		
		if(mTitleTextView != null && pdfData != null)
		{
			// A null or empty title hides the view, and the overlay step also skips that field.
			if(TextUtils.isEmpty(pdfData.getTitle()) == true)
			{
				mTitleTextView.setVisibility(View.GONE);
			}
			else
			{
				mTitleTextView.setVisibility(View.VISIBLE);
			}
		}
		
		if(mContentTextView != null && pdfData != null)
		{
			if(TextUtils.isEmpty(pdfData.getExplanation()) == true)
			{
				mContentTextView.setVisibility(View.GONE);
			}
			else
			{
				mContentTextView.setVisibility(View.VISIBLE);
			}
		}
		
		// Overlays go onto the wrapper held in mRootView, whatever view was passed in.
		drawTestRect((RelativeLayout) mRootView);
	}
	
	/**
	 * 값이 있는 날짜, 제목, 설명, 이미지에 대해서만 render view를 추가한다.
	 * @param mainViewLayout
	 */
	private void drawTestRect(RelativeLayout mainViewLayout)
	{
		// Any exception while adding overlays is logged with its message. Views added before the
		// failure stay in place.
		try
		{
			if(pdfData != null)
			{
				// Each field needs a non-empty value, a draw info and a display rect. For example,
				// a title with no draw info gets no overlay, but its text view is still shown.
				if(StringUtility.IsNullOrEmpty(pdfData.getDate()) == false && pdfData.getDateDrawInfo() != null && pdfData.getDateDrawInfo().getDisplayRect() != null)
				{
					drawRect(mainViewLayout, pdfData.getDateDrawInfo(), pdfData.getDate());
				}
				if(StringUtility.IsNullOrEmpty(pdfData.getTitle()) == false && pdfData.getTitleDrawInfo() != null && pdfData.getTitleDrawInfo().getDisplayRect() != null)
				{
					drawRect(mainViewLayout, pdfData.getTitleDrawInfo(), pdfData.getTitle());
				}
				if(StringUtility.IsNullOrEmpty(pdfData.getExplanation()) == false && pdfData.getExplanationDrawInfo() != null && pdfData.getExplanationDrawInfo().getDisplayRect() != null)
				{
					drawRect(mainViewLayout, pdfData.getExplanationDrawInfo(), pdfData.getExplanation());
				}
				
				if(pdfData.getImageList() != null && pdfData.getImageList().size() > 0 && pdfData.getImageDrawInfo() != null && pdfData.getImageDrawInfo().getDisplayRect() != null)
				{
					drawRect(mainViewLayout, pdfData.getImageDrawInfo(), pdfData.getImageList());
				}
			}
		}
		catch(Exception ex){
			Log.debug("PDF error", ex.getMessage());
		}
	}
	
	private void drawRect(RelativeLayout parentLayout, TextDrawInfo info, ArrayList<MediaModel> list)
	{
		// The render view fills the parent; where it draws comes from the draw info's display
		// rect.
		if(info != null && info.getDisplayRect() != null)
		{
			TextRenderViewV2 ret = new TextRenderViewV2(getActivity());
			ret.setDrawInfo(info);
			ret.setMediaList(list);
			parentLayout.addView(ret, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}
	
	private void drawRect(RelativeLayout parentLayout, TextDrawInfo info, String data)
	{
		if(info != null && info.getDisplayRect() != null)
		{
			TextRenderViewV2 ret = new TextRenderViewV2(getActivity());
			ret.setDrawInfo(info);
			ret.setText(data);
			parentLayout.addView(ret, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * Fills a square grid with bitmaps and adds it to mImageLayout, so updateUI must have run
	 * first. A null root or list throws IllegalArgumentException.
	 */
	private void applyImageLayoutBy(RelativeLayout root, ArrayList<MediaModel> imgUrlList) {
		if(root == null || imgUrlList == null)
			throw new IllegalArgumentException();
		
		// Zero images gives no grid, so the method returns before loading anything.
		LinearLayout imageItemlayout = getItemLayout(imgUrlList.size());
		if(imageItemlayout == null)
			return;
		
		if(imgUrlList.size() > IMAGE_MAX_COUNT_PER_PAGE)
		{
			String msg = String.format("[Debug] 이미지 갯수가 %d개를 초과했다. 이미지 갯수 : %d", IMAGE_MAX_COUNT_PER_PAGE, imgUrlList.size());
			
			Log.debug(PdfPreviewSectionFragment.class, msg);
		}
		
		if(imageMgr == null)
		imageMgr = new ImageManagerV2(getActivity());
		
		Bitmap bitmap;
		try {
			// 이미지 뷰 id는 pdf_preview_img1부터 연속된 값이다.
			for (int i = 0; i < imgUrlList.size()
					&& i < IMAGE_MAX_COUNT_PER_PAGE; i++) {
				int id = R.id.pdf_preview_img1 + i;
				ImageView imgView = (ImageView) imageItemlayout
						.findViewById(id);
				if (imgView == null)
					break;

				// A FileNotFoundException here stops the loop, but the partly filled grid is still
				// added below.
				bitmap = imageMgr.getBackgroundImage(imgUrlList.get(i));

				imgView.setImageBitmap(bitmap);
			}
		} catch (FileNotFoundException e) {
			
			e.printStackTrace();
		}

		mImageLayout.addView(imageItemlayout);
		
	}
	
	/**
	 * Picks the grid by image count: 1, 2 and 3 get their own layout, and 4 or more share the
	 * four-square one. A count of zero or less returns null.
	 */
	private LinearLayout getItemLayout(int imgCount)
	{
		Context context = getActivity();
		View item = null;
		
		if(imgCount == 1)
		{
			item = LayoutInflater.from(context).inflate(R.layout.layout_item_square_x1, null);
		}
		else if(imgCount == 2)
		{
			item = LayoutInflater.from(context).inflate(R.layout.layout_item_square_x2, null);
		}
		else if(imgCount == 3)
		{
			item = LayoutInflater.from(context).inflate(R.layout.layout_item_square_x3, null);
		}
		else if(imgCount >= 4)
		{
			item = LayoutInflater.from(context).inflate(R.layout.layout_item_square_x4, null);
		}
		
		return (LinearLayout) item;
	}

	/**
	 * Clears bitmaps starting at the first image id, up to the layout's child count, and stops at
	 * the first id not found. The catch is for Throwable because finalize declares it.
	 */
	public void dispose() {
		try
		{
			if(mImageLayout != null)
			{
				for(int i=0; i< mImageLayout.getChildCount(); i++)
				{
					int id = R.id.pdf_preview_img1 + i;
					ImageView imgView = (ImageView) mImageLayout
							.findViewById(id);
					if (imgView == null)
						break;
					imgView.setImageBitmap(null);
				}
			}
			
			finalize();
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
	}
	
}
