/*
 * Decodes media images into bitmaps scaled to the screen, for thumbnails, full backgrounds and
 * blurred article backgrounds. Each public loader first picks an existing file through a fallback
 * chain of original and thumbnail paths. It then either decodes at full size and rescales through
 * makeBitmap, or decodes with a power-of-two sample size from getThumbnailSize through
 * ImageUtility.getBitmap. Most loaders finish with checkExifRtate, which casts the media source to
 * ImageVO, so they expect image media. When no file in a chain exists, the loaders return null.
 */
package kr.co.mz.sevendays.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileNotFoundException;

import kr.co.mz.sevendays.ObjectModel;
import kr.co.mz.sevendays.data.ArticleModel;
import kr.co.mz.sevendays.data.media.ImageVO;
import kr.co.mz.sevendays.data.media.MediaBaseVO;
import kr.co.mz.sevendays.data.media.MediaModel;
import kr.co.mz.sevendays.util.FileUtility;
import kr.co.mz.sevendays.util.GraphicUtility;
import kr.co.mz.sevendays.util.ImageUtility;
import kr.co.mz.sevendays.util.Log;
import kr.co.mz.sevendays.util.StringUtility;

public class ImageManagerV2 extends ObjectModel {
	public ImageManagerV2(Context context) {
		super(context);
	}

	/**
	 * The EXIF angle comes from the original if present, otherwise from the middle thumbnail; an
	 * angle of 0, or no file at all, returns the same bitmap instance.
	 */
	public Bitmap checkExifRtate(ImageVO media, Bitmap source) {
		int degree = 0;
		if (FileUtility.isExistFile(media.getFilePath())) {
			degree = ImageUtility.getDegreesFromEXIF(media.getFilePath());
		} else if (FileUtility.isExistFile(media.getMiddleThumbnailPath())) {
			degree = ImageUtility.getDegreesFromEXIF(media.getMiddleThumbnailPath());
		}

		if (source != null && degree > 0) {
			source = ImageUtility.rotate(source, degree);
		}
		return source;
	}

	/**
	 * displaySize must be non-null; the file is decoded in full and then fitted within its width
	 * and height by resizeBitmap.
	 */
	public Bitmap makeBitmap(String imagePath, Size displaySize) {
		if (StringUtility.IsNullOrEmpty(imagePath))
			return null;

		Bitmap bitmap = resizeBitmap(imagePath, displaySize.getWidth(), displaySize.getHeight());
		return bitmap;
	}

	public Bitmap makeSmallThumbnail(MediaBaseVO media) {
		Bitmap bitmap = makeSmallThumbnail_org(media);
		if (bitmap != null) {
			// The cast runs only when a bitmap was decoded, and throws ClassCastException if media
			// is not an ImageVO.
			bitmap = checkExifRtate((ImageVO) media, bitmap);
		}

		return bitmap;
	}

	public Bitmap makeSmallThumbnail_org(MediaBaseVO media) {
		String imgPath = getBackgroundFilePath(media);
		if (StringUtility.IsNullOrEmpty(imgPath))
			return null;

		Size size = GraphicUtility.getScreenSize();
		int rWidth;
		int rHeight;

		// Uses the background chain, so the original comes first, not the small thumbnail file.
		// The box is 20% of the screen and always wider than tall: on a 1080x1920 portrait screen
		// the else branch gives 384 wide by 216 high.
		float rate = 0.2f;
		if (size.getWidth() > size.getHeight()) {
			rWidth = (int) (size.getWidth() * rate);
			rHeight = (int) (size.getHeight() * rate);
		} else {
			rWidth = (int) (size.getHeight() * rate);
			rHeight = (int) (size.getWidth() * rate);
		}

		Size displaySize = new Size(rWidth, rHeight);
		Bitmap bitmap = makeBitmap(imgPath, displaySize);

		return bitmap;
	}

	public Bitmap makeMiddleThumbnail(MediaBaseVO media) {
		Bitmap bitmap = makeMiddleThumbnail_org(media);
		if (bitmap != null) {
			bitmap = checkExifRtate((ImageVO) media, bitmap);
		}
		return bitmap;
	}

	/**
	 * Same source chain as the small version, fitted to the full screen size.
	 */
	public Bitmap makeMiddleThumbnail_org(MediaBaseVO media) {
		String imgPath = getBackgroundFilePath(media);
		if (StringUtility.IsNullOrEmpty(imgPath))
			return null;

		Size displaySize = GraphicUtility.getScreenSize();
		Bitmap bitmap = makeBitmap(imgPath, displaySize);

		return bitmap;
	}

	public Bitmap makeSmallThumbnail(MediaModel media, Size displaySize) throws FileNotFoundException {
		// Starts from the small-thumbnail chain and decodes with a sample size instead of a full
		// decode plus rescale.
		String imgPath = getThumbnailFilePath(media.getSource());
		if (StringUtility.IsNullOrEmpty(imgPath))
			return null;
		Bitmap bitmap = null;
		Size size = GraphicUtility.getScreenSize();

		// A zero dimension becomes half the screen width, for height too; on a 1080-wide screen a
		// 0x0 request becomes 540x540.
		if (displaySize.getWidth() == 0) {
			displaySize = new Size(size.getWidth() / 2, displaySize.getHeight());
		}

		if (displaySize.getHeight() == 0) {
			displaySize = new Size(displaySize.getWidth(), size.getWidth() / 2);
		}

		int thumbnailSize = getThumbnailSize(imgPath, displaySize);

		if(thumbnailSize > 1) {
			Log.debug("", String.format("thumbnailSize : %d", thumbnailSize));	
		}
		
		bitmap = ImageUtility.getBitmap(imgPath, thumbnailSize);
		if (bitmap != null) {
			bitmap = checkExifRtate((ImageVO) media.getSource(), bitmap);
		}

		return bitmap;
	}

	public Bitmap getBackgroundImage(MediaModel media) throws FileNotFoundException {
		String imgPath = getBackgroundFilePath(media.getSource());
		if (StringUtility.IsNullOrEmpty(imgPath))
			return null;

		Size displaySize = GraphicUtility.getScreenSize();

		int thumbnailSize = getThumbnailSize(imgPath, displaySize);

		Bitmap bitmap = ImageUtility.getBitmap(imgPath, thumbnailSize);
		if (bitmap != null) {
			bitmap = checkExifRtate((ImageVO) media.getSource(), bitmap);
		}

		return bitmap;
	}

	public Bitmap getBackgroundBlurImage(MediaModel media) {
		String imgPath = getBackgroundFilePath(media.getSource());
		if (StringUtility.IsNullOrEmpty(imgPath))
			return null;

		Size displaySize = GraphicUtility.getScreenSize(getContext());

		int thumbnailSize = getThumbnailSize(imgPath, displaySize);

		Bitmap bitmap = null;
		// Blur runs before rotation; a FileNotFoundException from the decode is printed and the
		// method returns null.
		try {
			bitmap = ImageUtility.getBitmap(imgPath, thumbnailSize);
			if (bitmap != null) {
				bitmap = ImageUtility.createBlurBitmap(bitmap, 7);
			}

			if (bitmap != null) {
				bitmap = checkExifRtate((ImageVO) media.getSource(), bitmap);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	public Bitmap getBackgroundImage(ArticleModel article) throws FileNotFoundException {
		Bitmap bitmap = null;
		MediaModel findItem = null;
		// Takes the first image media flagged as background, in list order; non-image media are
		// skipped before the cast to ImageVO.
		for (MediaModel media : article.getMediaList().list()) {
			if (media.getMediaType() != MediaBaseVO.MediaKinds.Image) {
				continue;
			}

			ImageVO vo = (ImageVO) media.getSource();
			if (vo.isUsedBackground()) {
				findItem = media;
				break;
			}
		}

		// No flagged image gives null; otherwise the result is the blurred version, never the
		// sharp one.
		if (findItem != null) {
			bitmap = getBackgroundBlurImage(findItem);
		}

		return bitmap;
	}

	/**
	 * Order: original, then middle thumbnail, else null.
	 */
	public String getBackgroundFilePath(MediaBaseVO source) {
		String filePath = source.getFilePath();
		if (!FileUtility.isExistFile(filePath)) {
			filePath = source.getMiddleThumbnailPath();
		}

		if (!FileUtility.isExistFile(filePath)) {
			filePath = null;
		}

		return filePath;
	}

	/**
	 * Order: middle thumbnail, original, small thumbnail, else null.
	 */
	public String getMiddleThumbnailFilePath(MediaBaseVO source) {
		String filePath = source.getMiddleThumbnailPath();
		if (!FileUtility.isExistFile(filePath)) {
			filePath = source.getFilePath();
		}

		if (!FileUtility.isExistFile(filePath)) {
			filePath = source.getSmallThumbnailPath();
		}

		if (!FileUtility.isExistFile(filePath)) {
			filePath = null;
		}

		return filePath;
	}

	/**
	 * Order: small thumbnail, middle thumbnail, original, else null.
	 */
	public String getThumbnailFilePath(MediaBaseVO source) {
		String filePath = source.getSmallThumbnailPath();
		if (!FileUtility.isExistFile(filePath)) {
			filePath = source.getMiddleThumbnailPath();
		}

		if (!FileUtility.isExistFile(filePath)) {
			filePath = source.getFilePath();
		}

		if (!FileUtility.isExistFile(filePath)) {
			filePath = null;
		}

		return filePath;
	}

	// Power-of-two sample size that brings the image close to the display size
	private int getThumbnailSize(String imagePath, Size displaySize) {
		// The exponent is round(log2(image long side / limit)). E.g. a 4000x3000 image on a
		// 1080x1920 display: the first test compares image height 3000 with display width 1080 and
		// passes, so the limit is the height 1920; 4000/1920 ≈ 2.08, log2 ≈ 1.06, which rounds to
		// 1, giving 2. The value stays 1 when the image size is unknown or neither test passes.
		int thumbnailSize = 1;

		Size imgSize = ImageUtility.getImageSize(imagePath);

		if (imgSize != null) {
			int imgMaxHeight = displaySize.getHeight();
			int imgMaxWidth = displaySize.getWidth();
			int imgHeight = imgSize.getHeight();
			int imgWidth = imgSize.getWidth();

			if (imgHeight > imgMaxWidth) {
				thumbnailSize =
					(int) Math.pow(2, (int) Math.round(Math.log((double) imgMaxHeight / Math.max(imgHeight, imgWidth))
						/ Math.log(0.5)));
			} else if (imgWidth > imgMaxWidth) {
				thumbnailSize =
					(int) Math.pow(2, (int) Math.round(Math.log((double) imgMaxWidth / Math.max(imgHeight, imgWidth))
						/ Math.log(0.5)));
			}
		}

		return thumbnailSize;
	}

	/**
	 * Fits the longer side to maxResolution while keeping the aspect ratio; e.g. 4000x3000 at 1000
	 * gives 1000x750. A smaller image is rescaled to its own size.
	 */
	private Bitmap resizeBitmap(Bitmap source, int maxResolution) {
		int iWidth = source.getWidth();
		int iHeight = source.getHeight();
		int newWidth = iWidth;
		int newHeight = iHeight;
		float rate = 0.0f;

		if (iWidth > iHeight) {
			if (maxResolution < iWidth) {
				rate = maxResolution / (float) iWidth;
				newHeight = (int) (iHeight * rate);
				newWidth = maxResolution;
			}
		} else {
			if (maxResolution < iHeight) {
				rate = maxResolution / (float) iHeight;
				newWidth = (int) (iWidth * rate);
				newHeight = maxResolution;
			}
		}

		return Bitmap.createScaledBitmap(source, newWidth, newHeight, true);
	}

	private Bitmap resizeBitmap(String path, int newWidth, int newHeight) {
		// The full-resolution file is decoded before scaling, so a very large image may run out of
		// memory. A failed decode yields null, which is returned as is.
		Bitmap source = BitmapFactory.decodeFile(path);
		if (source == null)
			return null;

		Bitmap bitmap = resizeBitmap(source, newWidth, newHeight);

		return bitmap;
	}

	private Bitmap resizeBitmap(Bitmap source, int newWidth, int newHeight) {
		float fScale;
		float resizeWidth = (float) source.getWidth();
		float resizeHeight = (float) source.getHeight();

		// Percentage scale: a 4000x3000 image fitted to width 800 gives fScale 800/40 = 20, so
		// 800x600. Only one branch runs, so the height test applies only when the width already
		// fits, and a smaller image keeps its size.
		if (resizeWidth > newWidth) {
			fScale = (float) (newWidth / (resizeWidth / 100.0f));
			resizeWidth = (float) (resizeWidth * (fScale / 100.0f));
			resizeHeight = (float) (resizeHeight * (fScale / 100.0f));
		} else if (resizeHeight > newHeight) {
			fScale = (float) (newHeight / (resizeHeight / 100.0f));
			resizeWidth = (float) (resizeWidth * (fScale / 100.0f));
			resizeHeight = (float) (resizeHeight * (fScale / 100.0f));
		}

		Bitmap bitmap = Bitmap.createScaledBitmap(source, (int) resizeWidth, (int) resizeHeight, true);

		return bitmap;
	}
}
