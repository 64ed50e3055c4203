/* Stand-in for the WeChat SDK (no WeChat app here): the reply that WeChat hands back to the app. */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
	/** 0 = done; other values: cancelled, refused, failed. */
	public int errCode;
}
