/*
 * Describes how to draw one layout area: its bounds, padding, text paint, line metrics and an
 * outline color. Image and page areas carry no text, so they hold a null paint and NaN line
 * metrics. clone gives each copy its own rects while sharing the paint.
 */
package kr.co.mz.sevendays.viewcontrol.pdf.data;

import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextPaint;

public class TextDrawInfo implements Cloneable
{
	private TextPaint textPaint;
	private Rect displayRect;
	private Rect paddingRect;
	private float lineHeight = 0.0f;
	/**
	 * NaN marks an area without text metrics; the constructor always overwrites these defaults.
	 */
	private float lineSpacingExtra = Float.NaN;       // add value
	private float lineSpacingMultiplier = Float.NaN;  // multiply value
	
	/**
	 * Outline color used unless setRectColor is called; clone carries it over.
	 */
	private int rectColor = Color.RED;

	public TextDrawInfo(TextPaint paint, Rect displayRect, Rect paddingRect, float lineHeight, 
						float lineSpacingExtra, float lineSpacingMultiplier) {
		this.textPaint = paint;
		this.lineHeight = lineHeight;
		this.lineSpacingExtra = lineSpacingExtra;
		this.lineSpacingMultiplier = lineSpacingMultiplier;
		this.displayRect = displayRect;
		this.paddingRect = paddingRect;
	}
	
	/**
	 * Reads both rects, so neither may be null. Rects are copied field by field, so editing the
	 * clone's rects leaves this object's unchanged, while the TextPaint is shared and changes to
	 * it affect both.
	 */
	public TextDrawInfo clone() {
		Rect cDisplayRect = new Rect(displayRect.left, displayRect.top, displayRect.right, displayRect.bottom);
		Rect cpaddingRect = new Rect(paddingRect.left, paddingRect.top, paddingRect.right, paddingRect.bottom);
		
		TextDrawInfo cloneObj = new TextDrawInfo(this.textPaint, cDisplayRect, cpaddingRect, this.lineHeight, this.lineSpacingExtra, this.lineSpacingMultiplier);
		cloneObj.rectColor = this.rectColor;
		return cloneObj;
	}
	
	/**
	 * Returns the live Rect, so a caller's changes alter this object.
	 */
	public Rect getDisplayRect() {
		return this.displayRect;
	}
	
	public Rect getPaddingRect() {
		return this.paddingRect;
	}
	
	public TextPaint getTextPaint() { 
		return this.textPaint; 
	}

	public float getLineHeight() { 
		return this.lineHeight; 
	}

	public float getLineSpacingExtra() {
		return this.lineSpacingExtra; 
	}

	public float getLineSpacingMultiplier() { 
		return this.lineSpacingMultiplier; 
	}

	public int getRectColor() { 
		return this.rectColor; 
	}
	
	public void setRectColor(int color) {
		this.rectColor = color;
	}
}
