package kr.co.mz.sevendays.common;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import java.util.Random;

import kr.co.mz.sevendays.util.GraphicUtility;

/**
 * Animation Management for Moving and Fade-In.
 */
public class AnimationManager {

	Context mContext = null;
	Size mDeviceDisplaySize = null;
	Random random = null;

	/**
	 * Animation Manager Constructor
	 *
	 * @param context
	 *            current Context.
	 * @exception NullPointerException
	 *                context is null.
	 */
	public AnimationManager(Context context) {
		mContext = context;
		initialize(context);
	}

	/**
	 * Variables Initialization.
	 *
	 * @param context
	 * @exception NullPointerException
	 *                context is null.
	 */
	private void initialize(Context context) {
		if (context == null) {
			throw new NullPointerException("context argument value is null.");
		}
		/* Device display Size 가져오기 */
		mDeviceDisplaySize = GraphicUtility.getScreenSize(context);
	}

	/**
	 * create moving Animation.
	 *
	 * @param displaySize
	 *            Device Display Size.
	 * @param viewSize
	 *            Image Size.
	 * @param moveDirection
	 *            Animation Direction.
	 * @return Animation Object.
	 */
	@SuppressWarnings({ "unused" }) private Animation createMovingAnimation(Size displaySize, Size viewSize, int moveDirection) {

		int fromXDelta = 0;
		int toXDelta = 0;
		int fromYDelta = 0;
		int toYDelta = 0;

		switch (moveDirection) {
			case 0:// Left to Right.
				fromXDelta = 0;
				// Each delta is the part of the image that does not fit on screen, negated. For
				// example, a 1500 px image on a 1080 px screen moves 420 px. An image smaller than
				// the screen gives a positive delta.
				toXDelta = -(viewSize.getWidth() - displaySize.getWidth());
				fromYDelta = 0;
				toYDelta = 0;
				break;
			case 1:// Right to Left.
				fromXDelta = -(viewSize.getWidth() - displaySize.getWidth());
				toXDelta = 0;
				fromYDelta = 0;
				toYDelta = 0;
				break;
			case 2: // Top to Bottom.
				fromXDelta = 0;
				toXDelta = 0;
				fromYDelta = -(viewSize.getHeight() - displaySize.getHeight());
				toYDelta = 0;
				break;
			case 3: // Bottom to Top.
				fromXDelta = 0;
				toXDelta = 0;
				fromYDelta = 0;
				toYDelta = -(viewSize.getHeight() - displaySize.getHeight());
				break;
			case 4: // Top-Left to Bottom-Right.
				fromXDelta = 0;
				toXDelta = -(viewSize.getWidth() - displaySize.getWidth());
				fromYDelta = 0;
				toYDelta = -(viewSize.getHeight() - displaySize.getHeight());
				break;
			case 5: // Top-right to Bottom-Left.
				fromXDelta = -(viewSize.getWidth() - displaySize.getWidth());
				toXDelta = 0;
				fromYDelta = -(viewSize.getHeight() - displaySize.getHeight());
				toYDelta = 0;
				break;
			case 6: // Bottom-left to Top-Right.
				fromXDelta = -(viewSize.getWidth() - displaySize.getWidth());
				toXDelta = 0;
				fromYDelta = 0;
				toYDelta = -(viewSize.getHeight() - displaySize.getHeight());
				break;
			case 7: // Bottom-Right to Top-Left.
				fromXDelta = 0;
				toXDelta = -(viewSize.getWidth() - displaySize.getWidth());
				fromYDelta = -(viewSize.getHeight() - displaySize.getHeight());
				toYDelta = 0;
				break;
			default:
				fromXDelta = 0;
				toXDelta = -(viewSize.getWidth() - displaySize.getWidth());
				fromYDelta = 0;
				toYDelta = 0;
				break;
		}
		Animation ani = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
		return ani;
	}

	/**
	 * Create Fate-In Animation.
	 *
	 * @param fromAlpha
	 *            0~1 사이의 값.
	 * @param toAlpha
	 *            from ~ 1 사이의 값.
	 * @return Animation Object.
	 */
	private Animation createFadeInAnimation(int fromAlpha, int toAlpha) {
		// The alpha values are ints, so only 0 and 1 are possible and no partial alpha can be
		// passed.
		Animation ani = new AlphaAnimation(fromAlpha, toAlpha);
		return ani;
	}

	/**
	 * Create Fate-In Animation.
	 *
	 * @return Animation Object.
	 */
	public Animation createFadeInAnimation() {
		// No duration is set, so the caller must set it.
		Animation ani = createFadeInAnimation(0, 1);// fade in 실행.
		return ani;
	}

	/**
	 * create moving Animation.
	 *
	 * @param imageRect
	 *            이미지 크기.(Pixel).
	 * @return Animation Object.
	 */
	public Animation createMovingAnimation(Size imageRect) {
		if (random == null) {
			random = new Random();
		}

		// nextInt(7) returns 0 to 6, so case 7 and default are never chosen here.
		int aniMoveType = random.nextInt(7);
		if (mDeviceDisplaySize == null) {
			mDeviceDisplaySize = GraphicUtility.getScreenSize(mContext);
		}

		Animation ani = createMovingAnimation(mDeviceDisplaySize, imageRect, aniMoveType);
		return ani;
	}
}
