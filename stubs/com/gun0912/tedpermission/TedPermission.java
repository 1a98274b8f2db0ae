/*
 * Stand-in for com.gun0912.tedpermission.TedPermission (TedPermission library, a runtime
 * permission helper). check() asks the framework for each permission: if all are granted the
 * listener hears so at once, else TedPermissionActivity asks the user for the missing ones.
 */
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;

public class TedPermission {

	private final Context mContext;
	private PermissionListener mListener;
	private String mDeniedMessage;
	private String[] mPermissions;

	public TedPermission(Context context) {
		mContext = context;
	}

	public TedPermission setPermissionListener(PermissionListener listener) {
		mListener = listener;
		return this;
	}

	/** Shown to the user when a permission is denied. */
	public TedPermission setDeniedMessage(String deniedMessage) {
		mDeniedMessage = deniedMessage;
		return this;
	}

	public TedPermission setPermissions(String... permissions) {
		mPermissions = permissions;
		return this;
	}

	public void check() {
		// Before Android 6.0 permissions are granted at install time.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			mListener.onPermissionGranted();
			return;
		}

		ArrayList<String> missing = new ArrayList<String>();
		for (String permission : mPermissions) {
			if (mContext.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}

		if (missing.isEmpty()) {
			mListener.onPermissionGranted();
			return;
		}

		TedPermissionActivity.sListener = mListener;
		Intent intent = new Intent(mContext, TedPermissionActivity.class);
		intent.putExtra(TedPermissionActivity.EXTRA_PERMISSIONS, missing.toArray(new String[missing.size()]));
		intent.putExtra(TedPermissionActivity.EXTRA_DENIED_MESSAGE, mDeniedMessage);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
