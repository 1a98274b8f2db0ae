/*
 * Stand-in for android.support.v4.view.ViewPager of the Android Support Library (support-v4),
 * which Maven Central does not serve in a usable version. Only the members this project calls,
 * plus the working parts behind them: the adapter makes the current page and one page on each
 * side (instantiateItem/destroyItem/finishUpdate) once the pager is in a window; pages sit side by
 * side and the pager scrolls to the current one; setCurrentItem and a horizontal swipe change
 * the page and tell the OnPageChangeListener; notifyDataSetChanged asks getItemPosition and makes
 * pages anew for POSITION_NONE. Smooth scrolls end at once (no animation).
 */
package android.support.v4.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Holds the live pages as ItemInfo entries in mItems, sorted by position, and places each at its
 * position times the client width; unlike the library, it keeps no saved state across recreation
 * and has no key paging, page margins or decor views.
 */
public class ViewPager extends ViewGroup {
	public static final int SCROLL_STATE_IDLE = 0;
	public static final int SCROLL_STATE_DRAGGING = 1;
	public static final int SCROLL_STATE_SETTLING = 2;

	/**
	 * Fixed at one page on each side; the library's default is the same, but its
	 * setOffscreenPageLimit can change it.
	 */
	private static final int OFFSCREEN_PAGES = 1;

	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	private static class ItemInfo {
		Object object;
		int position;
	}

	private final ArrayList<ItemInfo> mItems = new ArrayList<ItemInfo>();
	private PagerAdapter mAdapter;
	private int mCurItem;
	private boolean mFirstLayout = true;
	private boolean mInLayout;
	private OnPageChangeListener mOnPageChangeListener;
	private int mScrollState = SCROLL_STATE_IDLE;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataSetChanged();
		}
	};

	private final int mTouchSlop;
	private final int mFlingDistance;
	private final int mMinimumVelocity;
	private boolean mIsBeingDragged;
	private boolean mIsUnableToDrag;
	private float mInitialMotionX;
	private float mInitialMotionY;
	private float mLastMotionX;
	private long mDownTime;

	public ViewPager(Context context) {
		this(context, null);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		float density = context.getResources().getDisplayMetrics().density;
		mTouchSlop = configuration.getScaledPagingTouchSlop();
		mFlingDistance = (int) (25 * density);
		mMinimumVelocity = (int) (400 * density);
	}

	public void setAdapter(PagerAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
			mAdapter.startUpdate(this);
			for (ItemInfo ii : mItems) {
				mAdapter.destroyItem(this, ii.position, ii.object);
			}
			mAdapter.finishUpdate(this);
			mItems.clear();
			removeAllViews();
			mCurItem = 0;
			scrollTo(0, 0);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
			boolean wasFirstLayout = mFirstLayout;
			mFirstLayout = true;
			if (!wasFirstLayout) {
				populate(mCurItem);
			}
			requestLayout();
		}
	}

	public PagerAdapter getAdapter() {
		return mAdapter;
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		mOnPageChangeListener = listener;
	}

	public int getCurrentItem() {
		return mCurItem;
	}

	public void setCurrentItem(int item) {
		setCurrentItemInternal(item, !mFirstLayout, false);
	}

	public void setCurrentItem(int item, boolean smoothScroll) {
		setCurrentItemInternal(item, smoothScroll, false);
	}

	private void setCurrentItemInternal(int item, boolean smoothScroll, boolean always) {
		if (mAdapter == null || mAdapter.getCount() <= 0) {
			return;
		}
		if (!always && mCurItem == item && mItems.size() != 0) {
			return;
		}
		if (item < 0) {
			item = 0;
		} else if (item >= mAdapter.getCount()) {
			item = mAdapter.getCount() - 1;
		}
		boolean dispatchSelected = mCurItem != item;
		if (mFirstLayout) {
			mCurItem = item;
			if (dispatchSelected && mOnPageChangeListener != null) {
				mOnPageChangeListener.onPageSelected(item);
			}
			requestLayout();
		} else {
			populate(item);
			scrollToItem(item, smoothScroll, dispatchSelected);
		}
	}

	private void scrollToItem(int item, boolean smoothScroll, boolean dispatchSelected) {
		if (dispatchSelected && mOnPageChangeListener != null) {
			mOnPageChangeListener.onPageSelected(item);
		}
		if (smoothScroll) {
			// Listeners get SETTLING and then IDLE inside this one call, with a single
			// onPageScrolled at the destination in between when the width is positive.
			setScrollState(SCROLL_STATE_SETTLING);
		}
		int destX = getClientWidth() * item;
		scrollTo(destX, 0);
		pageScrolled(destX);
		setScrollState(SCROLL_STATE_IDLE);
	}

	private void setScrollState(int newState) {
		if (mScrollState == newState) {
			return;
		}
		mScrollState = newState;
		if (mOnPageChangeListener != null) {
			mOnPageChangeListener.onPageScrollStateChanged(newState);
		}
	}

	private void pageScrolled(int xpos) {
		int width = getClientWidth();
		if (width <= 0 || mOnPageChangeListener == null) {
			return;
		}
		int position = xpos / width;
		int offsetPixels = xpos - position * width;
		mOnPageChangeListener.onPageScrolled(position, offsetPixels / (float) width, offsetPixels);
	}

	private int getClientWidth() {
		return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
	}

	// ---- pages ----

	void dataSetChanged() {
		int adapterCount = mAdapter.getCount();
		boolean needPopulate = mItems.size() < OFFSCREEN_PAGES * 2 + 1 && mItems.size() < adapterCount;
		int newCurrItem = mCurItem;
		boolean isUpdating = false;
		for (int i = 0; i < mItems.size(); i++) {
			ItemInfo ii = mItems.get(i);
			int newPos = mAdapter.getItemPosition(ii.object);
			if (newPos == PagerAdapter.POSITION_UNCHANGED) {
				continue;
			}
			if (newPos == PagerAdapter.POSITION_NONE) {
				mItems.remove(i);
				i--;
				if (!isUpdating) {
					mAdapter.startUpdate(this);
					isUpdating = true;
				}
				mAdapter.destroyItem(this, ii.position, ii.object);
				needPopulate = true;
				if (mCurItem == ii.position) {
					newCurrItem = Math.max(0, Math.min(mCurItem, adapterCount - 1));
				}
				continue;
			}
			if (ii.position != newPos) {
				if (ii.position == mCurItem) {
					newCurrItem = newPos;
				}
				ii.position = newPos;
				needPopulate = true;
			}
		}
		if (isUpdating) {
			mAdapter.finishUpdate(this);
		}
		sortItems();
		if (needPopulate) {
			setCurrentItemInternal(newCurrItem, false, true);
			requestLayout();
		}
	}

	private void populate(int newCurrentItem) {
		mCurItem = newCurrentItem;
		if (mAdapter == null || getWindowToken() == null) {
			return;
		}
		mAdapter.startUpdate(this);
		int count = mAdapter.getCount();
		int startPos = Math.max(0, mCurItem - OFFSCREEN_PAGES);
		int endPos = Math.min(count - 1, mCurItem + OFFSCREEN_PAGES);
		for (int i = 0; i < mItems.size(); i++) {
			ItemInfo ii = mItems.get(i);
			if (ii.position < startPos || ii.position > endPos) {
				mItems.remove(i);
				i--;
				mAdapter.destroyItem(this, ii.position, ii.object);
			}
		}
		for (int pos = startPos; pos <= endPos; pos++) {
			if (infoForPosition(pos) == null) {
				ItemInfo ii = new ItemInfo();
				ii.position = pos;
				ii.object = mAdapter.instantiateItem(this, pos);
				mItems.add(ii);
			}
		}
		sortItems();
		ItemInfo cur = infoForPosition(mCurItem);
		mAdapter.setPrimaryItem(this, mCurItem, cur != null ? cur.object : null);
		mAdapter.finishUpdate(this);
	}

	private void sortItems() {
		Collections.sort(mItems, new Comparator<ItemInfo>() {
			@Override
			public int compare(ItemInfo a, ItemInfo b) {
				return a.position - b.position;
			}
		});
	}

	private ItemInfo infoForPosition(int position) {
		for (ItemInfo ii : mItems) {
			if (ii.position == position) {
				return ii;
			}
		}
		return null;
	}

	private ItemInfo infoForChild(View child) {
		for (ItemInfo ii : mItems) {
			if (mAdapter.isViewFromObject(child, ii.object)) {
				return ii;
			}
		}
		return null;
	}

	// ---- views and layout ----

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (mInLayout) {
			addViewInLayout(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	@Override
	public void removeView(View view) {
		if (mInLayout) {
			removeViewInLayout(view);
		} else {
			super.removeView(view);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mFirstLayout = true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		int childWidth = getClientWidth();
		int childHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
		mInLayout = true;
		populate(mCurItem);
		mInLayout = false;
		int widthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, childWidth), MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, childHeight), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				child.measure(widthSpec, heightSpec);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = getClientWidth();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ItemInfo ii = infoForChild(child);
			if (child.getVisibility() != GONE && ii != null) {
				int left = getPaddingLeft() + width * ii.position;
				int top = getPaddingTop();
				child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			}
		}
		if (mFirstLayout) {
			mFirstLayout = false;
			scrollToItem(mCurItem, false, false);
		} else if (!mIsBeingDragged && getScrollX() != width * mCurItem) {
			scrollTo(width * mCurItem, 0);
		}
	}

	// ---- swipe ----

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsBeingDragged = false;
			mIsUnableToDrag = false;
			return false;
		}
		if (action != MotionEvent.ACTION_DOWN) {
			if (mIsBeingDragged) {
				return true;
			}
			if (mIsUnableToDrag) {
				return false;
			}
		}
		if (action == MotionEvent.ACTION_DOWN) {
			startTouch(ev);
		} else if (action == MotionEvent.ACTION_MOVE) {
			float dx = Math.abs(ev.getX() - mInitialMotionX);
			float dy = Math.abs(ev.getY() - mInitialMotionY);
			if (dx > mTouchSlop && dx * 0.5f > dy) {
				startDrag(ev.getX());
			} else if (dy > mTouchSlop) {
				mIsUnableToDrag = true;
			}
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				startTouch(ev);
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mIsBeingDragged) {
					float dx = Math.abs(ev.getX() - mInitialMotionX);
					float dy = Math.abs(ev.getY() - mInitialMotionY);
					if (dx > mTouchSlop && dx > dy) {
						startDrag(ev.getX());
					}
				}
				if (mIsBeingDragged) {
					performDrag(ev.getX());
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mIsBeingDragged) {
					performDrag(ev.getX());
					setCurrentItemInternal(determineTargetPage(ev), true, true);
				}
				mIsBeingDragged = false;
				break;
			case MotionEvent.ACTION_CANCEL:
				if (mIsBeingDragged) {
					scrollToItem(mCurItem, true, false);
				}
				mIsBeingDragged = false;
				break;
		}
		return true;
	}

	private void startTouch(MotionEvent ev) {
		mLastMotionX = mInitialMotionX = ev.getX();
		mInitialMotionY = ev.getY();
		mDownTime = ev.getEventTime();
		mIsUnableToDrag = false;
	}

	private void startDrag(float x) {
		mIsBeingDragged = true;
		mLastMotionX = x;
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(true);
		}
		setScrollState(SCROLL_STATE_DRAGGING);
	}

	private void performDrag(float x) {
		int width = getClientWidth();
		if (width <= 0 || mItems.isEmpty()) {
			return;
		}
		float scrollX = getScrollX() + (mLastMotionX - x);
		mLastMotionX = x;
		float leftBound = width * mItems.get(0).position;
		float rightBound = width * mItems.get(mItems.size() - 1).position;
		scrollX = Math.max(leftBound, Math.min(rightBound, scrollX));
		// A drag beyond the first or last held page just stops at the bound, with none of the
		// library's edge glow.
		scrollTo((int) scrollX, 0);
		pageScrolled((int) scrollX);
	}

	/** Half a page, or a fling of 25dp at 400dp/s or more, turns the page. */
	private int determineTargetPage(MotionEvent up) {
		int width = getClientWidth();
		if (width <= 0 || mItems.isEmpty()) {
			return mCurItem;
		}
		int currentPage = getScrollX() / width;
		float pageOffset = (getScrollX() - currentPage * width) / (float) width;
		float deltaX = up.getX() - mInitialMotionX;
		// Mean speed over the whole gesture from down to up, where the library asks a
		// VelocityTracker for the recent speed; a slow drag that ends in a quick flick can
		// therefore fall short of a fling here.
		float velocity = deltaX * 1000f / Math.max(1, up.getEventTime() - mDownTime);
		int target;
		if (Math.abs(deltaX) > mFlingDistance && Math.abs(velocity) > mMinimumVelocity) {
			target = velocity > 0 ? currentPage : currentPage + 1;
		} else {
			target = currentPage + (int) (pageOffset + (currentPage >= mCurItem ? 0.4f : 0.6f));
		}
		return Math.max(mItems.get(0).position, Math.min(mItems.get(mItems.size() - 1).position, target));
	}
}
