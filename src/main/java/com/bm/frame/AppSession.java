/*
 * Static holders for the last location result; both province strings start empty.
 */
package com.bm.frame;

/**
 * 定位结果
 */
public class AppSession {
	public static double USER_LAT;
	public static double USER_LON;
	public static float USER_RAD;
	public static String USER_PROVINCE = "";
	public static String CUR_PROVINCE = "";
}
