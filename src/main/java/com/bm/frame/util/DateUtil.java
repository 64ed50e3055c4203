/*
 * Formatting, parsing and comparison helpers for dates held as epoch milliseconds or as pattern
 * strings. Each method builds its own SimpleDateFormat, mostly with Locale.CHINA. Bad input
 * usually comes back as a neutral value (an empty string, 0 or null) rather than an exception.
 */
package com.bm.frame.util;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	public static String format(long time, String pattern) {
		String date = "";
		// A negative time or an empty pattern returns the empty string.
		if (time < 0 || TextUtils.isEmpty(pattern))
			return date;

		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
		Date dt = new Date(time);
		date = sdf.format(dt);
		return date;
	}

	public static String format(String time, String previous, String pattern) {
		String date = "";
		if (TextUtils.isEmpty(time) || TextUtils.isEmpty(pattern))
			return date;

		SimpleDateFormat sdf = new SimpleDateFormat(previous, Locale.CHINA);
		SimpleDateFormat sdf2 = new SimpleDateFormat(pattern, Locale.CHINA);

		try {
			// previous is not checked for emptiness; if time fails to parse, date stays the empty
			// string.
			Date dt = sdf.parse(time);
			date = sdf2.format(dt);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	public static long getIntervalTime(String time, String pattern) {
		long differ = 0;
		DateFormat df = new SimpleDateFormat(pattern, Locale.ENGLISH);

		try {
			Date date = df.parse(time);
			// Positive when the parsed time lies in the future, negative when it is past; a parse
			// failure leaves 0, the same as "now".
			differ = date.getTime() - System.currentTimeMillis();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return differ;
	}

	public static String calculateTimeBySec(long time) {
		if (time < 0)
			return null;

		int[] timei = new int[4];
		// time is read as milliseconds, e.g. 90061000 splits into 1 day, 1 hour, 1 minute and 1
		// second.
		timei[0] = (int) (time / (1000L * 60 * 60 * 24)); // 算出多少天
		timei[1] = (int) ((time - timei[0] * (1000L * 60 * 60 * 24)) / (1000L * 60 * 60)); // 算出多少小时
		timei[2] = (int) ((time - timei[0] * (1000L * 60 * 60 * 24) - timei[1] * (1000L * 60 * 60)) / (1000L * 60)); // 算出多少分钟
		timei[3] = (int) ((time - timei[0] * (1000L * 60 * 60 * 24) - timei[1] * (1000L * 60 * 60) - (1000 * 60) * timei[2]) / 1000); // 算出多少秒
		String str = null;
		// Only leading zero units are dropped: 3600000 gives "1小时0分0秒", but 86400000 gives
		// "1天0小时0分0秒".
		if (timei[0] < 1) {
			if (timei[1] < 1) {
				if (timei[2] < 1) {
					str = timei[3] + "秒";
				} else {
					str = timei[2] + "分" + timei[3] + "秒";
				}
			} else {
				str = timei[1] + "小时" + timei[2] + "分" + timei[3] + "秒";
			}
		} else {
			str = timei[0] + "天" + timei[1] + "小时" + timei[2] + "分" + timei[3] + "秒";
		}
		return str;
	}

	/**
	 * @return 1-s1 > s2  0-s1 = s2  -1-s1 < s2
	 */
	public static int compareDates(String s1, String p1, String s2, String p2) {
		// Empty inputs and parse errors both return 0, the same value as equal dates.
		if (TextUtils.isEmpty(s1) || TextUtils.isEmpty(s2)
				|| TextUtils.isEmpty(p1) || TextUtils.isEmpty(p2))
			return 0;

		int result = 0;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(p1, Locale.CHINA);
			SimpleDateFormat sdf2 = new SimpleDateFormat(p2, Locale.CHINA);
			Date d1 = sdf.parse(s1);
			Date d2 = sdf2.parse(s2);

			if (d1.after(d2)) {
				result = 1;
			} else if (d1.before(d2)) {
				result = -1;
			}
		} catch (Exception exception) {
		}
		return result;
	}

}
