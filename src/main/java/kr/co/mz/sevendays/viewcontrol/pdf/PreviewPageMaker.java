/*
 * Splits an article's explanation text and image list into a sequence of preview pages for PDF
 * drawing. The caller sets the template draw infos, then calls calRealDrawingRect to fix the
 * printable area from the date and image templates, and only then calls makePreviewData, which
 * reads that area. makePreviewData clones the article's draw infos for each page, measures the
 * title, moves the text box up into empty date or title slots, and cuts the text by measured line
 * height with TextMeasurer. calImagePdfData then places images on the last text page according to
 * the height left there, and appends pages of up to four images each for the rest.
 */
package kr.co.mz.sevendays.viewcontrol.pdf;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;

import java.util.ArrayList;

import kr.co.mz.sevendays.ObjectModel;
import kr.co.mz.sevendays.common.Size;
import kr.co.mz.sevendays.data.media.MediaModel;
import kr.co.mz.sevendays.util.StringUtility;
import kr.co.mz.sevendays.util.TextMeasurer;
import kr.co.mz.sevendays.viewcontrol.pdf.data.PdfArticleV2;
import kr.co.mz.sevendays.viewcontrol.pdf.data.TextDrawInfo;

/**
 * 소식지 Preview Page 생성기
 */
public class PreviewPageMaker extends ObjectModel {

	/**
	 * Number of images allowed on the last text page when at least half the reference height
	 * remains; the two-image tier uses half of it, and pages added after the text use a literal 4
	 * with the same value.
	 */
	final int IMAGE_COUNT_PER_PAGE = 4;
	/**
	 * Template layout rects shared by every page; the setters must be called before
	 * calRealDrawingRect and makePreviewData, since both read these fields without null checks.
	 */
	private TextDrawInfo dateDrawInfo = null;
	private TextDrawInfo titleDrawInfo = null;
	private TextDrawInfo explanationDrawInfo = null;
	private TextDrawInfo imageDrawInfo = null;
	private TextDrawInfo pageViewDrawInfo = null;
	/**
	 * Printable area taking left, right and top from the date template and bottom from the image
	 * template; set only by calRealDrawingRect and read by text cutting, available-size and image
	 * placement, so it must be computed before makePreviewData.
	 */
	private Rect realPageDrawingRect = null;

	public TextDrawInfo getPageViewDrawInfo() {
		return pageViewDrawInfo;
	}
	public void setPageViewDrawInfo(TextDrawInfo pageViewDrawInfo) {
		this.pageViewDrawInfo = pageViewDrawInfo;
	}
	public TextDrawInfo getDateDrawInfo() {
		return dateDrawInfo;
	}
	public void setDateDrawInfo(TextDrawInfo dateDrawInfo) {
		this.dateDrawInfo = dateDrawInfo;
	}
	public TextDrawInfo getTitleDrawInfo() {
		return titleDrawInfo;
	}
	public void setTitleDrawInfo(TextDrawInfo titleDrawInfo) {
		this.titleDrawInfo = titleDrawInfo;
	}
	public TextDrawInfo getExplanationDrawInfo() {
		return explanationDrawInfo;
	}
	public void setExplanationDrawInfo(TextDrawInfo explanationDrawInfo) {
		this.explanationDrawInfo = explanationDrawInfo;
	}
	public TextDrawInfo getImageDrawInfo() {
		return imageDrawInfo;
	}
	public void setImageDrawInfo(TextDrawInfo imageDrawInfo) {
		this.imageDrawInfo = imageDrawInfo;
	}

	//시작점을 구하기 위해 dateDrawinfo의 displatRect, endPoint를 구하기 위해서 imageDrawInfo의 displayRect
	public void calRealDrawingRect(){
		int left = dateDrawInfo.getDisplayRect().left;
		int right = dateDrawInfo.getDisplayRect().right;
		int top = dateDrawInfo.getDisplayRect().top;
		int bottom = imageDrawInfo.getDisplayRect().bottom;
		Rect rect = new Rect(left,top,right,bottom);
		realPageDrawingRect = rect;
	}

	public PreviewPageMaker(Context context){
		super(context);
	}

	//pdfArticleV2안의 Date, title, texview의 displayRect가 다를 수 있으므로 갱신해줌
	private void calDrawTextRect(PdfArticleV2 pageData) {
		//date가 없을경우
		if(StringUtility.IsNullOrEmpty(pageData.getDate()) ){
			//title이 없다면
			if(StringUtility.IsNullOrEmpty(pageData.getTitle()) ){
				//explanation을 date의 top부터 갱신
				int top = pageData.getDateDrawInfo().getDisplayRect().top;
				// Date and title are both empty, as on every page after the first: the explanation
				// starts at the date slot's top and keeps its own bottom, so it grows upward by
				// the freed space.
				int bottom = pageData.getExplanationDrawInfo().getDisplayRect().bottom;
				int left = pageData.getExplanationDrawInfo().getDisplayRect().left;
				int right = pageData.getExplanationDrawInfo().getDisplayRect().right;
				pageData.getExplanationDrawInfo().getDisplayRect().set(new Rect(left, top, right, bottom));
			}else{ //title이 있다면
				//title의 top~ bottom갱신
				int top = pageData.getDateDrawInfo().getDisplayRect().top; //date의 top부터
				// Title moves up into the date slot, keeping the height set by the earlier title
				// measurement in getCutIndex.
				int bottom = top + pageData.getTitleDrawInfo().getDisplayRect().height(); //height는 textview만큼
				int left = pageData.getTitleDrawInfo().getDisplayRect().left;
				int right = pageData.getTitleDrawInfo().getDisplayRect().right;
				pageData.getTitleDrawInfo().getDisplayRect().set(new Rect(left, top, right, bottom));

				//article
				//첫번째 페이지 article의 top은 titleDrawInfo.bottom+(titleDrawinfo-> explanationDrawInfo의 gap)
				int gap = explanationDrawInfo.getDisplayRect().top - titleDrawInfo.getDisplayRect().bottom;
				// The gap comes from the class templates, not the page copies, so the template's
				// title-to-explanation spacing is kept below the resized title.
				top = pageData.getTitleDrawInfo().getDisplayRect().bottom + gap;
				// Bottom stays as is, so the explanation box stretches or shrinks with the title's
				// new bottom.
				bottom = pageData.getExplanationDrawInfo().getDisplayRect().bottom;
				left = pageData.getExplanationDrawInfo().getDisplayRect().left;
				right = pageData.getExplanationDrawInfo().getDisplayRect().right;
				pageData.getExplanationDrawInfo().getDisplayRect().set(new Rect(left, top, right, bottom));
			}
		}else{ //	date가 있다면
			//title이 없다면
			if(StringUtility.IsNullOrEmpty(pageData.getTitle()) ){
				//explanation을 title의 top부터 갱신
				int top = pageData.getTitleDrawInfo().getDisplayRect().top;
				// Date present but no title: the explanation moves up into the empty title slot,
				// keeping its bottom.
				int bottom = pageData.getExplanationDrawInfo().getDisplayRect().bottom;
				int left = pageData.getExplanationDrawInfo().getDisplayRect().left;
				int right = pageData.getExplanationDrawInfo().getDisplayRect().right;
				pageData.getExplanationDrawInfo().getDisplayRect().set(new Rect(left, top, right, bottom));
			}else{ //title이 있다면
				//article
				//첫번째 페이지 article의 top은 titleDrawInfo.bottom+(titleDrawinfo-> explanationDrawInfo의 gap)
				int gap = explanationDrawInfo.getDisplayRect().top - titleDrawInfo.getDisplayRect().bottom;
				// Date and title stay in place; the explanation is shifted to just below the
				// measured title and keeps its height rather than its bottom.
				int top = pageData.getTitleDrawInfo().getDisplayRect().bottom + gap;
				int bottom = top + pageData.getExplanationDrawInfo().getDisplayRect().height();
				int left = pageData.getExplanationDrawInfo().getDisplayRect().left;
				int right = pageData.getExplanationDrawInfo().getDisplayRect().right;
				pageData.getExplanationDrawInfo().getDisplayRect().set(new Rect(left, top, right, bottom));
			}

		}
	}

	/**
	 * Builds pages in order until a cut reaches the end of the text or returns no characters; a
	 * null or empty explanation still yields one page. Images are placed only after all text pages
	 * exist, so image-only pages follow them.
	 */
	public ArrayList<PdfArticleV2> makePreviewData(PdfArticleV2 data) {

		// 전체 item들을 가지는 Array
		ArrayList<PdfArticleV2> resultItems = new ArrayList<PdfArticleV2>();
		int iPageIndex = 0;
		int iNextStartPosition = 0;
		boolean isMaking = true;
		String articleContext =  data.getExplanation();
		Size explanationAvailableSize = null;
		while (isMaking) {
			//pdf에 draw할때 보여지는 pdfArticle의 1page
			PdfArticleV2 previewPageData = new PdfArticleV2();

			//첫페이지만 title, date를 가져옴
			if (iPageIndex == 0){
				// Only page 0 receives date and title; later pages are not given them here, so
				// calDrawTextRect treats them as empty and lifts the explanation to the date top.
				previewPageData.setDate(data.getDate());
				previewPageData.setTitle(data.getTitle());
			}

			//각 drawInfo를 복제해서 페이지마다 따로 갱신
			previewPageData.setDateDrawInfo(data.getDateDrawInfo().clone());
			previewPageData.setTitleDrawInfo(data.getTitleDrawInfo().clone());
			previewPageData.setExplanationDrawInfo(data.getExplanationDrawInfo().clone());
			previewPageData.setImageDrawInfo(data.getImageDrawInfo().clone());

			// The title may use the full printable height; the measurement below writes its result
			// into this page's title clone, not into the template.
			Size titleAvailableSize = new Size(data.getTitleDrawInfo().getDisplayRect().width(),realPageDrawingRect.height()); //title가용영역

			//title의 displayRect 높이를 계산함
			getContextOfPreviewPage(data.getTitle(), titleAvailableSize, 0, previewPageData.getTitleDrawInfo(), titleDrawInfo.getDisplayRect().height());
			//pdfArticleV2 안의 drawInfo에 Rect를 확정함
			calDrawTextRect(previewPageData);

			// Computed from the page's adjusted explanation top; the value from the last page is
			// reused for image placement after the loop.
			explanationAvailableSize = getExplanationAvailableSize(previewPageData);

			if (!StringUtility.IsNullOrEmpty(articleContext)) {
				//previewData의 long String을 잘라서 넣음(string을 내부에서 substring함)
				PageCutInfo previewUnit = getContextOfPreviewPage(articleContext, explanationAvailableSize, iNextStartPosition, previewPageData.getExplanationDrawInfo(), explanationDrawInfo.getDisplayRect().height());
				// The next page starts where this cut ended, e.g. a cut of 0 to 240 makes the next
				// page begin at 240.
				iNextStartPosition = previewUnit.EndPosition; //라인의 마직막 글자 position
				String previewText = articleContext.substring(previewUnit.StartPosition, previewUnit.EndPosition);
				previewPageData.setExplanation(previewText);

				// An empty cut must also stop the loop, because the start position would not
				// advance and the same page would repeat.
				if (previewUnit.isLast || StringUtility.IsNullOrEmpty(previewText)) {
					isMaking = false; //미리보기 페이지 다만듬
				}
			} else {
				isMaking = false;
			}
			resultItems.add(previewPageData);
			if(!isMaking){
				break;
			}
			iPageIndex++;
		}

		calImagePdfData(resultItems, data.getImageList(), explanationAvailableSize);
		return resultItems;
	}

	/**
	 * Fills the last text page with images according to the remaining space, then appends pages of
	 * up to four images for whatever is left over.
	 */
	private void calImagePdfData(ArrayList<PdfArticleV2> out_pdfItems, ArrayList<MediaModel> totalImageList , Size availableSize){

		// With no images, the page list is left unchanged.
		if (totalImageList == null || totalImageList.size() == 0) return;

		//마지막 텍스트 페이지에 4장 이내로 넣음
		PdfArticleV2 textLastItem = out_pdfItems.get(out_pdfItems.size() - 1);

		// Tiers are measured against the last page's explanation area, not the whole page: e.g. an
		// available height of 800 gives 400 and 200.
		int halfHeight = availableSize.getHeight() / 2;
		int QuarterHeight = availableSize.getHeight() / 4;
		int top = getImageDrawRectTopPoint(textLastItem);
		int restHeightSize = realPageDrawingRect.bottom - top; //이미지 시작점에서 페이지 하단까지 남은 높이
		int totalCount = totalImageList.size();
		//이값을 제외한 나머지
		ArrayList<MediaModel> restImageList = null;
		//액자 높이 조정--> imagePaddingRect.top값을 여백값으로 제외시켜줌
		if(textLastItem.getImageDrawInfo() != null){
			// The image frame's top padding counts as margin, e.g. 500 remaining minus 20 padding
			// leaves 480.
			int gap = textLastItem.getImageDrawInfo().getPaddingRect().top;
			restHeightSize = restHeightSize - gap;
		}

		// 게시물 이미지가 맨 하단에 위치하므로 top만 변경
		if (restHeightSize >= halfHeight && restHeightSize>0) { //한페이지 절반 영역이상이면 4개까지
			if (totalCount <= IMAGE_COUNT_PER_PAGE) {
				textLastItem.setImageList(totalImageList);
			} else {
				ArrayList<MediaModel> imageList = new ArrayList<MediaModel>(IMAGE_COUNT_PER_PAGE);
				restImageList = new ArrayList<MediaModel>(totalCount- IMAGE_COUNT_PER_PAGE);
				for (int i=0; i<totalCount; i++) {
					if (i <IMAGE_COUNT_PER_PAGE)
						imageList.add(totalImageList.get(i));
					else
						restImageList.add(totalImageList.get(i));
				}
				textLastItem.setImageList(imageList);
			}

			// The image box spans the template's horizontal extent, from the computed top down to
			// the page bottom, with padding taken from the template.
			int left = imageDrawInfo.getDisplayRect().left;
			int right = imageDrawInfo.getDisplayRect().right;
			int bottom =realPageDrawingRect.bottom;
			Rect displayRect = new Rect(left, top, right, bottom);

			Rect paddingRect = imageDrawInfo.getPaddingRect();
			TextDrawInfo info = new TextDrawInfo(null, displayRect, paddingRect, Float.NaN, Float.NaN, Float.NaN);
			textLastItem.setImageDrawInfo(info);

		} else if( (restHeightSize >= QuarterHeight)&& restHeightSize >0){   //절반이하면 2개까지
			if (totalCount <= IMAGE_COUNT_PER_PAGE/2) {
				textLastItem.setImageList(totalImageList);
			} else {
				ArrayList<MediaModel> imageList = new ArrayList<MediaModel>(IMAGE_COUNT_PER_PAGE/2);
				restImageList = new ArrayList<MediaModel>(totalCount-IMAGE_COUNT_PER_PAGE/2);
				for (int i=0; i<totalCount; i++) {
					if (i < IMAGE_COUNT_PER_PAGE/2)
						imageList.add(totalImageList.get(i));
					else
						restImageList.add(totalImageList.get(i));
				}
				textLastItem.setImageList(imageList);
			}

			int left = imageDrawInfo.getDisplayRect().left;
			int right = imageDrawInfo.getDisplayRect().right;
			int bottom = realPageDrawingRect.bottom;

			Rect displayRect = new Rect(left, top, right, bottom);
			Rect paddingRect = imageDrawInfo.getPaddingRect();

			TextDrawInfo info = new TextDrawInfo(null, displayRect, paddingRect, Float.NaN, Float.NaN, Float.NaN);
			textLastItem.setImageDrawInfo(info);

		}else{
			//그이하면 모든 이미지를 다음페이지부터 배치
			restImageList = totalImageList;
		}
		if( restImageList !=null && restImageList.size() > 0){

			//loop횟수 --> image수/ 4
			int loopCount = restImageList.size()/4 + ((restImageList.size() % 4 > 0) ? 1 : 0);
			for(int i =0 ; i<loopCount ; i++){
				PdfArticleV2 newData = new PdfArticleV2();
				// New pages start from fresh template clones, with no date, title or text set.
				newData.setDateDrawInfo(dateDrawInfo.clone());
				newData.setTitleDrawInfo(titleDrawInfo.clone());
				newData.setExplanationDrawInfo(explanationDrawInfo.clone());
				newData.setImageDrawInfo(imageDrawInfo.clone());

				int arraySize = 4;
				//마지막 iLoop일때 나머지 개수
				if((loopCount-1) == i){
					// The last page takes the remainder, e.g. 10 % 4 = 2 images; a remainder of 0
					// means that page is full with four.
					arraySize = restImageList.size()%4 ;
					if(arraySize == 0){
						arraySize = 4;
					}

				}
				ArrayList<MediaModel> imageList = new ArrayList<MediaModel>(arraySize);
				for(int j=0;j<arraySize ; j++ ){
					// Page i takes images i*4 through i*4+arraySize-1, e.g. page 2 of 10 images
					// takes indices 8 and 9.
					int index = (i*4)+j;
					imageList.add(restImageList.get(index));
				}

				int left = imageDrawInfo.getDisplayRect().left;
				int right = imageDrawInfo.getDisplayRect().right;
				// With no text, title or date on the page, this resolves to the date template's
				// top, so image pages start at the top of the printable area.
				top = getImageDrawRectTopPoint(newData);
				int bottom = realPageDrawingRect.bottom;
				Rect displayRect = new Rect(left, top, right, bottom);

				Rect paddingRect = imageDrawInfo.getPaddingRect();

				TextDrawInfo info = new TextDrawInfo(null, displayRect, paddingRect, Float.NaN, Float.NaN, Float.NaN);
				newData.setImageList(imageList);
				newData.setImageDrawInfo(info);
				out_pdfItems.add(newData);
			}

		}
	}

	/**
	 * Width is the printable width; height runs from the page's explanation top to the page
	 * bottom, minus space reserved for images and padding.
	 */
	private Size getExplanationAvailableSize(PdfArticleV2 previewData){
		Size availableSize;
		int imageCount = 0;
		if(previewData!= null && previewData.getImageList()!= null){
			imageCount = previewData.getImageList().size();
		}

		int availableWidth = realPageDrawingRect.width();
		int top  = previewData.getExplanationDrawInfo().getDisplayRect().top;
		int restHeight  = realPageDrawingRect.bottom - top ; //explanation이 가능한 높이

		//일단 제외할 레이아웃 높이
		int imageHeight= 0;
		int availableHeight = 0;
		// One or two images reserve a quarter of the remaining height and three or more reserve
		// half; e.g. 600 with three images leaves 300 for text.
		if(imageCount > 0){
			if(imageCount < 3){
				imageHeight = restHeight / 4;
			}else{
				imageHeight = restHeight / 2;
			}
			availableHeight = restHeight - imageHeight;
		}else{
			availableHeight = restHeight;
		}

		// explanation의 padding만큼 가용영역에서 제외
		if(previewData.getExplanationDrawInfo()!= null && previewData.getExplanationDrawInfo().getPaddingRect() !=null){
			// The null check looks at the page's draw info, but the subtracted padding values come
			// from the class template.
			availableWidth = availableWidth - explanationDrawInfo.getPaddingRect().left - explanationDrawInfo.getPaddingRect().right ;
			availableHeight = availableHeight - explanationDrawInfo.getPaddingRect().top - explanationDrawInfo.getPaddingRect().bottom ;
		}
		availableSize = new Size(availableWidth, availableHeight);

		return availableSize;
	}

	/**
	 * Picks the top of the first free slot: the date top when date and title are both empty, the
	 * title top when exactly one is present, the explanation top when both are; it returns 12 when
	 * the chosen rect is missing.
	 */
	private int getTopPoint(PdfArticleV2 previewData){
		int top = 12;//default
		if( (TextUtils.isEmpty(previewData.getDate()) &&  TextUtils.isEmpty(previewData.getTitle())) ){
			if(previewData.getDateDrawInfo() != null && previewData.getDateDrawInfo().getDisplayRect() != null){
				top = previewData.getDateDrawInfo().getDisplayRect().top;
			}
		}else if( (!TextUtils.isEmpty(previewData.getDate()) && TextUtils.isEmpty(previewData.getTitle())) || (TextUtils.isEmpty(previewData.getDate()) && !TextUtils.isEmpty(previewData.getTitle()))){
			if(previewData.getTitleDrawInfo() != null && previewData.getTitleDrawInfo().getDisplayRect() != null){
				top = previewData.getTitleDrawInfo().getDisplayRect().top;
			}

		}else if( !TextUtils.isEmpty(previewData.getDate()) && !TextUtils.isEmpty(previewData.getTitle()) ){
			if(previewData.getExplanationDrawInfo() != null && previewData.getExplanationDrawInfo().getDisplayRect() != null){
				top = previewData.getExplanationDrawInfo().getDisplayRect().top;
			}
		}
		return top;
	}

	private int getImageDrawRectTopPoint(PdfArticleV2 data){
		int top ;
		// Spacing between text and images is taken from the templates, so every page keeps the
		// template layout's distance.
		int gap = imageDrawInfo.getDisplayRect().top - explanationDrawInfo.getDisplayRect().bottom;
		if(StringUtility.IsNullOrEmpty(data.getExplanation()) ) {
			int explanationTop = data.getExplanationDrawInfo().getDisplayRect().top;

			if (StringUtility.IsNullOrEmpty(data.getTitle())) {
				int titleTop = data.getTitleDrawInfo().getDisplayRect().top;

				// No explanation and no title: an empty date uses the date top, otherwise images
				// take the title slot's top.
				if (StringUtility.IsNullOrEmpty(data.getDate())) {
					top = data.getDateDrawInfo().getDisplayRect().top;
				} else {
					top = data.getTitleDrawInfo().getDisplayRect().top;
				}
			} else {
				// Title present but no text: images start where the explanation box begins.
				top = data.getExplanationDrawInfo().getDisplayRect().top;
			}
		}else{
			// Images follow the text, e.g. an explanation bottom of 400 and a template gap of 16
			// give a top of 416.
			top = data.getExplanationDrawInfo().getDisplayRect().bottom + gap;
		}
		return top;

	}

	/**
	 * Measures text from iStartPosition and returns start and end offsets into the whole
	 * articleContext; getCutIndex also resizes out_drawInfo's rect as a side effect.
	 */
	private PageCutInfo getContextOfPreviewPage(String articleContext, Size availableSize,int iStartPosition, TextDrawInfo out_drawInfo  , int textViewHeight) {

		String text = articleContext.substring(iStartPosition);
		int cutIndex = getCutIndex(text, availableSize, out_drawInfo, textViewHeight);
		//자르는 인덱스가 마지막일경우, textLength와 CutIndex와 비교
		if (text.length() < (cutIndex - 1)) {
			// Caps the cut to the remaining text when the count runs more than one character past
			// it.
			cutIndex = text.length();
		}
		PageCutInfo pu = new PageCutInfo();
		pu.StartPosition = iStartPosition;
		pu.EndPosition = (iStartPosition + cutIndex);

		// 남은 텍스트가 없으면 마지막 페이지
		pu.isLast = (articleContext.length() <= (pu.EndPosition + 1)) ? true : false;
		// isLast holds when at most one character remains, e.g. length 100, start 60 and cut 39
		// give an end of 99, so the page is last and its end becomes 100, absorbing the final
		// character.
		if (pu.isLast) {
			pu.EndPosition = articleContext.length();
		}

		return pu;
	}
	/**
	 * Line pitch: extra spacing, when set, is added and takes precedence; otherwise a multiplier
	 * scales the line height, e.g. 20 × 1.5 = 30; when both are NaN the bare line height is used.
	 */
	private float getLineSpaceLength(TextDrawInfo drawInfo) {

		float spaceLength = drawInfo.getLineHeight();
		if (!Float.isNaN(drawInfo.getLineSpacingExtra())) {
			spaceLength += drawInfo.getLineSpacingExtra();
		} else if (!Float.isNaN(drawInfo.getLineSpacingMultiplier())) {

			spaceLength *= drawInfo.getLineSpacingMultiplier();
		}

		return spaceLength;
	}


	/**
	 * Counts how many characters fit in the available height, stepping through word-broken lines,
	 * and resizes drawInfo's rect to the measured height.
	 */
	private int getCutIndex(String text, Size availableSize, TextDrawInfo drawInfo, int textViewHeight){
		TextMeasurer textMeasurer = new TextMeasurer(drawInfo.getTextPaint());

		boolean measureWordUnit = true;
		float multiLinesHeight = 0;
		float avaibleHeight = availableSize.getHeight();
		float oneLineSpaceLength = getLineSpaceLength(drawInfo); //layout안에서 한줄의 높이

		// String.split drops trailing empty strings, so trailing newlines are neither measured nor
		// counted.
		String[] textArr = text.split("\n");

		//잘라내야 할 index
		int endIndex = 0;
		boolean isfinish = false;

		for(int i = 0 ; i < textArr.length ; i ++) {
			//개행문자의 시작점
			if (textArr[i].length() == 0) {

				//텍스트가 없는 공백이 추가된만틈 높이를 한줄씩만 줄여줌
				multiLinesHeight += oneLineSpaceLength;

				//text가 없지만, 줄을 추가해야하는 경우도 체크
				if (avaibleHeight - multiLinesHeight < oneLineSpaceLength) { //페이지 여백 -글자 체크

					// A blank line still takes a full line of height and can end the page on its
					// own.
					isfinish = true; //여기서 자르라는 의미로 반환
				}

			} else {
				//문서의 줄당 넓이를 체크
				String line = textArr[i];
				int end;
				do {

					//line의 넓이만큼 자르기
					end = textMeasurer.breakText(line, availableSize.getWidth(), measureWordUnit);
					// end characters fit in one width; each non-empty break adds one pitch of
					// height and the rest of the paragraph is measured next.
					endIndex = endIndex + end;
					//첫번째 개행이 나올때까지 남은 길이를 구함
					if(end > 0){
						multiLinesHeight +=  oneLineSpaceLength;
						//한줄 끗이 나오면 앞 자른 문자열은 제외하고 반복

						line = line.substring(end);//갯수까지만
					}

					// Stops once less than one pitch remains, after counting the line that filled
					// the space; e.g. height 100 and pitch 30 stop after the third line, with 10
					// left.
					if ((avaibleHeight - multiLinesHeight) < oneLineSpaceLength) { //페이지 여백 -글자 체크

						isfinish = true; //여기서 자르라는 의미로 반환
						break;
					}
				//더 자를 글자가 없으면 다음 line을 체크
				}while(end > 0);
			}
			if(isfinish){
				break;
			}

			//다음 줄이 있는 경우 개행문자 길이 추가
			if (i < textArr.length - 1){
				// Adds back the newline removed by split, so endIndex stays an offset into the
				// original text.
				endIndex++;
			}
		}
		// 계산된 줄 높이로 displayRect를 갱신
		if(drawInfo.getDisplayRect() != null) {
			int left = drawInfo.getDisplayRect().left;
			int top = drawInfo.getDisplayRect().top;
			int right = left + availableSize.getWidth();

			// Height equals the counted lines, e.g. 3 × 30 = 90 below the top.
			int bottom = (int) multiLinesHeight + top;

			//한줄의 계산된 height보다 textViewHeight가 크면 차이의 절반만큼 bottom을 늘림
			if (textViewHeight > oneLineSpaceLength) {
				// When the template view is taller than one pitch, half the difference is added,
				// e.g. a view of 40 and a pitch of 30 add 5.
				bottom = bottom + (int) ((textViewHeight - oneLineSpaceLength) / 2f);
			}
			drawInfo.getDisplayRect().set(left, top, right, bottom);
		}

		return endIndex;
	}

	//페이지를 자르는 위치 정보
	private class PageCutInfo {
		/**
		 * Offsets into the full article text; EndPosition is exclusive, as substring uses it.
		 */
		public int StartPosition;
		public int EndPosition;
		public boolean isLast;
	}

}
