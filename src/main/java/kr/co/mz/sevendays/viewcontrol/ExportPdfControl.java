package kr.co.mz.sevendays.viewcontrol;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.pdf.PdfDocument;
import android.os.AsyncTask;
import android.print.PrintAttributes;
import android.print.pdf.PrintedPdfDocument;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.common.DataFileStorage;
import kr.co.mz.sevendays.common.Size;
import kr.co.mz.sevendays.interfaces.listener.IWorkListener;
import kr.co.mz.sevendays.util.GraphicUtility;
import kr.co.mz.sevendays.util.Log;
import kr.co.mz.sevendays.view.dialog.DataExportDialog;

/**
 * PDF 보내기 Control Class
 */
public class ExportPdfControl {
    /**
     * 한 페이지 내에 들어갈 이미지 개수를 설정한다.<br />
     */
    final int IMAGE_COUNT_PER_PAGE = 4;

    /**
     * Export 작업 수행할 때 사용할 Context (보통 activity가 넘어옴)
     */
    private Context mContext = null;

    /**
     * ViewPager
     */
    private ViewPager mViewPager;

    /**
     * PDF 수행 비동기 작업 클래스
     */
    private PdfExportTask mExportTask;

    /**
     * 수행 Listener
     */
    private IWorkListener mExportWorkListener;

    public ExportPdfControl(Context context){
        this.mContext = context;
    }

    public void setOnExportWorkListener(IWorkListener mExportWorkListener) {
        this.mExportWorkListener = mExportWorkListener;
    }

    /**
     * PDF 내보내기 작업을 수행한다.<br />
     *
     * @param mViewPager
     */
    public void exportPdfAsync(ViewPager mViewPager){
        // A new export is offered only when no export task is running; a second call while one
        // runs is ignored.
        if ( this.mExportTask == null || this.mExportTask.getStatus() != AsyncTask.Status.RUNNING ){
            this.mViewPager = mViewPager;
            DataExportDialog dialog =  new DataExportDialog(this.mContext);
            dialog.setTitle(this.mContext.getResources().getString(R.string.data_export_pdf_title));
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    DataExportDialog exportDialog = (DataExportDialog)dialog;
                    if ( exportDialog != null ){
                        // A result of 0 from the dialog starts the export into the chosen backup
                        // folder; any other result does nothing.
                        if ( exportDialog.getResult() == 0 ){
                            // 내보내기 작업 수행
                            mExportTask = new PdfExportTask();
                            mExportTask.execute(exportDialog.getBackupFolderName());
                        }
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * 현재 작업 중인 PDF Export 작업을 취소한다.<br />
     */
    public void cancelExportWork(){
        if ( this.mExportTask != null && this.mExportTask.getStatus() == AsyncTask.Status.RUNNING ){
            this.mExportTask.cancel(true);
        }
    }

    /**
     * ViewPager 기반의 Pdf 파일을 생성한다.<br />
     * 해당 메서드를 통해 각각의 정보가 페이지로 된 PDF 파일을 생성한다.<br />
     *
     * @param pdfFile
     * @param viewPager
     * @return true when the file was written
     */
    boolean createPdfFile(File pdfFile, ViewPager viewPager){
        // Runs on the background thread; mExportTask must be set, because progress is reported
        // through it.
        if ( this.mContext == null ){
            throw new NullPointerException(String.format("%s > mContext is null.", getClass().getName() ));
        }

        if ( pdfFile == null ){
            throw new IllegalArgumentException("pdfFile is null.");
        }

        if ( viewPager == null ){
            throw new IllegalArgumentException("viewPager is null.");
        }

        // Create a new PrintedPdfDocument with the requested page attributes
        Size screenSize = GraphicUtility.getScreenSize(this.mContext);

        // The resolution is taken from the screen size so pages match how the views were drawn;
        // each page still uses its own view's pixel size below.
        PrintAttributes printAttrs = new PrintAttributes.Builder()
                .setColorMode(PrintAttributes.COLOR_MODE_COLOR)                                                 // 색상 설정
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)                                                 // 출력 크기 설정
                .setResolution(new PrintAttributes.Resolution("7DaysPdf_System_Resolution1", Context.PRINT_SERVICE, screenSize.getWidth(), screenSize.getHeight()))     // Resolution 설정
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)                                              // 최소 여백 설정
                .build();

        PdfDocument pdfDocument = new PrintedPdfDocument(mContext, printAttrs);

        try {
            int totalPageCount = viewPager.getAdapter().getCount();

            for ( int i = 0 ; i < totalPageCount; i++ ){
                // 레이아웃 정보 가져오기

                View view = viewPager.getChildAt(i);
                if ( view == null ) {
                    Log.debug("ExportPDF", "View is null!!!");
                } else {
                    int pageNumber = i + 1;        // 0 -> 1

                    int pageWidth = view.getWidth();
                    int pageHeight = view.getHeight();

                    // View Size가 0인 경우 로깅
                    if (pageWidth == 0 || pageHeight == 0) {
                        Log.debug("ExportPDF", String.format("[View Size] Width: %d, Height : %d", pageWidth, pageHeight));
                    }

                    // A page of zero width or height is not started, because the page builder
                    // needs positive dimensions.
                    if (pageWidth > 0 && pageHeight > 0) {
                        // create a new page from the PageInfo
                        PdfDocument.PageInfo newPage = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, pageNumber).create();

                        // repeat for all pages in order
                        PdfDocument.Page page = pdfDocument.startPage(newPage);

                        if (page != null) {
                            view.draw(page.getCanvas());
                        }

                        pdfDocument.finishPage(page);
                    }

                    // Progress is the share of pages before this one; for 4 pages it reports 0,
                    // 25, 50 and 75, then 100 after the loop.
                    float percent = ((float)i / totalPageCount) * 100F;
                    mExportTask.setProgressValue(Math.round(percent));
                }
            }

            mExportTask.setProgressValue(100);

            // A canceled export writes no file.
            if (mExportTask.isCancelled()) {
                return false;
            }

            // write the document content
            FileOutputStream outputStream = new FileOutputStream(pdfFile);
            pdfDocument.writeTo(outputStream);

            // The document is closed before the stream is flushed, and neither is closed if
            // writeTo throws; every exception is logged and the export reported as failed.
            pdfDocument.close();
            outputStream.flush();
            outputStream.close();

            // 생성된 로그 파일 기록
            Log.info("created pdf file", pdfFile.getAbsolutePath().toString());
            return true;

        } catch (FileNotFoundException e) {
            Log.printStackTrace(e);
        } catch (IOException e) {
            Log.printStackTrace(e);
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        return false;
    }


    /**
     * PDF 파일을 저장 가능한 File 객체를 가져온다.<br />
     */
    private File getPdfFileToSave(String saveDirName) {

        DataFileStorage storage = new DataFileStorage();
        File backupDir = storage.getBackupDirectory(saveDirName);
        if (backupDir.exists() == false) backupDir.mkdirs();

        // 현재 시간 구하기.
        Calendar c = Calendar.getInstance();
        // The file name is the local time to the second, e.g. 20240131_142500.pdf; two exports in
        // the same second use the same path.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String filename = String.format("%s.pdf", sdf.format(c.getTime()));

        String saveFileFullPath = String.format("%s/%s", backupDir.getAbsolutePath(), filename);
        return new File(saveFileFullPath);
    }

    /**
     * PDF를 작업하는 Task
     */
    class PdfExportTask extends AsyncTask<String, String, Void>{
        boolean isSuccess = false;

        @Override
        protected Void doInBackground(String... params) {
            File pdfFile;

            String saveDirName = null;

            if ( params != null && params.length > 0 ){
                saveDirName = params[0];
            }

            // A null directory name is passed through when the task was started without arguments.
            pdfFile = getPdfFileToSave(saveDirName);
            if ( pdfFile != null ){
                isSuccess = createPdfFile(pdfFile, mViewPager);
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            // 작업을 시작할 때 실행
            // main thread에서 수행됨
            if ( mExportWorkListener != null ){
                mExportWorkListener.onStartWork();
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            // main thread에서 작업이 완료시 수행됨.
            if ( mExportWorkListener != null ){
                if ( isSuccess ){
                    mExportWorkListener.onFinishWork();
                } else {
                    mExportWorkListener.onFailWork();
                }
            }

        }

        @Override
        protected void onProgressUpdate(String... values) {
            if ( mExportWorkListener != null ){
                mExportWorkListener.progress(values);
            }
        }

        /**
         * Hands the percent to onProgressUpdate, which runs the listener on the main thread.
         */
        public void setProgressValue(int value){
            // 현재 어느정도 작업이 이루어지는지 파악함
            publishProgress( String.format("%d" ,value) );
        }
    }
}
