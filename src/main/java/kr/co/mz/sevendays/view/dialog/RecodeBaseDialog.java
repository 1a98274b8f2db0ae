package kr.co.mz.sevendays.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Base dialog holding a result code and a recording file path for callers to read after it closes.
 */
public class RecodeBaseDialog extends Dialog implements View.OnClickListener
{
    /**
     * Subclasses call setResult with 0 or 1 directly; check each caller's meaning rather than
     * relying on these names.
     */
    public static final int 	RESULT_CANCEL			= 0;
    public static final int 	RESULT_OK				= 1;
    /**
     * -1 means no result has been set yet, for example when the dialog was closed some other way.
     */
    private int 				mResult					= -1;
    private String		 		RecFilePath 			= null;

    public RecodeBaseDialog(final Context context)
    {
        super(context);
    }

    @Override
    public void onClick(final View view)
    {

    }

    protected void setResult(final int iresult)
    {
        mResult = iresult;
    }

    public int getResult()
    {
        return mResult;
    }

	public String getRecFilePath() {
		return RecFilePath;
	}

	public void setRecFilePath(final String recFilePath) {
		RecFilePath = recFilePath;
	}
}
