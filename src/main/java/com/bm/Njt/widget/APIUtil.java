/*
 * Checks whether the running Android SDK level is at least the given API level.
 */
package com.bm.Njt.widget;

import android.os.Build;

public class APIUtil {
		
    public static boolean isSupport(int apiNo) {
		return Build.VERSION.SDK_INT >= apiNo;
	}
}
