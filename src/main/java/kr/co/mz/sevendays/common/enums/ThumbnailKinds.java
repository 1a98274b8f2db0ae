/*
 * Deprecated enum of four thumbnail kinds that carries no data or behaviour.
 */
package kr.co.mz.sevendays.common.enums;

@Deprecated
public enum ThumbnailKinds {
	NONE, Thumbnail, SyncThumbnail, Original
}
