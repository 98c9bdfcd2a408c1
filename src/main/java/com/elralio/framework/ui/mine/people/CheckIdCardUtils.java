/*
 * Checks 18-character resident ID numbers and reads birth date and gender out of them.
 * validateCard tests the pattern, then the birth date, then the final check character. The getters
 * only cut fixed positions, so they expect a number that has already passed validation.
 */
package com.elralio.framework.ui.mine.people;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 18位居民身份证号校验与信息提取
 */
public class CheckIdCardUtils {

	/**
	 * Weights for the first 17 digits, matched by index in validateCard; the sum modulo 11 indexes
	 * CHECK for the expected last character.
	 */
	private static final int[] POWER = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final char[] CHECK = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	/**
	 * 校验身份证号：格式、出生日期与校验位
	 */
	public static boolean validateCard(String card) {
		if (card == null || !card.matches("\\d{17}[\\dxX]")) {
			return false;
		}
		// Non-lenient parsing rejects impossible dates such as month 13 instead of rolling them
		// over.
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
		f.setLenient(false);
		try {
			f.parse(card.substring(6, 14));
		} catch (ParseException e) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (card.charAt(i) - '0') * POWER[i];
		}
		// For example a weighted sum of 23 gives 23 % 11 = 1, so the last character must be
		// CHECK[1], '0'; a lowercase x is upper-cased before the compare.
		return Character.toUpperCase(card.charAt(17)) == CHECK[sum % 11];
	}

	public static int getYearByIdCard(String card) {
		return Integer.parseInt(card.substring(6, 10));
	}

	public static int getMonthByIdCard(String card) {
		return Integer.parseInt(card.substring(10, 12));
	}

	public static int getDateByIdCard(String card) {
		return Integer.parseInt(card.substring(12, 14));
	}

	/**
	 * 性别：M男，F女（第17位奇数为男）
	 */
	public static String getGenderByIdCard(String card) {
		// charAt(16) is the 17th character; an odd digit there yields "M", an even one "F".
		return (card.charAt(16) - '0') % 2 == 1 ? "M" : "F";
	}
}
