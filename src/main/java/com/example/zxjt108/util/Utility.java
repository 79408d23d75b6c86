/*
 * Scans the string one char at a time and returns true at the first char in the CJK ideograph, CJK
 * punctuation or halfwidth/fullwidth forms block.
 */
package com.example.zxjt108.util;

public class Utility {

	/** True when the text contains a Chinese character. */
	public static boolean isChinese(String str) {
		for (int i = 0; i < str.length(); i++) {
			Character.UnicodeBlock ub = Character.UnicodeBlock.of(str.charAt(i));
			if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
					|| ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
					|| ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
				return true;
			}
		}
		return false;
	}
}
