/*
 * Holds one article's date, title, explanation and image media for the PDF preview, along with the
 * TextDrawInfo that places each of those areas on a page. PreviewViewControl fills it with cloned
 * draw infos before the page maker turns it into preview items.
 */
package kr.co.mz.sevendays.viewcontrol.pdf.data;

import java.util.ArrayList;

import kr.co.mz.sevendays.data.media.MediaModel;

public class PdfArticleV2 {
	private String date;
	private String title;
	private String explanation;
		
	/**
	 * Keeps the given list reference, not a copy; PreviewViewControl passes only image media.
	 */
	private ArrayList<MediaModel> imageList;
	/**
	 * Each draw info stays null until set; the dummy item from getDummyPdfItems never sets them,
	 * nor the image list.
	 */
	private TextDrawInfo dateDrawInfo = null;
	private TextDrawInfo titleDrawInfo = null;
	private TextDrawInfo explanationDrawInfo = null;
	private TextDrawInfo imageDrawInfo = null;
	
	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getExplanation() {
		return explanation;
	}

	public void setExplanation(String explanation) {
		this.explanation = explanation;
	}
	
	public ArrayList<MediaModel> getImageList() {
		return imageList;
	}

	public void setImageList(ArrayList<MediaModel> imageList) {
		this.imageList = imageList;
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
}
