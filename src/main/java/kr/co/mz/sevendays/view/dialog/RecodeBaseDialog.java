package kr.co.mz.sevendays.view.dialog;

import android.content.Context;

/**
 * DialogBase with a recording file path for callers to read after it closes.
 */
public class RecodeBaseDialog extends DialogBase
{
    /**
     * Subclasses call setResult with 0 or 1 directly; check each caller's meaning rather than
     * relying on these names.
     */
    public static final int 	RESULT_CANCEL			= 0;
    public static final int 	RESULT_OK				= 1;
    private String		 		RecFilePath 			= null;

    public RecodeBaseDialog(final Context context)
    {
        super(context);
    }

	public String getRecFilePath() {
		return RecFilePath;
	}

	public void setRecFilePath(final String recFilePath) {
		RecFilePath = recFilePath;
	}
}
