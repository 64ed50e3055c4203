package com.bm.frame.util;

public class StringUtil {

	//不为空和null
	public static boolean isNotEmpty(String str) {
		// Whitespace-only strings count as empty, here and in isEmpty.
		return str != null && !str.trim().equals("");
	}
	//判断是否为空
	public static boolean isEmpty(String str) {
		return (str == null) || str.trim().equals("");
	}
	//判断是否为"1"
	public static boolean isYes(String str) {
		return str != null && str.equals("1");
	}
	/**
	 * 给字符串设置省略号
	 * @param str      要设置的字符串
	 * @param strNum   长度
	 * @return 截取后加省略号的字符串，str为null时返回空串
	 */
	public static String setPoint(String str, int strNum) {
		if (str != null) {
			// setPoint("abcdef", 3) gives "abc..."; strings of length strNum or less come back
			// unchanged.
			if (str.length() > strNum) {
				str = str.substring(0, strNum) + "...";
			}
		} else {
			str = "";
		}
		return str;
	}

	/**
	 * 截取字符串到指定长度
	 * @param str      要设置的字符串
	 * @param strNum   长度
	 * @return 截取后的字符串，str为null时返回空串
	 */
	public static String setText(String str, int strNum) {
		if (str != null) {
			// setText("abcdef", 3) gives "abc" with no ellipsis.
			if (str.length() > strNum) {
				str = str.substring(0, strNum);
			}
		} else {
			str = "";
		}
		return str;
	}
}
