/*
 * Stand-in for com.gun0912.tedpermission.TedPermissionActivity (TedPermission library):
 * asks the framework for the missing permissions, tells the listener the answer (showing the
 * denied message on a denial) and finishes.
 */
package com.gun0912.tedpermission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;

public class TedPermissionActivity extends Activity {

	static final String EXTRA_PERMISSIONS = "permissions";
	static final String EXTRA_DENIED_MESSAGE = "deniedMessage";
	private static final int REQUEST_PERMISSIONS = 10;

	/** The listener of the last check() that had to ask. */
	static PermissionListener sListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			requestPermissions(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), REQUEST_PERMISSIONS);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode != REQUEST_PERMISSIONS) {
			return;
		}

		// A permission with no answer (the request was cut short) counts as denied.
		ArrayList<String> denied = new ArrayList<String>();
		for (int i = 0; i < permissions.length; i++) {
			if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				denied.add(permissions[i]);
			}
		}

		PermissionListener listener = sListener;
		sListener = null;
		if (denied.isEmpty()) {
			if (listener != null) {
				listener.onPermissionGranted();
			}
		} else {
			String deniedMessage = getIntent().getStringExtra(EXTRA_DENIED_MESSAGE);
			// Shows a toast here; the library shows the denied message in a dialog instead.
			if (!TextUtils.isEmpty(deniedMessage)) {
				Toast.makeText(getApplicationContext(), deniedMessage, Toast.LENGTH_LONG).show();
			}
			if (listener != null) {
				listener.onPermissionDenied(denied);
			}
		}
		finish();
	}
}
