/*
 * Draws text and images over the view's normal content by handing both to a PaintMan built on
 * first draw. setDrawInfo supplies the layout and rectangle, while setText and setMediaList supply
 * content, and either may stay null.
 */
package kr.co.mz.sevendays.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import kr.co.mz.sevendays.data.media.MediaModel;
import kr.co.mz.sevendays.viewcontrol.pdf.PaintMan;
import kr.co.mz.sevendays.viewcontrol.pdf.data.TextDrawInfo;

/**
 * 텍스트 렌더 뷰 V2
 */
public class TextRenderViewV2 extends View {

    private Paint               mPaint;
    private TextDrawInfo        mDrawInfo;
    private ArrayList<MediaModel> mMediaList;
    private String              mText;
    private Rect                mRect;
    private PaintMan pm;

    public TextRenderViewV2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    public TextRenderViewV2(Context context, AttributeSet attr) {
        super(context, attr);
        initialize();
    }
    
    public TextRenderViewV2(Context context) {
        super(context);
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
    }

    /**
     * info must not be null, since its rectangle and colour are read at once; that rectangle is
     * where the media images are later drawn.
     */
    public void setDrawInfo(TextDrawInfo info) {
        mDrawInfo = info;
        mRect = info.getDisplayRect();
        mPaint.setColor(info.getRectColor());
        mPaint.setAlpha(100);
    }
    
    public void setText(String text) {
        this.mText = text;
    }
    
    public void setMediaList(ArrayList<MediaModel> mediaList) {
        this.mMediaList = mediaList;
    }

    @Override
    public void draw(Canvas canvas) {
        // super.draw runs first, so the background and normal content stay beneath the text and
        // images.
        super.draw(canvas);

        // Built once from the view's context and reused on later draws.
        if(pm == null) {
            pm = new PaintMan(getContext());
        }

        // The text is laid out with whatever TextDrawInfo setDrawInfo last supplied.
        if( mText != null ) {
            pm.drawText(canvas, mDrawInfo, mText);
        }

        // Images are drawn only for a non-empty list and after the text, so they land on top of
        // it.
        if(mMediaList!= null && mMediaList.size() > 0) {
            pm.drawImage(canvas, mRect, mMediaList, false);
        }
    }
}
