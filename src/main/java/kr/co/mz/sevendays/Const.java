package kr.co.mz.sevendays;

import java.util.Locale;

/**
 * 
 * <pre>
 * App에서 사용되는 정적 변수값들이 정의되어 있다.
 * </pre>
 */


public final class Const {

	/**
	 * KEY_LOCAL은 디바이스에서 세팅된 위치 정보를 따라가지 않고 개발자가 임의로 번역을 사용하는 경우에 언어변환 처리를 위한 변수로 사용된다.
	 */
	public static Locale KEY_LOCALE_TYPE = null;
	
	/**
	 * 백업파일이 저장되어 있는 디렉터리 명 및 확장자를 정의해 놓는다.
	 */
	public final static String BACKUP_DIRECTORY_NAME = "7Days_Backup"; 
	/**
	 * Used without a leading dot, unlike DROPBOX_BACKUP_DATA_EXTENSION_NAME, which includes one.
	 */
	public final static String BACKUP_EXTENSION_NAME = "days";

	
	/**
	 * 이미지 데이터의 경우, DB에 저장될 시 ||| 로 구분되어 저장됨.
	 */
	public final static String IMAGE_STRING_SEPARAOTR = "|||";
	
	/**
	 * 디바이스의 고유한 mac-address값을 주소를 저장해놓는다.
	 */
	public static String MAC_ADDRESS = "";
	
	/**
	 * 미리보기(Thumbnail) 이미지의 사이즈를 정의한다. 
	 */
	public static final int DEFULT_THUMBNAIL_SIZE = 4;
	
	/**
	 * These are mutable statics, so WEEK_MAX_PAGE_COUNT is computed once when the class loads;
	 * changing either count later does not update it. With the values shown it is 1560 + 520 + 1 =
	 * 2081, where the extra page is the current week.
	 */
	public static int WEEK_PREVIOUS_PAGE_COUNT = 1560, // 후퇴
					  WEEK_NEXT_PAGE_COUNT = 520, //전진
					  WEEK_MAX_PAGE_COUNT = (WEEK_PREVIOUS_PAGE_COUNT + WEEK_NEXT_PAGE_COUNT + 1); // 전체로드 
		
	/**
	 * 월 단위 달력 페이지 스크롤 할때마다 +-하는 달력 페이지수의 수
	 */
	public static final int MONTH_PREVIOUS_PAGE_COUNT = 360;
	/**
	 * Together with MONTH_PREVIOUS_PAGE_COUNT this gives a range of 360 + 120 + 1 = 481 month
	 * pages if the current month is counted as in the week range.
	 */
	public static final int MONTH_NEXT_PAGE_COUNT = 120;
	
	/**
	 * Dropbox 백업 시 사용되는 디렉터리 명을 정의해놓는다.
	 */
	public class DropboxBackupFolderName {
		/**
		 * These are relative paths; the first one contains a subdirectory separator.
		 */
		public final static String DROPBOX_SYNC_FILES_DIRECTORY_NAME = "files/MediaFiles",
								   DROPBOX_SYNC_IMG_DIRECTORY_NAME = "Thumbnail_Sync",
								   DROPBOX_SYNC_REC_DIRECTORY_NAME = "Rec";
	}
	
	/**
	 * Dropbox 백업 데이터 파일의 확장자.
	 */
	public static final String DROPBOX_BACKUP_DATA_EXTENSION_NAME = ".json";
	
	/**
	 * 사운드메모 이미지 리소스 ID값을 정의해놓는다.
	 */
	public class Resource {
		public final static int REC_MEMO_IMAGE_RESOURCE_ID_PLAY = R.drawable.img_item_soungmemo_play;
		public final static int REC_MEMO_IMAGE_RESOURCE_ID_PLAY_SMALL = R.drawable.img_item_soungmemo_play_s;
		public final static int REC_MEMO_IMAGE_RESOURCE_ID_STOP = R.drawable.img_item_soungmemo_stop;
		public final static int REC_MEMO_IMAGE_RESOURCE_ID_LOOP = R.drawable.img_item_soungmemo_repeat;
	}

	/**
	 * 어플리케이션의 Database,FileModel에서 사용되는 날짜 포멧 문자를 정의해놓는다.
	 */
	public class DateFormat {
		// Default
		public static final String DATE_FORMAT = "yyyy-MM-dd";
		/**
		 * Z gives an RFC 822 offset such as +0900, so output like 2000-01-01T09:00:00+0900 has no
		 * colon in the offset.
		 */
		public static final String DATE_TIME_FORMAT_ISO8601 = "yyyy-MM-dd'T'HH:mm:ssZ";
		/**
		 * EEE and MMM are locale-dependent, so parsing needs a locale whose names match the text
		 * being read.
		 */
		public static final String DATE_TIME_FORMAT_DROPBOX = "EEE, d MMM yyyy HH:mm:ss z";
		public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
		
		/**
		 * month + day + 시:분:초 형식.
		 */
		public static final String DATE_ONLY_TIME_FORMAT = "MM-dd HH:mm:ss";
		
		/**
		 * 일기 내보내기 기능 사용시 저장되는 백업파일명이 날짜로 지정되기에
		 * 이를 간단한 포맷으로 리턴하기 위해.
		 */
		public static final String EXPORT_FILE_DATE_FORMAT = "yyyyMMdd_HHmmss";
	}
	
	/**
	 * 프로그램에서 사용하는 다이얼로그 코드를 정의해 놓을 공간.
	 *
	 */
	public class DialogCode {
		public static final int CLOSE_ALERT_DIALOG_ID = 1;
		public static final int DATE_DIALOG_ID = 2;
		public static final int TIME_DIALOG_ID = 3;
		public static final int SNS_FACEBOOK_DIALOG_ID = 4;
		public static final int DROPBOX_DIALOG_ID = 5; 
	}
	
	/**
	 * 디폴트 이미지 리스트뷰 배경 컬러 값
	 */
	public static final String DEFAULT_IMAGE_LIST_BACKGROUND = "#333333";
	/**
	 * 디폴트 콘텐츠 영역 배경 컬러 값
	 */
	public static final String DEFAULT_CONTENT_AREA_BACKGROUND = "#FFFFFF";
	
	/**
	 * 액티비티 결과 코드를 정의해 놓는다.
	 */
	public class ResponseCode{
		/**
		 * Result codes are even and request codes are odd, so a value from one set never equals a
		 * value from the other.
		 */
		public static final int ARTICLE_EDIT_QUIT = 2;
	    public static final int ARTICLE_VIEW_QUIT = 4;
	    public static final int IMAGE_VIEW_QUIT = 6;
	    public static final int APPLICATION_QUIT = 8;
		public static final int GALLERY_SELECTED_IMAGES = 16; 
	}
	
	/**
	 * 액티비티 요청 코드를 정의해 놓는다.
	 */
	public class RequestCode{
		/**
		 * Shares the value 1 with ARTICLE_EDIT_CALL, so a handler that receives 1 cannot tell
		 * these two requests apart by code alone.
		 */
		public static final int OPEN_MONTH = 1;
		
		public static final int ARTICLE_EDIT_CALL = 1;
	    public static final int ARTICLE_VIEW_CALL = 3;
	    public static final int IMAGE_VIEW_CALL = 5;
	    public static final int HORIZONTAL_VIEW_CALL = 7;
	    public static final int HORIZONTAL_VIEW_NEW_DIARY_CALL = 9;
	    public static final int GALLERY_LIST_SELECTED_FOLDER_CALL = 17;
	}

	/**
	 * PDF파일 타입.
	 */
	public static final String PDF_MIME_TYPE = "pdf";
	
}
