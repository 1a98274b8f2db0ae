/*
 * Holds a Typeface and font size read back through two getters; the field defaults are always
 * replaced by the constructor's arguments.
 */
package kr.co.mz.sevendays.common;

import android.graphics.Typeface;

public class FontInfo {
	Typeface mTypeface = Typeface.DEFAULT;
	float mFontSize = 0;

	public FontInfo(Typeface typeface, float fontSize) {
		mTypeface = typeface;
		mFontSize = fontSize;
	}

	public Typeface getTypeface() {
		return mTypeface;
	}

	public float getFontSize() {
		return mFontSize;
	}
}
