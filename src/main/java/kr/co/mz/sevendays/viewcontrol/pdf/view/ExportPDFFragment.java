/*
 * Builds the PDF export preview screen: it inflates the layout, gives the page-info text and the
 * ViewPager to an ExportPDFViewControl, and connects the export button to that control. It then
 * fills the pager from the preview control's item list and starts the preview. The nested adapter
 * makes one PdfPreviewSectionFragment per PdfArticleV2. Calling its notifyDataSetChanged(list)
 * swaps the list, and every page is then rebuilt.
 */
package kr.co.mz.sevendays.viewcontrol.pdf.view;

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
import kr.co.mz.sevendays.util.Utility;
import kr.co.mz.sevendays.viewbase.SevenDaysBaseFragment;
import kr.co.mz.sevendays.viewcontrol.pdf.ExportPDFViewControl;
import kr.co.mz.sevendays.viewcontrol.pdf.data.PdfArticleV2;

public class ExportPDFFragment extends SevenDaysBaseFragment {
	/**
	 * A new control is made on each onCreateView; the click listener, the pager listener and the
	 * preview all go through this one instance.
	 */
	ExportPDFViewControl mViewControl;
	ImageButton mBtnExport = null;
	TextView mTextViewPageInfo = null;
	ViewPager mViewPager = null;
	PdfPreviewPagerAdapter mPagerAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Utility.isPDFSupported(getActivity());
		
		mViewControl = new ExportPDFViewControl(getActivity());	
		View mainView = inflater.inflate(R.layout.fragment_exportpdf_view, container, false);
		
		mBtnExport = (ImageButton) mainView.findViewById(R.id.btn_preeview_pdf_export);
		if(mBtnExport != null)
		{
			mBtnExport.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reads the mViewPager field when clicked, so it uses the pager assigned
					// further down in onCreateView.
					mViewControl.beginExport(mViewPager);				
				}
			});
		}
		
		mTextViewPageInfo = (TextView) mainView.findViewById(R.id.text_page_info);
		
		mViewPager = (ViewPager) mainView.findViewById(R.id.preeview_pdf_viewpager);
		// Both views go to the control before the adapter and beginPreview, even if findViewById
		// returned null.
		mViewControl.setPageInfoTextView(mTextViewPageInfo);
		mViewControl.setViewPager(mViewPager);
		
		if(mViewPager != null)
		{
			// The adapter fixes its page count from this list's size, so this list must not be
			// null.
			ArrayList<PdfArticleV2> dummyItems = mViewControl.getPreviewControl().getDummyPdfItems();
			
			mPagerAdapter = createAdapter(dummyItems);
			
			// The listener comes from the control, so page changes are reported to it.
			mViewPager.setOnPageChangeListener(mViewControl.getOnPageChangeListener());
			mViewPager.setAdapter(mPagerAdapter);
		}
		// Runs even when the layout has no pager and no adapter was set.
		mViewControl.beginPreview();
		
		return mainView;
	}
	
	public PdfPreviewPagerAdapter createAdapter(ArrayList<PdfArticleV2> list)
	{
		// The adapter uses the child fragment manager, so page
		// fragments belong to this fragment.
		PdfPreviewPagerAdapter adapter = new PdfPreviewPagerAdapter(getChildFragmentManager(), list);

		return adapter; 
	}

	public class PdfPreviewPagerAdapter extends FragmentStatePagerAdapter {
		private ArrayList<PdfArticleV2> mPreviewPageDataItems;
		/**
		 * Cached count that getCount returns, so later edits to the list do not show until
		 * notifyDataSetChanged(list) is called.
		 */
		private int mTotalNum = 0;

		/**
		 * Leaves the list null and the count 0, so the pager shows no pages.
		 */
		public PdfPreviewPagerAdapter(FragmentManager fm) {
			super(fm);
			
		}

		public PdfPreviewPagerAdapter(FragmentManager fm, ArrayList<PdfArticleV2> dataItems) {
			super(fm);
			
			this.mPreviewPageDataItems = dataItems;
			mTotalNum = dataItems.size();
		}

		@Override
		public int getCount() {
			
			return this.mTotalNum;
		}

		@Override
		public Fragment getItem(int position) {
			PdfPreviewSectionFragment section = null;
			// Returns null when there is no list or when position is past its end.
			if(mPreviewPageDataItems != null && mPreviewPageDataItems.size() > position )
			{
				PdfArticleV2 pdfBlock = mPreviewPageDataItems.get(position);
				
				section = new PdfPreviewSectionFragment(pdfBlock);
			}

			return section;
		}
		
		@Override
		public int getItemPosition(Object object) {
			// Reporting every page as gone makes the pager drop and recreate its page fragments
			// after each refresh, so they show the new list.
			return POSITION_NONE;
		}
		
		public  void notifyDataSetChanged(ArrayList<PdfArticleV2> dataItems)
		{
			// A null list and an empty list are treated the same: both give 0 pages.
			if (dataItems != null && dataItems.size() > 0) 
			{
				this.mTotalNum = dataItems.size();
				this.mPreviewPageDataItems = dataItems;
			}
			else
			{
				this.mPreviewPageDataItems = null;
				this.mTotalNum = 0;
			}
			
			notifyDataSetChanged();
		}
	}
}
