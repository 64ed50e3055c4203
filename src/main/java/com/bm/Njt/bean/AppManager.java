/*
 * Eager single instance; AppExit acts only when given an Activity and does nothing for other
 * contexts.
 */
package com.bm.Njt.bean;

import android.app.Activity;
import android.content.Context;

/**
 * 应用退出
 */
public class AppManager {
	private static final AppManager instance = new AppManager();

	public static AppManager getAppManager() {
		return instance;
	}

	/**
	 * 结束本应用任务中的所有界面（不结束进程）
	 */
	public void AppExit(Context context) {
		if (context instanceof Activity) {
			((Activity) context).finishAffinity();
		}
	}
}
