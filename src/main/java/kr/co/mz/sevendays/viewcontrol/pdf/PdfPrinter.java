/*
 * Exports a list of articles to a PDF file, one page per article, in a backup folder chosen
 * through a dialog. startExportAsync stores the pager and items, then shows the dialog. Closing
 * the dialog with result 0 starts a PdfExportTask. The task takes the page size from the pager's
 * first child, builds a timestamped file, then calls createPdfFile. The listener gets PROCESS
 * first, then FINISHED or FAIL. run() follows the same path on a plain thread and reports through
 * a Handler. createPdfFile polls mExportTask for cancellation before each page.
 */
package kr.co.mz.sevendays.viewcontrol.pdf;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.print.PrintAttributes;
import android.print.pdf.PrintedPdfDocument;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import kr.co.mz.sevendays.ObjectModel;
import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.common.DataFileStorage;
import kr.co.mz.sevendays.common.Size;
import kr.co.mz.sevendays.interfaces.listener.IWorkStatusChangedListener;
import kr.co.mz.sevendays.util.GraphicUtility;
import kr.co.mz.sevendays.util.StringUtility;
import kr.co.mz.sevendays.view.dialog.DataExportDialog;
import kr.co.mz.sevendays.viewcontrol.pdf.data.PdfArticleV2;

public class PdfPrinter extends ObjectModel {
    /**
     * Articles to export, in page order; element i becomes page i + 1.
     */
    ArrayList<PdfArticleV2> mExportItems;
    final int IMAGE_COUNT_PER_PAGE = 4;
    /**
     * One painter, created in the constructor and reused for every page of every export.
     */
    PaintMan painter;
    /**
     * Worker thread started by run(); startExportAsync and cancelExport check it to tell whether
     * an export is still running.
     */
    private Thread mThread;
    /**
     * Most recent task; createPdfFile reads its cancel flag between pages.
     */
    private PdfExportTask mExportTask;
    private IWorkStatusChangedListener mExportWorkListener;
    private ViewPager mViewPager;

    public PdfPrinter(Context context) {
        super(context);
        painter = new PaintMan(getContext());
    }

    public void setOnExportWorkListener(IWorkStatusChangedListener listener) {
        mExportWorkListener = listener;
    }

    /**
     * Does nothing while the worker thread is alive. Pager and items are stored now but read only
     * when the task starts, so they must stay valid until then.
     */
    public void startExportAsync(ViewPager pager, ArrayList<PdfArticleV2> pdfItems) {
        if (mThread == null || mThread.isAlive() == false) {
            mViewPager = pager;
            mExportItems = pdfItems;
            DataExportDialog dialog = new DataExportDialog(getContext());
            dialog.setTitle(getContext().getResources().getString(R.string.data_export_pdf_title));
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    DataExportDialog dialog1 = (DataExportDialog)dialog;
                    // Only a result of 0 starts an export; any other result, or a dismiss without
                    // a result, starts nothing.
                    if (dialog1 != null && dialog1.getResult() == 0) {
                        mExportTask = new PdfExportTask();
                        mExportTask.execute(dialog1.getBackupFolderName());
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * A running export task is stopped before its next page and writes no file. A running export
     * thread is waited for rather than interrupted. CANCELED is reported only afterwards, even if
     * nothing was running.
     */
    public void cancelExport() {
        if (mExportTask != null) {
            mExportTask.cancel(true);
        }

        if (mThread != null) {
            if (mThread.isAlive() == true) {
                try {
                    mThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        if (mExportWorkListener != null) {
            mExportWorkListener.onWorkChanged(IWorkStatusChangedListener.WorkStatus.CANCELED);
        }
    }

    /**
     * Waits for any earlier worker so that two threads never share the stored items. If the wait
     * is interrupted, mThread is left set and a second thread is still started.
     */
    private void run(final String saveDirName) {
        if (mThread != null) {
            if (mThread.isAlive() == true) {
                try {
                    mThread.join();
                    mThread = null;
                } catch (InterruptedException e) {
                    writeLog(e);
                }
            }
        }

        // Handler() binds to the calling thread's Looper, so run must be called on a thread that
        // has one. The listener is then called on that thread, not on the worker.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (mExportWorkListener != null) {
                    IWorkStatusChangedListener.WorkStatus status = (IWorkStatusChangedListener.WorkStatus)msg.obj;
                    mExportWorkListener.onWorkChanged(status);
                }
            }
        };

        // The page size is read here because view dimensions belong to the UI thread; the pager
        // must have at least one child.
        final View view = mViewPager.getChildAt(0);
        final Size pageSize = new Size(view.getWidth(), view.getHeight());
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // PROCESS is sent before any file work; any exception ends as FAIL.
                Message msg = handler.obtainMessage(0, IWorkStatusChangedListener.WorkStatus.PROCESS);
                handler.sendMessage(msg);

                boolean isSuccess = false;
                try {
                    File pdfFile = getPdfFileToSave(saveDirName);
                    isSuccess = createPdfFile(pdfFile, pageSize, mExportItems);
                }
                catch (Exception e) {
                    writeLog(e);
                }

                if (isSuccess) {
                    msg = handler.obtainMessage(0, IWorkStatusChangedListener.WorkStatus.FINISHED);
                    handler.sendMessage(msg);
                } else {
                    msg = handler.obtainMessage(0, IWorkStatusChangedListener.WorkStatus.FAIL);
                    handler.sendMessage(msg);
                }
            }
        });
        mThread = t;
        t.start();
    }

    /**
     * Being synchronized on this keeps the task and the thread from writing PDFs at the same time.
     * Returns true only after the document is written and the stream is flushed and closed.
     */
    synchronized boolean createPdfFile(File saveFile, Size viewPageSize, ArrayList<PdfArticleV2> pdfItems) {
        boolean isSuccess = false;
        FileOutputStream output = null;

        Size screenSize = GraphicUtility.getScreenSize(getContext());

        // Sets A4 media, a resolution taken from the screen's pixel size, and no margins. Each
        // page below gets its own size from the view, so a 1080x1920 view gives a 1080x1920 page.
        PrintAttributes attrs = new PrintAttributes
                .Builder()
                .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("7DaysPdf_System_Resolution1", "print", screenSize.getWidth(), screenSize.getHeight()))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .build();

        PdfDocument document = new PrintedPdfDocument(getContext(), attrs);
        try {
            output = new FileOutputStream(saveFile);

            int pageCount = pdfItems.size();
            for (int i = 0; i < pageCount; i++) {
                if (mExportTask != null && mExportTask.isCancelled()) {
                    // This is an IOException, so cancellation goes to the same cleanup as a write
                    // failure, and the partial file is deleted.
                    throw new InterruptedIOException("PDF export canceled.");
                }

                int pageNumber = i + 1;
                PdfDocument.PageInfo pageInfo = null;
                PdfDocument.Page page = null;

                // If the captured view has zero width or height, no page is started for any item.
                if (viewPageSize.getWidth() > 0 && viewPageSize.getHeight() > 0) {
                    pageInfo = new PdfDocument
                            .PageInfo
                            .Builder(viewPageSize.getWidth(), viewPageSize.getHeight(), pageNumber)
                            .create();

                    page = document.startPage(pageInfo);
                    if (page != null) {
                        onDrow(page, pdfItems.get(i));
                    }
                    document.finishPage(page);
                }
            }

            // The stream and document are closed here on success. After an exception, isSuccess
            // stays false and the stream is closed below.
            document.writeTo(output);
            output.flush();
            output.close();

            document.close();
            isSuccess = true;
        } catch (FileNotFoundException e) {
            writeLog(e);
        } catch (IOException e) {
            writeLog(e);
        } catch (Exception e) {
            writeLog(e);
        }

        // A failed or canceled export leaves no broken file behind.
        if (isSuccess == false && output != null) {
            try {
                output.close();
            } catch (IOException e) {
                writeLog(e);
            }
            saveFile.delete();
        }

        return isSuccess;
    }

    // Draws the date, title, explanation and images of one article onto the page
    private void onDrow(PdfDocument.Page page, PdfArticleV2 data) {
        // Each part is drawn only when its text is non-empty and its draw info exists. Parts are
        // drawn in a fixed order, so a later part paints over an earlier one where they overlap.
        Canvas canvas = page.getCanvas();

        if (StringUtility.IsNullOrEmpty(data.getDate()) == false && data.getDateDrawInfo() != null) {
            painter.drawText(canvas, data.getDateDrawInfo(), data.getDate());
        }

        if (StringUtility.IsNullOrEmpty(data.getTitle()) == false && data.getTitleDrawInfo() != null) {
            painter.drawText(canvas, data.getTitleDrawInfo(), data.getTitle());
        }

        if (StringUtility.IsNullOrEmpty(data.getExplanation()) == false && data.getExplanationDrawInfo() != null) {
            painter.drawText(canvas, data.getExplanationDrawInfo(), data.getExplanation());
        }

        // Images are skipped when the list is null or empty, or when no image draw info is set.
        if (data.getImageList() != null && data.getImageList().size() > 0 && data.getImageDrawInfo() != null) {
            painter.drawImage(canvas, data.getImageDrawInfo().getDisplayRect(), data.getImageList(), true);
        }
    }

    /**
     * The directory is created if missing. The file is named from the local time down to the
     * second. Two exports in the same second get the same name, and FileOutputStream overwrites
     * the first file.
     */
    private File getPdfFileToSave(String saveDirName) {
        DataFileStorage storage = new DataFileStorage();
        File backupDir = storage.getBackupDirectory(saveDirName);
        if (backupDir.exists() == false) {
            backupDir.mkdirs();
        }

        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String filename = String.format(("%s.pdf"), sdf.format(c.getTime()));
        String saveFileFullPath = String.format("%s/%s", backupDir.getAbsolutePath(), filename);
        return new File(saveFileFullPath);
    }

    /**
     * AsyncTask whose hooks run in a fixed order: onPreExecute on the UI thread, doInBackground on
     * a worker, then onPostExecute back on the UI thread.
     */
    class PdfExportTask extends AsyncTask<String, Integer, Void> {
        /**
         * Written in onPreExecute before doInBackground runs, which is why the background code can
         * use it.
         */
        Size pageSize = null;
        boolean isSuccess = false;

        @Override
        protected Void doInBackground(String... values) {
            // With no folder name, no file is created and isSuccess stays false, so the listener
            // gets FAIL.
            if (values != null && values.length > 0) {
                String saveDirName = values[0];
                File pdfFile = getPdfFileToSave(saveDirName);
                if (pdfFile != null) {
                    // Locks the items list for the whole write. Any other code that locks the same
                    // list waits until the write is done.
                    synchronized (mExportItems) {
                        isSuccess = createPdfFile(pdfFile, pageSize, mExportItems);
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread, where the view's laid-out size can be read; the pager must
            // have at least one child.
            View view = mViewPager.getChildAt(0);
            pageSize = new Size(view.getWidth(), view.getHeight());

            if (mExportWorkListener != null) {
                mExportWorkListener.onWorkChanged(IWorkStatusChangedListener.WorkStatus.PROCESS);
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // AsyncTask skips this hook after cancel and calls onCancelled instead. A canceled
            // export therefore reports only the CANCELED status from cancelExport.
            if (mExportWorkListener != null) {
                mExportWorkListener.onWorkChanged(isSuccess ? IWorkStatusChangedListener.WorkStatus.FINISHED : IWorkStatusChangedListener.WorkStatus.FAIL);
            }
        }
    }
}
