/*
 * Splits one PdfArticle into page items for a preview, placing images four to a page and flowing
 * the body text over as many pages as fit. First it creates one item per group of four images,
 * with date and title only on the first. Then it walks the text: getAvailableSize works out the
 * room left on a page and getCutIndex how many characters fit there. Pages that already hold
 * images are filled first; text-only pages are added after them. The text measurer, context and
 * title rect must be set before makePreviewData, and the content rect before any text is laid out.
 */
package kr.co.mz.sevendays.viewcontrol;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;

import java.util.ArrayList;

import kr.co.mz.sevendays.common.Size;
import kr.co.mz.sevendays.data.PdfArticle;
import kr.co.mz.sevendays.util.GraphicUtility;
import kr.co.mz.sevendays.util.Log;
import kr.co.mz.sevendays.util.TextMeasurer;

public class PreviewDataMaker
{
    /**
     * Images per page; makePreviewData uses it for a ceiling division and getImageListPerPage for
     * slicing.
     */
    final int IMAGE_COUNT_PER_PAGE = 4;

    private TextMeasurer mTextMeasurer = null;
    private Rect mContextTextViewRect = null;
    private Rect mTitleTextViewRect = null;
    private Rect mDateTextViewRect = null;
    /**
     * Holds padding amounts in its four fields, not coordinates.
     */
    private Rect mPeddingRect = null;
    /**
     * Per-line height in getCutIndex. If left at zero, lines consume no height there, so one page
     * takes all remaining text.
     */
    private float mOneLineHeight = 0;
    private Context mContext;

    public PreviewDataMaker()
    {
    }

    public void setContext(Context context)
    {
        mContext = context;
    }

    public void setTextMeasurer(final TextMeasurer value)
    {
        mTextMeasurer = value;
    }

    public void setOneLineHeight(final float height)
    {
        mOneLineHeight = height;
    }

    public void setContextTextViewRect(final Rect r)
    {
        mContextTextViewRect = r;
    }

    public void setTitleTextViewRect(final Rect r)
    {
        mTitleTextViewRect = r;
    }

    public void setDateTextViewRect(final Rect r)
    {
        mDateTextViewRect = r;
    }

    public void setPeddingRect(final Rect r)
    {
        mPeddingRect = r;
    }

    public ArrayList<PdfArticle> makePreviewData(final PdfArticle data)
    {
        ArrayList<PdfArticle> resultItems = new ArrayList<PdfArticle>();

        if (data.getImageList() != null && data.getImageList().size() > 0)
        {
            int pageCount = 1;

            if (data != null && data.getImageList() != null && data.getImageList().size() > 0)
            {
                // Ceiling division: 9 images give 9/4 = 2 plus 1 for the remainder, so 3 pages
                // holding 4, 4 and 1 images.
                pageCount = ( data.getImageList().size() / IMAGE_COUNT_PER_PAGE ) +
                        ((data.getImageList().size() % IMAGE_COUNT_PER_PAGE) > 0 ? 1:0);
            }

            for(int iPageIndex = 0; iPageIndex < pageCount; iPageIndex++)
            {
                ArrayList<String> imgList = getImageListPerPage(data, iPageIndex);
                PdfArticle newPageData;

                if( iPageIndex == 0 )
                {
                    // Contents start empty and are filled by the text loop below.
                    newPageData = new PdfArticle(data.getDate(), data.getTitle(), "", imgList);
                }
                else
                {
                    newPageData = new PdfArticle("", "", "", imgList);
                }
                // Copies the source's text rect; pages that get text replace it in the loop.
                newPageData.setTextRect(data.getTextRect());
                resultItems.add(newPageData);
            }
        }

        int iPageIndex = 0;
        int iNextStartPosition = 0;
        boolean isMaking = true;
        // Font spacing from the measurer is the minimum height a page needs to take any text.
        float oneLineHeight = mTextMeasurer.getFontSpacing();
        String articleContext = data.getContents();

        // Ends when a page has less than one line of room, leaving the remaining text unplaced, or
        // when a chunk reaches the end of the text.
        while (isMaking)
        {
            PdfArticle previewData = null;
            // Reuses the image pages made above before creating text-only pages.
            if (resultItems.size() > iPageIndex)
            {
                previewData = resultItems.get(iPageIndex);
            }
            if (previewData == null)
            {
                previewData = new PdfArticle();
            }

            // Page 0 always carries date and title, which makes getTopPoint measure from the
            // content view's top.
            if (iPageIndex == 0)
            {
                previewData.setDate(data.getDate());
                previewData.setTitle(data.getTitle());
            }

            // Text가 들어갈 수 있는 영역 구하기.
            Size availableSize = getAvailableSize(previewData);

            // Text가 들어갈 수 있는 세로 영역의 크기가, 글씨 한줄의 높이보다 낮을 때
            if( availableSize.getHeight() < oneLineHeight )
            {
                // 해당 페이지에 글씨, 텍스트박스를 삽입하지 않는다.
                break;
            }

            // 현재 페이지에 들어갈 글의 범위를 구한다.
            PageUnit previewUnit = getContextOfPreviewPage(
                    articleContext, availableSize, iNextStartPosition);

            // 글의 인덱스 위치.
            iNextStartPosition = previewUnit.EndPosition;
            // End is exclusive; on the last chunk getContextOfPreviewPage has already moved it to
            // the text length.
            String previewText = articleContext.substring(previewUnit.StartPosition, previewUnit.EndPosition);
            previewData.setContents(previewText);
            previewData.setTextRect(previewUnit.textRect);

            // Only new text-only pages are appended; image pages are already in the list.
            if (resultItems.size() <= iPageIndex)
            {
                resultItems.add(previewData);
            }

            if (previewUnit.isLast == true)
            {
                break;
            }

            iPageIndex++;
        }

        return resultItems;
    }

    /**
     * Example with screen height 1800, top 200 and spacing 50: page height is 1550. Two images
     * take 1550/4 = 387, leaving 1550 - 387 - 50 = 1113. A 100 px title leaves 1013, and padding
     * of 20 at top and bottom leaves 973. With three or more images the image share is half.
     */
    private Size getAvailableSize(final PdfArticle previewData)
    {
        int availableRectWidth, availableRectHeight;

        int imageCount = 0;
        if (previewData != null && previewData.getImageList() != null)
        {
            imageCount = previewData.getImageList().size();
        }

        float oneLineHeight = (float) mTextMeasurer.getFontSpacing();

        // Width comes from the content view when its rect is set, otherwise from the whole
        // available screen width.
        Size screenSize = GraphicUtility.getAvailableScreenSize(mContext);
        if (mContextTextViewRect == null)
        {
            availableRectWidth = screenSize.getWidth();
        }
        else
        {
            availableRectWidth = mContextTextViewRect.width();
        }

        int top = getTopPoint(previewData);

        int previewPageHeight = screenSize.getHeight() - top - (int)oneLineHeight;

        if (imageCount > 0)
        {
            int imageHeight;
            if (imageCount < 3)
            {
                imageHeight = previewPageHeight/4;
            }
            else
            {
                imageHeight = previewPageHeight/2;
            }

            availableRectHeight = previewPageHeight - imageHeight - (int)oneLineHeight;
        }
        else
        {
            availableRectHeight = previewPageHeight - (int)oneLineHeight;
        }

        // Requires the title rect to be set; its height is always subtracted, even on pages
        // without a title.
        availableRectHeight = availableRectHeight - mTitleTextViewRect.height();

        if (mPeddingRect != null)
        {
            availableRectWidth = availableRectWidth - mPeddingRect.left - mPeddingRect.right;
            availableRectHeight = availableRectHeight - mPeddingRect.top - mPeddingRect.bottom;
        }

        Size availableSize = new Size(availableRectWidth, availableRectHeight);

        return availableSize;
    }

    /**
     * Both date and title empty selects the date rect's top, exactly one present selects the title
     * rect's top, and both present selects the content rect's top. Each case falls back to 12 when
     * that rect is null.
     */
    private int getTopPoint(final PdfArticle previewData)
    {
        int top = 12;

        if (TextUtils.isEmpty(previewData.getDate()) && TextUtils.isEmpty(previewData.getTitle()))
        {
            if (mDateTextViewRect != null)
            {
                top = mDateTextViewRect.top;
            }
        }
        else if (!TextUtils.isEmpty(previewData.getDate()) && TextUtils.isEmpty(previewData.getTitle()) ||
                TextUtils.isEmpty(previewData.getDate()) && !TextUtils.isEmpty(previewData.getTitle()))
        {
            if (mTitleTextViewRect != null)
            {
                top = mTitleTextViewRect.top;
            }
        }
        else
        {
            if (mContextTextViewRect != null)
            {
                top = mContextTextViewRect.top;
            }
        }
        return top;
    }

    private PageUnit getContextOfPreviewPage(
            final String articleContext,
            final Size availableSize,
            final int iStartPosition)
    {
        String text = articleContext.substring(iStartPosition);
        Rect out_textRect = new Rect();

        int cutIndex = getCutIndex(text, availableSize, out_textRect);
        // getCutIndex adds one per newline, including after the final line, so the count can pass
        // the text length. An overshoot of more than one is clamped here, and the isLast branch
        // below handles the rest.
        if (text.length() < cutIndex - 1)
        {
            cutIndex = text.length();
        }

        PageUnit pu = new PageUnit();
        pu.StartPosition = iStartPosition;
        pu.EndPosition = iStartPosition + cutIndex;
        // Counts as last when at most one character remains past the end. With text length 100 and
        // end 99, the end becomes 100 and the final character is included.
        pu.isLast = articleContext.length() <= pu.EndPosition + 1;

        if (pu.isLast == true)
        {
            pu.EndPosition = articleContext.length();
        }

        pu.textRect = out_textRect;

        return pu;
    }

    private int getCutIndex(
            final String text, final Size availableSize, Rect out_textRect)
    {
        // Asks breakText to break at word boundaries rather than mid-word.
        boolean measureWordUnit = true;
        float multiLinesHeight = 0;
        int avaibleHeight = availableSize.getHeight();
        int oneLineHeight = (int) mOneLineHeight;
        int endIndex = 0; // 전체 텍스트의 잘라내야 할 위치.
        boolean isfinish = false;

        // Java's split drops trailing empty strings, so trailing newlines add no blank lines. Text
        // made only of newlines gives an empty array.
        String[] textArr = text.split("\n");
        if (textArr.length == 0)
        {
            // Text of only newlines has nothing to lay out, so all of it belongs to this page.
            endIndex = text.length();
        }

        for (int i = 0; i < textArr.length; i++)
        {
            // 빈라인이면 다음 라인으로 넘어감
            if( textArr[i].length() == 0 )
            {
                // A blank line uses one line of height; its newline is counted at the bottom of
                // the loop.
                multiLinesHeight += oneLineHeight;

                if (avaibleHeight - multiLinesHeight < oneLineHeight)
                {
                    isfinish = true;
                }
            }
            else
            {
                String text1 = textArr[i];
                while (true)
                {
                    // Number of characters of the rest of this line that fit the width.
                    int end = mTextMeasurer.breakText(text1, availableSize.getWidth(), measureWordUnit);
                    endIndex += end;
                    if (end > 0)
                    {
                        multiLinesHeight += oneLineHeight;
                        text1 = text1.substring(end);
                    }

                    // With 500 px of room and 50 px lines, the check passes after 9 lines (500 -
                    // 450 = 50) and stops after the 10th (0 < 50). The characters of that 10th
                    // line are already in endIndex.
                    if (avaibleHeight - multiLinesHeight < oneLineHeight)
                    {
                        isfinish = true;
                        break;
                    }
                    // Zero means the rest of this line is used up, or a single word is too wide.
                    // The loop moves on rather than spinning forever, counting any unfitted rest
                    // of the line in the offset.
                    if (end <= 0)
                    {
                        endIndex += text1.length();
                        break;
                    }
                }
            }

            if( isfinish )
            {
                break;
            }
            else
            {
                // Added only when the page still has room, so a page that fills mid-text ends
                // without its newline.
                endIndex += 1; // 개행문자('\n') 길이.
            }
        }

        // 메소드의 세번째 파라미터로 Rect객체가 들어오는 경우,
        // 글이 찍히는 영역 Rect를 설정해 준다.
        if (out_textRect != null)
        {
            // The text box starts at the content view's top-left and spans the available size; it
            // requires the content rect to be set.
            int left = mContextTextViewRect.left;
            int top = mContextTextViewRect.top;
            int right = left + availableSize.getWidth();
            int bottom = (int) (top + availableSize.getHeight());

            out_textRect.set(left, top, right, bottom);
        }

        return endIndex;
    }

    /**
     * Returns the images from index page*4 up to the smaller of page*4+4 and the list size. For 9
     * images, page 2 gets only index 8, and a page past the images gets an empty list.
     */
    private ArrayList<String> getImageListPerPage(final PdfArticle data, final int iPageIndex)
    {
        ArrayList<String> list = new ArrayList<String>();

        int startIndex = iPageIndex * IMAGE_COUNT_PER_PAGE;
        int nextPosition = startIndex + IMAGE_COUNT_PER_PAGE;

        if (data != null)
        {
            try
            {
                if (data.getImageList() != null && data.getImageList().size() > 0)
                {
                    if (data.getImageList().size() > startIndex)
                    {
                        int iEndPosition = nextPosition < data.getImageList().size()
                                ? nextPosition
                                : data.getImageList().size();

                        for (int i = startIndex; i < iEndPosition; i++)
                        {
                            list.add(data.getImageList().get(i));
                        }
                    }
                }
            }
            catch (Exception e)
            {
                // Any error is logged, and the images gathered so far are returned.
                Log.error(getClass(), e.getMessage());
            }
        }

        return list;
    }

    /**
     * Start and end are offsets into the full article text, end exclusive; textRect is where that
     * chunk is drawn.
     */
    private class PageUnit
    {
        public int StartPosition;
        public int EndPosition;
        public boolean isLast;
        public Rect textRect;
    }
}
