/*
 * Reads and writes one private SharedPreferences file named njt. Strings default to an empty
 * string, while ints and booleans take the caller's default. Every setter uses commit, which
 * writes synchronously, so the value is stored when the call returns.
 */
package com.bm.frame.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的设置（账号、密码、登录状态）
 */
public class PreferencesUtil {
	private static final String NAME = "njt";

	private static SharedPreferences get(Context context) {
		// Looked up on every call; Android hands back the same instance for the same name.
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getStringPreferences(Context context, String key) {
		return get(context).getString(key, "");
	}

	public static int getIntPreferences(Context context, String key, int def) {
		return get(context).getInt(key, def);
	}

	public static boolean getBooleanPreferences(Context context, String key, boolean def) {
		return get(context).getBoolean(key, def);
	}

	public static void setPreferences(Context context, String key, String value) {
		get(context).edit().putString(key, value).commit();
	}

	public static void setPreferences(Context context, String key, int value) {
		get(context).edit().putInt(key, value).commit();
	}

	public static void setPreferences(Context context, String key, boolean value) {
		get(context).edit().putBoolean(key, value).commit();
	}
}
