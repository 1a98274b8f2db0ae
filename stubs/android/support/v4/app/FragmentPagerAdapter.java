/*
 * Stand-in for android.support.v4.app.FragmentPagerAdapter of the Android Support Library
 * (support-v4), which Maven Central does not serve in a usable version. Only the members this
 * project calls. Each page is a fragment kept in the FragmentManager under the tag
 * makeFragmentName(pager id, position); a page that leaves the pager is detached (its view
 * goes), and attached again when it comes back. The project reaches makeFragmentName(int, long)
 * and mFragmentManager by reflection, so both keep the real library's names and types.
 */
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * No setPrimaryItem here; the library's turns off menu visibility and user-visible hint for pages
 * not current.
 */
public abstract class FragmentPagerAdapter extends PagerAdapter {
	private final FragmentManager mFragmentManager;
	private FragmentTransaction mCurTransaction = null;

	public FragmentPagerAdapter(FragmentManager fm) {
		mFragmentManager = fm;
	}

	public abstract Fragment getItem(int position);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (mCurTransaction == null) {
			mCurTransaction = mFragmentManager.beginTransaction();
		}
		String name = makeFragmentName(container.getId(), position);
		Fragment fragment = mFragmentManager.findFragmentByTag(name);
		if (fragment != null) {
			fragment.mContainer = container;
			mCurTransaction.attach(fragment);
		} else {
			fragment = getItem(position);
			fragment.mContainer = container;
			fragment.mFromPager = true;
			mCurTransaction.add(container.getId(), fragment, name);
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (mCurTransaction == null) {
			mCurTransaction = mFragmentManager.beginTransaction();
		}
		mCurTransaction.detach((Fragment) object);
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

	private static String makeFragmentName(int viewId, long id) {
		return "android:switcher:" + viewId + ":" + id;
	}
}
