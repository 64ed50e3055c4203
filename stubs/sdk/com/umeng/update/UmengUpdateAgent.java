/* Stand-in for Umeng's update service (no update server here): every check finds no newer version. */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	public static void update(Context context) {
	}
}
