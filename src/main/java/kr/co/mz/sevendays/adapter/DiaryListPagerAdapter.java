package kr.co.mz.sevendays.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import kr.co.mz.sevendays.util.Log;

/**
 * 주별/월별 일기 목록 ViewPager 의 공통 아답타.<br />
 * Subclasses give the pages and move the pager to a date with movePage.
 */
public abstract class DiaryListPagerAdapter extends FragmentPagerAdapter {

	public DiaryListPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * 해당 날짜가 있는 페이지로 이동한다.
	 * @param dateString "yyyy-MM-dd"
	 */
	public abstract void movePage(String dateString);

	/**
	 * 현재 보여지는 Fragment 를 반환함.
	 * @param pager 이 아답타를 쓰는 ViewPager
	 * @return 현재 위치의 Fragment, 아직 만들어지지 않았으면 null
	 */
	public Fragment getCurrentFragment(ViewPager pager) {
		Fragment fragment = null;
		try {
			// FragmentPagerAdapter keeps makeFragmentName and mFragmentManager private, so both are
			// reached by reflection on FragmentPagerAdapter itself.
			Method m = FragmentPagerAdapter.class.getDeclaredMethod("makeFragmentName", new Class[] { int.class, long.class });
			Field f = FragmentPagerAdapter.class.getDeclaredField("mFragmentManager");
			f.setAccessible(true);
			FragmentManager fm = (FragmentManager) f.get(this);
			m.setAccessible(true);
			// makeFragmentName is static, so the receiver is null. The tag is built from the pager
			// id and the current item used as item id. It matches the tag given to the page only
			// while getItemId returns the position.
			String tag = (String) m.invoke(null, pager.getId(), (long) pager.getCurrentItem());
			fragment = fm.findFragmentByTag(tag);
		} catch (NoSuchMethodException e) {
			Log.printStackTrace(e);
		} catch (IllegalArgumentException e) {
			Log.printStackTrace(e);
		} catch (IllegalAccessException e) {
			Log.printStackTrace(e);
		} catch (InvocationTargetException e) {
			Log.printStackTrace(e);
		} catch (NoSuchFieldException e) {
			Log.printStackTrace(e);
		}
		// Any reflection failure is logged and gives null, the same result as a page not yet
		// created.
		return fragment;
	}
}
