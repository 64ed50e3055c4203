/*
 * Static helpers for screen width, date strings and comparisons, local image loading and storage
 * state. Each date method builds a fresh SimpleDateFormat with the pattern yyyy-MM-dd or
 * yyyy.MM.dd, so no formatter is shared between calls or threads. Parse failures in the compare
 * methods print a stack trace and return false, which callers cannot tell apart from a real false
 * result.
 */
package com.bm.frame.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 提供公用基础方法
 * 
 */
public class BaseTools {

	/**
	 * 获取屏幕宽度
	 * 
	 * @return
	 */
	public final static int getWindowsWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}


	/***
	 * 获取当前系统时间
	 * 
	 * @return
	 */
	public static String getData() {
		// Formats with the device's default locale and time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return formatter.format(curDate);
	}

	// 比较两个时间大小  true为计划时间早于或等于截止时间
	public static Boolean compareTime(String starTime, String endTime) {
		DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
		Date dateBegin = null;
		try {
			dateBegin = fmt.parse(starTime);
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
		Date dateEnd = null;
		try {
			dateEnd = fmt.parse(endTime);
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}

		// Equal days give true, so true means the start day is on or before the end day.
		if (dateBegin.after(dateEnd)) {
			return false;
		} else {
			return true;
		}
	}
	
	// 比较两个时间大小  false为计划时间早于截止时间
	public static Boolean compareTime(String starTime, Date endTime) {
		DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
		Date dateBegin = null;
		try {
			dateBegin = fmt.parse(starTime);
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}

		// endTime keeps its time of day, but dateBegin is midnight, so a start on the same
		// calendar day as endTime usually comes before it and yields false.
		if (dateBegin.before(endTime)) {
			return false;
		} else {
			return true;
		}
	}
	
	// 比较两个时间大小  false为计划时间晚于截止时间
		public static Boolean compareAfterTime(String starTime, Date endTime) {
			DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
			Date dateBegin = null;
			try {
				dateBegin = fmt.parse(starTime);
			} catch (ParseException e) {
				e.printStackTrace();
				return false;
			}

			// A start at or before endTime gives true; only a later start gives false.
			if (dateBegin.after(endTime)) {
				return false;
			} else {
				return true;
			}
		}

	// 根据传过来的本地图片地址展示本地图片
	public static Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap = null;
		// try-with-resources closes the stream; a missing file raises FileNotFoundException, which
		// is an IOException and so returns null.
		try (FileInputStream fis = new FileInputStream(url)) {
			// decodeStream returns null for data it cannot decode, so a null result can also come
			// from a readable file.
			bitmap = BitmapFactory.decodeStream(fis);

		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}

	/**
	 * 判断SD卡是否可用
	 * 
	 * @return
	 */
	public Boolean getSDcardStatus() {
		// Unlike the other helpers this needs an instance; any storage state other than
		// MEDIA_MOUNTED, read-only included, gives false.
		Boolean isWrite = true;
		String status = Environment.getExternalStorageState();
		if (!status.equals(Environment.MEDIA_MOUNTED)) {
			Log.v("TestFile", "SD card is not avaiable/writeable right now.");
			isWrite = false;

		}
		return isWrite;
	}

	public static String getStrTime(String cc_time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// 例如：cc_time=1291778220
		long lcc_time = Long.valueOf(cc_time);
		// cc_time holds seconds, e.g. "3600" becomes 3600000 ms; null or non-numeric text makes
		// Long.valueOf throw NumberFormatException.
		return sdf.format(new Date(lcc_time * 1000L));
	}
	
	public static String getActivityStrTime(String cc_time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		// 例如：cc_time=1291778220
		long lcc_time = Long.valueOf(cc_time);
		return sdf.format(new Date(lcc_time * 1000L));
	}
}
