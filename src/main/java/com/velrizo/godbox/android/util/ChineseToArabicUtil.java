/*
 * Parses a Chinese numeral left to right: a digit waits in number, a unit below 万 folds it into
 * section, and 万 multiplies section into total.
 */
package com.velrizo.godbox.android.util;

/**
 * 中文数字转阿拉伯数字, e.g. "二拾五" gives 25, "一拾" 10, "五" 5. Characters that are neither digits
 * nor units are skipped.
 */
public class ChineseToArabicUtil {

	private static final String DIGITS = "零一二三四五六七八九";
	private static final String FORMAL_DIGITS = "零壹贰叁肆伍陆柒捌玖";

	/**
	 * @param cn	中文数字, units 十 百 千 万
	 * @param formal	also read the formal (大写) forms: 拾 佰 仟 and 壹 贰 … 玖
	 */
	public static int cnNumericToArabic(String cn, boolean formal) {
		int total = 0;
		int section = 0;
		int number = 0;
		for (int i = 0; i < cn.length(); i++) {
			char c = cn.charAt(i);
			int digit = DIGITS.indexOf(c);
			if (digit < 0 && c == '两') {
				digit = 2;
			}
			if (digit < 0 && formal) {
				digit = FORMAL_DIGITS.indexOf(c);
			}
			if (digit >= 0) {
				// A digit replaces the pending one rather than adding to it, so "一百零五" gives 100
				// then 105, and "二五" gives just 5.
				number = digit;
				continue;
			}
			int unit = unitOf(c, formal);
			if (unit == 10000) {
				// "一万二千" gives total 10000 here, then section 2000, 12000 in all.
				total += (section + number) * unit;
				section = 0;
			} else if (unit > 0) {
				// "十五" has no digit before the unit: it counts as one ten.
				section += (number == 0 ? 1 : number) * unit;
			} else {
				// Other characters leave number as it is.
				continue;
			}
			number = 0;
		}
		return total + section + number;
	}

	private static int unitOf(char c, boolean formal) {
		if (c == '十' || (formal && c == '拾')) {
			return 10;
		}
		if (c == '百' || (formal && c == '佰')) {
			return 100;
		}
		if (c == '千' || (formal && c == '仟')) {
			return 1000;
		}
		if (c == '万') {
			return 10000;
		}
		return 0;
	}
}
