/*
 * Stand-in for android.support.v4.app.FragmentActivity of the Android Support Library
 * (support-v4), which Maven Central does not serve in a usable version. Only the members this
 * project calls, plus the working parts behind them: it owns the FragmentManager, takes the
 * fragments through its own lifecycle, keeps them over a recreate, and hands activity results to
 * the fragment that asked. As in the real library, a fragment's request code carries the
 * fragment's index + 1 in its upper 16 bits.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class FragmentActivity extends Activity {
	private static final String FRAGMENTS_TAG = "android:support:fragments";

	final FragmentManager mFragments = new FragmentManager(this);
	private boolean mCreated;

	public FragmentManager getSupportFragmentManager() {
		return mFragments;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			savedInstanceState.setClassLoader(getClassLoader());
			mFragments.restoreAllState(savedInstanceState.<Bundle>getParcelableArrayList(FRAGMENTS_TAG));
		}
		mFragments.mStateSaved = false;
		mFragments.dispatchState(Fragment.CREATED);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mFragments.mStateSaved = false;
		if (!mCreated) {
			mCreated = true;
			mFragments.dispatchState(Fragment.ACTIVITY_CREATED);
		}
		mFragments.executePendingTransactions();
		mFragments.dispatchState(Fragment.STARTED);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mFragments.mStateSaved = false;
		mFragments.executePendingTransactions();
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		mFragments.dispatchState(Fragment.RESUMED);
		mFragments.executePendingTransactions();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mFragments.dispatchState(Fragment.STARTED);
	}

	@Override
	protected void onStop() {
		super.onStop();
		mFragments.dispatchState(Fragment.ACTIVITY_CREATED);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mFragments.dispatchState(Fragment.INITIALIZING);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList(FRAGMENTS_TAG, mFragments.saveAllState());
	}

	/** A result for a request made by a fragment goes to that fragment, with its own code. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		mFragments.mStateSaved = false;
		int index = requestCode >> 16;
		if (index != 0) {
			Fragment f = mFragments.findActive(index - 1);
			if (f == null) {
				Log.w("FragmentActivity", "Activity result no fragment exists for index: 0x"
						+ Integer.toHexString(requestCode));
			} else {
				f.onActivityResult(requestCode & 0xffff, resultCode, data);
			}
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
		if (requestCode == -1) {
			startActivityForResult(intent, -1);
			return;
		}
		if ((requestCode & 0xffff0000) != 0) {
			throw new IllegalArgumentException("Can only use lower 16 bits for requestCode");
		}
		startActivityForResult(intent, ((fragment.mIndex + 1) << 16) + (requestCode & 0xffff));
	}
}
