/*
 * Draws a rectangle and a block of text that wraps inside it, stopping once there is no room for
 * another line. The paint, rectangle and line spacing come from setters and defaults or, through
 * setTextDrawInfo, from a TextDrawInfo; onDraw paints the rectangle first and the text over it,
 * splitting on newlines and breaking each line to the available width.
 */
package kr.co.mz.sevendays.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import kr.co.mz.sevendays.util.TextMeasurer;
import kr.co.mz.sevendays.viewcontrol.pdf.data.TextDrawInfo;

public class TextRenderView extends View {

    private Paint   	mPaint;
    private Paint      mTextPaint;
    private TextMeasurer mTextMeasurer;
    private String     mText;
    private Rect       mRect;
    private boolean    measureWordUnit = true;
    /**
     * Added to the running height before each drawn line and also used as the stop margin; it
     * stays 0 until setTextDrawInfo assigns it.
     */
    private float      lineSpacing = 0;
    
    public TextRenderView(Context context) {
        super(context);
        initialize();
    }
    
    public TextRenderView(Context context, AttributeSet attr) {
        super(context, attr);
        initialize();
    }
    
    public TextRenderView(Context context, AttributeSet attr, int style) {
        super(context, attr, style);
        initialize();
    }
    
    /** 초기값 세팅 **/
    private void initialize() {
        if(mPaint == null) {
            mPaint = new Paint();
        }
        
        mPaint.setAntiAlias( true);
        mPaint.setStrokeWidth( 5f);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        
        if(mTextPaint == null) {
            mTextPaint = new Paint();
        }
        mTextPaint.setAntiAlias( true );
        mTextPaint.setColor(Color.RED);
        mTextPaint.setTypeface(Typeface.DEFAULT);
        mTextPaint.setTextSize(42);
    }
    
    /** 그리려는 Text 세팅 **/
    public void setText(String text) {
        mText = text;
    }
    
    /** 그리기 범위 **/
    public void setDrawingRect(Rect rect) {
        mRect = rect;
    }
    
    public void setRectColor(int color) {
        mPaint.setColor(color);
    }
    
    /**
     * Call after setRectColor, because Paint.setColor also replaces the alpha.
     */
    public void setRectAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }
    
    /**
     * Takes paint, rectangle and spacing from info and builds a TextMeasurer, which drawText then
     * uses instead of Paint.breakText.
     */
    public void setTextDrawInfo(TextDrawInfo info) {
        mTextPaint = info.getTextPaint();
        mTextMeasurer = new TextMeasurer(info.getTextPaint());
        mRect = info.getDisplayRect();
        
        // Extra spacing wins over a multiplier: line height 40 with extra 8 gives 48, otherwise a
        // multiplier of 1.5 gives 60; if both are NaN the earlier spacing is kept.
        if(!Float.isNaN(info.getLineSpacingExtra())) {
            lineSpacing = info.getLineHeight() + info.getLineSpacingExtra();
        } else if(!Float.isNaN(info.getLineSpacingMultiplier())) {
            lineSpacing = info.getLineHeight() * info.getLineSpacingMultiplier();
        }
        
        mTextPaint.setColor(Color.RED);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        if( mRect != null ) {
            canvas.drawRect( mRect, mPaint );
        }
        
        if( mText != null ) {
            drawText(canvas);
        }
    }
    
    private void drawText(Canvas canvas) {
        if( mText != null ) {
            float multiLinesHeight = 0;
            // With no rectangle the whole view is the area and the text starts at its top-left
            // corner.
            float avaibleHeight = getHeight();
            float avaibleWidth = getWidth();
            int x = 0;
            int y = 0;
            
            if( mRect != null ) {
                avaibleHeight = mRect.height();
                avaibleWidth = mRect.width();
                x = mRect.left;
                y = mRect.top;
            }
            
            // String.split drops trailing empty strings, so trailing newlines add no height, while
            // two newlines in a row give an empty entry that adds one blank line of spacing.
            String[] textArr = mText.split("\n");
            int start = 0;
            boolean isfinish = false;
            if( textArr != null ) {
                for( int i = 0; i < textArr.length; i++ ) {
                    if( textArr[i].length() == 0 ) {
                        multiLinesHeight += lineSpacing;

                        if( (avaibleHeight - multiLinesHeight) < lineSpacing ) {
                            isfinish = true;
                        }
                    } else {
                        String text1 = textArr[i];
                        
                        int end = 0;
                        // Each pass draws the longest prefix that fits the width and cuts it off;
                        // the loop ends when breakText returns 0, because the line is used up or
                        // no character fits.
                        do {
                            if( mTextMeasurer == null ) {
                                end = mTextPaint.breakText(text1, true, avaibleWidth, null);
                            } else {
                                end = mTextMeasurer.breakText(text1, avaibleWidth, measureWordUnit);
                            }
                            
                            if( end > 0 ) {
                                multiLinesHeight += lineSpacing;
                                String drawString = text1.substring(start, end);
                                text1 = text1.substring(end);
                                
                                // Each baseline sits one spacing below the last, so the first
                                // baseline is one spacing below the top edge.
                                canvas.drawText( drawString, x, y + multiLinesHeight, mTextPaint );
                            }
                            
                            // With height 100 and spacing 30, lines land at 30, 60 and 90; then
                            // 100 - 90 = 10 < 30 ends drawing.
                            if( (avaibleHeight - multiLinesHeight) < lineSpacing ) {
                                // ★ height 더 이상 못그린다.
                                isfinish = true;
                                break;
                            }
                        } while( end > 0 );                     
                    }
                    
                    if( isfinish ) {
                        break;
                    }
                }
            }
        }
    }
}
