/*
 * Stand-in for android.support.v4.app.Fragment of the Android Support Library (support-v4),
 * which Maven Central does not serve in a usable version. Only the members this project calls.
 * The FragmentManager of the host FragmentActivity drives the lifecycle callbacks below; a
 * fragment's child FragmentManager takes its fragments through the same states as the fragment.
 */
package android.support.v4.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
	static final int INITIALIZING = 0;     // not created, or destroyed
	static final int CREATED = 1;          // onCreate done, no view
	static final int ACTIVITY_CREATED = 2; // view made and in its container
	static final int STARTED = 3;
	static final int RESUMED = 4;

	int mState = INITIALIZING;
	int mIndex = -1;              // slot in the FragmentManager; upper bits of its request codes
	FragmentActivity mActivity;
	FragmentManager mFragmentManager;
	Bundle mArguments;
	Bundle mSavedState;           // state handed to onCreate/onCreateView after a restore
	String mTag;
	int mContainerId;
	ViewGroup mContainer;         // set by the pager adapters; otherwise looked up by mContainerId
	View mView;
	boolean mAdded;
	boolean mDetached;
	boolean mFromPager;           // made by a pager adapter, which makes it again after a restore
	boolean mHasMenu;
	FragmentManager mChildFragmentManager; // made on first use

	public Fragment() {
	}

	public final FragmentActivity getActivity() {
		return mActivity;
	}

	public Context getContext() {
		return mActivity;
	}

	public final FragmentManager getChildFragmentManager() {
		if (mChildFragmentManager == null) {
			checkAttached();
			mChildFragmentManager = new FragmentManager(mActivity, mFragmentManager);
			mChildFragmentManager.dispatchState(mState);
		}
		return mChildFragmentManager;
	}

	public final Resources getResources() {
		if (mActivity == null) {
			throw new IllegalStateException("Fragment " + this + " not attached to Activity");
		}
		return mActivity.getResources();
	}

	public final String getString(int resId) {
		return getResources().getString(resId);
	}

	public View getView() {
		return mView;
	}

	public final Bundle getArguments() {
		return mArguments;
	}

	/**
	 * The support library refuses new arguments once the fragment is active; this stub always
	 * takes them.
	 */
	public void setArguments(Bundle args) {
		mArguments = args;
	}

	public void setHasOptionsMenu(boolean hasMenu) {
		if (mHasMenu != hasMenu) {
			mHasMenu = hasMenu;
			if (mAdded && mActivity != null) {
				mActivity.invalidateOptionsMenu();
			}
		}
	}

	public void startActivity(Intent intent) {
		checkAttached();
		mActivity.startActivityFromFragment(this, intent, -1);
	}

	/** The result comes back to this fragment's onActivityResult through the host activity. */
	public void startActivityForResult(Intent intent, int requestCode) {
		checkAttached();
		mActivity.startActivityFromFragment(this, intent, requestCode);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * An override that skips super passes here; the support library throws SuperNotCalledException
	 * for that.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroyView() {
	}

	public void onDestroy() {
	}

	private void checkAttached() {
		if (mActivity == null) {
			throw new IllegalStateException("Fragment " + this + " not attached to Activity");
		}
	}
}
