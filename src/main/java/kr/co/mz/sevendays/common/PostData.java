package kr.co.mz.sevendays.common;

/**
 * 사용 통계 서버로 보내는 일기 작성 기록 (clientGuid, eventTime, serviceType, crud).
 */
public class PostData {

	private String mId;
	private String mDate;
	private String mType;
	private String mMode;

	/**
	 * @param id   기기 식별값 (clientGuid)
	 * @param date ISO8601 형식의 발생 시각 (eventTime)
	 * @param type 서비스 종류, 예: "Diary" (serviceType)
	 * @param mode 작업 종류, 예: "Create" (crud)
	 */
	public PostData(String id, String date, String type, String mode) {
		// Values are kept as given; nothing is checked for null or format.
		mId = id;
		mDate = date;
		mType = type;
		mMode = mode;
	}

	public String getId() {
		return mId;
	}

	public String getDate() {
		return mDate;
	}

	public String getType() {
		return mType;
	}

	public String getMode() {
		return mMode;
	}
}
