/*
 * Drives the PDF preview and export screens: it owns a preview worker and a PDF printer, listens
 * to their work status and turns each change into progress dialogs, toasts and the page counter.
 * beginPreview starts the preview. When the preview finishes, the pager gets an adapter built from
 * the preview's items, and beginExport later hands those same items to the printer. Both listeners
 * share one progress dialog field, so each replaces or dismisses whichever dialog the other left.
 */
package kr.co.mz.sevendays.viewcontrol.pdf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import kr.co.mz.sevendays.ObjectModel;
import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.common.ProgressDialogBuilder;
import kr.co.mz.sevendays.interfaces.listener.IWorkStatusChangedListener;
import kr.co.mz.sevendays.util.Log;
import kr.co.mz.sevendays.util.StringUtility;
import kr.co.mz.sevendays.viewcontrol.pdf.view.ExportPDFFragment;
import kr.co.mz.sevendays.widgets.ExProgressDialog;

public class ExportPDFViewControl extends ObjectModel {
	/**
	 * Current progress dialog, either preview or export; both listeners read, replace and dismiss
	 * it.
	 */
	ExProgressDialog pd = null;
	
	PdfPrinter mExportControl = null;
	PreviewViewControl mPreviewControl = null;	
	
	TextView mTextViewPageInfo = null;
	ViewPager mViewPager = null;

	// ########################################
	// Constructor Area
	// ########################################
	public ExportPDFViewControl(Context context) {
		super(context);

		mExportControl  = new PdfPrinter(context);
		mPreviewControl = new PreviewViewControl(context);
		
		// Both workers report to listeners created here, so all status handling goes through this
		// class.
		mExportControl.setOnExportWorkListener(getExportWorkListener());
		mPreviewControl.setOnPreviewWorkListener(getPreviewWorkListener());
	}

	public void setPageInfoTextView(TextView value) {
		mTextViewPageInfo = value;
	}
	
	public void setViewPager(ViewPager value) {
		mViewPager = value;
	}
	
	public PreviewViewControl getPreviewControl() {
		return mPreviewControl;
	}
	
	public void beginPreview() {
        // A Handler built without a looper takes the calling thread's, so this must run on a
        // thread that has one, such as the main thread. The preview work starts 500 ms later,
        // after the preview dialog below is already showing.
        Handler handler = new Handler() {       
            public void handleMessage(Message msg) {
                try {
                    if (mPreviewControl != null) {
                        mPreviewControl.beginPreviewWorkAsync();
                    }
                } catch (Exception e) {
                    Log.printStackTrace(e);
                }
            }
        };
        handler.sendEmptyMessageDelayed(0, 500);		
		
		pd = new ProgressDialogBuilder().show(getContext(), ProgressDialogBuilder.Types.PREVIEW_PDF);
	}
	
	public void beginExport(ViewPager pager) {
		// Exports the items the preview produced, so it depends on the preview having finished.
		mExportControl.startExportAsync(pager, mPreviewControl.getPdfItems());
	}

	public IWorkStatusChangedListener getExportWorkListener() {
		IWorkStatusChangedListener mExportListener = new IWorkStatusChangedListener() {
			public void onWorkChanged(WorkStatus status) {
				// Any preview dialog still showing is closed first, then an export dialog that
				// stops the export when it is canceled takes its place.
				if (status == WorkStatus.PROCESS) {
					if (pd != null) {
						pd.dismiss();
						pd = null;
					}
					
					pd = new ProgressDialogBuilder().show(getContext(), ProgressDialogBuilder.Types.EXPORT_PDF, new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							Log.debug("", "Export PDF Cancel!!!");
							// CANCELED below shows the cancel message.
							mExportControl.cancelExport();
						}
					});
				} else {
					// Each status other than PROCESS closes the dialog; finished, failed and
					// canceled work each get a toast, and any other status gets none.
					if (pd != null) {
						pd.dismiss();
					}
					
					String msg = "";
					if (status == WorkStatus.FINISHED) {
						msg = getContext().getResources().getString(R.string.data_export_pdf_msg_completed);
					} else if (status == WorkStatus.FAIL) {
						msg = "Occur error to create pdf.";
					} else if (status == WorkStatus.CANCELED) {
						msg = getContext().getResources().getString(R.string.data_export_pdf_msg_cancel);
					}
					
					if (!StringUtility.IsNullOrEmpty(msg)) {
						Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
					}
				}
			}

			public void progress(int value) {
				if (pd != null) {
					pd.setProgress(value);
				}
			}
		};
		
		return mExportListener;
	}
	
	public IWorkStatusChangedListener getPreviewWorkListener() {
		IWorkStatusChangedListener listener = new IWorkStatusChangedListener() {
			// PROCESS gives the preview control the date, title, content and image views of the
			// first pager page and makes sure a preview dialog is showing. FINISHED rebuilds the
			// pager. Any other status closes the dialog, with a no-data toast only for CANCELED.
			public void onWorkChanged(WorkStatus status) {
				if (status == WorkStatus.PROCESS) {
					// Needs the pager to have an adapter already; the views stay null when the
					// pager has no first child yet.
					if (mViewPager != null && mViewPager.getAdapter().getCount() > 0) {						
						TextView dateView = null;
						TextView titleView = null;
						TextView contentView = null;
						RelativeLayout imageLayout = null;
						View view = mViewPager.getChildAt(0);
						if (view != null) {
							dateView = (TextView) view.findViewById(R.id.pdfpreview_item_date);
							titleView = (TextView) view.findViewById(R.id.pdfpreview_item_title);
							contentView =(TextView) view.findViewById(R.id.pdfpreview_item_content);
							imageLayout = (RelativeLayout)view.findViewById(R.id.pdfpreview_layout_img);
						}
						
						mPreviewControl.setDateView(dateView);
						mPreviewControl.setTitleView(titleView);
						mPreviewControl.setContentView(contentView);
						mPreviewControl.setImageRectView(imageLayout);
						mPreviewControl.setPageView(view);
					}
					
					// A leftover export dialog is replaced, while the preview dialog from
					// beginPreview is reused and shown again if it is hidden.
					if (pd != null && pd.getType() != ProgressDialogBuilder.Types.PREVIEW_PDF) {
						pd.dismiss();
						pd = null;
					}
					
					if (pd == null) {
						pd = new ProgressDialogBuilder().show(getContext(), ProgressDialogBuilder.Types.PREVIEW_PDF);
					} else {
						if (!pd.isShowing()) {
							pd.show();
						}				
					}
				}
				else if (status == WorkStatus.FINISHED) {
					if (mViewPager != null) {
						try {
							// A new adapter built from the finished items replaces the preview
							// one. This expects the context to be a FragmentActivity whose first
							// fragment is the ExportPDFFragment; any exception is only logged, and
							// it also skips the counter reset and the dismissal below.
							if (mViewPager.getAdapter() instanceof ExportPDFFragment.PdfPreviewPagerAdapter) {
								FragmentActivity activity = (FragmentActivity)getContext();
								ExportPDFFragment fragment = (ExportPDFFragment)(activity.getSupportFragmentManager().getFragments().get(0));
								ExportPDFFragment.PdfPreviewPagerAdapter adapter = fragment.createAdapter(mPreviewControl.getPdfItems());
								mViewPager.setAdapter(adapter);
							}
							
							setCurrentPageNumberToTextView(0);
							
							if (pd != null) {
								pd.dismiss();
							}
						} catch (Exception e) {
							Log.printStackTrace(e);
						}
					}					
				}
				else {
					String msg = "";
					if (status == WorkStatus.CANCELED) {
						msg = getContext().getResources().getString(R.string.msg_pdf_no_data);
					}
					
					if (!StringUtility.IsNullOrEmpty(msg)) {
						Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
					}
					
					if (pd != null) {
						pd.dismiss();
					}
				}
			}

			@Override
			public void progress(int value) {
				if (pd != null) {
					pd.setProgress(value);
				}				
			}
		};
		
		return listener;
	}
	
	public ViewPager.OnPageChangeListener getOnPageChangeListener() {
		ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
			// Selecting and scrolling both update the counter; while scrolling, position is the
			// page at the left edge, so the number changes once the next page becomes the
			// leftmost.
			public void onPageSelected(int position) {
				setCurrentPageNumberToTextView(position);
			}
			
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				setCurrentPageNumberToTextView(position);
			}
			
			public void onPageScrollStateChanged(int state) {
			}
		};
		
		return listener;
	}
	
	/**
	 * Shows a one-based "current / total" label, so position 2 of 10 items gives "3 / 10", and
	 * hides the label when there are no items; setPageInfoTextView must have been called first.
	 */
	private void setCurrentPageNumberToTextView(int position) {
		if (getPreviewControl().getPdfItems() != null 
			&& getPreviewControl().getPdfItems().size() > 0) {
			mTextViewPageInfo.setVisibility(TextView.VISIBLE);
			String strCurrentPosition = String.format("%d / %d", 
					position+1, 
					getPreviewControl().getPdfItems().size());
			mTextViewPageInfo.setText(strCurrentPosition);
		} else {
			mTextViewPageInfo.setVisibility(TextView.INVISIBLE);
		}
	}
}
