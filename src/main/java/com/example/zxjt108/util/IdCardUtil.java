/*
 * Checks run in a fixed order: length, digits, region code, birth date, then check digit. Only the
 * first failure's message comes back, so a bad region is reported even when the date is also
 * wrong.
 */
package com.example.zxjt108.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 身份证号校验 (18位)
 */
public class IdCardUtil {

	// 省级行政区划代码
	private static final List<String> AREA_CODES = Arrays.asList("11", "12", "13", "14", "15", "21", "22", "23",
			"31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51", "52", "53",
			"54", "61", "62", "63", "64", "65", "71", "81", "82", "91");
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK_CODES = "10X98765432";

	/**
	 * Checks an 18-character ID number: 17 digits, region code, birth date and check digit.
	 *
	 * @return "" when valid, else the message to show
	 */
	public static String IDCardValidate(String idStr) throws ParseException {
		if (idStr == null || idStr.length() != 18) {
			return "身份证号码长度应该为18位。";
		}
		String ai = idStr.substring(0, 17);
		// Java's \d matches only the ASCII digits 0-9, so the later charAt(i) - '0' step always
		// yields a value from 0 to 9.
		if (!ai.matches("\\d{17}")) {
			return "身份证号码除最后一位外，都应为数字。";
		}
		if (!AREA_CODES.contains(ai.substring(0, 2))) {
			return "身份证地区编码错误。";
		}
		String birth = ai.substring(6, 14);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Strict parsing rejects a month 13 or a day 30 in month 02 instead of rolling the date
		// forward.
		format.setLenient(false);
		Date date;
		try {
			date = format.parse(birth);
		} catch (ParseException e) {
			return "身份证生日无效。";
		}
		if (date.after(new Date()) || format.parse("19000101").after(date)) {
			return "身份证生日不在有效范围。";
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (ai.charAt(i) - '0') * WEIGHTS[i];
		}
		// The weighted sum mod 11 indexes CHECK_CODES. A sum of 100 gives 100 % 11 = 1, so the
		// last character must be '0'; a remainder of 2 demands 'X', and toUpperCase lets 'x' match
		// too.
		if (Character.toUpperCase(idStr.charAt(17)) != CHECK_CODES.charAt(sum % 11)) {
			return "身份证无效，不是合法的身份证号码。";
		}
		return "";
	}
}
