/*
 * Turns a category tag string, matched case-insensitively, into an emoji category constant.
 */
package kr.co.mz.sevendays.common.enums;

import kr.co.mz.sevendays.util.StringUtility;

/**
 * Emoji 이미지 종류를 정의한다.
 */
public enum EmojiCategoryKinds {
	NONE, RECENT, SENTIMENTS, ARTIFACTS, NATURE, OBJECTS, SYMBOLS;

	public static EmojiCategoryKinds toTag(String tag) {
		EmojiCategoryKinds value = EmojiCategoryKinds.NONE;

		if (StringUtility.IsNullOrEmpty(tag) == false) {
			try {
				value = valueOf(tag.toUpperCase());
			} catch (Exception e) {
				value = EmojiCategoryKinds.NONE;
			}
		}

		return value;
	}
}
