package kr.co.mz.sevendays.common;

import android.graphics.Bitmap;

/**
 * 갤러리(MediaStore) 이미지 한 건의 정보.<br />
 * 이미지 id, 파일 경로, 선택 여부, 썸네일 id 와 한 번 읽은 썸네일 비트맵을 담는다.
 */
public class ThumbnailImageInfo {

	private String mId;
	private String mData;
	private boolean mCheckedState = false;
	private int mThumbId;
	/**
	 * Stays null until setThumbnail is called, so null means the thumbnail has not been read yet.
	 * Once set, this object keeps the bitmap alive.
	 */
	private Bitmap mThumbnail = null;

	public void setId(String id) {
		mId = id;
	}

	/** MediaStore DATA 컬럼의 파일 경로 */
	public String getData() {
		return mData;
	}

	public void setData(String data) {
		mData = data;
	}

	public boolean isCheckedState() {
		return mCheckedState;
	}

	public void setCheckedState(boolean checkedState) {
		mCheckedState = checkedState;
	}

	/** MediaStore.Images.Thumbnails.getThumbnail 에 넘기는 원본 이미지 id */
	public int getThumbId() {
		return mThumbId;
	}

	public void setThumbId(int thumbId) {
		mThumbId = thumbId;
	}

	public Bitmap getThumbnail() {
		return mThumbnail;
	}

	public void setThumbnail(Bitmap thumbnail) {
		mThumbnail = thumbnail;
	}
}
