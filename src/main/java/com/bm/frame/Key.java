/*
 * Gathers constants shared across the app: paging numbers, string key names, activity codes and
 * storage paths.
 */
package com.bm.frame;

import android.os.Environment;

public class Key {

	public static final int ROE = 5;
	public static final int pagesize = 10;

	public final static String ISLOGIN = "islogin";
	public final static String USERNAME = "username";
	public final static String PASSWORD = "password";
	public final static String REMEMBER = "remember";

	public final static String activity_wu = "8020";
	public final static String activity_fan = "8021";
	public final static String activity_zuodan = "9021";

	/**
	 * Resolved once at class load from the external storage root; DIR_IMG and DIR_CACHE append
	 * subfolders to it, giving the root plus /Njt/image/ and /Njt/cache/.
	 */
	public final static String PATH_SD = Environment
			.getExternalStorageDirectory().getPath() + "/Njt/";
	public final static String DIR_IMG = Key.PATH_SD + "image/";
	public final static String DIR_CACHE = Key.PATH_SD + "cache/";

}
