/*
 * Holds one Dropbox Sync account manager, created lazily from the app key and secret by
 * connectAccount or isLogin. Through it the class exposes link status, account info, the user id
 * and the file system. Registered listeners receive the login status each time isLogin succeeds
 * and after disconnectAccount unlinks. getDbxFileSystem reads the manager without a null check, so
 * one of those two methods must run first.
 */
package kr.co.mz.sevendays.dropbox;

import android.app.Activity;
import android.content.Context;

import com.dropbox.sync.android.DbxAccount;
import com.dropbox.sync.android.DbxAccountInfo;
import com.dropbox.sync.android.DbxAccountManager;
import com.dropbox.sync.android.DbxException;
import com.dropbox.sync.android.DbxFileSystem;

import java.util.ArrayList;

/**
 * 드롭박스와 연결하기 위한 상태 값 및 멤버를 가져온다(Login context)
 */
public class DropboxAccount {
														
	/**
	 * Passed to startLink; the activity's onActivityResult receives this request code when the
	 * link screen finishes.
	 */
	public final int REQUEST_LINK_TO_DBX = 8;
	
	private static DropboxAccount instance = null;
	
	/**
	 * App key 
	 */
	private final String appKey = "YOUR_DROPBOX_APP_KEY";
	
	/**
	 * App Secret
	 */
	private final String appSecret = "YOUR_DROPBOX_APP_SECRET";
	
	/**
	 * 계정 객체
	 */
	private DbxAccountManager mDbxAccMgr = null;
	
	
	/**
	 * Created on the first addListener call; until then nothing is notified.
	 */
	private ArrayList<AccountStatusChangedListener> accountStatusChangedListeners = null;
	
	
	public static DropboxAccount getInstance(){
		if(instance == null){
			instance = new DropboxAccount();
		}
		return instance;
	}
	
	public DropboxAccount(){
		/* IDLE */
	}
	
	
	/**
	 * True means the manager exists and a link was started if needed. The link itself completes
	 * later through the activity result. False comes only from an exception.
	 */
	public boolean connectAccount(Activity act){
		boolean isSuccess = false;
		
		try{
			if(mDbxAccMgr == null){
				mDbxAccMgr = DbxAccountManager.getInstance(act.getApplicationContext(), appKey, appSecret);
			}
			
			if(!mDbxAccMgr.hasLinkedAccount()){
				mDbxAccMgr.startLink(act, REQUEST_LINK_TO_DBX); 
			}
		
			isSuccess = true;
		}catch(Exception ex){
			// Exception 처리 필요.
		}
		
		return isSuccess;
	}
	
	public boolean disconnectAccount(){
		boolean isSuccess = false;
		
		try{
			// Throws when the manager was never created. The exception is caught, false is
			// returned, and no listener is told.
			mDbxAccMgr.unlink();
			isSuccess = true;
			
			// Here !isSuccess is false, so listeners receive the logged-out status.
			rasieLoginStatusListener(!isSuccess);
		}catch(Exception ex){
		}
		
		return isSuccess;
	}
	
	
	/**
	 * Creation failure returns false without notifying listeners. Otherwise listeners are told the
	 * current status on every call, even when it has not changed.
	 */
	public boolean isLogin(Context context) {
		try {
	        // 현재 로그인된 드롭박스 계정이 있는지 확인.
	        if (mDbxAccMgr == null) {
	            mDbxAccMgr = DbxAccountManager.getInstance(context, this.appKey, this.appSecret);
	        }
		}catch(Exception ex){
			ex.printStackTrace();
			return false;
		}
        
        boolean isLink = mDbxAccMgr.hasLinkedAccount();
        
        rasieLoginStatusListener(isLink);
        
        return isLink;
	}
	
	/**
	 * Null when the manager has not been created or no account is linked.
	 */
	public DbxAccountInfo getAccountInfo(){
		if(mDbxAccMgr != null){
			
			DbxAccount mDbxAcc = mDbxAccMgr.getLinkedAccount();
			
			if(mDbxAcc != null){
				return mDbxAcc.getAccountInfo();
			}
		}
		
		return null;
	}
	
	public String getAccountKey(){
		if(mDbxAccMgr != null){
			
			DbxAccount mDbxAcc = mDbxAccMgr.getLinkedAccount();
			
			if(mDbxAcc != null){
				return mDbxAcc.getUserId();
			}
		}
		
		return null;
		
	}
	
	/**
	 * Requires connectAccount or isLogin to have created the manager. An unauthorized account
	 * gives null.
	 */
	public DbxFileSystem getDbxFileSystem(){
		DbxFileSystem dbxFs = null;
		DbxAccount acc = this.mDbxAccMgr.getLinkedAccount();
		if(acc != null){
			try {
				dbxFs = DbxFileSystem.forAccount(acc);
			} catch (DbxException.Unauthorized e) {
			}
		}
		return dbxFs;
	}
	
	
	public interface AccountStatusChangedListener {
		public void onChanged(boolean isLoginStatus);
	}
	
	
	public void addListener(AccountStatusChangedListener l){
		if(accountStatusChangedListeners == null){
			accountStatusChangedListeners = new ArrayList<AccountStatusChangedListener>();
		}
		
		accountStatusChangedListeners.add(l);
	}
	
	public void removeListener(AccountStatusChangedListener l){
		if(accountStatusChangedListeners != null){
			accountStatusChangedListeners.remove(l);
		}
	}
	
	/**
	 * Listeners run in the order they were added, on the caller's thread. The list is iterated
	 * directly, so onChanged must not add or remove listeners.
	 */
	private void rasieLoginStatusListener(boolean isLoginStatus){
		if(accountStatusChangedListeners != null && accountStatusChangedListeners.size() > 0){
			
			for(AccountStatusChangedListener item : accountStatusChangedListeners){
				item.onChanged(isLoginStatus);
			}
		}
	}
	
}
