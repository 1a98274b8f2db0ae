/*
 * Shows one fragment at a time from a fixed array inside an activity's container view, moving by
 * index or by class. NavigaterBuilder copies the activity, array and container id into a new
 * navigator. Each navigation method updates mCurrentFragmentIndex and then calls load, which
 * replaces the container's content in a committed transaction. The index is clamped, so stepping
 * past either end reloads the same fragment.
 */
package kr.co.mz.sevendays.common;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.lang.reflect.Type;

import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.interfaces.IFragmentNavigater;
import kr.co.mz.sevendays.viewbase.SevenDaysBaseFragment;
import kr.co.mz.sevendays.viewbase.SevenDaysBaseFragmentActivity;

public class FragmentNavigater implements IFragmentNavigater {
	SevenDaysBaseFragmentActivity mActivity;
	/**
	 * Stored as passed to the builder; every method except loadFirstFragment and getFragmentCount
	 * dereferences it without a null check.
	 */
	SevenDaysBaseFragment[] mFragmentArray;
	int mFragment_View_ID;
	int mCurrentFragmentIndex = 0;

	@Override
	public void loadFirstFragment() {
		mCurrentFragmentIndex = 0;
		// Unlike the other navigation methods, this one quietly does nothing when the activity or
		// the fragments are missing.
		if (mActivity != null && mFragmentArray != null) {
			load(mActivity, mFragmentArray[mCurrentFragmentIndex], mFragment_View_ID);
		}

	}

	@Override
	public SevenDaysBaseFragment getCurrentFragment() {
		return mFragmentArray[mCurrentFragmentIndex];
	}

	@Override
	public void nextFragment() {
		// At the last fragment the index stays where it is, but the fragment is still loaded
		// again.
		if (mCurrentFragmentIndex < mFragmentArray.length - 1) {
			++mCurrentFragmentIndex;
		}

		load(mActivity, mFragmentArray[mCurrentFragmentIndex], mFragment_View_ID);
	}

	@Override
	public void previousFragment() {
		if (mCurrentFragmentIndex > 0) {
			--mCurrentFragmentIndex;
		}

		load(mActivity, mFragmentArray[mCurrentFragmentIndex], mFragment_View_ID);
	}

	@Override
	public int getFragmentCount() {
		return (mFragmentArray != null) ? mFragmentArray.length : 0;
	}

	@Override
	public void setFragmentLoad(Type t) {
		for (int i = 0; i < mFragmentArray.length; i++) {
			// Exact class match, so a subclass of t does not match; if nothing matches, the
			// current index is kept and that fragment is reloaded.
			if (mFragmentArray[i].getClass() == t) {
				mCurrentFragmentIndex = i;
				break;
			}
		}

		load(mActivity, mFragmentArray[mCurrentFragmentIndex], mFragment_View_ID);
	}

	void load(SevenDaysBaseFragmentActivity activity, SevenDaysBaseFragment fragment, int fragment_area_id) {

		if (activity == null) {
			throw new IllegalArgumentException("activity argument is null.");
		}
		if (fragment == null) {
			throw new IllegalArgumentException("fragment argument is null.");
		}

		// A non-positive id, including the default 0 when setFragmentViewID is never called,
		// selects R.id.layout_fragment_area.
		int i = (fragment_area_id <= 0) ? R.id.layout_fragment_area : fragment_area_id;
		FragmentManager fm = activity.getSupportFragmentManager();
		FragmentTransaction tr = fm.beginTransaction();
		tr.replace(i, fragment);
		// commit schedules the replacement on the main thread; it has not run yet when load
		// returns.
		tr.commit();
	}

	/**
	 * Unset fields stay null or 0 and pass straight into the navigator; build performs no checks.
	 */
	public static final class NavigaterBuilder {
		SevenDaysBaseFragmentActivity mActivity;
		SevenDaysBaseFragment[] mFragmentArray = null;
		int mFragment_View_ID;

		public NavigaterBuilder setActivity(SevenDaysBaseFragmentActivity activity) {
			mActivity = activity;
			return this;
		}

		public NavigaterBuilder setFragments(SevenDaysBaseFragment... fragments) {
			mFragmentArray = fragments;
			return this;
		}
		
		public NavigaterBuilder setFragmentViewID(int fragment_view_id) {
			mFragment_View_ID = fragment_view_id;
			return this;
		}
		
		public FragmentNavigater build() {
			FragmentNavigater navi = new FragmentNavigater();
			navi.mActivity = mActivity;
			navi.mFragment_View_ID = mFragment_View_ID;
			navi.mFragmentArray = mFragmentArray;
			
			return navi;
			
		}
	}

}
