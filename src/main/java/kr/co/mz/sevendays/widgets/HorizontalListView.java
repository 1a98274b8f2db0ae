/*
 * Lays out adapter items side by side in content coordinates and slides them by the horizontal
 * offset mScrollX. Drags, flings and taps go through a GestureDetector; a drag or fling changes
 * mScrollX and requests layout. onLayout then runs fillList, which drops children that have left
 * the visible window into a pool and pulls in new ones through the adapter. positionChildren then
 * shifts every child left by mScrollX. Children always cover a run of adapter positions, so child
 * index i shows position mFirstPosition + i. Their widths add up from mFirstLeft.
 */
package kr.co.mz.sevendays.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * 가로로 스크롤되는 리스트 뷰 (일기 화면의 사진/음성 썸네일 목록).<br />
 * 화면에 보이는 항목만 어댑터에서 만들고, 화면 밖으로 나간 뷰는 재사용한다.
 * 항목을 누르면 OnItemClickListener 에 어댑터 위치가 전달된다.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter = null;

	/** 가로 스크롤 위치 (내용 좌표, px) */
	private int mScrollX = 0;
	/** 마지막 항목까지 만들어 본 뒤에 정해지는 최대 스크롤 위치 */
	private int mMaxScrollX = Integer.MAX_VALUE;

	/** 첫 번째 자식 뷰의 어댑터 위치와 왼쪽 끝(내용 좌표) */
	private int mFirstPosition = 0;
	private int mFirstLeft = 0;

	private boolean mDataChanged = false;
	private final LinkedList<View> mRecycledViews = new LinkedList<View>();

	private GestureDetector mGestureDetector;
	private Scroller mScroller;

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}
	};

	public HorizontalListView(Context context) {
		super(context);
		init(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Touching the list stops a running fling; returning true lets the detector
				// receive the rest of the gesture.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Keeps a surrounding pager from taking the drag away from the list.
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				// distanceX is positive when the finger moves left, which raises the scroll offset
				// and reveals later items.
				scrollContentTo(mScrollX + (int) distanceX);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// While the last item has not been built, the right end is unknown, so the fling
				// uses a large finite bound; scrollContentTo and computeScroll cut it back once
				// mMaxScrollX is known.
				int max = (mMaxScrollX == Integer.MAX_VALUE) ? Integer.MAX_VALUE / 2 : mMaxScrollX;
				// The velocity is negated because a rightward fling (positive velocityX) moves
				// toward the start of the content.
				mScroller.fling(mScrollX, 0, (int) -velocityX, 0, 0, max, 0, 0);
				postInvalidateOnAnimation();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				performClickAt((int) e.getX(), (int) e.getY());
				return true;
			}
		});
	}

	//region AdapterView

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			// The old adapter is unregistered first, so its later changes no longer mark this list
			// for rebuilding.
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		resetList();
	}

	@Override
	public int getCount() {
		return (mAdapter != null) ? mAdapter.getCount() : 0;
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	//endregion

	private void resetList() {
		removeAllViewsInLayout();
		mRecycledViews.clear();
		mScrollX = 0;
		mMaxScrollX = Integer.MAX_VALUE;
		mFirstPosition = 0;
		mFirstLeft = 0;
		mDataChanged = false;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// With a wrap_content height the list is as tall as its first item plus the padding.
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode != MeasureSpec.EXACTLY && getCount() > 0) {
			// The first item is built only to measure its height. It is then put at the front of
			// the pool, so the next obtainView reuses it.
			View child = obtainView(0);
			measureItem(child, MeasureSpec.getSize(widthMeasureSpec), 0);
			mRecycledViews.addFirst(child);

			int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		if (mAdapter == null) {
			return;
		}

		if (mDataChanged) {
			// Every item is built again, keeping the scroll position where it still fits.
			mDataChanged = false;
			while (getChildCount() > 0) {
				// Every child goes into the pool, and filling restarts at position 0. mScrollX is
				// kept, so the list stays at the same offset when the content is still long
				// enough.
				recycleChild(0);
			}
			mFirstPosition = 0;
			mFirstLeft = 0;
			mMaxScrollX = Integer.MAX_VALUE;
		}

		fillList();

		// Once the last item is placed, the scroll position is kept within the content.
		if (mScrollX > mMaxScrollX) {
			mScrollX = mMaxScrollX;
			mScroller.forceFinished(true);
			fillList();
		}
		if (mScrollX < 0) {
			mScrollX = 0;
			mScroller.forceFinished(true);
			fillList();
		}

		positionChildren();
	}

	/**
	 * 화면 밖 자식 뷰를 거두고, 빈 자리를 어댑터의 뷰로 채운다.
	 */
	private void fillList() {
		int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int count = getCount();

		// A first position beyond the item count, for example after the data shrank to 0 items,
		// cannot be kept, so filling starts again from the beginning.
		if (mFirstPosition >= count) {
			while (getChildCount() > 0) {
				recycleChild(0);
			}
			mFirstPosition = 0;
			mFirstLeft = 0;
		}

		// Children scrolled off the left edge.
		while (getChildCount() > 0) {
			View first = getChildAt(0);
			// A child is dropped only when its right edge is at or left of mScrollX. Example:
			// mFirstLeft 0, width 100, mScrollX 150 gives 100 <= 150, so it is recycled and
			// mFirstLeft becomes 100.
			if (mFirstLeft + first.getMeasuredWidth() > mScrollX) {
				break;
			}
			mFirstLeft += first.getMeasuredWidth();
			mFirstPosition++;
			recycleChild(0);
		}

		// Children scrolled off the right edge.
		while (getChildCount() > 0) {
			int lastLeft = getContentRight() - getChildAt(getChildCount() - 1).getMeasuredWidth();
			if (lastLeft < mScrollX + viewWidth) {
				break;
			}
			recycleChild(getChildCount() - 1);
		}

		// Items coming in from the left.
		while (mFirstPosition > 0 && mFirstLeft > mScrollX) {
			View child = obtainView(mFirstPosition - 1);
			addChild(child, 0);
			mFirstPosition--;
			// addChild has already measured the view, so its measured width is valid here.
			mFirstLeft -= child.getMeasuredWidth();
		}

		// Items coming in from the right.
		int right = getContentRight();
		int nextPosition = mFirstPosition + getChildCount();
		while (right < mScrollX + viewWidth && nextPosition < count) {
			View child = obtainView(nextPosition);
			addChild(child, -1);
			right += child.getMeasuredWidth();
			nextPosition++;
		}

		if (nextPosition >= count) {
			// Example: five items of 100 px and a 300 px inner width give right 500 and a maximum
			// offset of 200. Content narrower than the view gives 0.
			mMaxScrollX = Math.max(0, right - viewWidth);
		}
	}

	private int getContentRight() {
		// The sum runs over all current children on every call, so it always matches the children
		// present.
		int right = mFirstLeft;
		for (int i = 0; i < getChildCount(); i++) {
			right += getChildAt(i).getMeasuredWidth();
		}
		return right;
	}

	private void positionChildren() {
		// Converts content coordinates to view coordinates. Example: mFirstLeft 100, mScrollX 150
		// and no padding put the first child at -50, partly hidden.
		int left = mFirstLeft - mScrollX + getPaddingLeft();
		int top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int width = child.getMeasuredWidth();
			child.layout(left, top, left + width, top + child.getMeasuredHeight());
			left += width;
		}
	}

	private View obtainView(int position) {
		// The front of the pool is taken first, so the view parked by onMeasure is handed to the
		// adapter as convertView.
		View convertView = mRecycledViews.isEmpty() ? null : mRecycledViews.removeFirst();
		return mAdapter.getView(position, convertView, this);
	}

	private void addChild(View child, int index) {
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = generateDefaultLayoutParams();
		}
		// preventRequestLayout is true because this runs during layout, where a new request would
		// schedule another layout pass.
		addViewInLayout(child, index, params, true);
		measureItem(child, getWidth(), getHeight() - getPaddingTop() - getPaddingBottom());
	}

	/**
	 * 고정 크기가 지정된 항목은 그 크기로, 그 밖의 항목은 리스트 높이에 맞춰 측정한다.
	 */
	private void measureItem(View child, int maxWidth, int height) {
		LayoutParams params = child.getLayoutParams();
		int widthSpec;
		int heightSpec;

		// MATCH_PARENT and WRAP_CONTENT are negative constants, so only an explicit pixel size
		// takes this branch. Other widths are limited to the given maximum.
		if (params != null && params.width > 0) {
			widthSpec = MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
		} else {
			widthSpec = MeasureSpec.makeMeasureSpec(Math.max(maxWidth, 0), MeasureSpec.AT_MOST);
		}

		if (params != null && params.height > 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
		} else if (height > 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		} else {
			heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}

		child.measure(widthSpec, heightSpec);
	}

	private void recycleChild(int index) {
		View child = getChildAt(index);
		// Removing in layout keeps the removal from requesting another layout while fillList is
		// running.
		removeViewInLayout(child);
		mRecycledViews.addLast(child);
	}

	private void scrollContentTo(int x) {
		if (x < 0) {
			x = 0;
		}
		if (x > mMaxScrollX) {
			x = mMaxScrollX;
		}
		// Layout is requested only on a real change. It rebuilds and repositions the children at
		// the new offset.
		if (x != mScrollX) {
			mScrollX = x;
			requestLayout();
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollContentTo(mScroller.getCurrX());
			// When the offset was clamped at either end and the scroller's position differs from
			// it, the fling is stopped instead of running past the content.
			if (mScrollX >= mMaxScrollX || mScrollX <= 0) {
				if (mScroller.getCurrX() != mScrollX) {
					mScroller.forceFinished(true);
				}
			}
			// Requests the next animation frame, which calls computeScroll again until the
			// scroller finishes.
			postInvalidateOnAnimation();
		}
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		if (direction < 0) {
			return mScrollX > 0;
		}
		// While the last item has not been built, mMaxScrollX is Integer.MAX_VALUE, so scrolling
		// right is reported as possible.
		return mScrollX < mMaxScrollX;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = mGestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && getParent() != null) {
			// Ending the gesture gives the parent back the right to intercept touches, which
			// onScroll had taken away.
			getParent().requestDisallowInterceptTouchEvent(false);
		}
		return handled || super.onTouchEvent(event);
	}

	/**
	 * 누른 위치의 자식 뷰를 찾아 항목 클릭을 알린다.
	 */
	private void performClickAt(int x, int y) {
		Rect rect = new Rect();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Hit rects are in this view's coordinates, the same space as the tap's getX/getY, so
			// positionChildren's offsets are already applied.
			child.getHitRect(rect);
			if (rect.contains(x, y)) {
				int position = mFirstPosition + i;
				performItemClick(child, position, mAdapter.getItemId(position));
				break;
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops a running fling, so computeScroll no longer moves a detached view.
		mScroller.forceFinished(true);
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		// The MATCH_PARENT height is not an explicit size, so measureItem gives such items the
		// list's inner height.
		return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}
}
