/*
 * Stand-in for android.support.v4.app.FragmentManager of the Android Support Library
 * (support-v4), which Maven Central does not serve in a usable version. Only the members this
 * project calls, plus the working parts behind them: fragments are put into the host activity's
 * container views and moved through their lifecycle with the activity; commit() runs on the next
 * main-loop turn (or at the activity's onStart at the latest), as in the real library. A child
 * manager (Fragment.getChildFragmentManager) follows its fragment's state; fragment indexes are
 * unique across the activity's managers, so activity results reach child fragments too.
 */
package android.support.v4.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
	final FragmentActivity mHost;
	final FragmentManager mParent;  // null for the activity's manager
	final ArrayList<Fragment> mAdded = new ArrayList<Fragment>();   // shown, in the order added
	final ArrayList<Fragment> mActive = new ArrayList<Fragment>();  // added or detached
	private final ArrayList<FragmentTransaction> mPending = new ArrayList<FragmentTransaction>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mExecCommit = new Runnable() {
		@Override
		public void run() {
			executePendingTransactions();
		}
	};
	int mCurState = Fragment.INITIALIZING;
	boolean mStateSaved;

	FragmentManager(FragmentActivity host) {
		this(host, null);
	}

	FragmentManager(FragmentActivity host, FragmentManager parent) {
		mHost = host;
		mParent = parent;
	}

	public FragmentTransaction beginTransaction() {
		return new FragmentTransaction(this);
	}

	public Fragment findFragmentByTag(String tag) {
		if (tag == null) {
			return null;
		}
		for (int i = mAdded.size() - 1; i >= 0; i--) {
			if (tag.equals(mAdded.get(i).mTag)) {
				return mAdded.get(i);
			}
		}
		for (int i = mActive.size() - 1; i >= 0; i--) {
			if (tag.equals(mActive.get(i).mTag)) {
				return mActive.get(i);
			}
		}
		return null;
	}

	/** The fragments now added, in the order they were added. */
	public List<Fragment> getFragments() {
		return new ArrayList<Fragment>(mAdded);
	}

	public boolean executePendingTransactions() {
		boolean didSomething = false;
		while (!mPending.isEmpty()) {
			mPending.remove(0).run();
			didSomething = true;
		}
		return didSomething;
	}

	void enqueue(FragmentTransaction transaction, boolean allowStateLoss) {
		// Only saved state is checked here; the support library also throws once the activity is
		// destroyed.
		if (!allowStateLoss && mStateSaved) {
			throw new IllegalStateException("Can not perform this action after onSaveInstanceState");
		}
		mPending.add(transaction);
		if (mPending.size() == 1) {
			mHandler.post(mExecCommit);
		}
	}

	// ---- operations run by FragmentTransaction ----

	void addFragment(Fragment f) {
		makeActive(f);
		if (!f.mDetached && !f.mAdded) {
			mAdded.add(f);
			f.mAdded = true;
		}
		moveToState(f, targetState(f));
	}

	void removeFragment(Fragment f) {
		mAdded.remove(f);
		f.mAdded = false;
		f.mDetached = false;
		moveToState(f, Fragment.INITIALIZING);
		mActive.remove(f);
		f.mIndex = -1;
		f.mFragmentManager = null;
		f.mContainer = null;
		f.mFromPager = false;
	}

	void detachFragment(Fragment f) {
		if (!f.mDetached) {
			f.mDetached = true;
			mAdded.remove(f);
			f.mAdded = false;
			moveToState(f, targetState(f));
		}
	}

	void attachFragment(Fragment f) {
		if (f.mDetached) {
			f.mDetached = false;
			if (!f.mAdded) {
				mAdded.add(f);
				f.mAdded = true;
			}
		} else if (f.mView != null && f.mContainer != null && f.mView.getParent() != f.mContainer) {
			// still showing in a container that is gone (a pager made again): move its view
			if (f.mView.getParent() instanceof ViewGroup) {
				((ViewGroup) f.mView.getParent()).removeView(f.mView);
			}
			f.mContainer.addView(f.mView);
		}
		moveToState(f, targetState(f));
	}

	Fragment findActive(int index) {
		for (Fragment f : mActive) {
			if (f.mIndex == index) {
				return f;
			}
		}
		for (Fragment f : mActive) {
			Fragment child = f.mChildFragmentManager == null ? null : f.mChildFragmentManager.findActive(index);
			if (child != null) {
				return child;
			}
		}
		return null;
	}

	private void makeActive(Fragment f) {
		if (f.mIndex >= 0) {
			return;
		}
		FragmentManager root = this;
		while (root.mParent != null) {
			root = root.mParent;
		}
		int index = 0;
		while (root.findActive(index) != null) {
			index++;
		}
		f.mIndex = index;
		f.mFragmentManager = this;
		mActive.add(f);
	}

	private int targetState(Fragment f) {
		if (f.mDetached) {
			return Math.min(mCurState, Fragment.CREATED);
		}
		return f.mAdded ? mCurState : Fragment.INITIALIZING;
	}

	// ---- lifecycle ----

	void dispatchState(int state) {
		mCurState = state;
		for (Fragment f : new ArrayList<Fragment>(mActive)) {
			moveToState(f, targetState(f));
		}
	}

	private void moveToState(Fragment f, int newState) {
		if (f.mChildFragmentManager != null && newState < f.mState) {
			f.mChildFragmentManager.dispatchState(newState);
		}
		while (f.mState < newState) {
			switch (f.mState) {
				// Only onCreate, onCreateView, onStart and onResume run; the support library also
				// calls onAttach, onViewCreated and onActivityCreated.
				case Fragment.INITIALIZING:
					f.mActivity = mHost;
					f.mFragmentManager = this;
					f.onCreate(f.mSavedState);
					break;
				case Fragment.CREATED:
					createView(f);
					break;
				case Fragment.ACTIVITY_CREATED:
					f.onStart();
					break;
				case Fragment.STARTED:
					f.onResume();
					f.mSavedState = null;
					break;
			}
			f.mState++;
		}
		while (f.mState > newState) {
			switch (f.mState) {
				case Fragment.RESUMED:
					f.onPause();
					break;
				case Fragment.STARTED:
					f.onStop();
					break;
				case Fragment.ACTIVITY_CREATED:
					f.onDestroyView();
					if (f.mView != null && f.mView.getParent() instanceof ViewGroup) {
						((ViewGroup) f.mView.getParent()).removeView(f.mView);
					}
					f.mView = null;
					if (!f.mFromPager) {
						f.mContainer = null;
					}
					break;
				case Fragment.CREATED:
					f.onDestroy();
					f.mChildFragmentManager = null;
					f.mActivity = null;
					f.mSavedState = null;
					break;
			}
			f.mState--;
		}
		if (f.mChildFragmentManager != null) {
			f.mChildFragmentManager.dispatchState(f.mState);
		}
	}

	private void createView(Fragment f) {
		ViewGroup container = f.mContainer;
		if (container == null && f.mContainerId != 0) {
			View v = mHost.findViewById(f.mContainerId);
			if (!(v instanceof ViewGroup)) {
				throw new IllegalArgumentException("No view found for id 0x"
						+ Integer.toHexString(f.mContainerId) + " for fragment " + f);
			}
			container = (ViewGroup) v;
		}
		f.mContainer = container;
		f.mView = f.onCreateView(mHost.getLayoutInflater(), container, f.mSavedState);
		if (f.mView != null && container != null) {
			container.addView(f.mView);
		}
	}

	// ---- saved state (fragments put in the activity's views come back after a recreate) ----

	ArrayList<Bundle> saveAllState() {
		executePendingTransactions();
		ArrayList<Bundle> list = new ArrayList<Bundle>();
		// Detached fragments are not saved, so a recreate drops them; the support library saves
		// every active fragment.
		for (Fragment f : new ArrayList<Fragment>(mAdded)) {
			Bundle state = new Bundle();
			f.onSaveInstanceState(state);
			if (f.mFromPager) {
				continue;
			}
			Bundle b = new Bundle();
			b.putString("class", f.getClass().getName());
			b.putInt("index", f.mIndex);
			b.putString("tag", f.mTag);
			b.putInt("id", f.mContainerId);
			b.putBundle("arguments", f.mArguments);
			b.putBundle("state", state);
			list.add(b);
		}
		mStateSaved = true;
		return list;
	}

	void restoreAllState(ArrayList<Bundle> list) {
		if (list == null) {
			return;
		}
		ClassLoader loader = mHost.getClassLoader();
		for (Bundle b : list) {
			b.setClassLoader(loader);
			Fragment f;
			// The support library throws Fragment.InstantiationException here; this stub drops the
			// fragment.
			try {
				f = (Fragment) Class.forName(b.getString("class"), true, loader).getDeclaredConstructor().newInstance();
			} catch (Exception e) {
				// no public empty constructor (e.g. an inner class): the activity makes it anew
				continue;
			}
			f.mIndex = b.getInt("index");
			f.mTag = b.getString("tag");
			f.mContainerId = b.getInt("id");
			f.mArguments = b.getBundle("arguments");
			f.mSavedState = b.getBundle("state");
			if (f.mArguments != null) {
				f.mArguments.setClassLoader(loader);
			}
			if (f.mSavedState != null) {
				f.mSavedState.setClassLoader(loader);
			}
			f.mFragmentManager = this;
			f.mAdded = true;
			mActive.add(f);
			mAdded.add(f);
		}
	}
}
