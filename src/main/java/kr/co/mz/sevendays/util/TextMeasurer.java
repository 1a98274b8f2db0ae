package kr.co.mz.sevendays.util;

import android.graphics.Rect;
import android.text.TextPaint;

/**
 * TextPaint 클래스의 기능을 간편하게 이용하고, 구성된 문자열을 조합하는 클래스
 */
public class TextMeasurer {

    private TextPaint mPaint = null;

    public TextMeasurer(TextPaint inPaint){
        mPaint = inPaint;
    }

    public float getFontSpacing(){
        return mPaint.getFontSpacing();
    }

    /**
     * Returns how many leading characters of text fit within maxWidth, measured forward. Throws
     * when the paint or the text is null.
     */
    public int breakText(String text, float maxWidth){

        if(mPaint == null)
            throw new NullPointerException("Paint member values is null.");


        if(text == null) {
            throw new IllegalArgumentException("text argument is null.");
        }


        int length = 0;

        if(mPaint != null){
            length = mPaint.breakText(text, true, maxWidth, null);
        }

        return length;
    }

    /**
     * Word wrapping moves the break back to just after the last space on the current line. This
     * happens only when the character after the break is not a space and the next line's text has
     * a space after its first character. Example: "aa bbbb cc" with room for 6 characters first
     * breaks at "aa bbb". The remainder "b cc" has a space at index 1, so the result becomes 3
     * ("aa ").
     */
    public int breakText(String text, float maxWidth, boolean isSplitWordUnit){

        int length = breakText(text, maxWidth);

        if(isSplitWordUnit && text.length() != length){
            // 단어단위로 자르기 위해서
            String brokenStr = text.substring(length, length + 1);

            Character breakNextChar = null;

            if(brokenStr.length() > 0){
                breakNextChar = new Character(brokenStr.charAt(0));
            }

            if(breakNextChar != null) {

                boolean isEmoji = false;

                if ((breakNextChar.charValue() != ' ')

                        && !brokenStr.toString().isEmpty() && !isEmoji) {
                    // 마지막 문자가 공백인 경우가 아니면서 전체 문자열이 아닌 경우

                    String strCalcRemain = text.substring(length);
                    int recalcLength = breakText(strCalcRemain, maxWidth);

                    String reTestCalcString = strCalcRemain.substring(0, recalcLength);
                    int idx = reTestCalcString.indexOf(' ');

                    if (idx > 0) {
                        //다음 라인에도 공백이 존재한다면, 현재 라인을 단어별로 잘라낸다.
                        String calcString = text.substring(0, length);
                        int idxBlankRevert = calcString.lastIndexOf(' ');

                        // A space at index 0 is ignored, so the line is never shortened to
                        // nothing.
                        if(idxBlankRevert > 0)
                            length = idxBlankRevert + 1;
                    }
                }
            }
        }

        return length;
    }

    /**
     * 주어진 문자열이 렌더링 될 때의 영역사각형을 반환한다.
     * @param strText 상태를 측정할 문자열
     * @return Rect
     */
    public Rect measureTextRect(String strText){
        return measureTextRect(strText, null);
    }

    /**
     * 주어진 문자열이 렌더링 될 때의 영역사각형을 반환한다.
     * @param strText 상태를 측정할 문자열
     * @return Rect
     */
    public Rect measureTextRect(String strText, float[] out_widths){
        // Returns null when there is no paint. When out_widths is given, it needs at least
        // strText.length() entries.
        Rect bound = null;
        if(mPaint != null){
            bound = new Rect();

            if(out_widths != null)
                mPaint.getTextWidths(strText, 0, strText.length(), out_widths);

            mPaint.getTextBounds(strText, 0, strText.length(), bound);
        }

        return bound;
    }

    /**
     * 주어진 문자열이 렌더링 될 때의 영역사각형을 out_textRect에 채운다.
     * @param strText 상태를 측정할 문자열
     * @return float - 현재 폰트의 줄 간격
     */
    public float measureTextRect(String strText, float[] out_widths, Rect out_textRect){

        // Fills out_textRect, which must be non-null, and returns the font spacing. Returns 0 and
        // leaves the rectangle untouched when there is no paint.
        float fSpacing = 0;

        if(mPaint != null){
            if (out_widths != null)
                mPaint.getTextWidths(strText, 0, strText.length(), out_widths);


            mPaint.getTextBounds(strText, 0, strText.length(), out_textRect);

            fSpacing = mPaint.getFontSpacing();
        }

        return fSpacing;
    }

}
