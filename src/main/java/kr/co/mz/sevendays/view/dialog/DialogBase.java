package kr.co.mz.sevendays.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Base dialog holding a result code that its buttons set; callers read it with getResult() after
 * the dialog closes. The settings dialogs use 0 = OK and 1 = Cancel.
 */
public class DialogBase extends Dialog implements View.OnClickListener
{
    /**
     * -1 means no result has been set yet, for example when the dialog was closed by the back key.
     */
    private int 				mResult					= -1;

    public DialogBase(final Context context)
    {
        super(context);
    }

    @Override
    public void onClick(final View view)
    {

    }

    /**
     * Setting a result does not close the dialog.
     */
    protected void setResult(final int iresult)
    {
        mResult = iresult;
    }

    public int getResult()
    {
        return mResult;
    }
}
