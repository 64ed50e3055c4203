/* Stand-in for Umeng's share SDK (no share service or platform app here): the WeChat platform, for friends or for Moments. */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

public class UMWXHandler {
	private boolean toCircle;

	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	public void setToCircle(boolean toCircle) {
		this.toCircle = toCircle;
	}

	public void addToSocialSDK() {
	}
}
