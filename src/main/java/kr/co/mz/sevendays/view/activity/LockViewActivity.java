/*
 * Lock screen that checks a four-digit PIN against the hash stored by the data manager. onCreate
 * reads the isApplicationStart and isLockSetting extras and the stored hash, then lockViewSetting
 * wires a TextWatcher that calls passwordConfirmation at four digits. A match may open
 * WeeksViewActivity or reset the lock, then clears MainActivity.mIsLockViewDisplay and finishes. A
 * mismatch shows the error layout for two seconds on a Timer. Back must be pressed twice within
 * two seconds, and then either returns to settings or sends the app to the home screen with the
 * lock flag set.
 */
package kr.co.mz.sevendays.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.util.StringUtility;
import kr.co.mz.sevendays.util.Utility;
import kr.co.mz.sevendays.viewbase.SevenDaysBaseActivity;

public class LockViewActivity extends SevenDaysBaseActivity
{
	LinearLayout defaultLayout;
	LinearLayout errorLayout;
	EditText editText;
    RatingBar rating;
    ImageButton img_hint;
    
    EditText hintText;
    
    Toast toast;
    
    /**
     * Stored PIN hash read in onCreate; each entry is hashed before being compared with it.
     */
    String password = null;
    
    boolean isApplicationStart = false;
    boolean isLockSetting =false;
    
    /**
     * Set before setPasswordInitialization to skip the database write and tell the settings screen
     * it was left by back.
     */
    boolean isBackKeyEvent = false;
    
    // 비밀번호 오류 표시를 잠시 후 되돌리는 타이머
    TimerTask timerTask = null;
    /**
     * Both are null when no error display is pending; timeCancel nulls them after the delay so the
     * next mismatch schedules a fresh pair.
     */
    Timer timer = null;
    
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		// A press counted before the activity went to the background does not carry over into the
		// double-back check.
		doubleBackToExitPressedOnce = false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock_view);
		
		// 인텐트로 전달된 실행 옵션
		Intent intent = getIntent();
		
		isApplicationStart = intent.getBooleanExtra("isApplicationStart", false);
		
		isLockSetting = intent.getBooleanExtra("isLockSetting", false);   
	    
	    // get 비밀번호
		password = getDataManager().getPasswordHash();
		// No stored hash means no lock is set, so the screen closes.
		if(password == null)
		{
			finish();
		}
		
		lockViewSetting();	
	}
	
	private void lockViewSetting()
	{
		if(Build.VERSION.SDK_INT > 19){
        	// 상태바 색깔변경
        	Window window = getWindow();
            
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Utility.getColor(getApplicationContext(), R.color.StatusColor));
        }		
		
		defaultLayout = (LinearLayout)findViewById(R.id.layout_PwdInputDefault);
		errorLayout = (LinearLayout)findViewById(R.id.layout_PwdInputError);
	    
	    hintText = (EditText)findViewById(R.id.edit_Hint);
	    img_hint = (ImageButton)findViewById(R.id.btn_Hint);
    	
    	editText = (EditText)findViewById(R.id.edit_Password);
    	rating = (RatingBar)findViewById(R.id.rating_PwdIndicator);
    	
    	// Consuming every touch keeps the user from changing the indicator by tapping; only the
    	// TextWatcher sets it.
    	rating.setOnTouchListener(new View.OnTouchListener()
		{
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return true;
            }
        });
    	
    	// The field cannot take focus, so the system keyboard does not open and digits come only
    	// from the pin pad.
    	editText.setFocusable(false);
    	editText.setFocusableInTouchMode(false);
    	
    	editText.addTextChangedListener(new TextWatcher() 
    	{	
    		@Override
    		public void onTextChanged(CharSequence s, int start, int before, int count) 
    		{
    			// Lengths 0 to 4 set the indicator and the fourth digit starts the check; its
    			// clear brings the indicator back to 0.
    			switch(s.length()) 
    			{
    				case 0:
    				case 1:
    				case 2:
    				case 3:
    				case 4:
    				{
    					rating.setRating(editText.getText().length());
    					
    					if(s.length() == 4)
    					{
    						passwordConfirmation(editText.getText().toString());
    					}	
    				}
    				break;
    			}
    		}
    		@Override
    		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    		@Override
    		public void afterTextChanged(Editable s) {}
    	});
    	
    	setLayoutTopMargin();
	}
	
	private void setLayoutTopMargin()
	{
		// SDK 19 이하에서는 상태바 높이만큼 상단 여백을 준다
		if(Build.VERSION.SDK_INT <= 19) 
		{
			// At API 19 and below the root is pushed down by the status bar height from
			// Utility.getStatusBarSizeOnCreate, with new match-parent layout params replacing the
			// old ones.
			RelativeLayout rootView = (RelativeLayout)findViewById(R.id.rl_root);
			RelativeLayout.LayoutParams layoutParams  = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			layoutParams.topMargin =  Utility.getStatusBarSizeOnCreate(getApplicationContext());
			rootView.setLayoutParams(layoutParams);
		}
	}
	
	/**
	 * Pin-pad click handler dispatched by view id; each digit rewrites the whole text, which fires
	 * the TextWatcher.
	 */
	public void passwordButtonClick(View v)
	{
    	switch (v.getId())
    	{
			case R.id.btn_1:
				editText.setText(editText.getText().toString() + "1");
				break;
			case R.id.btn_2:
				editText.setText(editText.getText().toString() + "2");
				break;
			case R.id.btn_3:
				editText.setText(editText.getText().toString() + "3");
				break;
			case R.id.btn_4:
				editText.setText(editText.getText().toString() + "4");
				break;
			case R.id.btn_5:
				editText.setText(editText.getText().toString() + "5");
				break;
			case R.id.btn_6:
				editText.setText(editText.getText().toString() + "6");
				break;
			case R.id.btn_7:
				editText.setText(editText.getText().toString() + "7");
				break;
			case R.id.btn_8:
				editText.setText(editText.getText().toString() + "8");
				break;
			case R.id.btn_9:
				editText.setText(editText.getText().toString() + "9");
				break;
			case R.id.btn_0:
				editText.setText(editText.getText().toString() + "0");
				break;
			case R.id.btn_del:
				if(editText.getText().length() > 0)
				{
					editText.getText().delete(editText.getText().length() - 1, editText.getText().length());
				}
				break;				
			default:
			break;
    	}
	}
    
    public void passwordConfirmation(String p)
    {
		String hashCode = Utility.createMDHashcode(p);
		
		// 입력한 비밀번호가 동일한경우
		if(password.equals(hashCode))
		{
			// When launched at app start, a correct PIN opens the week view and passes on the
			// OPEN_ALARM extra, false when absent.
			if(isApplicationStart)
			{
				Intent intent = new Intent(this, WeeksViewActivity.class);
				Intent intents = getIntent();
				if(intents != null){
					boolean openAlarm = intents.getBooleanExtra("OPEN_ALARM", false);
					intent.putExtra("OPEN_ALARM", openAlarm);
				}
				startActivity(intent);
			}
			
			if(isLockSetting)
			{
				// In lock-setting mode a correct PIN turns the lock off; isBackKeyEvent is false
				// here, so the reset is written to the database.
				setPasswordInitialization();
			}
			
			// Cleared on success; the back-to-home paths set it to true.
			MainActivity.mIsLockViewDisplay = false;
			
			finish();
		}
		// 다를 경우
		else
		{
			editText.getText().clear();
			
			errorLayout.setVisibility(View.VISIBLE);
			defaultLayout.setVisibility(View.GONE);
			
			// Repeated wrong entries within the delay reuse the pending task and timer, so the
			// error clears 2000 ms after the first mismatch rather than the latest.
			if(timerTask == null) 
			{
				timerTask = new TimerTask() 
				{	
					@Override
					public void run() 
					{
						// Timer runs its task on its own thread, so the view changes are posted to
						// the UI thread.
						runOnUiThread(new Runnable()
						{
							@Override
							public void run() 
							{
								errorLayout.setVisibility(View.GONE);
								defaultLayout.setVisibility(View.VISIBLE);
								
								// Runs after the layouts are restored so the next mismatch can
								// schedule again.
								timeCancel();		
							}
						});	
					}
				};	
			}	
		
			if(timer == null) 
			{
				timer = new Timer();
				timer.schedule(timerTask, 2000);
			}
		}		
    }
    
    // 타이머 초기화
	private void timeCancel() 
	{
		// Cancelling the Timer ends its background thread; cancelling a task that already ran has
		// no effect.
		if(timer != null) 
		{
			timer.cancel();
		}
		if(timerTask != null) 
		{
			timerTask.cancel();
		}
			
		timer = null;
		timerTask = null;
	}
	
    /**
     * Toggles the hint field, reading the hint fresh each time it opens; a null or empty hint
     * shows msg_no_hint, and the button image tracks the state.
     */
    public void passwordHintButtonClick(View v)
    {
    	String hint = getDataManager().getPasswordHint();
    	
    	if(hintText.getVisibility() == View.GONE)
    	{
    		if(!StringUtility.IsNullOrEmpty(hint))
    		{
    			hintText.setText(hint);
    		}
    		else
    		{
    			hintText.setText(getResources().getString(R.string.msg_no_hint));
    		}
    		
    		hintText.setVisibility(View.VISIBLE);

    		img_hint.setImageResource(R.drawable.img_hint_checked);
    	}
    	else
    	{
    		hintText.setVisibility(View.GONE);

    		img_hint.setImageResource(R.drawable.img_hint_normal);
    	}
    	
    	hintText.invalidate();
    }
    
    private boolean doubleBackToExitPressedOnce;
	private Handler mHandler = new Handler();
	/**
	 * Clears the first-press flag once the two-second window passes.
	 */
	private final Runnable mRunnable = new Runnable()
	{
		@Override
		public void run() 
		{	
			doubleBackToExitPressedOnce = false;
		}
	};
    
	@Override
	public void onBackPressed()
	{		
		// A second press within 2000 ms of the first closes the lock screen; the first only shows
		// a toast and starts the window.
		if(this.doubleBackToExitPressedOnce) 
		{
			closeLockViewActivity();
		}
		else 
		{
			this.doubleBackToExitPressedOnce = true;
			Toast.makeText(this, getResources().getString(R.string.msg_back_key), Toast.LENGTH_SHORT).show();
			mHandler.postDelayed(mRunnable, 2000);
		}
	}
	
	private void closeLockViewActivity()
	{
		// In lock-setting mode back finishes with isBackKeyEvent, so settings keeps the lock on.
		// Otherwise the app moves to the home screen and stays locked, because mIsLockViewDisplay
		// is set.
		if(isLockSetting)
    	{
    		isBackKeyEvent = true;
    		setPasswordInitialization();
    	}
    	else
    	{
    		editText.getText().clear();
        	
        	MainActivity.mIsLockViewDisplay = true;
        	
        	Intent intent = new Intent();
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
    	}
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		switch(id) 
		{
			// Dialog 1: in lock-setting mode it marks a back exit and finishes without setting a
			// result; otherwise it shows an exit confirmation whose OK sends the app home as
			// closeLockViewActivity does.
			case 1:
			{
				if(isLockSetting)
				{
					isBackKeyEvent = true;
					finish();
				}
				else
				{
					new AlertDialog.Builder(this)
					.setIcon(R.drawable.ic_launcher)
					.setTitle(getResources().getString(R.string.exit_app_dialog_title))
					.setMessage(getResources().getString(R.string.exit_app_dialog_msg))
					.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							// User clicked Cancel 
						}
					})
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							editText.getText().clear();
				        	
				        	MainActivity.mIsLockViewDisplay = true;
				        	
				        	Intent intent = new Intent();
							intent.setAction(Intent.ACTION_MAIN);
							intent.addCategory(Intent.CATEGORY_HOME);
							startActivity(intent);
						}
					})
					.show();
				}
			}
			break;
		}
		
		return null;
	}
	
	/**
	 * With isBackKeyEvent set the write is skipped and treated as success; otherwise "1234" is
	 * written with the lock off and the screen closes only if that succeeds. The result carries
	 * UpdateCheck false plus isBackKeyEvent.
	 */
	private void setPasswordInitialization()
    {
    	boolean updateCheck;
    	
    	if(isBackKeyEvent)
    	{
    		updateCheck = true;
    	}
    	else
    	{
    		updateCheck = getDataManager().updatePasswordAndLockScreen("1234", false);
    	}
    	
    	if(updateCheck)
    	{
    		Intent intent = new Intent(LockViewActivity.this, ApplicationSettingsActivity.class );
    		Bundle bundle = new Bundle();
			bundle.putBoolean("UpdateCheck", false);
			bundle.putBoolean("isBackKeyEvent", isBackKeyEvent);
    		intent.putExtras(bundle);
			
			if(getParent() == null)
			{
				setResult(Activity.RESULT_OK, intent);
			}
			else
			{
				getParent().setResult(Activity.RESULT_OK, intent);
			}
			finish();
    	}
    }
}
