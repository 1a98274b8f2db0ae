/*
 * Image-kind media record that adds three plain get/set properties to the base media record: a
 * main-image flag, a background-use flag and a rotation angle.
 */
package kr.co.mz.sevendays.data.media;

public class ImageVO  extends MediaBaseVO {

	boolean isMain;
	boolean isUsedBackground;
	int rotateAngle;
	
	public ImageVO(){
		super(MediaKinds.Image);
	}

	
	public boolean isMain() {
		return isMain;
	}
	public void setMain(boolean isMain) {
		this.isMain = isMain;
	}
	public boolean isUsedBackground() {
		return isUsedBackground;
	}
	public void setUsedBackground(boolean isUsedBackground) {
		this.isUsedBackground = isUsedBackground;
	}
	public int getRotateAngle() {
		return rotateAngle;
	}
	public void setRotateAngle(int rotateAngle) {
		this.rotateAngle = rotateAngle;
	}

}
