/*
 * Shows a backup-export dialog whose text box starts with a default folder name. OK passes 0 to
 * setResult and dismisses, and Cancel passes 1 and cancels. The caller then reads the typed name
 * through getBackupFolderName.
 */
package kr.co.mz.sevendays.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import kr.co.mz.sevendays.R;

public class DataExportDialog extends DialogBase
{
	private Button mBtnOK = null;
	private Button mBtnCancel = null;
	private EditText mEditBox = null;

	public DataExportDialog(Context context)
	{
		super(context);
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_backup_export_dialog_view);

		mBtnOK = (Button)findViewById(R.id.btn_Ok);
		mBtnCancel = (Button)findViewById(R.id.btn_Cancel);
		// The views exist only after onCreate runs, so getBackupFolderName returns null if it is
		// called before the dialog is shown.
		mEditBox = (EditText)findViewById(R.id.edit_BackUpFolder);

		if (mEditBox != null)
		{
			mEditBox.setText("7Days_Backup");
		}

		mBtnOK.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View view)
	{
        //	OK 버튼이 눌려 졌을때..
		if (view == mBtnOK)
		{
			setResult(0);
			dismiss();
		}
        //	Cancel 버튼이 눌려 졌을때..
		else if (view == mBtnCancel)
		{
			setResult(1);
			cancel();
		}
	}

	public String	getBackupFolderName()
	{
		String folderName = null;
        //	에디트 박스에 존재하는 문자열을 가져온다.
		if (mEditBox != null)
		{
			if (mEditBox.getText() != null)
			{
				// Returns the text as typed, without trimming, so an emptied box yields an empty
				// string rather than null.
				folderName = mEditBox.getText().toString();
			}
		}

		return folderName;
	}
}
