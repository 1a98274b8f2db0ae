/*
 * Builds the PDF export preview screen. onCreateView creates an ExportPdfViewControl and hands it
 * the page-info text view and the pager. It fills the pager with the items from the preview
 * control's getDummyPdfItems and then starts the preview. The export button passes the pager to
 * beginExport. PdfPreviewPagerAdapter serves one PdfPreviewSectionFragment per PdfArticle, and its
 * notifyDataSetChanged(list) overload swaps in a new list and page count.
 */
package kr.co.mz.sevendays.view.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.data.PdfArticle;
import kr.co.mz.sevendays.util.Utility;
import kr.co.mz.sevendays.viewbase.SevenDaysBaseFragment;
import kr.co.mz.sevendays.viewcontrol.ExportPdfViewControl;

public class ExportPDFFragment extends SevenDaysBaseFragment
{
	ExportPdfViewControl mViewControl;
	ImageButton          mBtnExport = null;
	TextView             mTextViewPageInfo = null ;
	PdfPreviewPagerAdapter mPagerAdapter ;
	ViewPager			 mViewPager = null ;
	
	public PdfPreviewPagerAdapter createAdapter(ArrayList<PdfArticle> pdfArticleList)
	{
		PdfPreviewPagerAdapter adapter = new PdfPreviewPagerAdapter(getChildFragmentManager(), pdfArticleList) ;
		return adapter ;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Utility.isPDFSupported(getActivity());

		// A new control is created every time the view is created, so it never outlives its views.
		mViewControl  = new ExportPdfViewControl(getActivity());

		View mainView = inflater.inflate(R.layout.fragment_exportpdf_view, container, false);
		
		mBtnExport = (ImageButton) mainView.findViewById(R.id.btn_preeview_pdf_export);
		if (mBtnExport != null)
		{
			mBtnExport.setOnClickListener(new View.OnClickListener() 
			{ 
				@Override 
				public void onClick(View v) 
				{ 
					// Export reads the pager as it is at click time, not as it was when the
					// listener was set.
					mViewControl.beginExport(mViewPager);
				} 
			});
		}
		
		mTextViewPageInfo = (TextView) mainView.findViewById(R.id.text_page_info) ; 
		mViewPager = (ViewPager) mainView.findViewById(R.id.preeview_pdf_viewpager) ;

		// The control is given these views even when a lookup returned null.
		mViewControl.setPageInfoTextView(mTextViewPageInfo); 
		mViewControl.setViewPager(mViewPager) ;
		if (mViewPager != null)
		{
			ArrayList<PdfArticle> data = mViewControl.getPreviewControl().getDummyPdfItems() ;
			mPagerAdapter = createAdapter(data) ;
			// The page listener is attached before the adapter, so the control is already
			// listening when the first pages are created.
			mViewPager.setOnPageChangeListener(mViewControl.getOnPageChangeListener()) ;
			mViewPager.setAdapter(mPagerAdapter);
		}
		
		// The preview is started only after the pager has its adapter and listener.
		mViewControl.beginPreview();
		
		return mainView;
		
	}

	public class PdfPreviewPagerAdapter extends FragmentStatePagerAdapter 
	{
		/**
		 * This constructor leaves the list null and the count at 0, so the pager shows no pages
		 * until notifyDataSetChanged(list) is called.
		 */
		public PdfPreviewPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}
		
		/**
		 * The cached page count, kept in step with the list by the list constructor and by
		 * notifyDataSetChanged(list).
		 */
		private int mTotalNum = 0;
		private ArrayList<kr.co.mz.sevendays.data.PdfArticle> mPreviewPageDataItems ;
		
		/**
		 * The list must be non-null, because its size is read at once.
		 */
		public PdfPreviewPagerAdapter(FragmentManager fm, ArrayList<PdfArticle> previewPageDataItems)
		{
			super(fm);
			mPreviewPageDataItems = previewPageDataItems ;
			mTotalNum = previewPageDataItems.size() ;
		}
		
		@Override
		public int getCount()
		{
			return mTotalNum ;
		}
		
		/**
		 * Returns null when the list is null or the position is past its end. Every page shares
		 * the preview control's font info.
		 */
		@Override
		public Fragment getItem(int position)
		{
			Fragment fragment = null ;
			
		    if (mPreviewPageDataItems != null && mPreviewPageDataItems.size()>position)
		    {
		    	PdfArticle savedArticle = mPreviewPageDataItems.get(position) ;
			
		    	fragment = new PdfPreviewSectionFragment(savedArticle, mViewControl.getPreviewControl().getFontInfo());
			}

			return fragment ;
		}
		
		/**
		 * A null or empty list clears the adapter to zero pages. The base notifyDataSetChanged
		 * then makes the pager query getCount again.
		 */
		public void notifyDataSetChanged(ArrayList<PdfArticle> pdfDataItems)
		{
			if (pdfDataItems != null && pdfDataItems.size()>0)
			{
				mPreviewPageDataItems = pdfDataItems ;
				mTotalNum = pdfDataItems.size() ;
			}
			else
			{
				mPreviewPageDataItems = null ; 
				mTotalNum = 0;
			}
			
			this.notifyDataSetChanged() ;
		}
	}
}
