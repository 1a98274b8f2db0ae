/*
 * Reads whether the upgrade notice is enabled and shows it. isCheck returns the
 * IsDisplayUpgradeNoticeDialog flag from ConfigurationProvider's notice options. showDialog opens
 * a NoticeDialog and, on dismiss, passes a result of 0 to onOKButtonClick and a result of 1 to
 * onCancelButtonClick.
 */
package kr.co.mz.sevendays.viewcontrol;

import android.content.Context;
import android.content.DialogInterface;

import kr.co.mz.sevendays.ConfigurationProvider;
import kr.co.mz.sevendays.ObjectModel;
import kr.co.mz.sevendays.interfaces.listener.IDialogButtonClickListener;
import kr.co.mz.sevendays.view.dialog.NoticeDialog;

public class NoticeViewControl extends ObjectModel {

	public NoticeViewControl(Context context) {
		super(context);
	}
	
	public boolean isCheck()
	{
		ConfigurationProvider configProvider = new ConfigurationProvider(getContext().getApplicationContext());
		ConfigurationProvider.NoticeOptionInfo config = configProvider.getNoticeOption();

		boolean isDisplayEnable = config.IsDisplayUpgradeNoticeDialog.getValue();
		
		return isDisplayEnable;
	}


	/**
	 * The listener runs only after the dialog is dismissed; any other result, or a null listener,
	 * calls nothing.
	 */
	public void showDialog(IDialogButtonClickListener buttonClickListener)
	{		
			NoticeDialog dialog = new NoticeDialog(getContext());
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					NoticeDialog selectDialog = (NoticeDialog)dialog;
					if(selectDialog != null)
					{
						// 확인버튼을 클릭하였을 경우
						if(selectDialog.getResult() == 0)
						{
							if(buttonClickListener != null)
								buttonClickListener.onOKButtonClick();
						} 
						else if(selectDialog.getResult() == 1)
						{
							if(buttonClickListener != null)
								buttonClickListener.onCancelButtonClick();
						}
					}
				}
			});
			
			dialog.show();
	}

}
