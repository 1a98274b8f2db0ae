/*
 * Sends a list of article pages to the Android print framework as a PDF, one page per article.
 * print hands an adapter to the system PrintManager, and the framework then calls onLayout before
 * onWrite. onLayout creates the PrintedPdfDocument and records the page size in points. onWrite
 * renders each requested page through the shared PaintMan and writes the document to the
 * destination. It then closes and clears the document so that a later onWrite starts fresh.
 */
package kr.co.mz.sevendays.viewcontrol.pdf;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.print.pdf.PrintedPdfDocument;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import kr.co.mz.sevendays.ObjectModel;
import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.util.StringUtility;
import kr.co.mz.sevendays.viewcontrol.pdf.data.PdfArticleV2;

/**
 * The print framework classes used here require API 19, which this annotation declares.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class PdfPrintManager extends ObjectModel {
    /**
     * One PaintMan is shared by every page and every print job started from this manager.
     */
    PaintMan painter = null;

    public PdfPrintManager(Context context) {
        super(context);
        painter = new PaintMan(getContext());
    }

    /**
     * Throws on a null list. A null or empty output_filename is replaced with a timestamped name
     * during layout.
     */
    public void print(ArrayList<PdfArticleV2> data, String output_filename) {
        if (data == null) {
            throw new IllegalArgumentException("data argument is null.");
        }

        String printJobName = String.format("%s_Document", getContext().getString(R.string._7days));
        PdfPrintAdapter documentAdapter = new PdfPrintAdapter();
        documentAdapter.setPrintData(data);
        documentAdapter.setPrintFileName(output_filename);

        // Passing null lets the print dialog choose the media size and other attributes.
        PrintAttributes attributes = null;

        PrintManager printManager = (PrintManager) getContext().getSystemService(Context.PRINT_SERVICE);
        printManager.print(printJobName, documentAdapter, attributes);
    }

    class PdfPrintAdapter extends PrintDocumentAdapter
    {
        private int pageHeight;
        private int pageWidth;
        private PdfDocument myPdfDocument;
        private PrintAttributes myPrintAttributes;
        /**
         * The default of 5 is overwritten by setPrintData, which print always calls before the
         * adapter is used.
         */
        private int totalpages = 5;
        private ArrayList<PdfArticleV2> myPrintData;
        private String printFileName = null;


        public void setPrintData(ArrayList<PdfArticleV2> printData) {
            if (printData != null) {
                myPrintData = printData;
                totalpages = printData.size();
            } else {
                myPrintData = null;
                totalpages = 0;
            }
        }

        public void setPrintFileName(String filename) {
            this.printFileName = filename;
        }

        /**
         * Can run several times as the user changes settings; each run replaces the document and
         * attributes that onWrite relies on.
         */
        @Override
        public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                             CancellationSignal cancellationSignal,
                             LayoutResultCallback callback,
                             Bundle metadata) {

            validPrintFileName();
            myPdfDocument = new PrintedPdfDocument(PdfPrintManager.this.getContext(), newAttributes);
            myPrintAttributes = newAttributes;

            // Integer division truncates to whole inches before converting to points, so A4 at
            // 8267 by 11693 mils becomes 576 by 792 points.
            pageHeight =
                    newAttributes.getMediaSize().getHeightMils()/1000 * 72;
            pageWidth =
                    newAttributes.getMediaSize().getWidthMils()/1000 * 72;

            if (cancellationSignal.isCanceled() ) {
                callback.onLayoutCancelled();
                return;
            }

            // The page count is the article count, so an empty list fails layout instead of
            // producing a blank document.
            if (totalpages > 0) {
                PrintDocumentInfo.Builder builder = new PrintDocumentInfo
                        .Builder(printFileName)
                        .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                        .setPageCount(totalpages);

                PrintDocumentInfo info = builder.build();
                callback.onLayoutFinished(info, true);
            } else {
                callback.onLayoutFailed("Page count is zero.");
            }
        }


        /**
         * Page indices are zero-based and match positions in myPrintData; only pages inside the
         * requested ranges are drawn.
         */
        @Override
        public void onWrite(final PageRange[] pageRanges,
                            final ParcelFileDescriptor destination,
                            final CancellationSignal cancellationSignal,
                            final WriteResultCallback callback) {

            // A previous write closes and clears the document, so it is rebuilt here from the
            // attributes saved during layout.
            if (myPdfDocument == null) {
                myPdfDocument = new PrintedPdfDocument(PdfPrintManager.this.getContext(), myPrintAttributes);
            }

            for (int i = 0; i < totalpages; i++) {
                if (pageInRange(pageRanges, i)) {
                    PdfDocument.PageInfo newPage = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, i)
                            .create();

                    PdfDocument.Page page =
                            myPdfDocument.startPage(newPage);

                    // The started page is finished before close; the document is
                    // discarded along with it.
                    if (cancellationSignal.isCanceled()) {
                        callback.onWriteCancelled();
                        myPdfDocument.finishPage(page);
                        myPdfDocument.close();
                        myPdfDocument = null;
                        return;
                    }

                    // The page is drawn and finished before the next one starts, because
                    // PdfDocument allows only one open page at a time.
                    drawPage(page, myPrintData.get(i));
                    myPdfDocument.finishPage(page);
                }
            }

            try {
                myPdfDocument.writeTo(new FileOutputStream(
                        destination.getFileDescriptor()));
            } catch (IOException e) {
                callback.onWriteFailed(e.toString());
                return;
            } finally {
                myPdfDocument.close();
                myPdfDocument = null;
            }

            callback.onWriteFinished(pageRanges);
        }

        private void validPrintFileName() {
            if(StringUtility.IsNullOrEmpty(this.printFileName)) {
                // The fallback name uses the current time in epoch milliseconds.
                this.printFileName = String.format("SevenDays_%s.pdf", String.valueOf(Calendar.getInstance().getTime().getTime()));
            }
        }

        /**
         * Ranges are inclusive at both ends.
         */
        private boolean pageInRange(PageRange[] pageRanges, int page)
        {
            boolean inRange = false;
            for (int i = 0; i < pageRanges.length; i++)
            {
                if ((page >= pageRanges[i].getStart()) &&
                        (page <= pageRanges[i].getEnd()))
                {
                    inRange = true;
                    break;
                }
            }
            return inRange;
        }

        /**
         * Draws the date, title and explanation, in that order, each in its own rectangle, and
         * then the images. Each part is skipped when its value is empty or it has no draw info.
         */
        private void drawPage(PdfDocument.Page page, PdfArticleV2 data) {
            Canvas canvas = page.getCanvas();

            if (!StringUtility.IsNullOrEmpty(data.getDate())) {
                if(data.getDateDrawInfo() != null) {
                    painter.drawText(canvas, data.getDateDrawInfo(), data.getDate());
                }
            }

            if (!StringUtility.IsNullOrEmpty(data.getTitle())) {
                if(data.getTitleDrawInfo() != null) {
                    painter.drawText(canvas, data.getTitleDrawInfo(), data.getTitle());
                }
            }

            if (!StringUtility.IsNullOrEmpty(data.getExplanation())) {
                if(data.getExplanationDrawInfo() != null) {
                    painter.drawText(canvas, data.getExplanationDrawInfo(), data.getExplanation());
                }
            }

            if (data.getImageList() != null && data.getImageList().size() > 0) {
                if(data.getImageDrawInfo() != null) {
                    painter.drawImage(canvas, data.getImageDrawInfo().getDisplayRect(), data.getImageList());
                }
            }
        }
    }

}
