/*
 * Enum with no behaviour that names two connection modes.
 */
package kr.co.mz.sevendays.common.enums;

public enum NetworkModes {
	WIFI, MOBILE
}
