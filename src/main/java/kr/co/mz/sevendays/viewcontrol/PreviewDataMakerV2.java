/*
 * Splits one article into preview pages for a PDF and then places its images. makePreviewData cuts
 * the text one page at a time. getAvailableSize gives the text area a page has after the offset
 * from getTopPoint, the title height and the padding, and getCutIndex fits wrapped lines into that
 * area. getContextOfPreviewPage turns each cut into absolute offsets, and only the first page
 * carries the date and title. calImagePdfData then puts images on the last text page when enough
 * height is left, and the rest on image-only pages. The text measurer and the content and title
 * rects are read without null checks, so they must be set through the setters first.
 */
package kr.co.mz.sevendays.viewcontrol;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;

import java.util.ArrayList;

import kr.co.mz.sevendays.common.Size;
import kr.co.mz.sevendays.data.PdfArticle;
import kr.co.mz.sevendays.util.GraphicUtility;
import kr.co.mz.sevendays.util.TextMeasurer;

public class PreviewDataMakerV2 {
	private Context mContext = null;
	/**
	 * Upper bound on images per image-only page, and on the last text page when at least half its
	 * text height is free; half of it is the bound when only a quarter is free.
	 */
	final int IMAGE_COUNT_PER_PAGE = 4;
	
	private TextMeasurer mTextMeasurer = null;
	
	private Rect mContextTextViewRect = null;
	private Rect mTitleTextViewRect = null;
	private Rect mDateTextViewRect = null;
	private Rect mPeddingRect = null;
	
	/**
	 * Line step that getCutIndex uses when it counts wrapped lines, while makePreviewData and
	 * getAvailableSize use the measurer's font spacing instead.
	 */
	private float mOneLineHeight = 0;
	
	public PreviewDataMakerV2() {
		
	}
	
	public void setContext(Context context) {
		mContext = context;
	}
	
	public void setTextMeasurer(TextMeasurer value) {
		mTextMeasurer = value;
	}
	
	public void setOneLineHeight(float height) {
		mOneLineHeight = height;
	}
	
	public void setContextTextViewRect(Rect r) {
		mContextTextViewRect = r;
	}
	
	public void setTitleTextViewRect(Rect r) {
		mTitleTextViewRect = r;
	}
	
	public void setDateTextViewRect(Rect r) {
		mDateTextViewRect = r;
	}
	
	public void setPeddingRect(Rect r) {
		mPeddingRect = r;
	}
	
	/**
	 * Each pass builds one page that starts at the previous page's end, so the pages cover the
	 * text with no gap. The loop stops when the cut reports the last page or when a page has no
	 * room for one line. The size of the last page computed is what calImagePdfData measures free
	 * image space against.
	 */
	public ArrayList<PdfArticle> makePreviewData(PdfArticle data) {
		ArrayList<PdfArticle> resultItems = new ArrayList<PdfArticle>();		
		int iPageIndex = 0;
		int iNextStartPosition = 0;
		boolean isMaking = true;
		float oneLineHeight = mTextMeasurer.getFontSpacing();
		String articleContext = data.getContents();
		
		Size availableSize = null;
		/* Make preview Page */
		while (isMaking) {
			PdfArticle previewData = new PdfArticle();
			if (iPageIndex == 0) {
				previewData.setDate(data.getDate());
				previewData.setTitle(data.getTitle());
			}
			
			availableSize = getAvailableSize(previewData);
			if (availableSize.getHeight() < oneLineHeight) {
				break;	// not even one line fits on the page
			}
			
			PageUnit previewUnit = getContextOfPreviewPage(articleContext, availableSize, iNextStartPosition);
			iNextStartPosition = previewUnit.EndPosition;
			// Takes the page's text from the full article by absolute offsets; on the last page
			// getContextOfPreviewPage caps EndPosition at the article length, which keeps
			// substring in range.
			String previewText = articleContext.substring(previewUnit.StartPosition, previewUnit.EndPosition);
			previewData.setContents(previewText);
			previewData.setTextRect(previewUnit.textRect);
			resultItems.add(previewData);
			
			if (previewUnit.isLast) {
				break;
			} else {
				iPageIndex++;
			}
		}
		
		/* Make Image List as preview items */
		calImagePdfData(resultItems, data.getImageList(), availableSize);
		
		return resultItems;
	}
	
	/**
	 * Compares the height that the last page's text left unused with that page's available height:
	 * at least half free takes up to four images, at least a quarter up to two, and less takes
	 * none. Example: with an available height of 800 and a text rect of 300, the 500 free is at
	 * least 400, so up to four go there. Images beyond that are appended as image-only pages.
	 */
	private void calImagePdfData(
			ArrayList<PdfArticle> out_pdfItems, 
			ArrayList<String> totalImageList, 
			Size availableSize) {
		
		if (totalImageList == null || totalImageList.size() == 0) {
			return;
		}
		
		// The last item is a text page here, because image pages are only appended further down.
		PdfArticle textLastItem = out_pdfItems.get(out_pdfItems.size() - 1);
		int halfHeight = (availableSize.getHeight() / 2);
		int QuarterHeight = (availableSize.getHeight() / 4);
		int restHeightSize = (availableSize.getHeight() - textLastItem.getTextRect().height());
		int totalCount = totalImageList.size();
		ArrayList<String> restImageList = null;
		if (restHeightSize >= halfHeight && restHeightSize > 0) {
			if (totalCount <= IMAGE_COUNT_PER_PAGE) {
				textLastItem.setImageList(totalImageList);
			} else {
				ArrayList<String> imageList = new ArrayList<String>(IMAGE_COUNT_PER_PAGE);
				restImageList = new ArrayList<String>(totalCount - IMAGE_COUNT_PER_PAGE);
				for (int i=0; i<totalCount; i++) {
					if (i < IMAGE_COUNT_PER_PAGE) {
						imageList.add(totalImageList.get(i));
					} else {
						restImageList.add(totalImageList.get(i));
					}
				}
				textLastItem.setImageList(imageList);
			}
		} else if (restHeightSize >= QuarterHeight && restHeightSize > 0) {
			int itemLayoutCount = IMAGE_COUNT_PER_PAGE / 2;
			if (totalCount <= itemLayoutCount) {
				textLastItem.setImageList(totalImageList);
			} else {
				ArrayList<String> imageList = new ArrayList<String>(itemLayoutCount);
				restImageList = new ArrayList<String>(totalCount - itemLayoutCount);
				for (int i=0; i<totalCount; i++) {
					if (i < itemLayoutCount) {
						imageList.add(totalImageList.get(i));
					} else {
						restImageList.add(totalImageList.get(i));
					}
				}
				textLastItem.setImageList(imageList);
			}
		} else {
			// Too little room, so every image goes to separate pages and the last text page gets
			// none.
			restImageList = totalImageList;
		}
		
		/* 
		 * If there are the rest item list, these images will be added to separate pages. 
		 */
		if (restImageList != null && restImageList.size() > 0) {
			// Ceiling of the rest count over four. Example: 9 images with four placed on the text
			// page leave 5, so loopCount is 1 + 1 = 2.
			int loopCount = (restImageList.size() / IMAGE_COUNT_PER_PAGE) + ((restImageList.size() % IMAGE_COUNT_PER_PAGE)>0?1:0);
			for (int i=0; i<loopCount; i++) {
				int arraySize = 0;
				if (i < loopCount-1) {
					arraySize = IMAGE_COUNT_PER_PAGE;
				} else {
					// Only the final page can be short; it takes what remains after the full
					// pages, 5 - 1*4 = 1 in the example above.
					arraySize = restImageList.size() - i*IMAGE_COUNT_PER_PAGE;
				}
				
				ArrayList<String> imageList = new ArrayList<String>(arraySize);
				for (int j=0; j<arraySize; j++) {
					int index =i*IMAGE_COUNT_PER_PAGE+j;
					imageList.add(restImageList.get(index));
				}
				PdfArticle newData = new PdfArticle();
				newData.setImageList(imageList);
				out_pdfItems.add(newData);
			}
		}
	}
	
	private Size getAvailableSize(PdfArticle previewData) {
		int imageCount = 0;
		if (previewData != null && previewData.getImageList() != null) {
			imageCount = previewData.getImageList().size();
		}
		
		// 0. Get the font height-size. (one line)
		float oneLineHeight = mTextMeasurer.getFontSpacing();
		
		// 1. Get the screen available size.
		Size screenSize = GraphicUtility.getAvailableScreenSize(mContext);
			
		Size availableSize = null;
		int availableRectWidth;
		int availableRectHeight;
		
		// 2. Calculate the available width size.
		if (mContextTextViewRect == null) {
			availableRectWidth = screenSize.getWidth();
		} else {
			availableRectWidth = mContextTextViewRect.width();
		}
		
		// 3. Calculate the available height size.
		// 3.1 Available height of page
		int top = getTopPoint(previewData);
		int previewPageHeight = screenSize.getHeight() - top - ((int)oneLineHeight);
		
		// 3.2 Get the Image availble height.
		if (imageCount > 0) {
			int imageHeight;
			if (imageCount < 3) {
				imageHeight = (previewPageHeight / 4);
			} else {
				imageHeight = (previewPageHeight / 2);
			}
			
			availableRectHeight = previewPageHeight - imageHeight - ((int)oneLineHeight);
		} else {
			availableRectHeight = previewPageHeight - ((int)oneLineHeight);
		}
		
		// 3.4 Get the Text available height.
		availableRectHeight = availableRectHeight - mTitleTextViewRect.height();
		
		// 4. Consider the padding value. 
		if (mPeddingRect != null) {
			availableRectWidth = availableRectWidth - mPeddingRect.left - mPeddingRect.right;
			availableRectHeight = availableRectHeight - mPeddingRect.top - mPeddingRect.bottom;
		}		
	
		availableSize = new Size(availableRectWidth, availableRectHeight);		
		return availableSize;
	}
	
	/**
	 * Picks the y offset where content begins from the header fields the page carries. Neither
	 * date nor title gives the date rect's top, exactly one of them the title rect's top, and both
	 * the content rect's top; 12 is kept when the chosen rect is unset.
	 */
	private int getTopPoint(PdfArticle previewData) {
		int top = 12;
		
		if (TextUtils.isEmpty(previewData.getDate()) &&
				TextUtils.isEmpty(previewData.getTitle())) {
			if (mDateTextViewRect != null) {
				top = mDateTextViewRect.top;
			}
		} else if (
				(!TextUtils.isEmpty(previewData.getDate()) &&
				TextUtils.isEmpty(previewData.getTitle())) ||
				(TextUtils.isEmpty(previewData.getDate()) &&
				!TextUtils.isEmpty(previewData.getTitle()))) {
			if (mTitleTextViewRect != null) {
				top = mTitleTextViewRect.top;
			}
		} else {
			if (mContextTextViewRect != null) {
				top = mContextTextViewRect.top;
			}
		}
		
		return top;
	}
	
	private PageUnit getContextOfPreviewPage(String articleContext, Size availableSize, int iStartPosition) {
		String text = articleContext.substring(iStartPosition);
		Rect out_textRect = new Rect();
		int cutIndex = getCutIndex(text, availableSize, out_textRect);
		// getCutIndex counts a newline after each paragraph that fits, including the last one, so
		// the count can reach one past the remaining text; the isLast check below absorbs that
		// case.
		if (text.length() < (cutIndex - 1)) {
			cutIndex = text.length();
		}		
			
		// Setup the information for while-loop.
		PageUnit pu = new PageUnit();
		pu.StartPosition = iStartPosition;
		pu.EndPosition = iStartPosition + cutIndex;
		// The page counts as last when at most one character remains past the end, or when nothing
		// could be placed. The end is then forced to the full length, so the trailing characters
		// aren't lost and substring stays in range.
		pu.isLast = (articleContext.length() <= (pu.EndPosition + 1)) || cutIndex == 0; 
		if (pu.isLast) {
			pu.EndPosition = articleContext.length();
		}
		
		pu.textRect = out_textRect;
		return pu;
	}
	
	/**
	 * Counts how many characters fit. Each paragraph is wrapped by breakText at the available
	 * width, and each wrapped line or empty paragraph adds one line of height, until less than one
	 * line of height is left. Example: with a height of 100 and a line of 30, the first two lines
	 * leave 70 and 40, and the third leaves 10, so the cut falls after three lines. The result is
	 * the characters consumed plus one per finished paragraph's newline.
	 */
	private int getCutIndex(String text, Size availableSize, Rect out_textRect) {
		boolean measureWordUnit = true;
		float multiLinesHeight = 0;
		int avaibleHeight = availableSize.getHeight();
		int oneLineHeight = (int) mOneLineHeight;
		
		// String.split drops trailing empty strings, so blank lines at the end take no height and
		// add nothing to the count.
		String[] textArr = text.split("\n");
		int endIndex = 0;
		boolean isfinish = false;
		for (int i=0; i<textArr.length; i++) {
			if (textArr[i].length() == 0) {
				multiLinesHeight += oneLineHeight;
				if (avaibleHeight - multiLinesHeight < oneLineHeight) {
					isfinish = true;
				}
			} else {
				String text1 = textArr[i];
				int end = 0;
				do {
					// Breaks by word; each call returns how many characters of text1 fit on one
					// line, and the loop goes on with the remainder while that count is above
					// zero.
					end = mTextMeasurer.breakText(text1, availableSize.getWidth(), measureWordUnit);
					endIndex += end;
					if (end > 0) {
						multiLinesHeight += oneLineHeight;
						text1 = text1.substring(end);
					}
					
					if (avaibleHeight - multiLinesHeight < oneLineHeight) {						
						isfinish = true;
						break;
					}
					
				} while(end > 0);
			}
			
			if (isfinish) {
				break;
			}
			// Skipped when the page filled up, so the next page starts at the break point within
			// or right after this paragraph.
			endIndex++;	// (new line character)
		}
		
		// The rect starts at the content view's top-left corner, spans the available width and is
		// as tall as the counted lines; calImagePdfData reads its height as the space the text
		// used.
		if (out_textRect != null) {
			int left = mContextTextViewRect.left;
			int top = mContextTextViewRect.top;
			int right = left + availableSize.getWidth();
			int bottom = ((int)multiLinesHeight) + top;
			out_textRect.set(left, top, right, bottom);
		}
		
		return endIndex;
	}
	
	/**
	 * One cut: absolute start and end offsets into the article, whether it is the final text page,
	 * and the rect its text takes.
	 */
	private class PageUnit {
		public int StartPosition;
		public int EndPosition;
		public boolean isLast;
		public Rect textRect;
	}
}
