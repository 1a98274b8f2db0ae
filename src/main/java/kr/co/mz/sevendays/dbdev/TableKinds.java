package kr.co.mz.sevendays.dbdev;

/**
 * Table identifiers passed to updaters' getQuery to select per-table SQL.
 */
public enum TableKinds {
	Configuration, //환경설정
	Profile, //프로파일
	Article, //일기
	DropBoxSync, // DropBox 중복 동기화 정책 TABLE
}
