/* Stand-in for Umeng's share SDK (no share service or platform app here).
 * It keeps the content set on it; as no platform can be reached or signed in to, opening the panel only
 * starts the share (the platform app would report back), and a direct post ends as not authorised (-101). */
package com.umeng.socialize.controller;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMediaObject;

public class UMSocialService {
	private final SocializeConfig config = new SocializeConfig();
	private final List<UMediaObject> media = new ArrayList<UMediaObject>();
	private String content;

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		this.content = content;
	}

	public void setShareMedia(UMediaObject object) {
		media.add(object);
	}

	public void openShare(Activity activity, boolean forceToSSO) {
	}

	public void openShare(Activity activity, SnsPostListener listener) {
		listener.onStart();
	}

	public void postShare(Activity activity, SHARE_MEDIA platform, SnsPostListener listener) {
		listener.onStart();
		listener.onComplete(platform, -101, new SocializeEntity());
	}
}
