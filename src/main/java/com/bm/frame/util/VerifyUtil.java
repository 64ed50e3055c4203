/*
 * Accepts exactly eleven digits that start with 1 and have a second digit from 3 to 9; null is
 * rejected.
 */
package com.bm.frame.util;

import java.util.regex.Pattern;

public class VerifyUtil {
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 是否为大陆手机号
	 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && MOBILE.matcher(mobiles).matches();
	}
}
