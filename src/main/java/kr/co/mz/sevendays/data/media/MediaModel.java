/*
 * Pairs one MediaBaseVO record with a Context so that the files behind the record can be made or
 * removed. Call saveFiles after the record's original file path is set. For images it writes a
 * small thumbnail into ThumbnailFiles and a middle thumbnail into SyncFiles, then stores both
 * paths back into that same record. deleteFiles removes the files a record points to, chosen by
 * the record's kind. The nested creators build an ImageVO or a VoiceRecordVO from chained setter
 * calls and wrap it in a new model.
 */
package kr.co.mz.sevendays.data.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Calendar;
import java.util.Date;

import kr.co.mz.sevendays.ObjectModel;
import kr.co.mz.sevendays.common.DataFileStorage;
import kr.co.mz.sevendays.common.ImageManagerV2;
import kr.co.mz.sevendays.util.FileUtility;
import kr.co.mz.sevendays.util.Log;
import kr.co.mz.sevendays.util.StringUtility;

public class MediaModel extends ObjectModel {

	/**
	 * saveThumbnail changes this record in place, so any caller holding the same object sees the
	 * new thumbnail paths.
	 */
	MediaBaseVO source;
	Bitmap thumbnailBitmap;
	
	public MediaModel(Context context, MediaBaseVO meidaData) {
		super(context);		
		
		source = meidaData;
	}

	public MediaBaseVO getSource(){
		return this.source;
	}
	
	public void setSource(MediaBaseVO source){
		this.source = source;
		
	}
	
	public Bitmap getThumbnailBitmap(){
		return thumbnailBitmap;
	}
	
	public void setThumbnailBitmap(Bitmap thumbnailBitmap){
		this.thumbnailBitmap = thumbnailBitmap;
	}
	
	
	public MediaBaseVO.MediaKinds getMediaType(){
		return source.getMediaType();
	}
	
	//////////////////////////////////
	//오브젝트에 따라 다른 로직이 수행되는부분이나, 현재는 이미지 썸네일처리만 한다.
	
	public void saveFiles(){
		// Only Image records reach saveThumbnail; every other kind leaves the disk untouched.
		if (source.getMediaType() ==MediaBaseVO.MediaKinds.Image){
			saveThumbnail();
		}else if (source.getMediaType() ==MediaBaseVO.MediaKinds.VoiceRecord){
			
		}
		
	}

	public void deleteFiles(){
		if (source.getMediaType() ==MediaBaseVO.MediaKinds.Image){
			// The cast throws ClassCastException if a record reports the Image kind but is not an
			// ImageVO.
			ImageVO data  = (ImageVO)source;
			// Only the two thumbnails are removed; the original file at getFilePath stays on disk.
			String thumbnailFile = data.getSmallThumbnailPath();
			String highQualityFile = data.getMiddleThumbnailPath();
			
			// The existence check makes a thumbnail that was never generated get skipped instead
			// of being passed to deleteFile.
			if (FileUtility.isExistFile(thumbnailFile)){
				FileUtility.deleteFile(thumbnailFile);				
			}
			
			if (FileUtility.isExistFile(highQualityFile)){
				FileUtility.deleteFile(highQualityFile);
			}			
			
		}else if (source.getMediaType() ==MediaBaseVO.MediaKinds.VoiceRecord){
			VoiceRecordVO data = (VoiceRecordVO)source;
			
			// For voice records, the recorded file is the only file deleted.
			final String file = data.getFilePath();
			if (FileUtility.isExistFile(file)){
				FileUtility.deleteFile(file);
			}
			
		}
			
	}
	
	/**
	 * Created the first time saveThumbnail needs it, then reused by later thumbnail calls on this
	 * model.
	 */
	ImageManagerV2 imageMgr = null;
	/**
	 * Works out both thumbnail paths. A stored path is kept when it lies under the data root;
	 * otherwise a freshly named file in the thumbnail or sync directory is used. Each thumbnail is
	 * generated only when no file exists yet at its chosen path, so calling this again does not
	 * redo the work.
	 */
	private void saveThumbnail(){
		
		ImageVO data = (ImageVO)source;
		
		// With no original file there is nothing to scale, so the record is left unchanged.
		if (StringUtility.IsNullOrEmpty(data.getFilePath())){
			return;
		}
		
		try {
			
			DataFileStorage storage = getService().getStorage();
			
			//파일명이 항상 다르도록 현재 시각(datetime)을 붙인다.
			String filename = makeThumbnailFileName(data.getFilePath());
			final String rootFilePath = storage.getDataDirectoryPath(DataFileStorage.DirectoryKinds.DataRootFiles);
	
			// These defaults apply when the record has no stored path. Both thumbnails share one
			// timestamped name but sit in different directories.
			String smallThumbFullPath = String.format("%s/%s", storage.getDataDirectoryPath(DataFileStorage.DirectoryKinds.ThumbnailFiles), filename);
			String middleThumbFullPath = String.format("%s/%s", storage.getDataDirectoryPath(DataFileStorage.DirectoryKinds.SyncFiles), filename);
				
			if (!StringUtility.IsNullOrEmpty(source.getSmallThumbnailPath())){
				int index = smallThumbFullPath.lastIndexOf('/');
				filename = smallThumbFullPath.substring( index+1, smallThumbFullPath.length() );
				// A stored path that contains the data root is reused as it is. Any other stored
				// path is replaced by a path in ThumbnailFiles that carries the new name.
				if (source.getSmallThumbnailPath().contains(rootFilePath)){
					smallThumbFullPath = source.getSmallThumbnailPath();
				}else{
					smallThumbFullPath = String.format("%s/%s", storage.getDataDirectoryPath(DataFileStorage.DirectoryKinds.ThumbnailFiles), filename);
				}
	
			}		
			
			if (!StringUtility.IsNullOrEmpty(source.getMiddleThumbnailPath())){
				if (source.getMiddleThumbnailPath().contains(rootFilePath)){
					middleThumbFullPath = source.getMiddleThumbnailPath();
				}else{
					middleThumbFullPath = String.format("%s/%s", storage.getDataDirectoryPath(DataFileStorage.DirectoryKinds.SyncFiles), filename);
				}
			}
				
			//Small Thumbnail
			if (!FileUtility.isExistFile(smallThumbFullPath)){
				
				if (imageMgr==null){
					imageMgr = new ImageManagerV2(getContext());
				}
				
				// The bitmap is built from the whole record. If it comes back null, the record's
				// small thumbnail path stays as it was.
				Bitmap sourceBmp = imageMgr.makeSmallThumbnail_org(source);
					
				if (sourceBmp!=null){
					FileUtility.saveImageFile(smallThumbFullPath, sourceBmp, data.getFilePath() );
					// The record is updated only after the save call returns without throwing.
					source.setSmallThumbnailPath(smallThumbFullPath);
				}
				
			}
				
			//middle Thumbnail
				
			if (!FileUtility.isExistFile(middleThumbFullPath)){
				if (imageMgr==null){
					imageMgr = new ImageManagerV2(getContext());
				}
				
				// Same flow as the small thumbnail, but the target is SyncFiles unless a stored
				// path under the data root was kept.
				Bitmap sourceBmp = imageMgr.makeMiddleThumbnail_org(source);

				if (sourceBmp!=null){
					FileUtility.saveImageFile(middleThumbFullPath, sourceBmp, data.getFilePath() );
					source.setMiddleThumbnailPath(middleThumbFullPath);
				}
			}		
			
				
		} catch (Exception e) {
			// Failures are logged and swallowed, so saveFiles gives the caller no signal. A record
			// can end up with one thumbnail path updated and the other not.
			Log.error(getClass(), e);
		}
	}
	
	/**
	 * Example: "/storage/pics/cat" has no dot, so it becomes "cat.png" and then
	 * "<millis>_cat.png". "a/b/dog.jpg" becomes "<millis>_dog.jpg". A name with no slash is kept
	 * whole, because lastIndexOf returns -1 and substring(0) keeps every character.
	 */
	private String makeThumbnailFileName(String fullFilename){
		int index = fullFilename.lastIndexOf('/');
		String filename = fullFilename.substring(index+1);
		if (filename.lastIndexOf('.') == -1){
			filename += ".png";
		}
		
		Calendar calendar = Calendar.getInstance();
		Date now = calendar.getTime();
		// The millisecond prefix stops names from repeating across calls. Two calls in the same
		// millisecond with the same source name still produce the same name.
		filename = String.format("%d_%s", now.getTime(), filename);
		
		return filename;
	}
	

	/**
	 * Chained builder: each setter stores one value and returns this same builder. create(Context)
	 * then builds a VoiceRecordVO from the stored paths; any value never set stays null.
	 */
	public static class VoiceRecordMediaCreator{
		String iconPath;
		String originalFilePath;
		String middleThumbnailPath;
		String smallThumbnailPath;
		
		VoiceRecordMediaCreator self = this;
		
		public VoiceRecordMediaCreator(){
			
		}
		
		public MediaModel create(Context context){
			return create(context,originalFilePath, middleThumbnailPath, smallThumbnailPath);
		}
		
		/**
		 * Uses only its arguments and ignores whatever the setters stored. The record's status
		 * starts as Ready, set by the VoiceRecordVO constructor.
		 */
		public MediaModel create(Context context, String filePath, String middlePath, String smallPath){

			VoiceRecordVO vo = new VoiceRecordVO();
			vo.setFilePath(filePath);
			vo.setMiddleThumbnailPath(middlePath);
			vo.setSmallThumbnailPath(smallPath);
			
			MediaModel model = new MediaModel(context, vo);
			
			return model;
		}
		
		public VoiceRecordMediaCreator setIconPath(String path){
			iconPath = path;
			return self;
		}
		public VoiceRecordMediaCreator setFilePath(String path){
			originalFilePath = path;
			return self;
		}
		public VoiceRecordMediaCreator setMiddleThumbPath(String path){
			middleThumbnailPath = path;
			return self;
		}
		public VoiceRecordMediaCreator setSmallThumbPath(String path){
			smallThumbnailPath = path;
			return self;
		}
	}
	
	/**
	 * Builder for image records. As with the voice builder, the setters return the same instance,
	 * and flags that are never set default to false.
	 */
	public static class ImageMediaCreator{
		String iconPath;
		String originalFilePath;
		String middleThumbnailPath;
		String smallThumbnailPath;
		boolean isMain;
		boolean isUsedBackground;
		
		ImageMediaCreator self = this;
		
		public ImageMediaCreator(){
			
		}
		
		public MediaModel create(Context context){
			return create(context,originalFilePath, middleThumbnailPath, smallThumbnailPath, isMain, isUsedBackground);
		}
		
		/**
		 * The rotation angle is never set here, so it keeps the int default of 0.
		 */
		public MediaModel create(Context context, String filePath, String middlePath, String smallPath, boolean isMain,boolean isUsedBackground){

			ImageVO vo = new ImageVO();
			vo.setFilePath(filePath);
			vo.setMiddleThumbnailPath(middlePath);
			vo.setSmallThumbnailPath(smallPath);
			vo.setMain(isMain);
			vo.setUsedBackground(isUsedBackground);
			
			MediaModel model = new MediaModel(context, vo);
			
			return model;
		}
		
		public ImageMediaCreator setIconPath(String path){
			iconPath = path;
			return self;
		}
		public ImageMediaCreator setFilePath(String path){
			originalFilePath = path;
			return self;
		}
		public ImageMediaCreator setMiddleThumbPath(String path){
			middleThumbnailPath = path;
			return self;
		}
		public ImageMediaCreator setSmallThumbPath(String path){
			smallThumbnailPath = path;
			return self;
		}
		public ImageMediaCreator setMain(boolean isMain){
			this.isMain = isMain;
			return self;
		}
		public ImageMediaCreator setUsedBackground(boolean isUsedBackground){
			this.isUsedBackground = isUsedBackground;
			return self;
		}		
		
	}
	
	/**
	 * A non-static inner class, so creating one needs an enclosing MediaModel. create returns null
	 * for any kind other than Image or VoiceRecord.
	 */
	@Deprecated
	class Creator{
		String iconPath;
		String originalFilePath;
		String middleThumbnailPath;
		String smallThumbnailPath;
		
		Creator self = this;
		
		public Creator(){
			
		}
		
		public MediaModel create(Context context, MediaBaseVO.MediaKinds type){
			MediaModel model = null;
			
			MediaBaseVO data = null;
			
			if (type == MediaBaseVO.MediaKinds.Image){
				
				ImageVO vo = new ImageVO();
				vo.setFilePath(originalFilePath);
				vo.setMiddleThumbnailPath(middleThumbnailPath);
				vo.setSmallThumbnailPath(smallThumbnailPath);
				data = vo;
			}else if (type==MediaBaseVO.MediaKinds.VoiceRecord){
				
				// Voice records get empty thumbnail paths here rather than the builder's stored
				// values.
				VoiceRecordVO vo = new VoiceRecordVO();
				vo.setSmallThumbnailPath("");
				vo.setMiddleThumbnailPath("");
				vo.setFilePath(originalFilePath);
				vo.setStatus(VoiceRecordVO.PlayStatus.Ready);
				
				data = vo;
			}
			
			if (data!=null){
				model = new MediaModel(context, data);
			}
			
			return model;
		}
		
		public Creator setIconPath(String path){
			iconPath = path;
			return self;
		}
		public Creator setFilePath(String path){
			originalFilePath = path;
			return self;
		}
		public Creator setMiddleThumbPath(String path){
			middleThumbnailPath = path;
			return self;
		}
		public Creator setSmallThumbPath(String path){
			smallThumbnailPath = path;
			return self;
		}
		
	}

	
}
