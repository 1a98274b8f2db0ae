package kr.co.mz.sevendays.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import kr.co.mz.sevendays.common.Size;

/**
 * Static bitmap helpers: decoding with a sample size, EXIF rotation, blur and image bounds.
 */
public class ImageUtility {

	/**
	 * Decodes the file at 1/inSampleSize of its width and height. A missing file throws
	 * FileNotFoundException; a file that is not an image gives null.
	 */
	public static Bitmap getBitmap(String path, int inSampleSize) throws FileNotFoundException {
		BitmapFactory.Options option = new BitmapFactory.Options();
		// Values below 1 act as 1. Other values are rounded down to a power of two, e.g. 3 decodes
		// as 2, so 4000x3000 becomes 2000x1500.
		option.inSampleSize = inSampleSize;

		FileInputStream stream = new FileInputStream(path);
		try {
			// The stream is closed in finally whether decoding returns or throws; a failed close
			// is only logged.
			return BitmapFactory.decodeStream(stream, null, option);
		} finally {
			try {
				stream.close();
			} catch (IOException e) {
				Log.printStackTrace(e);
			}
		}
	}

	/**
	 * 사진의 EXIF 회전 정보를 각도(0, 90, 180, 270)로 돌려준다.
	 * If EXIF reading fails, the rotation stays at 0.
	 */
	public static int getDegreesFromEXIF(String path) {
		int exifDegree = 0;

		try {
			ExifInterface exif = new ExifInterface(path);

			// A missing tag reads as NORMAL. Flipped and transposed orientations also fall through
			// to 0.
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				exifDegree = 90;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				exifDegree = 180;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				exifDegree = 270;
			}
		} catch (Exception e) {
			Log.printStackTrace(e);
		}

		return exifDegree;
	}

	/**
	 * Rotates clockwise by degrees around the centre. The source is recycled when a new bitmap is
	 * made; when memory runs out the source comes back unrotated.
	 */
	public static Bitmap rotate(Bitmap bitmap, int degrees) {
		if (degrees != 0 && bitmap != null) {
			Matrix matrix = new Matrix();
			// For 90 or 270 the result swaps width and height, e.g. 400x300 becomes 300x400.
			matrix.setRotate(degrees, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
			try {
				Bitmap converted = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				// createBitmap can return the source itself when nothing changes, and recycling it
				// then would destroy the result.
				if (bitmap != converted) {
					bitmap.recycle();
					bitmap = converted;
				}
			} catch (OutOfMemoryError ex) {
				// The source is returned untouched and still usable.
				Log.error(ImageUtility.class, "rotate : out of memory");
			}
		}

		return bitmap;
	}

	/**
	 * Returns a new blurred copy (box blur over (2 * radius + 1) pixels, run across and then down);
	 * the source is left as it is. A null source or a radius below 1 gives the source back.
	 */
	public static Bitmap createBlurBitmap(Bitmap source, int radius) {
		if (source == null || radius < 1)
			return source;

		final int w = source.getWidth();
		final int h = source.getHeight();
		// Two int arrays of w * h each. A 1000x1000 image takes 8 MB here besides both bitmaps.
		int[] pixels = new int[w * h];
		int[] buffer = new int[w * h];
		source.getPixels(pixels, 0, w, 0, 0, w, h);

		// Row pass: a line is a row, step 1, and the next row starts w further. It writes into
		// buffer.
		boxBlur(pixels, buffer, w, h, radius, 1, w);	// 가로
		// Column pass with the sizes swapped: a line is a column of h pixels, step w, next column
		// 1. It writes back into pixels.
		boxBlur(buffer, pixels, h, w, radius, w, 1);	// 세로

		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);

		return bitmap;
	}

	/**
	 * One blur pass over lines of length len; step moves along a line, lineStep to the next line.
	 * Edge pixels are repeated beyond the border.
	 */
	private static void boxBlur(int[] in, int[] out, int len, int lines, int radius, int step, int lineStep) {
		// e.g. radius 2 averages 5 pixels per output pixel.
		final int div = radius * 2 + 1;

		for (int line = 0; line < lines; line++) {
			final int base = line * lineStep;
			int a = 0, r = 0, g = 0, b = 0;

			for (int i = -radius; i <= radius; i++) {
				// Indexes are clamped to 0..len-1, so the edge pixel counts for every position
				// past the border.
				int p = in[base + Math.min(Math.max(i, 0), len - 1) * step];
				// >>> keeps alpha unsigned; >> would sign-extend it for alpha above 127.
				a += (p >>> 24);
				r += (p >> 16) & 0xFF;
				g += (p >> 8) & 0xFF;
				b += p & 0xFF;
			}

			for (int i = 0; i < len; i++) {
				// The window for i covers i - radius .. i + radius. The pixel at i + radius + 1 is
				// then added and the one at i - radius dropped, ready for i + 1.
				out[base + i * step] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);

				int pIn = in[base + Math.min(i + radius + 1, len - 1) * step];
				int pOut = in[base + Math.max(i - radius, 0) * step];
				a += (pIn >>> 24) - (pOut >>> 24);
				r += ((pIn >> 16) & 0xFF) - ((pOut >> 16) & 0xFF);
				g += ((pIn >> 8) & 0xFF) - ((pOut >> 8) & 0xFF);
				b += (pIn & 0xFF) - (pOut & 0xFF);
			}
		}
	}

	/**
	 * Reads only the bounds of the image file; null when it cannot be decoded.
	 */
	public static Size getImageSize(String path) {
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inJustDecodeBounds = true;
		// With inJustDecodeBounds no bitmap is allocated; on failure outWidth and outHeight stay
		// at -1.
		BitmapFactory.decodeFile(path, option);

		if (option.outWidth <= 0 || option.outHeight <= 0)
			return null;

		return new Size(option.outWidth, option.outHeight);
	}
}
