/* Stand-in for Umeng's share SDK (no share service or platform app here): the share targets. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, WEIXIN, WEIXIN_CIRCLE, TENCENT, QZONE, QQ
}
