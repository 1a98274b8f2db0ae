/*
 * Stand-in for com.gun0912.tedpermission.PermissionListener (TedPermission library):
 * the answer to TedPermission.check().
 */
package com.gun0912.tedpermission;

import java.util.ArrayList;

public interface PermissionListener {

	void onPermissionGranted();

	void onPermissionDenied(ArrayList<String> deniedPermissions);
}
