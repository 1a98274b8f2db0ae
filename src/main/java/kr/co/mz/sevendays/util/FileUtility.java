/*
 * Static helpers for file-system chores: existence checks, copying, recursive and single deletes,
 * and a copy-then-delete rename. It also saves a Bitmap as JPEG and copies selected EXIF tags from
 * an original photo, and formats a file's size as a byte, KB or MB string. Most methods log or
 * swallow I/O errors and report through a boolean or not at all. deleteAll and saveImageFile
 * instead throw on bad arguments.
 */
package kr.co.mz.sevendays.util;

import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.NumberFormat;

public class FileUtility {
	
	/**
	 * 파일이 존재하는지 여부
	 * @param filePath
	 * @return
	 */
	public static boolean isExistFile(String filePath) {
		boolean ret = false;

		File file = new File(filePath);
		// A directory at the path gives false; only an existing regular file counts.
		if (file.exists() && file.isFile())
			ret = true;

		return ret;
	}

	/**
	 * 파일을 복사한다. (덮어쓰기 모드)
	 * @param source 원본 파일
	 * @param target 타겟 파일
	 * @return
	 */
	public static boolean copyFile(File source, String target) {
		boolean ret = false;
		
		// Returns true only when the source exists and the copy completed without an exception.
		if (source != null && source.exists()) {
			try {
				FileInputStream fis = new FileInputStream(source);
				// The target is opened in overwrite mode, so an existing target file is replaced.
				FileOutputStream newfos = new FileOutputStream(target);
				int readcount = 0;
				byte[] buffer = new byte[1024];
				
				while ((readcount = fis.read(buffer, 0, 1024)) != -1) {
					newfos.write(buffer, 0, readcount);
				}
				newfos.close();
				fis.close();
				ret = true;
			} catch (Exception e) {
				Log.printStackTrace(e);
			}
		}
		return ret;
	}

	/**
	 * 파일하위의 모든 데이타를 삭제한다.
	 * @param file
	 * @throws FileNotFoundException
	 */
	public static void deleteAll(File file) throws FileNotFoundException {
		if (file == null)
			throw new NullPointerException("file is null.");

		// A path that is neither a file nor a directory, for example one that does not exist,
		// raises FileNotFoundException.
		if (file.isFile() || file.isDirectory()) {
			// For a regular file listFiles returns null, so the loop is skipped and only the final
			// delete runs.
			File[] files = file.listFiles();
			if (files != null && files.length > 0) {
				// Children are removed depth-first because File.delete removes a directory only
				// when it is empty.
				for (File f : files) {
					if (f.isDirectory()) {
						if(file.list()!=null)
							deleteAll(f);
					}
					f.delete();
				}
			}
		} else {
			throw new FileNotFoundException();
		}
		// Delete results are ignored, so entries that could not be removed stay without any error
		// being raised.
		file.delete();
	}

	/**
	 * 파일을 삭제한다.
	 */
	public static void deleteFile(String filePath) {
		// A missing file is a no-op, and exceptions are logged rather than thrown.
		try {
			File delFile = new File(filePath);
			if (delFile.exists())
				delFile.delete();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
	}

	/**
	 * 파일에 사진데이터를 저장한다.
	 * @param path 신규로 저장할 이미지 경로
	 * @param bitmap
	 * @param orginalFilePath 원본 이미지. exif 정보를 이 파일 기준으로 읽어오는데 사용됨.
	 */
	public static void saveImageFile(String path, Bitmap bitmap, String orginalFilePath) {
		if(StringUtility.IsNullOrEmpty(path)) {
			throw new NullPointerException("file path is null or empty.");
		}
		
		if(bitmap == null) {
			throw new NullPointerException("To save bitmap is null.");
		}

		File checkFile = new File(path);
		// Missing parent folders are created before writing; a path with no parent skips this.
		FileUtility.checkFileDirectoryExists(checkFile.getParentFile());
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(checkFile);
			// Saves at JPEG quality 100. Open or write failures are only logged, and the method
			// still goes on to the EXIF step.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			Log.error(FileUtility.class, e);
		} catch (IOException e) {
			Log.error(FileUtility.class, e);
		}
		
		// 섬네일에도 이 데이터를 복사해 준다.
		if (!TextUtils.isEmpty(orginalFilePath) && isExistFile(orginalFilePath)) {
			try {
				// Each listed tag is read from the original, a missing tag becomes "" through
				// isNullCheck, and all of them are written to the new file in the single
				// saveAttributes call.
				ExifInterface exifOriginale = new ExifInterface(orginalFilePath);	//원본 추출
				ExifInterface exifResize = new ExifInterface(path);	//편집본 추출
				exifResize.setAttribute(ExifInterface.TAG_F_NUMBER, isNullCheck(exifOriginale.getAttribute(ExifInterface.TAG_F_NUMBER)));
				exifResize.setAttribute(ExifInterface.TAG_DATETIME, isNullCheck(exifOriginale.getAttribute(ExifInterface.TAG_DATETIME)));
				exifResize.setAttribute(ExifInterface.TAG_EXPOSURE_TIME, isNullCheck(exifOriginale.getAttribute(ExifInterface.TAG_EXPOSURE_TIME)));
				exifResize.setAttribute(ExifInterface.TAG_FLASH, isNullCheck(exifOriginale.getAttribute(ExifInterface.TAG_FLASH)));
				exifResize.setAttribute(ExifInterface.TAG_FOCAL_LENGTH, isNullCheck(exifOriginale.getAttribute(ExifInterface.TAG_FOCAL_LENGTH)));
				exifResize.setAttribute(ExifInterface.TAG_GPS_ALTITUDE, isNullCheck(exifOriginale.getAttribute(ExifInterface.TAG_GPS_ALTITUDE)));
				exifResize.setAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF, isNullCheck(exifOriginale.getAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF)));
				exifResize.setAttribute(ExifInterface.TAG_GPS_DATESTAMP, isNullCheck(exifOriginale.getAttribute(ExifInterface.TAG_GPS_DATESTAMP)));
				exifResize.setAttribute(ExifInterface.TAG_GPS_LATITUDE, isNullCheck(exifOriginale.getAttribute(ExifInterface.TAG_GPS_LATITUDE)));
				exifResize.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, isNullCheck(exifOriginale.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF)));
				exifResize.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, isNullCheck(exifOriginale.getAttribute(ExifInterface.TAG_GPS_LONGITUDE)));
				exifResize.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, isNullCheck(exifOriginale.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF)));
				exifResize.setAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD, isNullCheck(exifOriginale.getAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD)));
				exifResize.setAttribute(ExifInterface.TAG_GPS_TIMESTAMP, isNullCheck(exifOriginale.getAttribute(ExifInterface.TAG_GPS_TIMESTAMP)));
				exifResize.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, isNullCheck(exifOriginale.getAttribute(ExifInterface.TAG_IMAGE_LENGTH)));
				exifResize.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, isNullCheck(exifOriginale.getAttribute(ExifInterface.TAG_IMAGE_WIDTH)));
				exifResize.setAttribute(ExifInterface.TAG_ISO, isNullCheck(exifOriginale.getAttribute(ExifInterface.TAG_ISO)));
				exifResize.setAttribute(ExifInterface.TAG_MAKE, isNullCheck(exifOriginale.getAttribute(ExifInterface.TAG_MAKE)));
				exifResize.setAttribute(ExifInterface.TAG_MODEL, isNullCheck(exifOriginale.getAttribute(ExifInterface.TAG_MODEL)));
				exifResize.setAttribute(ExifInterface.TAG_ORIENTATION, isNullCheck(exifOriginale.getAttribute(ExifInterface.TAG_ORIENTATION)));
				exifResize.setAttribute(ExifInterface.TAG_WHITE_BALANCE, isNullCheck(exifOriginale.getAttribute(ExifInterface.TAG_WHITE_BALANCE)));
				exifResize.saveAttributes();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Maps null or "" to "" and returns any other string unchanged.
	 */
	private static String isNullCheck(String str) {
		String returnStr = "";
		if (!TextUtils.isEmpty(str)) {
			returnStr = str;
		}
		return returnStr;
	}

	/**
	 * 폴더 경로가 존재하는지 여부를 체크해서 없으면 생성한다. 
	 * @param fileDiretory
	 */
	public static void checkFileDirectoryExists(File fileDiretory) {
		// A null folder, such as the parent of a bare file name, is ignored.
		if (fileDiretory == null) return;
		if (!fileDiretory.exists())
			fileDiretory.mkdirs();
	}
	
	/**
	 * Moves a file by copying it one byte at a time and then deleting the source, instead of using
	 * File.renameTo. The source is deleted only after the whole copy succeeds; an IOException
	 * returns false and leaves the source in place.
	 */
	public static boolean rename(String srcFilePath, String destFilePath) {
		boolean ret = false;
		try {
			FileInputStream fis = new FileInputStream(srcFilePath);
			FileOutputStream fos = new FileOutputStream(destFilePath);
			int data = 0;
			while ((data = fis.read()) != -1) {
				fos.write(data);
			}
			fis.close();
			fos.close();
			// The delete result is not checked, so true is returned even if the source remains.
			fileDelete(srcFilePath);
			ret = true;
		} catch (IOException e) {

			Log.printStackTrace(e);

			ret = false;
		}

		return ret;

	}
	
	public static void fileDelete (String deleteFileName){
		File file = new File(deleteFileName);
		file.delete();
	}
	
	/**
	 * 파일 사이즈를  byte,KB,MB여부에따른 스트링으로 리턴한다.
	 * @param file
	 * @return
	 */
	public static String getFileSize(File file) {
		// Units are picked by strict comparison. For example, 1536 bytes gives 1.5 KB and "1.5
		// KB", while 3145728 bytes gives "3 MB". Exactly 1024 bytes gives a kbyteSize of 1.0,
		// which is not above 1, so the result is "1024.0 byte".
		double byteSize = file.length();
		double kbyteSize = byteSize / 1024.0;
		double mbyteSize = kbyteSize / 1024.0;
		String size = null;
		if (mbyteSize > 1) {
			size = String.format("%s MB", convertDoubleToString(2, mbyteSize));
		} else if (kbyteSize > 1) {
			size = String.format("%s KB", convertDoubleToString(2, kbyteSize));
		} else {
			// String.valueOf on a double always adds a fraction, so 512 bytes prints as "512.0
			// byte".
			size = String.format("%s byte",String.valueOf(byteSize));
		}
		return size;
	}
	
	private static String convertDoubleToString(int size, double value) {
		// Uses the default locale's number format, so the decimal separator follows the device
		// locale. Output has at most two fraction digits and no grouping: 1.456 gives "1.46", 3.0
		// gives "3", and 1500.5 gives "1500.5" rather than "1,500.5".
		NumberFormat nf = NumberFormat.getNumberInstance();
		nf.setMaximumFractionDigits(size);
		nf.setGroupingUsed(false);
		String convertValue = nf.format(value);
		return convertValue;
	}
	
}
