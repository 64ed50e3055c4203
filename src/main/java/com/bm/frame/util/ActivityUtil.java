/*
 * Keeps two static lists of activities so whole groups can be finished at once: arr for the
 * general stack and temp for a separate batch. Callers register activities with the add methods.
 * Entries leave arr only through removeActivity, while temp is emptied by finishTempAll itself.
 */
package com.bm.frame.util;

import android.app.Activity;
import android.content.Intent;

import com.bm.frame.activity.LoginActivity;

import java.util.ArrayList;

public class ActivityUtil {
	private static ArrayList<Activity> arr = new ArrayList<Activity>();
	private static ArrayList<Activity> temp = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		arr.add(activity);
	}

	public static void removeActivity(Activity activity) {
		arr.remove(activity);
	}

	public static void addTempActivity(Activity activity) {
		temp.add(activity);
	}

	public static void finishTempAll() {
		if (temp != null) {
			while (temp.size() > 0) {
				// Removing before finishing shrinks temp on every pass, so this loop always ends.
				temp.remove(0).finish();
			}
		}
	}

	public static void finishAll() {
		if (arr != null) {
			// This loop ends only when arr shrinks, and here that happens only through
			// removeActivity.
			while (arr.size() > 0) {
				arr.get(0).finish();
			}
		}
	}
	public static void finishBeforeLogin(){
		//只保留最后一个页面，由它打开登录页后再关闭
		while(arr.size()>1){
			arr.get(0).finish();
		}
		// With an empty arr this get throws IndexOutOfBoundsException.
		Activity a = arr.get(0);
		a.startActivity(new Intent(a,LoginActivity.class));
		a.finish();
	}
}
