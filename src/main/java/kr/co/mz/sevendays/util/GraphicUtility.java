/*
 * Pixel measurements of the screen and the theme's action bar. Screen sizes come from the default
 * Display, using getSize on newer API levels and the deprecated getWidth and getHeight below them.
 * Any failure is logged and leaves the affected dimension at 0. getAvailableScreenSize subtracts
 * the action bar height from the display height.
 */
package kr.co.mz.sevendays.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import kr.co.mz.sevendays.SevenDaysApplication;
import kr.co.mz.sevendays.common.Size;

public class GraphicUtility {
	
	/**
	 * 액션바 높이를 픽셀단위로 조회한다.
	 * @param context
	 * @return
	 */
	public static int getActionBarHeight(Context context)
	{

		int actionBarHeight = 0;
		TypedValue tv = new TypedValue();
		// If the theme does not define actionBarSize, the method returns 0.
		if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
		{
		    // Converts the resolved dimension, for example 56dp, into pixels using the current
		    // display density.
		    actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,context.getResources().getDisplayMetrics());
		}
		return actionBarHeight;
	}
	
	/**
	 * 화면 높이를 픽셀단위로 반환한다.
	 * @param context
	 * @return
	 */
	@SuppressLint("NewApi")
	public static int getScreenHeight(Context context)
	{

		WindowManager vm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = vm.getDefaultDisplay();
		int height=0;
		try{
				// Display.getSize needs API 13; lower API levels use the deprecated getHeight.
				if(android.os.Build.VERSION.SDK_INT>12){
				    Point size = new Point();
				    display.getSize(size);
				    height = size.y;
				    
				}else{
				    height = display.getHeight();  // deprecated
				}
		}catch(Exception e){
			Log.error(GraphicUtility.class, e.getMessage());
		}
		
		return height;
	}
	
	/**
	 * 화면 너비를 픽셀단위로 반환한다.
	 * @param context
	 * @return
	 */
	@SuppressLint("NewApi")
	public static int getScreenWidth(Context context)
	{
		
		WindowManager vm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = vm.getDefaultDisplay();
		int width=0;
		try{
				// Uses the same API level split as getScreenHeight.
				if(android.os.Build.VERSION.SDK_INT>12){
				    Point size = new Point();
				    display.getSize(size);
				    width = size.x;
				    
				}else{
				    width = display.getWidth();  // deprecated
				}
		}catch(Exception e){
			Log.error(GraphicUtility.class, e.getMessage());
		}
		
		return width;
	}
	
	/**
	 * API 버전이 달라도 동작하도록 호환성 조치한다.
	 */
	@SuppressLint("NewApi")
	public static Size getScreenSize(Context context)
	{
		
		WindowManager vm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = vm.getDefaultDisplay();
		int width=0;
		int height=0;
		try{
				if(android.os.Build.VERSION.SDK_INT>12){
				    Point size = new Point();
				    // Both dimensions come from a single getSize call, so they describe the same
				    // display state.
				    display.getSize(size);
				    width = size.x;
				    height = size.y;
				}else{
				    width = display.getWidth();  // deprecated
				    height = display.getHeight();  // deprecated
				}
		}catch(Exception e){
			Log.error(GraphicUtility.class, e.getMessage());
		}
		
		Size size = new Size(width, height);
		return size;
	}
	
	public static Size getScreenSize() {
		// Casts the object returned by SevenDaysApplication.getService() to Context; if it is not
		// a Context, the cast throws ClassCastException.
		return getScreenSize((Context) SevenDaysApplication.getService());
	}
	
	/**
	 * 액션바 높이를 제외한 화면 영역 크기를 반환한다.
	 * @param context
	 * @return
	 */
	@Deprecated
	@SuppressLint("NewApi")
	public static Size getAvailableScreenSize(Context context)
	{
		
		WindowManager vm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = vm.getDefaultDisplay();
		int width=0;
		int height=0;
		
		// Holds the action bar height from getActionBarHeight, despite the variable's name.
		int statusbar = getActionBarHeight(context);
		
		try{
				// This branch uses getRectSize and switches above API 11, not above 12 as the
				// other methods do.
				if(android.os.Build.VERSION.SDK_INT>11){
					Rect p = new Rect();
					display.getRectSize(p);
				    width = p.width();
				    height = p.height();
				}else{
				    width = display.getWidth();  // deprecated
				    height = display.getHeight();  // deprecated
				}
		}catch(Exception e){
			Log.error(GraphicUtility.class, e.getMessage());
		}
		
		// For example, a 1920 px display height with a 168 px action bar gives 1752. If reading
		// the display failed, the height becomes negative.
		Size size = new Size(width, height-statusbar);
		return size;
	}
	
}
