/*
 * Stand-in for com.dropbox.sync.android.DbxAuthActivity (the Dropbox Sync API's sign-in screen).
 * There is no Dropbox server here: this plain activity marks the local account linked and
 * finishes with RESULT_OK, which reaches the caller of DbxAccountManager.startLink.
 */
package com.dropbox.sync.android;

import android.app.Activity;
import android.os.Bundle;

public class DbxAuthActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DbxAccountManager.markLinked(this);
		setResult(RESULT_OK);
		finish();
	}
}
