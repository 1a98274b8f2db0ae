/*
 * A ViewPager whose swiping can be switched off with setPagingEnabled. When disabled it never
 * intercepts touches, so children still receive them, and it does not consume its own touch
 * events.
 */
package kr.co.mz.sevendays.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import kr.co.mz.sevendays.util.Log;

public class NoScrollViewPager extends ViewPager {

    private boolean mIsEnabled = true;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public NoScrollViewPager(Context context)
    {
    	super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
    	boolean returnValue = false;
	    // An exception from the superclass is logged and treated as no interception.
	    try {
	    	if(this.mIsEnabled)
	    		returnValue =  super.onInterceptTouchEvent(event);
	    	else
	    		returnValue = false;
	    	
	    } catch (Exception e) {
	        Log.error("NoScrollViewPager",e.toString());
	    }
	    return returnValue;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.mIsEnabled ? super.onTouchEvent(event) : false;
    }

    public void setPagingEnabled(boolean enabled)
    {
        mIsEnabled = enabled;
    }
}
