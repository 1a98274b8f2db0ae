/*
 * Connects the PDF preview and export controls to the screen: it builds both controls, registers
 * listeners that share a single progress dialog pd, and keeps a page counter TextView in step with
 * the ViewPager. beginPreview shows a preview dialog and starts the preview work 500 ms later
 * through a Handler; when the preview finishes, the pager gets a new adapter built from the
 * preview items and the counter is reset to page 1. beginExport hands off to ExportPdfControl,
 * whose listener swaps pd for an export dialog that cancels the task, shows its percent and closes
 * with a toast. setPageInfoTextView must come before any page change or preview finish, because
 * the counter view is used without a null check.
 */
package kr.co.mz.sevendays.viewcontrol;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.common.ProgressDialogBuilder;
import kr.co.mz.sevendays.interfaces.listener.IWorkListener;
import kr.co.mz.sevendays.util.Log;
import kr.co.mz.sevendays.view.fragments.ExportPDFFragment;
import kr.co.mz.sevendays.widgets.ExProgressDialog;

/**
 * PDF 보내기 View Control
 */
public class ExportPdfViewControl {

    /**
     * Context
     */
    public Context mContext = null;

    /**
     * Progress Dialog
     */
    ExProgressDialog pd = null;

    /**
     * 수행 제어 클래스
     */
    ExportPdfControl mExportControl;

    /**
     * 미리보기 수행 제어 클래스
     */
    PdfPreviewControl mPreviewControl;

    /**
     * ViewPager
     */
    ViewPager mViewPager = null;

    /**
     * ViewPager 내의 현재 페이지 정보를 출력하기 위한 TextView
     */
    TextView mTextViewPageInfo = null;

    /**
     * The listeners read pd, mViewPager and mTextViewPageInfo when they fire, not when they are
     * built, so fields set later are seen.
     */
    public ExportPdfViewControl(Context context)
    {
        this.mContext = context;
        this.mExportControl = new ExportPdfControl(context);
        this.mPreviewControl = new PdfPreviewControl(context);

        // 리스너 클래스 설정
        this.mExportControl.setOnExportWorkListener(getExportWorkListener());
        this.mPreviewControl.setOnPreviewWorkListener(getPreviewWorkListener());
    }

    /**
     * PageInfo TextView 설정
     * @param textViewPageInfo
     */
    public void setPageInfoTextView(TextView textViewPageInfo){
        this.mTextViewPageInfo = textViewPageInfo;
    }

    /**
     * ViewPager 설정
     * @param mViewPager
     */
    public void setViewPager(ViewPager mViewPager){
        this.mViewPager = mViewPager;
    }

    public PdfPreviewControl getPreviewControl() {
        return mPreviewControl;
    }

    /**
     * PDF Preview 작업을 시작한다.<br />
     *
     */
    public void beginPreview(){
        // 500ms 후 미리보기 작업을 시작한다.
        new Handler(){
            // A Handler made with no Looper binds to the calling thread's Looper, so beginPreview
            // must run on a thread that has one, normally the main thread.
            @Override
            public void handleMessage(Message msg) {
                try {
                    if ( ExportPdfViewControl.this.mPreviewControl != null ){
                        ExportPdfViewControl.this.mPreviewControl.beginPreviewWorkAsync();
                    }
                } catch (Exception ex){
                    Log.printStackTrace(ex);
                }
            }
        }.sendEmptyMessageDelayed(0, 500);
        // The dialog shows at once, before the delayed preview starts; onStartWork then finds a
        // PREVIEW_PDF dialog and reuses it.
        this.pd = new ProgressDialogBuilder().show(this.mContext, ProgressDialogBuilder.Types.PREVIEW_PDF);
    }

    /**
     * PDF Export 작업을 시작한다.<br />
     *
     * @param vPager
     */
    public void beginExport(ViewPager vPager){
        // exportPdfAsync ignores the call while an earlier export task is still running.
        this.mExportControl.exportPdfAsync(vPager);
    }

    /**
     * PDF Export Work Listener 반환<br/>
     */
    public IWorkListener getExportWorkListener(){
        IWorkListener mExportListener = new IWorkListener(){
            @Override
            public void progress(String... values) {
                // ExportPdfControl publishes whole percents formatted with %d, so Integer.valueOf
                // gets a plain number.
                if ( values != null && values.length > 0 ){
                    String value = values[0];
                    if ( pd != null )
                        pd.setProgress(Integer.valueOf(value));
                }
            }

            @Override
            public void onStartWork() {
                // Any preview dialog is closed first so only the export dialog is on screen.
                if ( pd != null ){
                    pd.dismiss();
                    pd = null;
                }

                pd = new ProgressDialogBuilder().show(mContext, ProgressDialogBuilder.Types.EXPORT_PDF, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Log.debug("", "Export PDF Cancel!!!");
                        // A cancelled AsyncTask skips onPostExecute, so neither onFinishWork nor
                        // onFailWork follows; the toast here is the only notice.
                        mExportControl.cancelExportWork();

                        Toast.makeText(mContext, mContext.getResources().getString(R.string.data_export_pdf_msg_cancel), Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onFinishWork() {

                // 500ms 후 Progress Dialog를 닫고 완료 메시지를 표시한다.
                new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        // pd is read when the message runs, 500 ms after onFinishWork, and is
                        // dismissed but not cleared, so a later onStartWork dismisses it again.
                        try {
                            if ( pd != null ){
                                pd.dismiss();
                            }

                            Toast.makeText(mContext, mContext.getResources().getString(R.string.data_export_pdf_msg_completed), Toast.LENGTH_LONG).show();

                        } catch (Exception ex){
                            Log.printStackTrace(ex);
                        }
                    }
                }.sendEmptyMessageDelayed(0, 500);
            }

            @Override
            public void onFailWork() {
                if ( pd != null ){
                    pd.dismiss();
                }

                Toast.makeText(mContext, "Occur error to create pdf.", Toast.LENGTH_LONG).show();
            }
        };
        return mExportListener;
    }

    /**
     * PDF Preview Work Listner 반환<br/>
     */
    public IWorkListener getPreviewWorkListener(){
        IWorkListener mPreviewListener = new IWorkListener(){
            @Override
            public void progress(String... values) {
                if ( values != null && values.length > 0 ){
                    String value = values[0];
                    if ( pd != null )
                        pd.setProgress(Integer.valueOf(value));
                }
            }

            @Override
            public void onStartWork() {

                // TODO: ViewPager가 설정되어있지 않고 PDF View Adapter가 설정되어 있지 않다면...?
                if ( mViewPager != null && ( mViewPager.getAdapter().getCount() > 0 )){
                    TextView titleView = null;
                    TextView contentView = null;
                    View view = mViewPager.getChildAt(0);
                    if(view != null) {
                        titleView = (TextView) view.findViewById(R.id.pdfpreview_item_title);
                        contentView = (TextView) view.findViewById(R.id.pdfpreview_item_content);
                    }

                    mPreviewControl.setTitleView(titleView);
                    mPreviewControl.setContentView(contentView);
                }

                // 다른 종류의 Progress Dialog가 들어오면 Close 후 재생성
                if (pd != null && pd.getType() != ProgressDialogBuilder.Types.PREVIEW_PDF) {
                    pd.dismiss();
                    pd = null;
                }

                // A dialog of the same type is kept and only shown again if hidden.
                if (pd == null) {
                    pd = new ProgressDialogBuilder().show(mContext, ProgressDialogBuilder.Types.PREVIEW_PDF);
                } else if (pd.isShowing() == false) {
                    pd.show();
                }
            }

            @Override
            public void onFinishWork() {
                if (mViewPager != null) {
                    try {
                        // The adapter is replaced only when it is already a
                        // PdfPreviewPagerAdapter, using the first fragment in the activity's
                        // support fragment manager, which needs mContext to be a FragmentActivity.
                        // An exception here is logged and skips the counter reset and the dialog
                        // dismissal.
                        if (mViewPager.getAdapter() instanceof ExportPDFFragment.PdfPreviewPagerAdapter == true) {

                            FragmentActivity activity = (FragmentActivity)mContext;
                            ExportPDFFragment fragment = (ExportPDFFragment)activity.getSupportFragmentManager().getFragments().get(0);
                            ExportPDFFragment.PdfPreviewPagerAdapter adapter = fragment.createAdapter(mPreviewControl.getPdfItems());
                            mViewPager.setAdapter(adapter);

                        }

                        setCurrentPageNumberToTextView(0);
                        if (pd != null) pd.dismiss();
                    } catch (Exception ex) {
                        Log.printStackTrace(ex);
                    }
                }
            }

            @Override
            public void onFailWork() {
                // The preview control reports no failure.
            }
        };
        return mPreviewListener;
    }

    /**
     * ViewPager 변경 시 Listener 반환<br/>
     */
    public ViewPager.OnPageChangeListener getOnPageChangeListener(){
        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position) {
                // Both callbacks refresh the counter; onPageScrolled passes the leftmost visible
                // page, so mid-swipe it can show the page being left.
                setCurrentPageNumberToTextView(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                setCurrentPageNumberToTextView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };

        return listener;
    }

    /**
     * 현재 페이지 정보를 화면에 출력<br/>
     * @param position
     */
    private void setCurrentPageNumberToTextView(int position){
        // Shows the 1-based position over the preview item count, e.g. position 0 with 5 items
        // gives "1 / 5"; with no items the view is hidden but keeps its layout space.
        if ( getPreviewControl().getPdfItems() != null && getPreviewControl().getPdfItems().size() > 0 ){

            mTextViewPageInfo.setVisibility(View.VISIBLE);

            String strCurrentPosition = String.format("%d / %d", position + 1, getPreviewControl().getPdfItems().size());
            mTextViewPageInfo.setText(strCurrentPosition);
        } else{
            mTextViewPageInfo.setVisibility(View.INVISIBLE);
        }
    }
}
