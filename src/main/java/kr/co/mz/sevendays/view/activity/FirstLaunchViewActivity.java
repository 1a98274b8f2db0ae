/*
 * Shows a full-screen first-launch screen whose close button, on a normal launch, records through
 * the data manager that the tutorial is skipped, opens the weeks view and finishes. When started
 * with the settings flag, the close button is hidden and back simply returns to the caller. On a
 * normal launch, back asks whether to leave the app. On restart it reads and clears a static flag
 * on MainActivity so the lock screen is brought up once.
 */
package kr.co.mz.sevendays.view.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.util.Log;
import kr.co.mz.sevendays.viewbase.SevenDaysBaseActivity;

public class FirstLaunchViewActivity extends SevenDaysBaseActivity{

	/**
	 * Target of the close button on a normal launch; being protected and non-final, a subclass can
	 * point it at another activity.
	 */
	protected Class<?> weeksViewAdaptorActivity = WeeksViewActivity.class;
	private boolean mIsFromSettings = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.activity_firstlaunch_view);

		// A missing extra defaults to false, so a plain launch takes the first-run path.
		mIsFromSettings = getIntent().getBooleanExtra("IS_OPEN_SETTINGS", false);

		ImageButton closeButton = (ImageButton)findViewById(R.id.btn_CloseFirstLaunchView);
		closeButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if (mIsFromSettings == false)
				{
					try
					{
						Boolean isSkipTutorial = true;
						// A failure here is only logged, and the weeks view still opens.
						getDataManager().updateIsSkipTutorial(isSkipTutorial);
					}
					catch(Exception e)
					{
						Log.error("TutorialViewActivity : updateIsSkipTutorial() ", e);
					}

					startActivity(new Intent(getApplicationContext(), weeksViewAdaptorActivity));
				}

				// Runs on both paths, but from settings the button is hidden, so only the
				// first-run path reaches it by click.
				finish();
			}

		});

		if (mIsFromSettings)
		{
			closeButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The flag is cleared before starting the lock view, so later restarts skip it until the
		// flag is set again.
		if (MainActivity.mIsLockViewDisplay == true) {
			MainActivity.mIsLockViewDisplay = false;
			Intent intent = new Intent(this, LockViewActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}

	}

	@Override
	public void onBackPressed() {
		if (mIsFromSettings)
		{
			super.onBackPressed();
		}
		else{
			// Id 1 matches the exit-dialog case in onCreateDialog.
			showDialog(1);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		switch(id){
		// The builder shows the dialog itself, and the method returns null for every id.
		case 1:
			/** 앱 종료 Dialog **/
			new AlertDialog.Builder(this).setIcon(R.drawable.ic_launcher)
					.setTitle(getResources().getString( R.string.exit_app_dialog_title ))
					.setMessage(getResources().getString( R.string.exit_app_dialog_msg ))
					.setNegativeButton(android.R.string.cancel,
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface
								dialog, int which) {

						}
					})
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface
								dialog, int which) {
							// Moves the whole task behind other apps, then ends this activity.
							moveTaskToBack(true);
							finish();
						}
					})
					.show();		
			break;	
		}	
		return null;}

}
