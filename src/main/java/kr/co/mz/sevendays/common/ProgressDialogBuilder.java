/*
 * Creates and shows ExProgressDialog spinners for PDF export and PDF preview. show picks a maker
 * by type, tags the dialog with that type and displays it. Default and Unknown match no maker, so
 * nothing is shown and null is returned, which callers must handle. Both makers go through
 * createDialog with the same title and differing messages.
 */
package kr.co.mz.sevendays.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.widgets.ExProgressDialog;

public class ProgressDialogBuilder {

    public enum Types {
        Default,
        EXPORT_PDF,
        PREVIEW_PDF,
        Unknown
    }

    public ExProgressDialog show(Context context, Types type) {
        return show(context, type, null);
    }

    public ExProgressDialog show(Context context, Types type, DialogInterface.OnCancelListener l) {
        ExProgressDialog progressDialog = null;

        if(type == Types.EXPORT_PDF) {
            progressDialog = makeForExportPDF(context, l);
        } else if(type ==Types.PREVIEW_PDF) {
            progressDialog = makeForPDFPreview(context, l);
        }

        if(progressDialog != null) {
            progressDialog.setType(type);
            progressDialog.show();
        }

        return progressDialog;
    }


    private ExProgressDialog makeForExportPDF(Context context, DialogInterface.OnCancelListener l) {
        String title = context.getResources().getString(R.string.data_export_pdf_title);
        String message = context.getResources().getString(R.string.data_export_pdf);
        boolean indeterminate = true;
        // Not cancelable, so createDialog never attaches the listener passed to show for this
        // dialog.
        boolean cancelable =false;

        ExProgressDialog progressDialog = createDialog(context, title, message, indeterminate, cancelable, l);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The max of 100 sets the scale for any progress value a caller reports; the indeterminate
        // spinner itself shows no amount.
        progressDialog.setMax(100);
        return progressDialog;
    }


    private ExProgressDialog makeForPDFPreview(Context context, DialogInterface.OnCancelListener l) {
        String title = context.getResources().getString(R.string.data_export_pdf_title);
        String message = context.getResources().getString(R.string.data_export_pdf_preview_making);
        boolean indeterminate = true;
        // Same settings as the export dialog; only the message differs.
        boolean cancelable = false;

        ExProgressDialog progressDialog = createDialog(context, title, message, indeterminate, cancelable, l);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMax(100);
        return progressDialog;
    }


    public ExProgressDialog createDialog(Context context, String title, String message, boolean indeterminate,
                                boolean cancelable, DialogInterface.OnCancelListener l) {
        ExProgressDialog progressDialog = new ExProgressDialog(context);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(indeterminate);
        progressDialog.setCancelable(cancelable);
        // The cancel listener is attached only to cancelable dialogs; a null listener or
        // cancelable false leaves none set.
        if(cancelable && l != null) {
            progressDialog.setOnCancelListener(l);
        }

        return progressDialog;
    }
}
