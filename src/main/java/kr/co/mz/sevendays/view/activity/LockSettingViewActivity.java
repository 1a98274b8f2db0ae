/*
 * Walks the user through setting a four-digit lock PIN and then an optional hint. Digit buttons
 * route to passwordButtonClick, which appends to editText, and a TextWatcher mirrors the length on
 * the rating bar and hands the text to passwordConfirmation at four characters. The first entry
 * keeps only its hash and asks again. A matching second entry is written with the lock enabled and
 * the pin pad is swapped for the hint field, while a mismatch drops back to the first-entry state.
 * The done button saves the hint and returns UpdateCheck, whereas the back button or back key
 * resets the lock through setPasswordInitialization.
 */
package kr.co.mz.sevendays.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.util.Log;
import kr.co.mz.sevendays.util.Utility;
import kr.co.mz.sevendays.viewbase.SevenDaysBaseActivity;

public class LockSettingViewActivity extends SevenDaysBaseActivity
{
	// 타이틀 영역
    TextView mTitle;
    ImageButton mBackButton;
    
    // pin 비밀번호 입력 / 텍스트 에러 뷰
    LinearLayout layout_pwd;    
    RelativeLayout layout_pwd_input;
    TableLayout password_Table;
    TextView defaultText;
    TextView errorText;
    EditText editText;
    RatingBar rating;

    // hint 입력 뷰
    LinearLayout layout_hint_input;
    EditText editText_hint;

    // lock 이미지 
    ImageView img_lockicon;
    ImageView img_lockicon_error;
    
    // 비밀번호 저장 및 완료 버튼 
    ImageButton mDoneButton;
    Toast toast;
    /**
     * Hash of the first PIN entry; null until one is made and again after a mismatched
     * confirmation.
     */
    String password = null;
     
    // ApplicationSettingsActivity 업데이트 체크
    boolean inputPasswordCheck = false;
    boolean updatePasswordCheck = false;
    /**
     * Becomes true only once the confirmed PIN has been stored, and the done button returns it to
     * the caller as UpdateCheck.
     */
    boolean updateCheck = false;
    boolean isLockSetting = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_setting_view);
        
        // 상단바 색깔 변경
        if(Build.VERSION.SDK_INT > 19) {
        	Window window = getWindow();
            
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Utility.getColor(getApplicationContext(), R.color.StatusColor));
        }
        
        Intent intent = getIntent(); 
        
        isLockSetting = intent.getBooleanExtra("isLockSetting", false);  
		
    	// 액션바 공백 제거
 	    LayoutInflater inflater = LayoutInflater.from(this);
 	    // Inflated without a parent, so it is attached below by addView rather than by the
 	    // inflater.
 	    View toolbarView = inflater.inflate(R.layout.abs_custom_default, null);
 	   
 	    final Toolbar toolbar = (Toolbar)findViewById(R.id.layout_toolbar);
 	    // The toolbar is emptied first so the custom layout is its only child.
 	    toolbar.removeAllViews();
 	    toolbar.addView(toolbarView);
 	    
 	    setSupportActionBar(toolbar);
 	    
 	    ActionBar ab = getSupportActionBar();
 	    ab.setDisplayShowHomeEnabled(false);
 	    ab.setDisplayHomeAsUpEnabled(false);
 	    ab.setDisplayShowCustomEnabled(true);
 	    ab.setDisplayShowTitleEnabled(false);
 	    
 	    mTitle = ((TextView)findViewById(R.id.text_Title));
    	mTitle.setText(getResources().getString(R.string.app_lock_title));
    	mBackButton = (ImageButton) findViewById(R.id.btn_Back);
   		mBackButton.setOnClickListener(new View.OnClickListener()
    	{
    		@Override
    		public void onClick(View v) 
    		{
    			// Leaving from the title bar does not just close the screen; it resets the stored
    			// password and lock state.
    			setPasswordInitialization();
    		}
    	});
    	
    	lockViewSetting();
    }
    
    private void lockViewSetting()
    {
    	defaultText = (TextView)findViewById(R.id.text_InputPwdGuide);
        errorText = (TextView)findViewById(R.id.text_InputErrorPwdGuide);
        layout_pwd_input = (RelativeLayout)findViewById(R.id.layout_InputPassword);
        layout_hint_input = (LinearLayout)findViewById(R.id.layout_InputHint);
        img_lockicon_error = (ImageView)findViewById(R.id.img_LockErrorIcon);
        img_lockicon = (ImageView)findViewById(R.id.img_LockIcon);
        password_Table = (TableLayout)findViewById(R.id.layout_PinPad);
        editText_hint = (EditText)findViewById(R.id.edit_InputHint);
        
        editText = (EditText)findViewById(R.id.edit_Password);
		// Keeps the system keyboard hidden, since digits are entered through the on-screen pin
		// pad.
		InputMethodManager imm= (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        rating = (RatingBar)findViewById(R.id.rating_PwdIndicator);
    	
		// 완료 버튼 (입력한 정보를 db에 업데이트한다.)
		mDoneButton = (ImageButton)findViewById(R.id.btn_Done);
		mDoneButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editText_hint.getWindowToken(), 0);
				
				String hint = editText_hint.getText().toString();
				
				try
				{
					// A toast confirms the save only when updatePasswordHint reports success; an
					// exception is logged and the screen still returns its result and closes.
					boolean b = getDataManager().updatePasswordHint(hint);
		    		
		    		if(b)
		    		{
		    			toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_lock_setting_confirmation), Toast.LENGTH_SHORT);
		    			toast.show();
		    		}
				}
				catch (Exception e)
				{
					Log.printStackTrace(e);
				}
				
				Intent intent = new Intent(LockSettingViewActivity.this, ApplicationSettingsActivity.class );
				Bundle bundle = new Bundle();
				// Carries whether the PIN was actually stored, so the caller can tell a completed
				// setup from one that failed.
				bundle.putBoolean("UpdateCheck", updateCheck);
				intent.putExtras(bundle);
				
				// When this activity runs inside a parent activity, the result is set on the
				// parent so it reaches the caller.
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
		});
		
    	editText.addTextChangedListener(new TextWatcher() 
    	{	
    		@Override
    		public void onTextChanged(CharSequence s, int start, int before, int count) 
    		{
    			// Lengths 0 to 4 update the indicator, e.g. text "372" shows 3; longer text is
    			// ignored. Reaching 4 triggers the check, and passwordConfirmation clears the
    			// field, which re-enters this listener at length 0 and empties the indicator.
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
    }
    
    /**
     * Shared click handler for the pin-pad buttons, dispatched by view id; each digit rewrites the
     * whole text with setText, which fires the TextWatcher above.
     */
    public void passwordButtonClick(View v)
	{
    	switch (v.getId())
    	{    			
			case R.id.btn_Delete:
				// The guard keeps delete from being called with a negative start on an empty
				// field.
				if(editText.getText().length() > 0)
				{
					editText.getText().delete(editText.getText().length() - 1, editText.getText().length());
				}
				break;	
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
			
			default:
			break;
    	}
	}
    
    public void passwordConfirmation(String p)
    {
		// Both entries are compared as hashes from Utility.createMDHashcode, so the plain PIN is
		// not held in a field.
		String hashCode = Utility.createMDHashcode(p);
		
		String enter_pwd = getResources().getString(R.string.msg_enter_password);
		String enter_pwd_again = getResources().getString(R.string.msg_reenter_password);
		String enter_hint = getResources().getString(R.string.msg_enter_hint);
		
		// 첫 비밀번호 입력
		if(!inputPasswordCheck)
		{		
			// 비밀번호 저장후 다시한번 입력 받도록 (입력 확인)
			password = hashCode;
			
			defaultText.setText(enter_pwd_again);
			editText.getText().clear();
			
			inputPasswordCheck = true;
			
			img_lockicon.setVisibility(View.VISIBLE);
			img_lockicon_error.setVisibility(View.GONE);
			defaultText.setVisibility(View.VISIBLE);
			errorText.setVisibility(View.INVISIBLE);	
		}
		// 비밀번호를 다시 입력
		else
		{		
			// 입력한 비밀번호가 동일하면 db에 등록한다.
			if(password.equals(hashCode))
			{
				// Written with the lock turned on; the hint screen appears only if this update
				// reports success.
				boolean b = getDataManager().updatePasswordAndLockScreen(password, true);
	    		
	    		// Restores the first prompt text; on success it is replaced just below by the hint
	    		// prompt.
	    		defaultText.setText(enter_pwd);
	    		
	    		if(b)
	    		{
	    			updateCheck = true;
	    			
	    			// 비밀번호 입력 테이블 보이지 않도록, 텍스트 변경
	    			password_Table.setVisibility(View.INVISIBLE);
	    			defaultText.setText(enter_hint);
	    			
	    			layout_hint_input.setVisibility(View.VISIBLE);
	    			layout_pwd_input.setVisibility(View.INVISIBLE);
	    			
	    			// The keyboard's done action runs the same path as the done button, saving the
	    			// hint and closing.
	    			editText_hint.setOnEditorActionListener(new TextView.OnEditorActionListener()
	    			{
						@Override
						public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
						{
							boolean handled = false;
							if(actionId == EditorInfo.IME_ACTION_DONE)
							{
								mDoneButton.performClick();
								handled = true;
							}
							
							return handled;
						}
					});
	    			
	    			// Focus moves to the hint field and the keyboard is forced open there,
	    			// reversing the hiding done for the pin pad.
	    			editText_hint.requestFocus(0);
					
					InputMethodManager imm= (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(editText_hint, InputMethodManager.SHOW_FORCED);
	    		}
	    		else
	    		{
	    			// On a failed write the pin pad stays visible, and password and
	    			// inputPasswordCheck stay set, so the next four digits are again treated as a
	    			// confirmation.
	    			updateCheck = false;
	    		}
	    		
	    		editText.getText().clear();
			}
			else
			{
				// On mismatch both entries are discarded: the stored hash and step flag reset, the
				// error icon and text replace the normal ones, and entry restarts from the first
				// PIN.
				password = null;
				inputPasswordCheck = false;
				
				img_lockicon.setVisibility(View.GONE);
				img_lockicon_error.setVisibility(View.VISIBLE);
				defaultText.setVisibility(View.GONE);
				errorText.setVisibility(View.VISIBLE);
				
				editText.getText().clear();
			}
		}
    }
    
    /**
     * Writes "1234" with the lock flag false and, only if that write succeeds, returns UpdateCheck
     * false and finishes; on failure the screen stays open.
     */
    private void setPasswordInitialization()
    {
    	InputMethodManager ipm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    	ipm.hideSoftInputFromWindow(editText_hint.getWindowToken(), 0);
    	
    	// Local variable, separate from the field of the same name.
    	boolean updateCheck = getDataManager().updatePasswordAndLockScreen("1234", false);
    	
    	if(updateCheck)
    	{
    		Intent intent = new Intent(LockSettingViewActivity.this, ApplicationSettingsActivity.class );	
    		Bundle bundle = new Bundle();
			bundle.putBoolean("UpdateCheck", false);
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
    
    @Override
	public void onBackPressed()
	{			
		super.onBackPressed();		
	}
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean bReturnValue = true;
		switch (keyCode)
		{
			// The back key takes the same reset path as the title-bar back button instead of the
			// default close; every other key goes to the superclass.
			case KeyEvent.KEYCODE_BACK:
			{
				setPasswordInitialization();
				bReturnValue = false;
			}
			break;
			
			default:
			{
				bReturnValue = super.onKeyDown(keyCode, event);
			}
			break;
		}
		return bReturnValue;
	}
}
