/*
 * Swaps the main fragment area between the week view and the month view. Fragments are cached per
 * ViewKinds in a map that is created on first use, so selecting the same kind again reuses the
 * same instance. selectView commits a replace into mainview_fragment_area, records the new
 * fragment as current, and then calls the optional listener. Only WeekView and MonthView produce a
 * fragment.
 */
package kr.co.mz.sevendays.view.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.HashMap;
import java.util.Map;

import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.common.enums.ViewKinds;
import kr.co.mz.sevendays.util.Log;
import kr.co.mz.sevendays.view.activity.MainActivity;

@Deprecated
public class FragmentSelector
{
	Fragment mOldFragment;
	private FragmentActivity mParent = null ;
	Fragment mCurrentViewFragment;
	Map<ViewKinds, Fragment> map;
	
	
	public FragmentSelector(FragmentActivity parent)
	{
		mParent = parent ;
	}
	
	/**
	 * A kind other than WeekView or MonthView stores null in the map; containsKey then returns
	 * true for that kind, so null keeps being returned for it.
	 */
	private Fragment createFragmentByMap(ViewKinds tab)
	{
		Fragment result = null;
		
		if (map == null)
			map = new HashMap<ViewKinds, Fragment>();
		
		if (map.containsKey(tab))
			result = map.get(tab);
		else
		{
			if (tab == ViewKinds.WeekView)
				result = new WeekViewFragment();
			else if (tab == ViewKinds.MonthView)
				result = new MonthViewFragment();
			
			map.put(tab, result);			
		}
		return result;
	}
	
	private Fragment createFragment(ViewKinds tab)
	{
		Fragment result = null;
		if (tab == ViewKinds.WeekView)
			result = new WeekViewFragment();
		else if (tab == ViewKinds.MonthView)
			result = new MonthViewFragment();
		return result;
	}
	
	public Fragment selectView(ViewKinds viewKind)
	{
		return selectView(viewKind, null);
	}
	
	/**
	 * A missing parent throws NullPointerException. Any other failure is logged, and the fragment
	 * created so far, or null, is returned.
	 */
	public Fragment selectView(ViewKinds viewKind, IFragmentActionListener handler)
	{
		Fragment nFragment = null ;
		
		if (mParent == null)
		{
			throw new NullPointerException("mParent is null.") ;
		}
		
		try 
		{
			nFragment = createFragmentByMap(viewKind) ;
			FragmentManager fm = mParent.getSupportFragmentManager();
			FragmentTransaction tr = fm.beginTransaction();
			// The previous fragment is removed explicitly before the replace in the same
			// transaction.
			if (mCurrentViewFragment != null)
				tr.remove(mCurrentViewFragment);
			
			tr.replace(R.id.mainview_fragment_area,nFragment );
			tr.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			
			// commit only schedules the transaction, so the listener below may run before the
			// fragment is attached.
			tr.commit();
			mCurrentViewFragment = nFragment;
			
			if (handler!=null)
				handler.Loaded(nFragment);
		}
		catch(Exception e)
		{
			Log.error(MainActivity.class, e.getMessage());
		}
		
		return nFragment ;
	}

	public interface IFragmentActionListener
	{
		void Loaded(Fragment fragment);
	}
}
