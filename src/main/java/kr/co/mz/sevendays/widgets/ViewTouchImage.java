package kr.co.mz.sevendays.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import kr.co.mz.sevendays.common.NoScrollViewPager;

/**
 * 두 손가락으로 확대/축소하고 한 손가락으로 이동하는 이미지 뷰.<br />
 * 확대된 동안에는 이미지 뷰어의 페이저 넘김을 막고, 원래 크기로 돌아오면 다시 허용한다.
 */
public class ViewTouchImage extends ImageView {

	/**
	 * Largest zoom over the fitted size; zoom clamps mScale to the range 1 to 4.
	 */
	private static final float MAX_SCALE = 4.0f;

	private NoScrollViewPager mPager = null;
	private ScaleGestureDetector mScaleDetector;
	private final Matrix mMatrix = new Matrix();
	private ScaleType mBaseScaleType;
	/**
	 * 1.0 is the fitted size; paging is allowed only at this scale.
	 */
	private float mScale = 1.0f;
	private float mLastX;
	private float mLastY;

	public ViewTouchImage(Context context) {
		super(context);
		init(context);
	}

	public ViewTouchImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// The super constructors have already applied the layout's scale type, so this is the one
		// resetZoom returns to after zooming switches to MATRIX.
		mBaseScaleType = getScaleType();
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	/**
	 * 확대 중에 페이지 넘김을 막을 페이저를 지정한다.
	 */
	public void setPager(NoScrollViewPager pager) {
		mPager = pager;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// A new image always starts at its fitted size.
		resetZoom();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event first, so isInProgress is current when ACTION_MOVE is
		// handled below.
		mScaleDetector.onTouchEvent(event);

		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastX = event.getX();
				mLastY = event.getY();
				break;
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_POINTER_DOWN:
				// The remaining finger becomes the drag anchor, so the image does not jump.
				int index = event.getActionIndex() == 0 ? 1 : 0;
				if (event.getPointerCount() > index) {
					mLastX = event.getX(index);
					mLastY = event.getY(index);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Drag only when zoomed, with one finger and no pinch running; at fitted size the
				// image does not move.
				if (mScale > 1.0f && event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
					mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
					setImageMatrix(mMatrix);
				}
				// The anchor moves on every MOVE, even one not used for a drag, so a later drag
				// starts from the finger's current point.
				mLastX = event.getX();
				mLastY = event.getY();
				break;
		}

		// Always true, so the view keeps getting the rest of the gesture.
		return true;
	}

	private void zoom(float factor, float focusX, float focusY) {
		// Without a drawable there is nothing to scale, and mScale stays as it was.
		if (getDrawable() == null) {
			return;
		}

		// Example: mScale 3.5 with factor 1.5 gives 5.25, which is cut to 4.0; any result at or
		// below 1.0 resets instead.
		float newScale = Math.max(1.0f, Math.min(MAX_SCALE, mScale * factor));
		if (newScale == 1.0f) {
			resetZoom();
			return;
		}

		// The fitted matrix of the layout scale type is the starting point of the first zoom.
		if (getScaleType() != ScaleType.MATRIX) {
			mMatrix.set(getImageMatrix());
			setScaleType(ScaleType.MATRIX);
		}

		// The matrix already holds mScale, so only the ratio is applied: going from 2.0 to 3.0
		// posts a step of 1.5.
		float step = newScale / mScale;
		mScale = newScale;
		mMatrix.postScale(step, step, focusX, focusY);
		setImageMatrix(mMatrix);

		setPagingEnabled(false);
	}

	private void resetZoom() {
		mScale = 1.0f;
		// The cleared matrix and the restored scale type let the layout refit the image, and the
		// next zoom copies that fitted matrix again.
		mMatrix.reset();
		if (mBaseScaleType != null && getScaleType() != mBaseScaleType) {
			setScaleType(mBaseScaleType);
		}
		setPagingEnabled(true);
	}

	private void setPagingEnabled(boolean enabled) {
		if (mPager != null) {
			mPager.setPagingEnabled(enabled);
		}
	}
}
