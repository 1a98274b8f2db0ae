/*
 * Stand-in for android.support.v4.app.FragmentStatePagerAdapter of the Android Support Library
 * (support-v4), which Maven Central does not serve in a usable version. Only the members this
 * project calls. A page that leaves the pager is removed from the FragmentManager after its
 * state is saved; when it comes back, getItem makes a new fragment that gets that state.
 */
package android.support.v4.app;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class FragmentStatePagerAdapter extends PagerAdapter {
	private final FragmentManager mFragmentManager;
	private FragmentTransaction mCurTransaction = null;
	private final ArrayList<Bundle> mSavedState = new ArrayList<Bundle>();
	private final ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

	public FragmentStatePagerAdapter(FragmentManager fm) {
		mFragmentManager = fm;
	}

	public abstract Fragment getItem(int position);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (mFragments.size() > position && mFragments.get(position) != null) {
			return mFragments.get(position);
		}
		if (mCurTransaction == null) {
			mCurTransaction = mFragmentManager.beginTransaction();
		}
		Fragment fragment = getItem(position);
		if (mSavedState.size() > position && mSavedState.get(position) != null) {
			fragment.mSavedState = mSavedState.get(position);
		}
		while (mFragments.size() <= position) {
			mFragments.add(null);
		}
		mFragments.set(position, fragment);
		fragment.mContainer = container;
		fragment.mFromPager = true;
		mCurTransaction.add(container.getId(), fragment, null);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (mCurTransaction == null) {
			mCurTransaction = mFragmentManager.beginTransaction();
		}
		while (mSavedState.size() <= position) {
			mSavedState.add(null);
		}
		Bundle state = null;
		if (fragment.mAdded) {
			state = new Bundle();
			// Only the fragment's own onSaveInstanceState is kept; the library's
			// saveFragmentInstanceState also keeps view and child state.
			fragment.onSaveInstanceState(state);
		}
		mSavedState.set(position, state);
		if (mFragments.size() > position) {
			mFragments.set(position, null);
		}
		mCurTransaction.remove(fragment);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (mCurTransaction != null) {
			FragmentTransaction transaction = mCurTransaction;
			mCurTransaction = null;
			transaction.commitNow();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}
}
