package com.bm.Njt.voice;

import android.os.Environment;

public class Utils {
	/**
	 * 外部存储的根目录
	 */
	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}
}
