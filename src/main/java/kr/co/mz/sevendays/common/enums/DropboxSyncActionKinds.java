/*
 * Maps each sync action to a fixed integer code from 1 to 3 and back again. For those codes,
 * getSequence and valueOf(int) undo each other.
 */
package kr.co.mz.sevendays.common.enums;

/**
 * Dropbox와 데이터 동기 하는 기능에 필요한 값을 가진다.
 */
public enum DropboxSyncActionKinds {
	NewInsert(1), Modified(2), Deleted(3);

	private final int seq;

	DropboxSyncActionKinds(int _seq) {
		seq = _seq;
	}

	public int getSequence() {
		return seq;
	}

	public static DropboxSyncActionKinds valueOf(int _seq) {
		DropboxSyncActionKinds type;

		switch (_seq) {
		case 1:
			type = DropboxSyncActionKinds.NewInsert;
			break;
		case 2:
			type = DropboxSyncActionKinds.Modified;
			break;
		case 3:
			type = DropboxSyncActionKinds.Deleted;
			break;
		// Any code outside 1 to 3, such as 0 or 7, falls back to NewInsert instead of failing.
		default:
			type = DropboxSyncActionKinds.NewInsert;
			break;
		}

		return type;
	}
}
