package kr.co.mz.sevendays.common.enums;

/**
 * Log의 종류를 정의한다.
 */
public enum LogKinds {
	/**
	 * Severity kinds a log entry can be written with.
	 */
	DEBUG, ERROR, INFO
}
