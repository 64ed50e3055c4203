/* Stand-in for Umeng's share SDK (no share service or platform app here): the platforms the share panel offers. */
package com.umeng.socialize.bean;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

public class SocializeConfig {
	private final Set<SHARE_MEDIA> platforms = EnumSet.allOf(SHARE_MEDIA.class);

	public void removePlatform(SHARE_MEDIA... media) {
		platforms.removeAll(Arrays.asList(media));
	}
}
