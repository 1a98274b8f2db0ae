/*
 * Shows a notice dialog that the back key cannot close. OK passes 0 to setResult and dismisses,
 * and Cancel passes 1 and cancels. Toggling the checkbox writes its state straight into the
 * upgrade-notice display option, whichever button later closes the dialog.
 */
package kr.co.mz.sevendays.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import kr.co.mz.sevendays.ConfigurationProvider;
import kr.co.mz.sevendays.R;

public class NoticeDialog extends DialogBase
{
	CheckBox mIsShowCheckBox;
	Button   mOkButton;
	Button   mCancelButton;
	ConfigurationProvider.NoticeOptionInfo config = null;

	public NoticeDialog(Context context)
	{
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_notice_dialog_view);

		mIsShowCheckBox = (CheckBox) findViewById(R.id.check_isShow);
		mOkButton = (Button) findViewById(R.id.btn_Ok);
		mCancelButton = (Button)findViewById(R.id.btn_Cancel);
		setTitle("일기 가져오기");

		//	체크 상태를 업그레이드 공지 다이얼로그 표시 여부 설정에 저장합니다.
		//		false - 다이얼리그 창이 보여지지 않습니다.
		//		true  - 다이얼리그 창이 보여집니다.
		mIsShowCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (config == null)
				{
					// The option object is fetched from the application context only on the first
					// toggle and reused after that, so a dialog that is never toggled never
					// touches the configuration.
					config = new ConfigurationProvider(getContext()
							.getApplicationContext()).getNoticeOption();
				}
				config.IsDisplayUpgradeNoticeDialog.setValue(isChecked);
			}
		});

		// With cancelable off, only the two buttons close the dialog.
		setCancelable(false);
		mOkButton.setOnClickListener(this);
		mCancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view)
	{
        //	OK 버튼이 눌려 졌을때..
		if (view == mOkButton)
		{
			setResult(0);
			dismiss();
		}
        //	Cancel 버튼이 눌려 졌을때..
		else if (view == mCancelButton)
		{
			setResult(1);
			cancel();
		}
	}
}
